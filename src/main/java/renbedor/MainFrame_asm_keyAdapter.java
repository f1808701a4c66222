/*
 * Passes every key-typed event to MainFrame.asm_keyTyped; key pressed and released events keep
 * KeyAdapter's empty handlers.
 */
package renbedor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MainFrame_asm_keyAdapter extends KeyAdapter 
{
	MainFrame adaptee;

	MainFrame_asm_keyAdapter(MainFrame adaptee) {
	    this.adaptee = adaptee;
	 }
	public void keyTyped(KeyEvent e) {
		adaptee.asm_keyTyped(e);
	}
}
