/*
 * Drives a real main window through its buttons, menu items and dialogs, one test per user task,
 * and checks what the window shows afterwards. Clicks that finish at once run on the event thread
 * through edt. Clicks that open a modal prompt or file chooser go through later, so the test
 * thread is free to answer them with answer or choose. Emulation runs on the frame's
 * EmulationThread, so tests join it with waitFor, or sleep, before reading the output. Every
 * window is disposed after each test.
 */
package renbedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static renbedor.Gui.*;

import java.awt.Frame;
import java.awt.MediaTracker;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * One test for each thing a user does with the window, driven through its buttons and menus.
 */
public class JobsTest {
  /**
   * A counting loop over the variable n, which starts at 3; translateAndRun expects it to print 3,
   * 2 and 1.
   */
  static final String PROGRAM = "mov n\n:loop\nout $0\nsub &11\njig :loop,:end\n:end\nstop\ndd n,3\ndd one,1";

  /**
   * Ends any test left hanging on an unanswered dialog or on a program that never stops.
   */
  @Rule
  public Timeout timeout = Timeout.seconds(30);

  @After
  public void tearDown() throws Exception {
    // Disposes dialogs as well as frames, so no prompt left open by one test is found by the next
    // one's showing call.
    closeAll();
  }

  @Test
  public void startShowsTheWindow() throws Exception {
    // main keeps no reference to the frame it builds, so the test looks for it among the showing
    // frames by type.
    Application1.main(new String[0]);
    MainFrame f = null;
    for (Frame w : Frame.getFrames())
      if (w instanceof MainFrame && w.isShowing()) f = (MainFrame) w;
    assertEquals("PEPM0@", f.getTitle());
    assertEquals(3, f.jTabbedPane1.getTabCount());
    assertEquals("Fail", f.getJMenuBar().getMenu(0).getText());
    assertEquals("Abi", f.getJMenuBar().getMenu(1).getText());
  }

  @Test
  public void translate() throws Exception {
    MainFrame f = frame();
    f.asm.setText(PROGRAM);
    // Translating alone fills the machine-code area without running anything.
    edt(() -> f.jButton4.doClick());
    assertEquals("750af400250b960209000301", f.masinkood.getText());
  }

  @Test
  public void runTypedMachineCode() throws Exception {
    MainFrame f = frame();
    // Typed machine code runs without translation; its result is printed and also left in the
    // first register.
    f.masinkood.setText("740516f40000");
    edt(() -> f.jButton1.doClick());
    waitFor(f);
    assertEquals("Väärtus: 6", f.jTextArea1.getText());
    assertEquals(6, f.component1.regs[0]);
  }

  @Test
  public void translateAndRun() throws Exception {
    MainFrame f = frame();
    f.asm.setText(PROGRAM);
    // Translating and running in one step also switches the tabs to the memory panel.
    edt(() -> f.jButton5.doClick());
    waitFor(f);
    assertEquals("Väärtus: 3\nVäärtus: 2\nVäärtus: 1", f.jTextArea1.getText());
    assertEquals(f.jMaluPanel, f.jTabbedPane1.getSelectedComponent());
  }

  @Test
  public void stopEndsALoop() throws Exception {
    MainFrame f = frame();
    // This program never ends on its own, so the thread is still alive after 300 ms and only the
    // stop button ends it.
    f.masinkood.setText("9000");
    edt(() -> f.jButton1.doClick());
    Thread.sleep(300);
    assertTrue(f.EmulationThread.isAlive());
    edt(() -> f.jButton2.doClick());
    waitFor(f);
    assertFalse(f.EmulationThread.isAlive());
  }

