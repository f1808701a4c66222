package renbedor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

/**
 * Implements Runnable so the frame is itself the target of the emulation thread; start creates
 * that thread, run executes the program and stop only forgets the reference.
 */
public class MainFrame extends JFrame implements Runnable {
    /**
     * Thread of the current emulation; it stays set after the program finishes or is stopped, so
     * only a caller that clears it first, as RunAction does, can make start create another.
     */
    Thread EmulationThread;
    /**
     * Opcode table filled once by AddCodes at the end of Init; GetOpCode scans it in insertion
     * order, and no two entries share both mnemonic and operand kinds, so the first match is the
     * only match.
     */
    Vector OpCodes = new Vector();
    /**
     * Source text in mnemonics, split into lines by TranslateAction and read and written by the
     * file handlers.
     */
    JTextArea asm;
    BorderLayout borderLayout1 = new BorderLayout();
    BorderLayout borderLayout3;
    /**
     * Grid that draws the emulator memory and registers; Emulate swaps in its data and regs after
     * every instruction.
     */
    CMemGrid component1;
    JPanel contentPane;
    /**
     * Instance kept by the frame, while the saved flag and file path are always read through
     * SihtFail's static fields.
     */
    SihtFail fail;
    ImageIcon icoPaus;
    ImageIcon icoStart;
    ImageIcon icoStop;
    ImageIcon icoTraSt;
    ImageIcon icoTrans;
    JButton jButton1;
    JButton jButton2;
    JButton jButton3;
    JButton jButton4;
    JButton jButton5;
    /**
     * One chooser serves both the open dialog and the save dialog.
     */
    JFileChooser jFileChooser1 = new JFileChooser();
    JPanel jMaluPanel;
    JMenu jMenu1;
    JMenu jMenu2;
    JMenuBar jMenuBar1;
    JMenuItem jMenuItem1;
    JMenuItem jMenuItem2;
    JMenuItem jMenuItem3;
    JMenuItem jMenuItem4;
    JMenuItem jMenuItem5;
    JPanel jPanel1;
    JPanel jPanel2;
    JScrollPane jScrollPane1;
    JScrollPane jScrollPane3;
    JTabbedPane jTabbedPane1;
    /**
     * Output area that write appends to for the Out instructions.
     */
    JTextArea jTextArea1;
    JTextArea jTextArea2;
    JToolBar jToolBar1;
    JLabel jValjund;
    JScrollPane jasmSPane;
    JScrollPane jbinSPane;
    /**
     * Lines of machine-code text taken from masinkood by RunAction and handed to Emulate by run on
     * the emulation thread.
     */
    Vector mCode = new Vector();
    /**
     * Machine code tab; TranslateAction fills it and RunAction reads it back, so any hand edits
     * made here are what runs.
     */
    JTextArea masinkood;
    TitledBorder titledBorder1;

