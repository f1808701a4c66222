/*
 * Holds one instruction definition: numeric code, assembler text, two boolean flags and a
 * parameter-type string.
 */
package renbedor;

class COpCode
{
  int code;
  String asm;
  boolean a1;
  boolean a2;
  String paramType;

  COpCode (int code,String asm,boolean a1,boolean a2,String paramType)
  {
    this.code=code; // machine code.
    this.asm=asm; // assembler equivalent
    this.a1=a1;
    this.a2=a2;
    this.paramType=paramType;
  }
}
