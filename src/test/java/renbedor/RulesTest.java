/*
 * Checks the translator's hex output and the emulator's final registers and memory by calling
 * Translate and Emulate directly on one shared frame. All tests share that frame and its
 * component1, so each one reads regs and memory right after its own run and clears any output it
 * checks. The last test exercises CMem on its own, reading and writing past its end.
 */
package renbedor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static renbedor.Gui.lines;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The translator's and the emulator's rules, and the memory they run on.
 */
public class RulesTest {
  /**
   * Built once for the whole class in setUp.
   */
  static MainFrame f;

  @BeforeClass
  public static void setUp() {
    f = new MainFrame();
  }

  @AfterClass
  public static void tearDown() throws Exception {
    Gui.closeAll();
  }

  static String hex(String asm) {
    // Translate returns one hex string per emitted instruction; joining them gives a single string
    // to compare.
    return String.join("", f.Translate(lines(asm)));
  }

  /** Translates and runs asm on this thread; returns the registers R1.. at the end. */
  static int[] run(String asm) {
    // regs is returned as it is, so its values hold only until the next run.
    f.Emulate(f.Translate(lines(asm)));
    return f.component1.regs;
  }

  static int mem(int address) {
    // Memory cells are kept as Short objects in a vector.
    return ((Short) f.component1.data.mem.elementAt(address)).intValue();
  }

  @Test
  public void operandKinds() {
    assertEquals("740a", hex("mov 10"));
    assertEquals("741f", hex("mov 1fh"));
    assertEquals("7602", hex("mov $2"));
    assertEquals("7503", hex("mov &3"));
    assertEquals("710004", hex("mov $0,&4"));
    assertEquals("780405", hex("mov &4,5"));
    assertEquals("100102", hex("add 1,2"));
    assertEquals("00", hex("stop"));
    assertEquals("61", hex("not"));
    assertEquals("66", hex("xor"));
    // The spaces after inc must not change what it translates to.
    assertEquals("0116", hex("reset\ninc  "));
  }

  @Test
  public void labelsAndVariablesArePatched() {
    // References to labels and to v are filled in after the whole text is read, so forward
    // references resolve too.
    assertEquals("90047409750993000007",
        hex(":top\njmp :end\nmov [v]\n:end\nmov v\njin :top,:nowhere\ndd v,7"));
    assertEquals("009001", hex("stop\n:Top\njmp :Top"));
    // an unknown mnemonic emits nothing and moves no later address
    assertEquals("90027402", hex("jmp :end\nfoo 1\n:end\nmov 2"));
  }

  @Test
  public void arithmetic() {
    int[] r = run("mov 10\nadd $1\nsub 5\nmul x\ninc\nset 2\nadd 7,8\nsub $1,$2\nstop\ndd x,2");
    assertEquals(31, r[0]);
    assertEquals(16, r[1]);
  }

  @Test
  public void divisionKeepsTheRemainderOfTheDividend() {
    int[] r = run("mov 10\ndiv 3,$2\nset 3\nmov 10\nset 4\nmov 3\nset 3\ndiv $4,$5\n"
        + "set 6\nmov 10\ndiv x,y\nstop\ndd x,3\ndd y,0");
    assertArrayEquals(new int[] {3, 1, 3, 3, 1, 3}, Arrays.copyOf(r, 6));
    // The remainder is expected in the last memory cell, at data.size - 1.
    assertEquals(1, mem(f.component1.data.size - 1));
  }

  @Test
  public void logic() {
    int[] r = run("mov 12\nand 10\nor 3\nxor 6\nset 2\nmov 5\nnot\nset 3\nmov 9\nxor\nset 4\nnot $1\nstop");
    assertEquals(13, r[0]);
    // not flips only the low 24 bits, so 5 becomes 0xffffff - 5.
    assertEquals(0xffffff - 5, r[1]);
    assertEquals(0, r[2]);
    assertEquals(0xffffff - 13, r[3]);
  }

  @Test
  public void movAndXch() {
    int[] r = run("mov 7\nmov $2,9\nmov $3,$1\nmov x,$2\nmov $4,y\nxch $1,$2\nxch x,y\nstop\ndd x,0\ndd y,4");
    assertArrayEquals(new int[] {9, 7, 7, 4}, Arrays.copyOf(r, 4));
    // After the moves x holds 9, and xch swaps it with y's 4 in cells 21 and 22.
    assertEquals(4, mem(21));
    assertEquals(9, mem(22));
  }

  @Test
  public void cmpDecidesJinAndJig() {
    // The shared frame keeps earlier output, so it is cleared first.
    f.jTextArea1.setText("");
    int[] r = run("mov 5\ncmp $1,7\njig :a,:b\n:a\nout 1\n:b\nset 2\nmov 3\ncmp $2,3\njin :c,:d\n:d\nout 2\n:c\nout 3\nstop");
    // cmp leaves -1 when 5 is compared with 7 and 0 when 3 equals 3, and only out 3 is reached.
    assertEquals(-1, r[0]);
    assertEquals(0, r[1]);
    assertEquals("Väärtus: 3", f.jTextArea1.getText());
  }

  @Test
  public void setSelectsTheRegister() {
    // set takes its register number from a constant, a register or a variable.
    int[] r = run("set 3\nmov 4\nset $3\nmov 6\nset x\nmov 8\nstop\ndd x,1");
    assertEquals(8, r[1]);
    assertEquals(4, r[2]);
    assertEquals(6, r[4]);
  }

  @Test
  public void memoryPastTheEnd() {
    CMem m = new CMem("0a0b");
    m.seek(5);
    // Reading past the end gives 0 and leaves the position at 5.
    assertEquals(0, m.read());
    assertEquals(5, m.position);
    m.seek(4);
    m.write(7);
    // Writing at 4 pads cells 2 and 3 with zeros and grows the size to 5.
    assertEquals("[10, 11, 0, 0, 7]", m.mem.toString());
    assertEquals(5, m.size);
  }
}
