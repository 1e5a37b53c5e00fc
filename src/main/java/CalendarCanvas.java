/*
 * Shows a text resource on a scrollable canvas, with some lines coloured and headings reachable
 * from commands. The constructor reads the resource and decodes it by swapping characters. The
 * first paint splits the text into raw lines and starts a worker thread. That thread runs run(),
 * which filters and rewrites lines by their leading marker and the app's flags, wraps them to the
 * screen width, records colour ranges and adds a jump command for each heading. Until run() sets
 * paged, paint only clears the screen; after that, keys, drags and commands move topLine and
 * repaint.
 */
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class CalendarCanvas extends Canvas
    implements Runnable, CommandListener{
  private ZmanimCanvas app;
  private Command backCommand = new Command("חזור", Command.BACK, 0);
  private Command fullScreenCommand =
      new Command("החלף מצב מסך (#)", Command.SCREEN, 100);
  private String text;
  /**
   * Holds the raw lines from splitLines until run() swaps in the wrapped screen lines.
   */
  private Vector lines;

  /**
   * A Thread can be started only once, so paint starts it only while needsInit is set.
   */
  private Thread thread = new Thread(this);
  private int linesPerScreen;
  private boolean needsInit = true;
  private boolean painting = false;
  private boolean paged = false;
  private Graphics graphics;

  private int markedLine = 0;
  /**
   * Holds Color entries in pairs: each even index is the first wrapped line of a coloured range
   * and the following odd index is its last line, both inclusive.
   */
  private Vector markers = new Vector();
  private boolean fullScreen;
  /**
   * Position i of keyAlphabet is replaced by position i of this array, so the resource "ab" must
   * be no longer than this array.
   */
  private static char[] substitutionAlphabet =
      "\u05d0\u05d1\u05d2\u05d3\u05d4\u05d5\u05d6\u05d7\u05d8\u05d9\u05db\u05dc\u05de\u05e0\u05e1\u05e2\u05e4\u05e6\u05e7\u05e8\u05e9\u05ea\u05da\u05dd\u05df\u05e3\u05e5.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bb?".
      toCharArray();
  private char[] keyAlphabet;
  private boolean firstRun = true;
  private int topLine = 0;
  private int lastPointerY;

  public CalendarCanvas(String resource, ZmanimCanvas app) {
    this.app = app;
    keyAlphabet = app.readResource("ab").toCharArray();
    addCommand(backCommand);
    addCommand(fullScreenCommand);
    setCommandListener(this);
    text = app.readResource(resource);
    // After splitLines, the appended line break leaves an empty last line, which run() skips once
    // it wraps to nothing.
    text = decode(text) + "\r\n";
    addCommand(new IndexedCommand("להתחלה", 0));

    fullScreen = app.fullScreen;
    setFullScreenMode(fullScreen);
  }

  public final void paint(Graphics g) {
    int red = 0, green = 0, blue = 0;
    painting = true;
    System.gc();
    try {
      //paint white
      g.setColor(255, 255, 255);
      g.fillRect(g.getClipX(), g.getClipY(),
                 g.getClipWidth(), g.getClipHeight());

      g.setColor(0, 0, 0);
      g.setFont(Font.getFont(0, 0, 0));

      // Runs once: it keeps the Graphics, splits the decoded text and starts layout in the
      // background.
      if (needsInit) { //split the text and start paginating in the worker thread
        graphics = g;
        lines = splitLines(text);
        paged = false;
        thread.start();
        needsInit = false;
      }

      // Recomputed after each full-screen toggle. For example, clip height 320, fontSize 1,
      // letterRatio 2 and letterHeight 16 give a margin of 4 and (320-4)/(16+4) = 15 lines.
      if (firstRun) {
        linesPerScreen =
            (g.getClipHeight() - (3 - app.fontSize) * app.letterRatio) /
            (app.letterHeight + (3 - app.fontSize) * app.letterRatio);
        firstRun = false;
      }

      //if paginated, we can print
      if (paged) {
        //top margin
        int y = (3 - app.fontSize) * app.letterRatio;

        //for all lines up to next page
        for (int i = topLine;
             i < linesPerScreen + topLine && i < lines.size(); i++) {
          //don't paint further than the marked line
          if (i <= markedLine) {
            int m;
            Color color = null;
            if (markers.size() == 0) {
              g.setColor(0, 0, 0);
            }
            else {
              for (m = 0; m < markers.size(); m++) {
                color = (Color) markers.elementAt(m);
                if (color.start >= i) {
                  break;
                }
              }
              if (m != markers.size()) {
                if (m % 2 != 0) { //if end element
                  if (((Color) markers.elementAt(m - 1)).start <= i &&
                      i <= color.start) {
                    g.setColor(color.red, color.green, color.blue);
                    red = color.red;
                    green = color.green;
                    blue = color.blue;
                  }
                  else {
                    g.setColor(0, 0, 0); //between colored sections
                    red = green = blue = 0;
                  }
                }
                else {
                  //wait until the closing marker has been added
                  while (m + 1 == markers.size()) {
                    Timer t = new Timer();
                    t.schedule(new RepaintTask(this), 10);
                  }
                  if (color.start <= i &&
                      i <= ((Color) markers.elementAt(m + 1)).start) {
                    g.setColor(color.red, color.green, color.blue);
                    red = color.red;
                    green = color.green;
                    blue = color.blue;
                  }
                  else {
                    g.setColor(0, 0, 0); //between colored sections
                    red = green = blue = 0;
                  }
                }
              }
              else {
                g.setColor(0, 0, 0); //between colored sections
                red = green = blue = 0;
              }
            }

            app.drawText((String) lines.elementAt(i), g, g.getClipWidth(),
                         y, red, green, blue);
          }
          else {
            //wait until the marked line reaches this line
            while (markedLine < lines.size() && i > markedLine) {
            }
          }
          // Advances one line height plus the same gap used as the top margin.
          y += app.letterHeight + (3 - app.fontSize) * app.letterRatio;
        } //for all lines up to next page
      } //if paginated, we can print
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    System.gc();
    Thread.yield();
    painting = false;
  }

  /**
   * Lays the text out in the worker thread: applies each line's marker, wraps it
   * to the screen width, colours it and makes a command for each heading.
   */
  public final void run() {
    // flags is read once, so a change to the active flags shows only after a new CalendarCanvas is
    // laid out.
    long flags = app.activeFlags();
    Vector laid = new Vector();
    for (int l = 0; l < lines.size(); l++) {
      String line = ((String) lines.elementAt(l)).trim();
      Color color = app.specialColor;
      // An empty line gets a blank marker and takes the plain branch with no colour.
      char marker = line.length() > 0 ? line.charAt(0) : ' ';
      if (marker == '#') {
        color = app.koteretColor;
        line = line.substring(1);
      }
      else if (marker == '{') {
        int close = line.indexOf('}');
        // "{5}text" is kept only if bit 5 (value 32) of flags is set; the text after the closing
        // brace is kept.
        if ((flags & (1L << Integer.parseInt(line.substring(1, close)))) == 0) {
          continue;
        }
        line = line.substring(close + 1);
      }
      else if (marker == '!') {
        // Lines starting with '!' need both app.vaAnenu and flag bit 12 (value 4096).
        if (!app.vaAnenu || (flags & 4096L) == 0) {
          continue;
        }
        line = line.substring(1);
      }
      else if (marker == '&') {
        if (!app.doctorMode) {
          continue;
        }
        line = line.substring(1) + " " + app.doctorNames;
      }
      else if (marker == '%') {
        // Only counts from 1 to 49 produce a line; any other value drops it.
        int days = app.omerDays();
        if (days < 1 || days > 49) {
          continue;
        }
        line = formatDays(days, app.textStyle);
      }
      else {
        color = null;
      }
      line = line.trim();

      int first = laid.size();
      Vector wrapped = app.wrapText(line, getWidth());
      for (int w = 0; w < wrapped.size(); w++) {
        laid.addElement(wrapped.elementAt(w));
      }
      // A line that wraps to nothing gets no marker and no command, so every marker pair covers at
      // least one line.
      if (laid.size() == first) {
        continue;
      }
      if (color != null) {
        markers.addElement(new Color(first, color.red, color.green, color.blue));
        markers.addElement(new Color(laid.size() - 1, color.red, color.green, color.blue));
      }
      if (marker == '#') {
        // first is the index in the wrapped list, so commandAction can set topLine to it directly.
        addCommand(new IndexedCommand(line, first));
      }
    }
    lines = laid;
    // Setting markedLine to the last index lets paint draw every laid-out line.
    markedLine = laid.size() - 1;
    paged = true;
    repaint();
  }

  private void toggleFullScreen() {
    fullScreen = !fullScreen;
    setFullScreenMode(fullScreen);
    // Screen height changes with full-screen mode, so the next paint recomputes linesPerScreen.
    firstRun = true;
    repaint();
  }

  /**
   * Builds the phrase for a day count from units and tens. Style "em" puts the suffix word right
   * after the day count, while "a" puts it at the end. Counts of 1, 2 and 10 are fixed strings.
   */
  private static String formatDays(int days, String style) {
    String[] units = {"", "אחד", "שנים", "שלושה", "ארבעה", "חמישה", "שישה",
                     "שבעה", "שמונה", "תשעה"};
    String[] tens = {"", "עשר", "ועשרים", "ושלושים", "וארבעים"};

    String str;

    if (days == 1) {
      str = "היום יום אחד לעומר";
    }
    else if (days == 2) {
      str = "היום שני ימים לעומר";
    }
    else if (days < 10) {
      str = "היום " + units[days] + " ימים ";
      if (style.equals("em")) {
        str += "לעומר";
      }
      if (days >= 7) {
        if (style.equals("em")) {
          str += " ";
        }
        str += "שהם שבוע אחד";
        if (days == 8) {
          str += " ויום אחד";
        }
        else if (days == 9) {
          str += " ושני ימים";
        }
        if (style.equals("a")) {
          str += " ";
        }
      }
      if (style.equals("a")) {
        str += "לעומר";
      }
    }
    else if (days == 10) {
      if (style.equals("em")) {
        str = "היום עשרה ימים לעומר שהם שבוע אחד ושלושה ימים";
      }
      else {
        str = "היום עשרה ימים שהם שבוע אחד ושלושה ימים לעומר";
      }
    }
    else {
      String base;
      if (days % 10 == 0) {
        // For round counts such as 30, tens[3] loses its first character, the joining prefix.
        base = "היום " + tens[days / 10].substring(1) + " יום ";
      }
      else {
        // For 23 this takes units[3] and tens[2], then the 21-and-up branch adds units[23/7] =
        // units[3] weeks and, since 23%7 = 2, the fixed two-days ending.
        base = "היום " + units[days % 10] + " " + tens[days / 10] + " יום ";
      }
      if (style.equals("em")) {
        base += "לעומר ";
      }
      base += "שהם ";

      if (days < 14) {
        // Covers 11 to 13: one week plus units[days%7], so 12 gives units[5].
        str = base + "שבוע אחד ו" + units[days % 7] + " ימים";
      }
      else if (days >= 14 && days < 21) {
        str = base + "שני שבועות";
        if (days == 15) {
          str += " ויום אחד";
        }
        else if (days == 16) {
          str += " ושני ימים";
        }
        else if (days == 14) {
        }
        else {
          str += " ו" + units[days % 7] + " ימים";
        }
      }
      else {
        str = base + units[days / 7] + " שבועות";
        if (days % 7 == 1) {
          str += " ויום אחד";
        }
        else if (days % 7 == 2) {
          str += " ושני ימים";
        }
        else if (days % 7 == 0) {
        }
        else {
          str += " ו" + units[days % 7] + " ימים";
        }
      }
      if (style.equals("a")) {
        str += " לעומר";
      }
    }
    return str;
  }

  protected final void keyPressed(int keyCode) {
    super.keyPressed(keyCode);
    if (getGameAction(keyCode) == DOWN) {
      scroll(DOWN);
      repaint();
    }
    else if (getGameAction(keyCode) == UP) {
      scroll(UP);
      repaint();
    }
    else if (getGameAction(keyCode) == LEFT) {
      // LEFT pages forward and RIGHT pages back, each by linesPerScreen single-line scrolls.
      for (int i = 0; i < linesPerScreen; i++) {
        scroll(DOWN);
      }
      repaint();
    }
    else if (getGameAction(keyCode) == RIGHT) {
      for (int i = 0; i < linesPerScreen; i++) {
        scroll(UP);
      }
      repaint();
    }
    else if (keyCode == KEY_POUND) {
      toggleFullScreen();
    }
  }

  protected final void keyRepeated(int keyCode) {
    super.keyRepeated(keyCode);
    // Calling keyPressed twice moves two steps for each repeat event.
    keyPressed(keyCode);
    keyPressed(keyCode); //twice as fast
    try {
      Thread.sleep(1);
    }
    catch (InterruptedException ex) {
      ex.printStackTrace();
    }
  }

  private void scroll(int direction) {
    if (direction == DOWN) {
      // No upper bound is checked here; paint's loop stops at lines.size().
      topLine++;
    }
    else { //going UP
      if (topLine > 0) {
        topLine--;
      }
    }
  }

  public final void commandAction(Command c, Displayable s) {
    if (c == backCommand) {
      app.showTextScreen();
    }
    else if (c instanceof IndexedCommand) {
      topLine = ( (IndexedCommand) c).index;
      repaint();
    }
    else if (c == fullScreenCommand) {
      toggleFullScreen();
    }
  }

  private String decode(String text) {
    char[] charArray = text.toCharArray();
    for (int j = 0; j < charArray.length; j++) {
      for (int i = 0; i < keyAlphabet.length; i++) {
        // The inner loop does not stop at a match, so later key entries are compared against the
        // already replaced character.
        if (charArray[j] == keyAlphabet[i]) {
          charArray[j] = substitutionAlphabet[i];
        }
      }
    }
    return new String(charArray);
  }

  private static Vector splitLines(String text) {
    Vector strVec = new Vector();
    // Empty text gives an empty vector. Otherwise text after the last "\n" is kept as a final
    // line, and any "\r" stays until run() trims it.
    if (text.compareTo("") != 0) { //not empty string
      String eol = "\n";
      int loc = text.indexOf(eol);
      while (loc >= 0) {
        strVec.addElement(text.substring(0, loc));
        text = text.substring(loc + eol.length());
        loc = text.indexOf(eol);
      }
    strVec.addElement(text);
    }
    return strVec;
  }

  public final void pointerPressed(int x, int y) {
    lastPointerY = y;
  }

  public final void pointerDragged(int x, int y) {
    // For letterHeight 16 and letterRatio 2 the step is 20, so each drag of more than 10 pixels
    // scrolls one line.
    final int step = app.letterHeight +
                     2 * app.letterRatio;

    // Dragging downward moves toward earlier lines, and each scroll resets the reference point.
    if (y > lastPointerY + step / 2) {
      scroll(UP);
      lastPointerY = y;
      repaint();
    }
    else if (y < lastPointerY - step / 2) {
      scroll(DOWN);
      lastPointerY = y;
      repaint();
    }
  }
}
