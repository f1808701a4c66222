package renbedor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helpers: runs code on the event thread and answers the dialogs that the frame opens.
 */
class Gui {
  static MainFrame frame() {
    MainFrame f = new MainFrame();
    f.setVisible(true);
    return f;
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  /** For clicks that open a modal dialog, which would hold invokeAndWait. */
  static void later(Runnable r) {
    SwingUtilities.invokeLater(r);
  }

  static <T extends Window> T showing(Class<T> type) throws Exception {
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (type.isInstance(w) && w.isShowing()) return type.cast(w);
      Thread.sleep(50);
    }
    throw new AssertionError("no " + type.getSimpleName() + " showing");
  }

  /** Presses button n (Yes 0, No 1, Cancel 2) of the showing prompt. */
  static void answer(int n) throws Exception {
    JDialog d = showing(JDialog.class);
    edt(() -> buttons(d, new ArrayList<JButton>()).get(n).doClick());
    edt(() -> {}); // lets the action that opened the prompt finish
  }

  static List<JButton> buttons(Container c, List<JButton> found) {
    for (Component k : c.getComponents()) {
      if (k instanceof JButton) found.add((JButton) k);
      else if (k instanceof Container) buttons((Container) k, found);
    }
    return found;
  }

  /** Picks file in the frame's open or save dialog once it shows; null cancels it. */
  static void choose(MainFrame f, File file) throws Exception {
    for (int i = 0; i < 200 && !f.jFileChooser1.isShowing(); i++) Thread.sleep(50);
    edt(() -> {
      if (file == null) {
        f.jFileChooser1.cancelSelection();
        return;
      }
      f.jFileChooser1.setSelectedFile(file);
      f.jFileChooser1.approveSelection();
    });
    edt(() -> {}); // lets the menu action finish with the chosen file
  }

  static void waitFor(MainFrame f) throws Exception {
    f.EmulationThread.join(20000);
  }

  static Vector lines(String asm) {
    return new Vector(Arrays.asList(asm.split("\n")));
  }

  static void closeAll() throws Exception {
    edt(() -> {
      for (Window w : Window.getWindows()) w.dispose();
    });
  }
}
