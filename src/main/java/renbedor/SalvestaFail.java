/*
 * Forwards menu action events to the main frame's jMenuItem3_actionPerformed handler and holds
 * only that frame reference.
 */
package renbedor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SalvestaFail implements java.awt.event.ActionListener{
	MainFrame adaptee;

	SalvestaFail(MainFrame adaptee) {
    this.adaptee = adaptee;
  }
	public void actionPerformed(ActionEvent e) {
    adaptee.jMenuItem3_actionPerformed(e);
  }
}
