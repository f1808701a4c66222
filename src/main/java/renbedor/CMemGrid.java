/*
 * Swing component that only stores a CMem and an int array from its constructor.
 */
package renbedor;

import javax.swing.JComponent;

class CMemGrid extends JComponent
{
  CMem data;
  int regs[];
  public CMemGrid(CMem d,int r[])
  {
    data = d;
    regs = r;
  }
}
