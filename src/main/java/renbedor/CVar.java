/*
 * Pairs a name with an integer position, both set by the constructor.
 */
package renbedor;

class CVar {
  int pos;
  String name;

  CVar(String name, int pos) {
    this.name=name;
    this.pos=pos;
  }
}