  @Test
  public void pauseHoldsOutputUntilResumed() throws Exception {
    MainFrame f = frame();
    // The pause button must lie wholly inside the toolbar, and the toolbar inside the window, or a
    // user could not reach it.
    assertTrue(f.jButton3.getX() + f.jButton3.getWidth() <= f.jToolBar1.getWidth());
    assertTrue(f.jToolBar1.getX() + f.jToolBar1.getWidth() <= f.getContentPane().getWidth());
    f.asm.setText(":l\nout 1\njmp :l");
    edt(() -> f.jButton5.doClick());
    Thread.sleep(500);
    edt(() -> f.jButton3.doClick());
    assertEquals("Lõpeta paus", f.jButton3.getText());
    // The output length is sampled while paused, must stay the same for 600 ms, and must grow
    // after the resume.
    int held = f.jTextArea1.getText().length();
    Thread.sleep(600);
    assertEquals(held, f.jTextArea1.getText().length());
    edt(() -> f.jButton3.doClick());
    assertEquals("Paus", f.jButton3.getText());
    Thread.sleep(600);
    assertTrue(f.jTextArea1.getText().length() > held);
    // Stops the endless loop so it does not run past the test.
    edt(() -> f.jButton2.doClick());
  }

  @Test
  public void inAsksForNumbers() throws Exception {
    MainFrame f = frame();
    f.asm.setText("in $1\nout $1\nin &11\nmov &11\nout $0\nstop");
    edt(() -> f.jButton5.doClick());
    // Each in statement opens its own CRead dialog, answered in turn with 1000 and then 9.
    for (String typed : new String[] {"1000", "9"}) {
      CRead d = showing(CRead.class);
      edt(() -> {
        d.jTextField1.setText(typed);
        d.jButton1.requestFocusInWindow(); // as a click does; the field then shows "1,000"
      });
      // Waits until focus has really moved, so the field has finished reacting to losing focus
      // before the click.
      for (int i = 0; i < 100 && !d.jButton1.isFocusOwner(); i++) Thread.sleep(50);
      edt(() -> d.jButton1.doClick());
    }
    waitFor(f);
    assertEquals("Väärtus: 1000\nVäärtus: 9", f.jTextArea1.getText());
  }

  @Test
  public void openThenNewEmptiesTheEditor() throws Exception {
    File file = File.createTempFile("renbedor", ".asm");
    Files.write(file.toPath(), "mov 1\nstop".getBytes());
    MainFrame f = frame();
    // The open dialog is modal and would block edt, so the click is queued instead.
    later(() -> f.jMenuItem2.doClick());
    choose(f, file);
    assertEquals("mov 1\nstop", f.asm.getText());
    edt(() -> f.jMenuItem1.doClick());
    assertEquals("", f.asm.getText());
    f.asm.setText("out 7");
    later(() -> f.jMenuItem2.doClick());
    // Opening a file that does not exist leaves the editor text as it was and clears the stored
    // path.
    choose(f, new File(file.getPath() + ".puudub"));
    assertEquals("out 7", f.asm.getText());
    assertEquals("", SihtFail.failiAsukoht);
  }

  @Test
  public void newKeepsTheTextUntilItIsSaved() throws Exception {
    File file = File.createTempFile("renbedor", ".asm");
    MainFrame f = frame();
    f.asm.setText("out 7");
    later(() -> f.jMenuItem1.doClick());
    // Yes asks where to save; cancelling that chooser must keep the unsaved text.
    answer(0);
    choose(f, null);
    assertEquals("out 7", f.asm.getText());
    later(() -> f.jMenuItem3.doClick());
    choose(f, file);
    assertEquals("out 7", new String(Files.readAllBytes(file.toPath())));
    // Once the text is saved, New asks nothing, so edt can be used, and it empties both the editor
    // and the path.
    edt(() -> f.jMenuItem1.doClick());
    assertEquals("", f.asm.getText());
    assertEquals("", SihtFail.failiAsukoht);
  }

  @Test
  public void closingWithUnsavedTextCanBeCancelled() throws Exception {
    MainFrame f = frame();
    f.asm.setText("out 7");
    // Closing with unsaved text opens a modal prompt, so the event is queued rather than sent
    // through edt.
    later(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
    // Cancel, button 2, must keep the window open with its text.
    answer(2);
    assertTrue(f.isShowing());
    assertEquals("out 7", f.asm.getText());
  }

  @Test
  public void aboutBoxShowsItsPicture() throws Exception {
    MainFrame f = frame();
    later(() -> f.jMenuItem5.doClick());
    MainFrame_AboutBox about = showing(MainFrame_AboutBox.class);
    // COMPLETE means the about box found and loaded its picture.
    assertEquals(MediaTracker.COMPLETE, about.image1.getImageLoadStatus());
  }
}
