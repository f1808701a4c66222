package renbedor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MainFrame_AboutBox extends JDialog implements ActionListener {
  BorderLayout borderLayout1 = new BorderLayout();

  String product;
  String version;
  String comments;
  String copyright;

  JPanel panel1 = new JPanel();
  JLabel imageLabel = new JLabel();
  ImageIcon image1 = new ImageIcon();

  /**
   * Passes a null owner frame to the main constructor.
   */
  MainFrame_AboutBox()
  {
    this(null);
  }

  public MainFrame_AboutBox(Frame parent) {
    super(parent);
    // Set the String indicating about.
    product="RENBEDOR@";
    version="1.0";
    copyright="Copyright (c) 2004";
    comments="Protsessori Emulaator ja sellele Protsessori Masikoodile Orienteeritud Assembleri Translaator";
    // Without this mask, processWindowEvent would not receive window events unless a window
    // listener was registered.
    this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // If Init fails, for example because the image resource is missing, the stack trace is printed
    // and the dialog is still built.
    try {
      Init();
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  //Component initialization
  private void Init() throws Exception {

    image1 = new ImageIcon(MainFrame.class.getResource("about.jpg"));
    imageLabel.setIcon(image1);

	  this.setTitle("Programmist");


	  panel1.setLayout(borderLayout1);
        panel1.add(imageLabel, BorderLayout.CENTER);
    this.getContentPane().add(panel1,null);
        this.setResizable(false);
  }

  public void actionPerformed(ActionEvent e)
  {
  }

  void cancel() {
    dispose();
  }

  /**
   * Disposes the dialog on closing, then passes the event on to JDialog's own handling.
   */
  protected void processWindowEvent(WindowEvent e) {
    if(e.getID() == WindowEvent.WINDOW_CLOSING) {
      cancel();
    }
    super.processWindowEvent(e);
  }
}
