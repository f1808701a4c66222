/*
 * Starts the program by building the main window, centring it on the screen and showing it.
 */
package renbedor;

import java.awt.Dimension;
import java.awt.Toolkit;

public class Application1 {

  //Construct the application
  public Application1() {
    MainFrame frame = new MainFrame();
    frame.validate();
    //Center the window
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension frameSize = frame.getSize();
    // Each offset is half the spare room; a 1920x1080 screen and an 800x600 frame give 560,240.
    frame.setLocation((screenSize.width - frameSize.width) / 2, (screenSize.height - frameSize.height) / 2);
    frame.setVisible(true);
  }

  //Main method
  public static void main(String[] args) {
    new Application1();
  }
}
