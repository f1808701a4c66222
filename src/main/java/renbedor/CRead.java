package renbedor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;

class CRead extends JDialog implements ActionListener {
  BorderLayout borderLayout1 = new BorderLayout();
  JPanel contentPane;
  JButton jButton1 = new JButton();
  JFormattedTextField jTextField1 = new JFormattedTextField(new Integer(0));
  /**
   * Stays 0 if the dialog is closed without pressing Enter.
   */
  int result = 0;

  public CRead() {
    contentPane = (JPanel) this.getContentPane();
    jButton1.setText("Enter");
    contentPane.setLayout(borderLayout1);
    this.setSize(new Dimension(350, 50));
    this.setTitle("Sisend:");
    jButton1.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The field shows a committed number with grouping ("1,000"), so the number is taken
        // from the field's value. Non-numeric text keeps the dialog open and result keeps its
        // previous value.
        try {
          jTextField1.commitEdit();
        } catch (ParseException ex) {
          return;
        }
        result = ((Number) jTextField1.getValue()).intValue();
        CRead.this.dispose();
      }
    });
    contentPane.add(jButton1, BorderLayout.EAST);
    contentPane.add(jTextField1, BorderLayout.CENTER);
}

  /**
   * Not registered on the button; the anonymous listener above handles Enter.
   */
  public void actionPerformed(ActionEvent e) {
  }
}