    /**
     * Builds every component before Init runs, because Init attaches listeners to these fields,
     * sets their bounds and nests them into tabs and panels.
     */
    public MainFrame() {
        this.jMenuBar1 = new JMenuBar();
        this.jMenu1 = new JMenu();
        // Icons load relative to the renbedor package, so each gif must sit beside this class.
        this.jMenuItem1 = new JMenuItem(new ImageIcon(MainFrame.class.getResource("uus.gif")));
        this.jMenuItem2 = new JMenuItem(new ImageIcon(MainFrame.class.getResource("ava.gif")));
        this.jMenuItem3 = new JMenuItem(new ImageIcon(MainFrame.class.getResource("salvesta.gif")));
        this.jMenuItem4 = new JMenuItem(new ImageIcon(MainFrame.class.getResource("sulge.gif")));
        this.jMenu2 = new JMenu();
        this.jMenuItem5 = new JMenuItem();
        this.jTabbedPane1 = new JTabbedPane();
        this.icoStart = new ImageIcon(MainFrame.class.getResource("start.gif"));
        this.icoStop = new ImageIcon(MainFrame.class.getResource("stop.gif"));
        this.icoPaus = new ImageIcon(MainFrame.class.getResource("pause.gif"));
        this.icoTrans = new ImageIcon(MainFrame.class.getResource("transl.gif"));
        this.icoTraSt = new ImageIcon(MainFrame.class.getResource("transtart.gif"));
        this.jButton1 = new JButton("Käivita", this.icoStart);
        this.jButton2 = new JButton("Stopp", this.icoStop);
        this.jButton3 = new JButton("Paus", this.icoPaus);
        this.jButton4 = new JButton("Transleeri", this.icoTrans);
        this.jButton5 = new JButton("Transleeri ja Käivita", this.icoTraSt);
        this.masinkood = new JTextArea();
        this.jValjund = new JLabel();
        this.jScrollPane1 = new JScrollPane();
        this.jasmSPane = new JScrollPane();
        this.jbinSPane = new JScrollPane();
        this.jTextArea1 = new JTextArea();
        this.jToolBar1 = new JToolBar();
        this.jPanel1 = new JPanel();
        this.asm = new JTextArea();
        this.jTextArea2 = new JTextArea();
        this.jMaluPanel = new JPanel();
        this.borderLayout3 = new BorderLayout();
        this.jScrollPane3 = new JScrollPane();
        this.jPanel2 = new JPanel();
        this.fail = new SihtFail();
        // Makes window events reach processWindowEvent even without listeners.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        // An exception from Init is only printed, so the constructor still returns and the window
        // can open with whatever Init set up before the failure.
        try {
            Init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers each instruction as opcode, mnemonic, operand kinds and whether a first and second
     * operand exist. Kind letters are C for a constant, R for a register written with $ and M for
     * a memory address written with & or a bare variable name, one letter per operand; in every
     * entry the number of letters agrees with a1 and a2, which GetOpCode relies on when it checks
     * both.
     */
    void AddCodes() {
        AddOpCode(0, "Stop", "", false, false);
        AddOpCode(1, "Reset", "", false, false);
        AddOpCode(16, "Add", "CC", true, true);
        AddOpCode(17, "Add", "C", true, false);
        AddOpCode(18, "Add", "RR", true, true);
        AddOpCode(19, "Add", "R", true, false);
        AddOpCode(20, "Add", "MM", true, true);
        AddOpCode(21, "Add", "M", true, false);
        AddOpCode(22, "Inc", "", false, false);
        AddOpCode(32, "Sub", "CC", true, true);
        AddOpCode(33, "Sub", "C", true, false);
        AddOpCode(34, "Sub", "RR", true, true);
        AddOpCode(35, "Sub", "R", true, false);
        AddOpCode(36, "Sub", "MM", true, true);
        AddOpCode(37, "Sub", "M", true, false);
        AddOpCode(38, "Dec", "", false, false);
        AddOpCode(48, "Div", "CR", true, true);
        AddOpCode(49, "Div", "CC", true, true);
        AddOpCode(50, "Div", "RR", true, true);
        AddOpCode(51, "iDiv", "RR", true, true);
        AddOpCode(52, "Div", "MM", true, true);
        AddOpCode(53, "iDiv", "MM", true, true);
        AddOpCode(64, "Mul", "C", true, false);
        AddOpCode(65, "Mul", "CC", true, true);
        AddOpCode(66, "Mul", "R", true, false);
        AddOpCode(67, "Mul", "RR", true, true);
        AddOpCode(68, "Mul", "M", true, false);
        AddOpCode(69, "Mul", "MM", true, true);
        AddOpCode(80, "And", "CC", true, true);
        AddOpCode(81, "And", "C", true, false);
        AddOpCode(82, "And", "", false, false);
        AddOpCode(83, "And", "RR", true, true);
        AddOpCode(84, "And", "R", true, false);
        AddOpCode(85, "And", "MM", true, true);
        AddOpCode(86, "And", "M", true, false);
        AddOpCode(87, "Or", "CC", true, true);
        AddOpCode(88, "Or", "C", true, false);
        AddOpCode(89, "Or", "", false, false);
        AddOpCode(90, "Or", "RR", true, true);
        AddOpCode(91, "Or", "R", true, false);
        AddOpCode(92, "Or", "MM", true, true);
        AddOpCode(93, "Or", "M", true, false);
        AddOpCode(96, "Not", "C", true, false);
        AddOpCode(97, "Not", "", false, false);
        AddOpCode(98, "Not", "R", true, false);
        AddOpCode(99, "Not", "M", true, false);
        AddOpCode(100, "XOr", "CC", true, true);
        AddOpCode(101, "XOr", "C", true, false);
        AddOpCode(102, "XOr", "", false, false);
        AddOpCode(103, "XOr", "RR", true, true);
        AddOpCode(104, "XOr", "R", true, false);
        AddOpCode(105, "XOr", "MM", true, true);
        AddOpCode(106, "XOr", "M", true, false);
        AddOpCode(112, "Mov", "RR", true, true);
        AddOpCode(113, "Mov", "RM", true, true);
        AddOpCode(114, "Mov", "MM", true, true);
        AddOpCode(115, "Mov", "MR", true, true);
        AddOpCode(116, "Mov", "C", true, false);
        AddOpCode(117, "Mov", "M", true, false);
        AddOpCode(118, "Mov", "R", true, false);
        AddOpCode(119, "Mov", "RC", true, true);
        AddOpCode(120, "Mov", "MC", true, true);
        AddOpCode(128, "Xch", "MM", true, true);
        AddOpCode(129, "Xch", "RR", true, true);
        AddOpCode(130, "Xch", "M", true, false);
        AddOpCode(131, "Xch", "R", true, false);
        AddOpCode(240, "Set", "C", true, false);
        AddOpCode(241, "Set", "R", true, false);
        AddOpCode(242, "Set", "M", true, false);
        AddOpCode(243, "Out", "C", true, false);
        AddOpCode(244, "Out", "R", true, false);
        AddOpCode(245, "Out", "M", true, false);
        AddOpCode(246, "In", "M", true, false);
        AddOpCode(247, "In", "R", true, false);
        AddOpCode(144, "Jmp", "C", true, false);
        AddOpCode(145, "Jmp", "R", true, false);
        AddOpCode(146, "Jmp", "M", true, false);
        AddOpCode(147, "Jin", "CC", true, true);
        AddOpCode(148, "Jin", "RR", true, true);
        AddOpCode(149, "Jin", "MM", true, true);
        AddOpCode(150, "Jig", "CC", true, true);
        AddOpCode(151, "Jig", "RR", true, true);
        AddOpCode(152, "Jig", "MM", true, true);
        AddOpCode(160, "Cmp", "RC", true, true);
        AddOpCode(161, "Cmp", "RR", true, true);
        AddOpCode(162, "Cmp", "MM", true, true);
        AddOpCode(163, "Cmp", "MC", true, true);
    }

    /**
     * Passes paramType last because that is where the COpCode constructor takes it.
     */
    void AddOpCode(int code, String asm, String paramType, boolean a1, boolean a2) {
        OpCodes.addElement(new COpCode(code, asm, a1, a2, paramType));
    }

    /**
     * Runs a machine-code program until a Stop opcode or until the cursor reaches the end of
     * memory. Code and data live in the same CMem and one cursor serves both, so instructions with
     * memory operands save the cursor after their operand bytes in buf_pos, seek to the address,
     * and seek back; without that restore the next fetch would continue at the data address. Most
     * results land in the selected register registrid[sel].
     */
    void Emulate(Vector mcode) {
        int kood = 0;
        int arg1 = 0;
        int arg2 = 0;
        int sel = 0;
        // Fifteen registers, shown as R1 to R15 by the grid; sel starts at 0, so R1 is selected
        // until a Set instruction runs.
        int[] registrid = new int[15];
        int buf_pos = 0;
        int buf1 = 0;
        int buf2 = 0;
        boolean stop = false;
        // delay is never changed here and Sleep ignores its argument, so every instruction that
        // calls Sleep pauses for 100 ms.
        int delay = 0;
        CMem data = new CMem();
        // Loads mcode into data through update and shows the memory once before the first
        // instruction executes.
        data.update(mcode);
        data.seek(0);
        UpdateMemory(data);
        // A register operand of 0 means the selected register, n means register n-1
        while (data.position < data.size && !stop) {
            // Each pass fetches one opcode; operands are fetched inside its case, so an opcode
            // missing from the switch consumes only itself and its operand bytes are then taken as
            // opcodes.
            kood = data.read();
            switch (kood) {
                case 0: // Stop
                    stop = true;
                    break;
                // Opcode 1 changes no state; it only pauses when the selected register holds 170.
                case 1:
                    if (registrid[sel] == 170) {
                        Sleep(delay);
                    }
                    break;
                // Two constants: their sum replaces the selected register, so its old value is not
                // used.
                case 16: // Add C
                    arg1 = data.read();
                    arg2 = data.read();
                    registrid[sel] = arg1 + arg2;
                    Sleep(delay);
                    break;
                case 17: // Add C
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] + arg1;
                    Sleep(delay);
                    break;
                case 18: // Add R
                    arg1 = data.read();
                    arg2 = data.read();
                    // Example: operands 0 and 3 with sel 1 add registrid[1] and registrid[2], that
                    // is R2 and R3, and store the sum in R2.
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] + registrid[arg2];
                    Sleep(delay);
                    break;
                case 19: // Add R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] + registrid[arg1];
                    Sleep(delay);
                    break;
                // Both operands are addresses; the values read from them are added and buf_pos
                // brings the cursor back to the next opcode.
                case 20: // Add M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 + arg2;
                    Sleep(delay);
                    break;
                case 21: // Add M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] + arg1;
                    Sleep(delay);
                    break;
                case 22: // Inc
                    registrid[sel]++;
                    Sleep(delay);
                    break;
                case 32: // Sub
                    arg1 = data.read();
                    arg2 = data.read();
                    // Constants are taken in order, so Sub 7, 2 gives 5 in the selected register.
                    registrid[sel] = arg1 - arg2;
                    Sleep(delay);
                    break;
                case 33: // Sub
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] - arg1;
                    Sleep(delay);
                    break;
                // Register form: the register named by the first operand minus the one named by
                // the second, stored in the selected register.
                case 34: // Sub R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] - registrid[arg2];
                    Sleep(delay);
                    break;
                case 35: // Sub R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] - registrid[arg1];
                    Sleep(delay);
                    break;
                case 36: // Sub M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 - arg2;
                    Sleep(delay);
                    break;
                case 37: // Sub M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] - arg1;
                    Sleep(delay);
                    break;
                case 38: // Dec
                    registrid[sel]--;
                    Sleep(delay);
                    break;
                // Divides the selected register by constant arg1; the quotient stays in sel and
                // the remainder goes to the register named by arg2. Example: sel holding 17 with
                // operands 5 and 2 gives quotient 3 in sel and remainder 2 in R2. A remainder
                // operand of 0 resolves to sel, so the remainder then overwrites the quotient. A
                // zero divisor throws ArithmeticException, which ends the emulation thread.
                case 48: // Div C
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    // buf1 keeps the dividend because the quotient overwrites registrid[sel]
                    // before the remainder is taken.
                    buf1 = registrid[sel];
                    registrid[sel] = buf1 / arg1;
                    registrid[arg2] = buf1 % arg1;
                    Sleep(delay);
                    break;
                case 49: // Div C
                    arg1 = data.read();
                    arg2 = data.read();
                    // Quotient of two constants, truncated toward zero as Java int division does;
                    // no remainder is kept.
                    registrid[sel] = arg1 / arg2;
                    Sleep(delay);
                    break;
                // The divisor is the register named by arg1 and the remainder goes to the register
                // named by arg2, with the dividend taken from the selected register.
                case 50: // Div R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    buf1 = registrid[sel];
                    registrid[sel] = buf1 / registrid[arg1];
                    registrid[arg2] = buf1 % registrid[arg1];
                    Sleep(delay);
                    break;
                // Quotient of the two named registers into sel, with no remainder.
                case 51: // iDiv R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] / registrid[arg2];
                    Sleep(delay);
                    break;
                // The divisor is read from memory at arg1; the quotient goes to sel and the
                // remainder is written to memory at arg2 before the cursor is restored.
                case 52: // Div M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    buf1 = registrid[sel];
                    registrid[sel] = buf1 / arg1;
                    data.write(buf1 % arg1);
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Quotient of the values stored at the two addresses into sel.
                case 53: // iDiv M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 / arg2;
                    Sleep(delay);
                    break;
                // Constant multiplier applied to the selected register; products beyond int range
                // wrap around as Java int arithmetic does.
                case 64: // Mul
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] * arg1;
                    Sleep(delay);
                    break;
                case 65: // Mul
                    arg1 = data.read();
                    arg2 = data.read();
                    registrid[sel] = arg1 * arg2;
                    Sleep(delay);
                    break;
                case 66: // Mul R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] * registrid[arg1];
                    Sleep(delay);
                    break;
                case 67: // Mul R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] * registrid[arg2];
                    Sleep(delay);
                    break;
                case 68: // Mul M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] * arg1;
                    Sleep(delay);
                    break;
                case 69: // Mul M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 * arg2;
                    Sleep(delay);
                    break;
                // Bitwise And of two constants into the selected register.
                case 80: // And C
                    arg1 = data.read();
                    arg2 = data.read();
                    registrid[sel] = arg1 & arg2;
                    Sleep(delay);
                    break;
                case 81: // And C
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] & arg1;
                    Sleep(delay);
                    break;
                // Combines the selected register with itself, which leaves it unchanged; the same
                // holds for Or at 89, while XOr at 102 clears it.
                case 82: // And
                    registrid[sel] = registrid[sel] & registrid[sel];
                    Sleep(delay);
                    break;
                case 83: // And R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] & registrid[arg2];
                    Sleep(delay);
                    break;
                case 84: // And R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] & registrid[arg1];
                    Sleep(delay);
                    break;
                case 85: // And M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 & arg2;
                    Sleep(delay);
                    break;
                case 86: // And M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] & arg1;
                    Sleep(delay);
                    break;
                case 87: // Or C
                    arg1 = data.read();
                    arg2 = data.read();
                    registrid[sel] = arg1 | arg2;
                    Sleep(delay);
                    break;
                case 88: // Or C
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] | arg1;
                    Sleep(delay);
                    break;
                case 89: // Or
                    registrid[sel] = registrid[sel] | registrid[sel];
                    Sleep(delay);
                    break;
                case 90: // Or R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] | registrid[arg2];
                    Sleep(delay);
                    break;
                case 91: // Or R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] | registrid[arg1];
                    Sleep(delay);
                    break;
                case 92: // Or M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 | arg2;
                    Sleep(delay);
                    break;
                case 93: // Or M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] | arg1;
                    Sleep(delay);
                    break;
                // 0xffffff minus a value from 0 to 0xffffff flips its low 24 bits; example: 5
                // gives 0xfffffa.
                case 96: // Not C
                    arg1 = data.read();
                    registrid[sel] = 0xffffff - arg1;
                    Sleep(delay);
                    break;
                case 97: // Not
                    registrid[sel] = 0xffffff - registrid[sel];
                    Sleep(delay);
                    break;
                case 98: // Not R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = 0xffffff - registrid[arg1];
                    Sleep(delay);
                    break;
                // The memory form subtracts from 255 instead, so a stored 5 gives 250.
                case 99: // Not M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = 255 - arg1;
                    Sleep(delay);
                    break;
                case 100: // XOr C
                    arg1 = data.read();
                    arg2 = data.read();
                    registrid[sel] = arg1 ^ arg2;
                    Sleep(delay);
                    break;
                case 101: // XOr C
                    arg1 = data.read();
                    registrid[sel] = registrid[sel] ^ arg1;
                    Sleep(delay);
                    break;
                // Any value XOr itself is 0, so this clears the selected register.
                case 102: // XOr
                    registrid[sel] = registrid[sel] ^ registrid[sel];
                    Sleep(delay);
                    break;
                case 103: // XOr R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[sel] = registrid[arg1] ^ registrid[arg2];
                    Sleep(delay);
                    break;
                case 104: // XOr R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[sel] ^ registrid[arg1];
                    Sleep(delay);
                    break;
                case 105: // XOr M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1 ^ arg2;
                    Sleep(delay);
                    break;
                case 106: // XOr M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = registrid[sel] ^ arg1;
                    Sleep(delay);
                    break;
                // The first operand is the destination: Mov $2, $3 copies R3 into R2.
                case 112: // Mov R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    registrid[arg1] = registrid[arg2];
                    Sleep(delay);
                    break;
                // Loads the memory cell at arg2 into the register named by arg1.
                case 113: // Mov RM
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[arg1] = arg2;
                    Sleep(delay);
                    break;
                // Copies the cell at arg2 to the cell at arg1; the source is read before the
                // cursor moves to the destination.
                case 114: // Mov M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(arg1);
                    data.write(arg2);
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Stores the register named by arg2 at address arg1.
                case 115: // Mov MR
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    buf_pos = data.position;
                    data.seek(arg1);
                    data.write(registrid[arg2]);
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Loads the constant into the selected register.
                case 116: // Mov C
                    arg1 = data.read();
                    registrid[sel] = arg1;
                    Sleep(delay);
                    break;
                // Loads the memory cell at arg1 into the selected register.
                case 117: // Mov M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    registrid[sel] = arg1;
                    Sleep(delay);
                    break;
                // Copies the register named by arg1 into the selected register.
                case 118: // Mov R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[sel] = registrid[arg1];
                    Sleep(delay);
                    break;
                // Loads constant arg2 into the register named by arg1.
                case 119: // Mov RC
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[arg1] = arg2;
                    Sleep(delay);
                    break;
                // Writes the constant to memory at arg1 and also into the selected register.
                case 120: // Mov MC
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    data.write(arg2);
                    data.seek(buf_pos);
                    registrid[sel] = arg2;
                    Sleep(delay);
                    break;
                // Both cells are read into buf1 and buf2 before either is written, so the swap
                // keeps both values.
                case 128: // Xch
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    buf1 = data.read();
                    data.seek(arg2);
                    buf2 = data.read();
                    data.seek(arg1);
                    data.write(buf2);
                    data.seek(arg2);
                    data.write(buf1);
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Swaps the two named registers through buf1.
                case 129: // Xch
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    buf1 = registrid[arg2];
                    registrid[arg2] = registrid[arg1];
                    registrid[arg1] = buf1;
                    Sleep(delay);
                    break;
                // Swaps the selected register with the memory cell at arg1; the old cell value is
                // held in buf1 while the register is written out.
                case 130: // Xch
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    buf1 = data.read();
                    data.seek(arg1);
                    data.write(registrid[sel]);
                    registrid[sel] = buf1;
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Swaps the selected register with the register named by arg1.
                case 131: // Xch
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    buf1 = registrid[sel];
                    registrid[sel] = registrid[arg1];
                    registrid[arg1] = buf1;
                    Sleep(delay);
                    break;
                // The operand byte is read and the cursor moves there, so execution continues at
                // that address.
                case 144: // Jmp C
                    data.seek(data.read());
                    Sleep(delay);
                    break;
                // The register named by arg1 holds the target address.
                case 145: // Jmp R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    data.seek(registrid[arg1]);
                    Sleep(delay);
                    break;
                // Indirect jump: the cell at arg1 holds the target address.
                case 146: // Jmp M
                    arg1 = data.read();
                    data.seek(arg1);
                    data.seek(data.read());
                    Sleep(delay);
                    break;
                // Jumps to arg1 when the selected register is 0 and to arg2 otherwise, so
                // execution never falls through to the next instruction. After Cmp, which writes 0
                // for equal values, this branches on equality.
                case 147: // Jin C
                    arg1 = data.read();
                    arg2 = data.read();
                    if (registrid[sel] == 0) {
                        data.seek(arg1);
                    } else {
                        data.seek(arg2);
                    }
                    Sleep(delay);
                    break;
                // The two named registers hold the targets for the zero and non-zero cases.
                case 148: // Jin R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    if (registrid[sel] == 0) {
                        data.seek(registrid[arg1]);
                    } else {
                        data.seek(registrid[arg2]);
                    }
                    Sleep(delay);
                    break;
                // The targets are the values stored at both addresses; the restore of buf_pos is
                // followed at once by the jump.
                case 149: // Jin M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    if (registrid[sel] == 0) {
                        data.seek(arg1);
                    } else {
                        data.seek(arg2);
                    }
                    Sleep(delay);
                    break;
                // Same shape as Jin but tests for a value above 0, which after Cmp means the first
                // compared value was greater.
                case 150: // Jig C
                    arg1 = data.read();
                    arg2 = data.read();
                    if (registrid[sel] > 0) {
                        data.seek(arg1);
                    } else {
                        data.seek(arg2);
                    }
                    Sleep(delay);
                    break;
                case 151: // Jig R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    if (registrid[sel] > 0) {
                        data.seek(registrid[arg1]);
                    } else {
                        data.seek(registrid[arg2]);
                    }
                    Sleep(delay);
                    break;
                case 152: // Jig M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    if (registrid[sel] > 0) {
                        data.seek(arg1);
                    } else {
                        data.seek(arg2);
                    }
                    Sleep(delay);
                    break;
                // Compares the register named by arg1 with constant arg2 and writes 1, 0 or -1 to
                // the selected register. The three tests cover every pair of ints, so sel is
                // always written; comparing sel itself replaces the compared value with the
                // result.
                case 160: // Cmp C
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (registrid[arg1] > arg2) {
                        registrid[sel] = 1;
                    } else if (registrid[arg1] == arg2) {
                        registrid[sel] = 0;
                    } else if (registrid[arg1] < arg2) {
                        registrid[sel] = -1;
                    }
                    Sleep(delay);
                    break;
                case 161: // Cmp R
                    arg1 = data.read();
                    arg2 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    if (arg2 == 0) {
                        arg2 = sel;
                    } else {
                        arg2--;
                    }
                    if (registrid[arg1] > registrid[arg2]) {
                        registrid[sel] = 1;
                    } else if (registrid[arg1] == registrid[arg2]) {
                        registrid[sel] = 0;
                    } else if (registrid[arg1] < registrid[arg2]) {
                        registrid[sel] = -1;
                    }
                    Sleep(delay);
                    break;
                // Compares the values stored at the two addresses.
                case 162: // Cmp M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(arg2);
                    arg2 = data.read();
                    data.seek(buf_pos);
                    if (arg1 > arg2) {
                        registrid[sel] = 1;
                    } else if (arg1 == arg2) {
                        registrid[sel] = 0;
                    } else if (arg1 < arg2) {
                        registrid[sel] = -1;
                    }
                    Sleep(delay);
                    break;
                // Compares the value stored at arg1 with constant arg2.
                case 163: // Cmp M
                    arg1 = data.read();
                    arg2 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    if (arg1 > arg2) {
                        registrid[sel] = 1;
                    } else if (arg1 == arg2) {
                        registrid[sel] = 0;
                    } else if (arg1 < arg2) {
                        registrid[sel] = -1;
                    }
                    Sleep(delay);
                    break;
                // The operand counts from one here: Set 1 selects registrid[0], shown as R1. Set 0
                // makes sel -1, and the next access to the selected register throws
                // ArrayIndexOutOfBoundsException, ending the thread.
                case 240: // Set
                    sel = data.read() - 1;
                    Sleep(delay);
                    break;
                // The register value is used as a zero-based index without subtracting one, so a
                // register holding 1 selects registrid[1], shown as R2.
                case 241: // Set R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    sel = registrid[arg1];
                    Sleep(delay);
                    break;
                // Likewise zero-based: the value stored at arg1 becomes sel directly.
                case 242: // Set M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    sel = data.read();
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // Prints a constant to the output area with the prefix Väärtus:; the memory form
                // at 245 uses the prefix Value: instead.
                case 243: // Out
                    arg1 = data.read();
                    write("Väärtus: " + arg1);
                    Sleep(delay);
                    break;
                case 244: // Out R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    write("Väärtus: " + registrid[arg1]);
                    Sleep(delay);
                    break;
                case 245: // Out M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    arg1 = data.read();
                    data.seek(buf_pos);
                    write("Value: " + arg1);
                    Sleep(delay);
                    break;
                // read blocks this thread on a modal dialog until the user answers; the value is
                // written to the memory cell at arg1.
                case 246: // In M
                    arg1 = data.read();
                    buf_pos = data.position;
                    data.seek(arg1);
                    data.write(read());
                    data.seek(buf_pos);
                    Sleep(delay);
                    break;
                // The value entered in the dialog goes straight into the named register.
                case 247: // In R
                    arg1 = data.read();
                    if (arg1 == 0) {
                        arg1 = sel;
                    } else {
                        arg1--;
                    }
                    registrid[arg1] = read();
                    Sleep(delay);
                    break;
                // Unknown opcodes are skipped without reading any operands.
                default:
                    break;
            }
            // The same array is passed every time, so the grid holds a reference to the live
            // registers; UpdateMemory then repaints with both current.
            UpdateRegisters(registrid);
            UpdateMemory(data);
        }
    }

    /**
     * Splits s at each character that occurs in delims. Empty pieces between adjacent delimiters
     * are kept and a trailing delimiter adds no empty piece; an empty s yields one empty element,
     * because buf != "" compares references and buf still holds the new String() object. Example:
     * "a\n\nb\n" with "\n" gives a, an empty string and b.
     */
    private Vector ExplodeString(String s, String delims) {
        Vector parts = new Vector();
        String buf = new String();
        for (int i = 0; i < s.length(); i++) {
            if (delims.indexOf(s.charAt(i)) == -1) {
                buf = buf + s.charAt(i);
            } else {
                parts.addElement(buf);
                buf = "";
            }
        }
        if (buf != "") {
            parts.addElement(buf);
        }
        return parts;
    }

    /**
     * Turns one operand into at least two hex digits: a leading $, & or : is dropped, a trailing h
     * marks the rest as already hex, and anything else is read as decimal. Examples: "10" gives
     * "0a", "$3" gives "03", "1fh" gives "1f". Text that is not a decimal number and has no h
     * throws NumberFormatException from parseInt, and values over 255 keep all their digits.
     */
    String FormatParam(String s) {
        String result = "";
        // Empty operands stay empty, which GetOpCode reads as an absent operand.
        if (s.length() < 1) {
            return "";
        }
        if (s.charAt(0) == '$' || s.charAt(0) == '&' || s.charAt(0) == ':') {
            s = s.substring(1);
        }
        if (s.charAt(s.length() - 1) != 'h') {
            result = paddingString(Integer.toHexString(Integer.parseInt(s)), 2, '0', true);
        } else {
            result = paddingString(s.substring(0, s.length() - 1), 2, '0', true);
        }
        return result;
    }

    /**
     * Returns the position of the first label with exactly that name, or 0 when none matches, so
     * an undefined reference is patched to address 0.
     */
    int GetJumpLabel(Vector labels, String label) {
        int result = 0;
        for (int i = 0; i < labels.size(); i++) {
            if (((CVar) labels.elementAt(i)).name.equals(label)) {
                return ((CVar) labels.elementAt(i)).pos;
            }
        }
        return result;
    }

    /**
     * Returns the first table entry whose mnemonic and operand kinds match ignoring case, as the
     * opcode in two hex digits followed by both operand strings, all in lower case. Example: mov
     * with "01", "05" and kind RC matches opcode 119 and gives "770105". With no match it returns
     * "", so the line adds no bytes.
     */
    String GetOpCode(String name, String op1, String op2, String paramType) {
        Iterator iterator = this.OpCodes.iterator();
        String result = "";
        COpCode opCode;
        // a1 ^ op1.equals("") holds only when a1 is set and op1 is non-empty or a1 is clear and
        // op1 is empty; the same test pairs a2 with op2.
        do {
            if (!iterator.hasNext()) {
                return result;
            }
            opCode = (COpCode) iterator.next();
        } while (!opCode.asm.toLowerCase().equals(name.toLowerCase()) || !opCode.paramType.toLowerCase().equals(paramType.toLowerCase())
                || !(opCode.a1 ^ op1.equals("")) || !(opCode.a2 ^ op2.equals("")));
        return (paddingString(Integer.toHexString(opCode.code), 2, '0', true) + op1 + op2).toLowerCase();
    }

    /**
     * Both ends are included, so InRange('a', 'a', 'z') is true.
     */
    boolean InRange(char ch, char lo, char hi) {
        return ch >= lo && ch <= hi;
    }

    /**
     * Lays out the window, attaches every listener and ends with AddCodes, which fills the opcode
     * table used by Translate.
     */
    private void Init() throws Exception {
        this.contentPane = (JPanel) getContentPane();
        this.contentPane.setLayout(this.borderLayout1);
        // The size, title and layout set here are replaced further down by 655x371, PEPM0@ and a
        // null layout.
        setSize(new Dimension(548, 373));
        setTitle("RENBEDOR@");
        // A new CMem and fifteen zero registers are shown until Emulate calls UpdateMemory and
        // UpdateRegisters.
        this.component1 = new CMemGrid(new CMem(), new int[15]) {
            public void paintComponent(Graphics g) {
                // Cells are 15 pixels square, 15 to a row: cell i sits at column i mod 15 and row
                // i / 15, so cell 17 is drawn at x 30, y 15. The cell at the cursor is filled
                // green.
                for (int i = 0; i < this.data.mem.size(); i++) {
                    if (i == this.data.position) {
                        g.setColor(Color.green);
                    } else {
                        g.setColor(Color.white);
                    }
                    g.fillRect((i - (i / 15 * 15)) * 15, (i / 15) * 15, 15, 15);
                    g.setColor(Color.black);
                    g.drawRect((i - (i / 15 * 15)) * 15, (i / 15) * 15, 15, 15);
                    // Each memory element is cast to Short, so any other element type throws
                    // ClassCastException; the text is offset by 2 and 12 pixels to sit inside its
                    // cell.
                    g.drawString(MainFrame.this.paddingString(Integer.toHexString(((Short) this.data.mem.elementAt(i)).intValue()), 2, '0', true), ((i - (i / 15 * 15)) * 15) + 2, ((i / 15) * 15) + 12);
                }
                // Registers are listed right of the grid at x 235, one per 15-pixel row and
                // numbered from R1, so register operand n names Rn.
                for (int i2 = 0; i2 < this.regs.length; i2++) {
                    g.drawString("R" + (i2 + 1) + ":" + this.regs[i2], 235, (i2 * 15) + 12);
                }
            }
        };
        this.contentPane.setDebugGraphicsOptions(0);
        this.contentPane.setOpaque(true);
        // With a null layout, the tabbed pane, output label, output scroll pane and toolbar are
        // placed only by their setBounds calls below.
        this.contentPane.setLayout(null);
        setResizable(false);
        // processWindowEvent decides what a close request does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(new Dimension(655, 371));
        setTitle("PEPM0@");
        this.jMenu1.setText("Fail");
        this.jMenuItem1.setText("Uus");
        this.jMenuItem1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItem1_actionPerformed(e);
            }
        });
        this.jMenuItem2.setText("Ava");
        this.jMenuItem2.addActionListener(new AvaFail(this));
        this.jMenuItem3.setText("Salvesta");
        this.jMenuItem3.addActionListener(new SalvestaFail(this));
        this.jMenuItem4.setText("Lahku");
        this.jMenu2.setText("Abi");
        this.jMenuItem5.setText("Programmist");
        this.jMenuItem5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.jMenuItem5_actionPerformed(e);
            }
        });
        // Lahku exits at once, without the prompt about unsaved text that closing the window
        // shows.
        this.jMenuItem4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });
        // The toolbar sits below the tabs and holds, in order, translate, translate and run, run,
        // stop and pause.
        this.jToolBar1.setOrientation(JToolBar.HORIZONTAL);
        this.jToolBar1.setBorder(null);
        this.jToolBar1.setDebugGraphicsOptions(0);
        this.jToolBar1.setBorderPainted(false);
        this.jToolBar1.setFloatable(true);
        this.jToolBar1.setBounds(new Rectangle(3, 288, 641, 23));
        // Translation runs first because RunAction reads the machine code tab that TranslateAction
        // fills.
        this.jButton5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.TranslateAction();
                MainFrame.this.RunAction();
                MainFrame.this.jTabbedPane1.setSelectedComponent(MainFrame.this.jMaluPanel);
            }
        });
        this.jTabbedPane1.setTabPlacement(JTabbedPane.TOP);
        this.jTabbedPane1.setBorder(null);
        this.jTabbedPane1.setDebugGraphicsOptions(0);
        this.jTabbedPane1.setBounds(new Rectangle(2, 0, 317, 284));
        this.jasmSPane.setBorder(null);
        this.jbinSPane.setBorder(null);
        this.asm.addKeyListener(new MainFrame_asm_keyAdapter(this));
        this.jPanel1.setLayout(this.borderLayout1);
        this.jMaluPanel.setLayout(this.borderLayout3);
        this.jScrollPane1.setBounds(new Rectangle(321, 23, 323, 260));
        this.jValjund.setBounds(new Rectangle(323, 2, 84, 18));
        this.jToolBar1.add(this.jButton4);
        this.jToolBar1.add(this.jButton5);
        this.jToolBar1.add(this.jButton1);
        this.jToolBar1.add(this.jButton2);
        this.jToolBar1.add(this.jButton3);
        this.jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.RunAction();
                MainFrame.this.jTabbedPane1.setSelectedComponent(MainFrame.this.jMaluPanel);
            }
        });
        // Stops the thread but keeps the reference; the next RunAction stops it again and clears
        // it before starting a new one.
        this.jButton2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (MainFrame.this.EmulationThread != null) {
                    MainFrame.this.EmulationThread.stop();
                }
            }
        });
        // The button label carries the pause state: while it reads Paus a click suspends the
        // thread and relabels it, otherwise a click resumes the thread and restores Paus.
        this.jButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (MainFrame.this.EmulationThread == null) {
                    return;
                }
                // Throws SecurityException when the current thread may not modify the emulation
                // thread, before suspend or resume is tried.
                MainFrame.this.EmulationThread.checkAccess();
                if (MainFrame.this.jButton3.getText() == "Paus") {
                    MainFrame.this.EmulationThread.suspend();
                    MainFrame.this.jButton3.setText("Lõpeta paus");
                    return;
                }
                MainFrame.this.EmulationThread.resume();
                MainFrame.this.jButton3.setText("Paus");
            }
        });
        this.masinkood.setText("");
        this.jValjund.setText("Väljund:");
        this.jTextArea1.setTabSize(8);
        this.jButton4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                MainFrame.this.TranslateAction();
            }
        });
        this.jMenuBar1.add(this.jMenu1);
        this.jMenuBar1.add(this.jMenu2);
        this.jMenu1.add(this.jMenuItem1);
        this.jMenu1.add(this.jMenuItem2);
        this.jMenu1.add(this.jMenuItem3);
        this.jMenu1.add(this.jMenuItem4);
        this.jMenu2.add(this.jMenuItem5);
        // Tabs in order are mnemonics, machine code and memory; the run buttons switch to the
        // memory tab.
        this.jbinSPane.getViewport().add(this.masinkood, null);
        this.jTabbedPane1.addTab("Mnemokood", this.jasmSPane);
        this.jasmSPane.getViewport().add(this.asm, null);
        this.jPanel1.add(this.jTextArea2, BorderLayout.EAST);
        this.jTabbedPane1.addTab("Masinkood", this.jbinSPane);
        this.jTabbedPane1.add(this.jMaluPanel, "Mälu");
        this.jMaluPanel.add(this.jPanel2, BorderLayout.NORTH);
        this.jMaluPanel.add(this.jScrollPane3, BorderLayout.CENTER);
        this.jScrollPane3.getViewport().add(this.component1, null);
        this.contentPane.add(this.jTabbedPane1, null);
        this.contentPane.add(this.jValjund, null);
        this.contentPane.add(this.jScrollPane1, null);
        this.jScrollPane1.getViewport().add(this.jTextArea1, null);
        this.contentPane.add(this.jToolBar1, null);
        this.jScrollPane1.getViewport().add(this.jTextArea1, null);
        setJMenuBar(this.jMenuBar1);
        // The opcode table is filled last, after all components exist.
        AddCodes();
    }

    /**
     * Replaces one character at 1-based position pos of the text formed by joining strlist and
     * returns a new list with the same string boundaries; offset counts the characters in earlier
     * strings and only the first char of s is used. Example: for "770105" and "9000" with s "1",
     * pos 9 falls in the second string at index 9 - 6 - 1 = 2, giving "9010". A pos outside the
     * joined text changes nothing.
     */
    Vector ReplaceInStrList(Vector strlist, int pos, String s) {
        int offset = 0;
        String buf = "";
        Vector result = new Vector();
        for (int i = 0; i < strlist.size(); i++) {
            buf = (String) strlist.elementAt(i);
            if (pos > offset && pos <= offset + buf.length()) {
                buf = buf.substring(0, Math.abs(offset - pos) - 1) + s.charAt(0) + buf.substring(Math.abs(offset - pos));
            }
            offset += buf.length();
            result.addElement(buf);
        }
        return result;
    }

    /**
     * Reads the machine code tab, not the source, so it runs what was last translated or typed
     * there.
     */
    void RunAction() {
        this.mCode = ExplodeString(this.masinkood.getText(), "\n");
        // Clearing the reference lets start() create a fresh thread. A thread from an earlier run
        // is stopped first, so only one emulation runs.
        if (this.EmulationThread != null) {
            this.EmulationThread.stop();
            this.EmulationThread = null;
        }
        start();
    }

    /**
     * The argument is not used; every call pauses the calling thread for 100 ms, which sets the
     * pace of each instruction. An interrupt ends the pause early and is otherwise ignored.
     */
    void Sleep(int ms) {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Two-pass translation of source lines into hex strings, one per instruction or data item,
     * with ccount holding the byte address of the next emitted byte. The first pass emits 00 for
     * every operand that names a label or variable and records that operand's byte address in
     * VarList, while VarLabelList collects the addresses where labels and dd names are defined.
     * The second pass patches each recorded operand with the address of its definition.
     */
    Vector Translate(Vector lines) {
        Vector VarList = new Vector();
        Vector VarLabelList = new Vector();
        Vector MCode = new Vector();
        int ccount = 0;
        String kood = "";
        for (int i = 0; i < lines.size(); i++) {
            String buf = (String) lines.elementAt(i);
            // The mnemonic is everything before the first space. A line that starts with a space
            // has an empty mnemonic and emits nothing, and a line without spaces is a bare
            // mnemonic or a label.
            if (buf.indexOf(" ") != -1) {
                kood = buf.substring(0, buf.indexOf(" "));
                buf = buf.substring(buf.indexOf(" "));
            } else {
                kood = buf.trim();
                buf = "";
            }
            String b1 = "";
            String b2 = "";
            String param = "";
            // dd lines are parsed separately below, so their operands are not classified here.
            if (buf.trim().length() != 0 && !kood.toLowerCase().equals("dd")) {
                Vector parts = ExplodeString(buf, ",");
                switch (parts.size()) {
                    // One operand: $ marks a register, & a memory address, :name a label used as a
                    // constant, [name] the address of a dd name as a constant, and a bare name
                    // starting with a to z and not ending in h a memory operand holding that name;
                    // anything else stays a constant. A reference records ccount + 1, the byte
                    // right after the opcode, for patching.
                    case 1:
                        b1 = buf.toLowerCase().trim();
                        param = "C";
                        if (b1.charAt(0) == '$') {
                            param = "R";
                        } else if (b1.charAt(0) == '&') {
                            param = "M";
                        } else if (b1.charAt(0) == ':') {
                            VarList.addElement(new CVar(b1, ccount + 1));
                            b1 = FormatParam("00");
                            param = "C";
                        } else if (b1.charAt(0) == '[') {
                            VarList.addElement(new CVar(b1.substring(1, b1.length() - 1), ccount + 1));
                            b1 = FormatParam("00");
                            param = "C";
                        } else if (InRange(b1.charAt(0), 'a', 'z') && b1.charAt(b1.length() - 1) != 'h') {
                            // Because only the last character is checked, ffh counts as a constant
                            // while ff is taken as a name.
                            VarList.addElement(new CVar(b1, ccount + 1));
                            b1 = FormatParam("00");
                            param = "M";
                        }
                        break;
                    // Two operands: the second is classified the same way and its kind letter
                    // appended, and a reference in it records ccount + 2. Example: mov $1, 5 gives
                    // kind RC.
                    case 2:
                        b1 = ((String) parts.elementAt(0)).toLowerCase().trim();
                        param = "C";
                        if (b1.charAt(0) == '$') {
                            param = "R";
                        } else if (b1.charAt(0) == '&') {
                            param = "M";
                        } else if (b1.charAt(0) == ':') {
                            VarList.addElement(new CVar(b1, ccount + 1));
                            b1 = FormatParam("00");
                            param = "C";
                        } else if (b1.charAt(0) == '[') {
                            VarList.addElement(new CVar(b1.substring(1, b1.length() - 1), ccount + 1));
                            b1 = FormatParam("00");
                            param = "C";
                        } else if (InRange(b1.charAt(0), 'a', 'z') && b1.charAt(b1.length() - 1) != 'h') {
                            VarList.addElement(new CVar(b1, ccount + 1));
                            b1 = FormatParam("00");
                            param = "M";
                        }
                        b2 = ((String) parts.elementAt(1)).toLowerCase().trim();
                        if (b2.charAt(0) == '$') {
                            param += "R";
                        } else if (b2.charAt(0) == '&') {
                            param += "M";
                        } else if (b2.charAt(0) == ':') {
                            VarList.addElement(new CVar(b2, ccount + 2));
                            b2 = FormatParam("00");
                            param += "C";
                        } else if (b2.charAt(0) == '[') {
                            VarList.addElement(new CVar(b2.substring(1, b2.length() - 1), ccount + 2));
                            b2 = FormatParam("00");
                            param += "C";
                        } else if (InRange(b2.charAt(0), 'a', 'z') && b2.charAt(b2.length() - 1) != 'h') {
                            VarList.addElement(new CVar(b2, ccount + 2));
                            b2 = FormatParam("00");
                            param += "M";
                        } else {
                            param += "C";
                        }
                        break;
                    // More than two comma-separated parts leave kind and both operands empty, so
                    // only an operand-free entry of that mnemonic can match.
                    default:
                        break;
                }
            }
            String oc = "";
            if (kood.length() > 0) {
                // ccount advances by the byte count, two hex characters per byte, so an unmatched
                // mnemonic adds nothing.
                if (kood.charAt(0) != ':' && !kood.toLowerCase().equals("dd")) {
                    oc = GetOpCode(kood, FormatParam(b1), FormatParam(b2), param);
                    ccount += oc.length() / 2;
                    MCode.addElement(oc);
                }
                // A label line records the address of the next emitted byte, under its name with
                // the colon kept, which is how references to it are written.
                if (kood.charAt(0) == ':') {
                    VarLabelList.addElement(new CVar(kood.toLowerCase(), ccount));
                } else if (kood.toLowerCase().equals("dd")) {
                    // dd takes a name or number, then an optional second item. A leading number is
                    // emitted as a data byte, and a leading name is defined at the current address
                    // and emits nothing itself. A second item emits its number, or 00 when it is
                    // not a number. Example: dd x, 5 defines x here and emits 05.
                    Vector parts2 = ExplodeString(buf, ",");
                    switch (parts2.size()) {
                        case 1:
                            b1 = ((String) parts2.elementAt(0)).toLowerCase().trim();
                            break;
                        case 2:
                            b1 = ((String) parts2.elementAt(0)).toLowerCase().trim();
                            b2 = ((String) parts2.elementAt(1)).toLowerCase().trim();
                            break;
                        default:
                            break;
                    }
                    if (!b1.equals("")) {
                        if (InRange(b1.charAt(0), '0', '9')) {
                            oc = FormatParam(b1);
                            ccount += oc.length() / 2;
                            MCode.addElement(oc);
                        } else {
                            VarLabelList.addElement(new CVar(b1, ccount));
                        }
                        if (!b2.equals("")) {
                            if (InRange(b2.charAt(0), '0', '9')) {
                                oc = FormatParam(b2);
                            } else {
                                oc = FormatParam("00");
                            }
                            ccount += oc.length() / 2;
                            MCode.addElement(oc);
                        }
                    }
                }
            }
        }
        // Second pass: each reference receives its definition's address, converted from decimal by
        // FormatParam, and the two hex characters replace the 00 at 1-based positions pos * 2 + 1
        // and pos * 2 + 2 of the joined code. Example: a reference at byte 4 to a label at byte 10
        // writes 0 and a into characters 9 and 10.
        for (int i = 0; i < VarList.size(); i++) {
            String hex = FormatParam(new Integer(GetJumpLabel(VarLabelList, ((CVar) VarList.elementAt(i)).name)).toString());
            MCode = ReplaceInStrList(MCode, (((CVar) VarList.elementAt(i)).pos * 2) + 1, hex.charAt(0) + "");
            MCode = ReplaceInStrList(MCode, (((CVar) VarList.elementAt(i)).pos * 2) + 2, hex.charAt(1) + "");
        }
        return MCode;
    }

    /**
     * The hex strings are appended without separators, so the machine code tab shows one
     * continuous line.
     */
    void TranslateAction() {
        Vector lines = ExplodeString(this.asm.getText(), "\n");
        this.masinkood.setText("");
        Vector items = Translate(lines);
        for (int i = 0; i < items.size(); i++) {
            this.masinkood.append((String) items.elementAt(i));
        }
    }

    /**
     * Replaces the grid's memory object and requests a repaint; Emulate calls this from the
     * emulation thread.
     */
    void UpdateMemory(CMem cmem) {
        this.component1.data = cmem;
        this.component1.repaint();
    }

    /**
     * Only stores the array; the repaint from UpdateMemory shows it, which is why Emulate calls
     * this one first.
     */
    void UpdateRegisters(int[] r) {
        this.component1.regs = r;
    }

    /**
     * Any typed key clears the saved flag, so new, open and closing the window then ask before
     * discarding the text.
     */
    void asm_keyTyped(KeyEvent e) {
        SihtFail.salvestatud = false;
    }

    /**
     * Clears the source and forgets the file path, asking about unsaved text first.
     */
    void jMenuItem1_actionPerformed(ActionEvent e) {
        if (!SihtFail.salvestatud) {
            if (this.asm.getText().length() != 0) {
                // Only unsaved, non-empty text is asked about. Yes saves first and No does not;
                // both then clear the text and forget the file path, as when nothing is unsaved.
                // Cancel, closing the dialog or a save that did not happen leaves everything as
                // it is.
                switch (JOptionPane.showConfirmDialog(this, "Salvestab muudatused?", "Tähelepanu!", JOptionPane.YES_NO_CANCEL_OPTION)) {
                    case JOptionPane.YES_OPTION:
                        kirjutaFaili();
                        if (!SihtFail.salvestatud) {
                            return;
                        }
                        break;
                    case JOptionPane.NO_OPTION:
                        break;
                    default:
                        return;
                }
            }
        }
        this.asm.setText("");
        SihtFail.failiAsukoht = "";
    }

    /**
     * Asks about unsaved text, then shows the open dialog and loads the chosen file; the window is
     * repainted in every case.
     */
    void jMenuItem2_actionPerformed(ActionEvent e) {
        boolean luba = true;
        // Only an explicit Cancel or a save that did not happen blocks the open dialog. Closing
        // the prompt leaves luba true.
        if (!SihtFail.salvestatud && this.asm.getText().length() != 0) {
            switch (JOptionPane.showConfirmDialog(this, "Salvestab muudatused?", "Tähelepanu!", JOptionPane.YES_NO_CANCEL_OPTION)) {
                case JOptionPane.YES_OPTION:
                    kirjutaFaili();
                    luba = SihtFail.salvestatud;
                    break;
                case JOptionPane.NO_OPTION:
                    luba = true;
                    break;
                case JOptionPane.CANCEL_OPTION:
                    luba = false;
                    break;
                default:
                    break;
            }
        }
        // After a successful load, the path is remembered and the text counts as saved.
        if (luba && JFileChooser.APPROVE_OPTION == this.jFileChooser1.showOpenDialog(this) && loeFailist(this.jFileChooser1.getSelectedFile().getPath())) {
            SihtFail.failiAsukoht = this.jFileChooser1.getSelectedFile().getPath();
            SihtFail.salvestatud = true;
        }
        repaint();
    }

    /**
     * Save always goes through kirjutaFaili, which asks for a path only when none is remembered.
     */
    void jMenuItem3_actionPerformed(ActionEvent e) {
        kirjutaFaili();
    }

    /**
     * Centres the modal about box on the frame: with a 655x371 frame at (100, 100) and a 200x100
     * dialog, it goes to (327, 235).
     */
    void jMenuItem5_actionPerformed(ActionEvent e) {
        MainFrame_AboutBox dlg = new MainFrame_AboutBox(this);
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x, ((frmSize.height - dlgSize.height) / 2) + loc.y);
        dlg.setModal(true);
        dlg.pack();
        dlg.show();
    }

    /**
     * Writes the source text to the remembered path, first asking for one when the path is empty.
     * The saved flag is set only after write and close return; an IOException is printed and
     * leaves the flag as it was, which is how callers see a failed save.
     */
    void kirjutaFaili() {
        if (SihtFail.failiAsukoht == "" && JFileChooser.APPROVE_OPTION == this.jFileChooser1.showSaveDialog(this)) {
            SihtFail.failiAsukoht = this.jFileChooser1.getSelectedFile().getPath();
            repaint();
        }
        try {
            File file = new File(SihtFail.failiAsukoht);
            FileWriter valja = new FileWriter(file);
            String text = this.asm.getText();
            valja.write(text);
            valja.close();
            SihtFail.salvestatud = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads a file into the source area and reports success. The buffer is sized from the file
     * length and filled while the reader reports ready, and only the characters actually read
     * become the text. On IOException the area keeps its old text and false is returned, so
     * jMenuItem2_actionPerformed leaves the path and saved flag alone.
     */
    boolean loeFailist(String failiAsukoht) {
        try {
            File fail2 = new File(failiAsukoht);
            int suurus = (int) fail2.length();
            int chars = 0;
            FileReader sisse = new FileReader(fail2);
            char[] data = new char[suurus];
            while (sisse.ready()) {
                chars += sisse.read(data, chars, suurus - chars);
            }
            sisse.close();
            this.asm.setText(new String(data, 0, chars));
            return true;
        } catch (IOException e) {
            System.out.println("loeFailist: ERROR");
            return false;
        }
    }

    /**
     * Pads s with c to length n, on the left when paddingLeft is set; a string already n long or
     * longer is returned unchanged and never cut. The loop runs n + 1 times, and left padding
     * inserts while i < n - strLength while right padding appends while i > strLength, each adding
     * n - strLength characters. Example: "a", 2, '0', true gives "0a".
     */
    public String paddingString(String s, int n, char c, boolean paddingLeft) {
        StringBuffer str = new StringBuffer(s);
        int strLength = str.length();
        if (n > 0 && n > strLength) {
            for (int i = 0; i <= n; i++) {
                if (paddingLeft) {
                    if (i < n - strLength) {
                        str.insert(0, c);
                    }
                } else if (i > strLength) {
                    str.append(c);
                }
            }
        }
        return str.toString();
    }

    protected void processWindowEvent(WindowEvent e) {
        // The superclass call comes first so registered window listeners still receive the event.
        super.processWindowEvent(e);
        // The frame itself does nothing on close (see Init). The prompt appears only for unsaved,
        // non-empty text. Yes saves without exiting, No exits, Cancel returns, and closing the
        // dialog exits. With nothing unsaved the program ends, like Fail > Lahku.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            if (!SihtFail.salvestatud && this.asm.getText().length() != 0) {
                switch (JOptionPane.showConfirmDialog(this, "Salvestab muudatused?", "Tähelepanu!", JOptionPane.YES_NO_CANCEL_OPTION)) {
                    case JOptionPane.YES_OPTION:
                        kirjutaFaili();
                        return;
                    case JOptionPane.NO_OPTION:
                        System.exit(0);
                        return;
                    case JOptionPane.CANCEL_OPTION:
                        return;
                    default:
                        System.exit(0);
                        return;
                }
            }
            System.exit(0);
        }
    }

    /**
     * Shows a modal CRead dialog centred on the frame and returns its result field; a modal show
     * blocks the calling thread, here the emulation thread, until the dialog closes.
     */
    int read() {
        CRead dlg = new CRead();
        Dimension dlgSize = dlg.getPreferredSize();
        Dimension frmSize = getSize();
        Point loc = getLocation();
        dlg.setLocation(((frmSize.width - dlgSize.width) / 2) + loc.x, ((frmSize.height - dlgSize.height) / 2) + loc.y);
        dlg.setModal(true);
        dlg.pack();
        dlg.show();
        return dlg.result;
    }

    /**
     * Entry point of the emulation thread; an exception from Emulate, such as a zero divisor or a
     * register index out of range, ends the thread.
     */
    public void run() {
        Emulate(this.mCode);
    }

    /**
     * Creates a thread only when none is remembered, so a finished or stopped thread must be
     * cleared first, as RunAction does.
     */
    public void start() {
        if (this.EmulationThread == null) {
            this.EmulationThread = new Thread(this, "Emulate");
            this.EmulationThread.start();
        }
    }

    /**
     * Only forgets the thread reference; a running emulation keeps going.
     */
    public void stop() {
        this.EmulationThread = null;
    }

    /**
     * A newline goes before every entry except the first, so the output never starts with a blank
     * line.
     */
    void write(String s) {
        if (this.jTextArea1.getText().length() != 0) {
            this.jTextArea1.append("\n" + s);
        } else {
            this.jTextArea1.append(s);
        }
    }
}
