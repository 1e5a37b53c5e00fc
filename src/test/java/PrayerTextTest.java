/*
 * Drives the prayer screens of the app through an emulated phone. One test walks the menus into a
 * prayer and checks the laid-out lines, the heading commands, scrolling, the full-screen toggle
 * and going back. The others check that day flags add or drop passages, that the prayer list bolds
 * or adds the day's item, and that every text in each style uses only characters from a fixed set.
 * Each test builds its own Phone, and the tests that open a text directly return to the main menu
 * at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PrayerTextTest {
    /**
     * Every character a laid-out line may contain: the Hebrew letters and final forms,
     * punctuation, the point marks written as escapes, a question mark and a space. Any other
     * character fails everyTextShowsOnlyLettersThatHaveImages.
     */
    private static final String ALPHABET =
        "אבגדהוזחטיכלמנסעפצקרשתךםןףץ.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bb? ";
    /**
     * Joined to a style prefix, as in "a_shacharit", to name each text the last test loads; there
     * are 13, so with three styles 39 texts are checked.
     */
    private static final String[] PRAYERS = { "shacharit", "mincha", "arvit", "mita", "mazon", "shalosh",
        "brit", "nefashot", "yatzar", "derech", "levana", "omer", "nerot" };
    /**
     * Day-flag bits combined with | into the long mask given to text, so SUNDAY | ROSH_CHODESH |
     * FAST is 1048576 + 1 + 4096 = 1052673.
     */
    private static final long ROSH_CHODESH = 1L, SUNDAY = 1L << 20, FAST = 1L << 12;

    /**
     * Searches for a substring in each line, so a phrase matches anywhere inside one line but not
     * when it is split across two; an empty vector gives false.
     */
    private static boolean has(Vector lines, String words) {
        for (int i = 0; i < lines.size(); i++)
            if (((String) lines.elementAt(i)).indexOf(words) >= 0) return true;
        return false;
    }

    @Test
    public void opensAPrayerThroughTheScreensScrollsJumpsAndGoesBack() throws Exception {
        Phone phone = new Phone();
        phone.choose("לבחירת נוסח", NusachListScreen.class);
        phone.choose("ספרד", PrayerListScreen.class);
        CalendarCanvas canvas = (CalendarCanvas) phone.choose("שחרית", CalendarCanvas.class);
        Vector lines = phone.laidOut(canvas);
        // The first line must be the opening heading exactly, while the later phrase only has to
        // appear somewhere.
        assertEquals("ברכות השחר", lines.elementAt(0));
        assertTrue(has(lines, "הודו לה' קראו בשמו"));

        // Finds the heading command by its label; if several match the last one wins, and if none
        // does, heading stays null and the next assertion throws a NullPointerException.
        IndexedCommand heading = null;
        Vector commands = Commands.of(canvas);
        for (int i = 0; i < commands.size(); i++)
            if (((javax.microedition.lcdui.Command) commands.elementAt(i)).getLabel().equals("שמונה עשרה"))
                heading = (IndexedCommand) commands.elementAt(i);
        // The command's index must name the laid-out line that holds the same heading, and
        // pressing the command must move topLine to that index.
        assertEquals("שמונה עשרה", lines.elementAt(heading.index));
        Commands.press(canvas, "שמונה עשרה");
        assertEquals(heading.index, ((Integer) Phone.field(canvas, "topLine")).intValue());

        // The key press is handled apart from this thread, so the loop polls topLine for up to
        // about a second (100 waits of 10 ms) before checking that one DOWN press scrolled exactly
        // one line.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(canvas.getKeyCode(Canvas.DOWN));
        for (int i = 0; i < 100 && ((Integer) Phone.field(canvas, "topLine")).intValue() == heading.index; i++)
            Thread.sleep(10);
        assertEquals(heading.index + 1, ((Integer) Phone.field(canvas, "topLine")).intValue());
        // The current fullScreen value is read first, so the check that the pound key flips it
        // holds whichever state the canvas started in.
        boolean full = ((Boolean) Phone.field(canvas, "fullScreen")).booleanValue();
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_POUND);
        for (int i = 0; i < 100 && full == ((Boolean) Phone.field(canvas, "fullScreen")).booleanValue(); i++)
            Thread.sleep(10);
        assertFalse(full == ((Boolean) Phone.field(canvas, "fullScreen")).booleanValue());

        // Each back press must return to the screen one level up, ending at the main menu.
        phone.press("חזור", PrayerListScreen.class);
        phone.press("חזור", NusachListScreen.class);
        phone.press("חזור", MainMenu.class);
    }

    @Test
    public void insertsFollowTheDayFlags() throws Exception {
        Phone phone = new Phone();
        // With only the Sunday bit set, the day's line appears, but neither the new-month insert
        // nor the fast-day passage does.
        Vector plain = phone.text("a_shacharit", SUNDAY);
        assertTrue(has(plain, "יום ראשון"));
        assertFalse(has(plain, "ביום ראש החודש הזה"));
        assertFalse(has(plain, "עננו ה' עננו"));

        // The first Color marker must start at offset 0 with the heading colour's blue value, and
        // the marker count is kept so it can be compared after the inserts are added.
        Vector markers = (Vector) Phone.field(phone.current(), "markers");
        int pairs = markers.size();
        Color heading = (Color) markers.elementAt(0);
        assertEquals(0, heading.start);
        assertEquals(phone.app.koteretColor.blue, heading.blue);

        // The fast-day passage needs both the FAST bit and the vaAnenu setting, and doctor mode
        // adds the given name. Both settings are cleared again so the next check, with FAST alone,
        // shows the passage gone.
        phone.app.vaAnenu = true;
        phone.app.doctorMode = true;
        phone.app.doctorNames = "ראובן בן לאה";
        Vector special = phone.text("a_shacharit", SUNDAY | ROSH_CHODESH | FAST);
        assertTrue(has(special, "ביום ראש החודש הזה"));
        assertTrue(has(special, "עננו ה' עננו"));
        assertTrue(has(special, "ראובן"));
        assertTrue(((Vector) Phone.field(phone.current(), "markers")).size() > pairs);
        phone.app.vaAnenu = phone.app.doctorMode = false;

        assertFalse(has(phone.text("a_shacharit", SUNDAY | FAST), "עננו ה' עננו"));
        phone.app.showMainMenu();
    }

    @Test
    public void prayerListBoldsTheDaysSpecialItem() throws Exception {
        Phone phone = new Phone();
        // With afterSunset cleared and flagsToday at bit 14 (16384), index 11 is the omer count
        // and is bold. With flags 2 and flagsNext 0, that slot holds the Hanukkah candle lighting,
        // and with no flags the list stops at eleven entries.
        phone.app.afterSunset = false;
        phone.app.flagsToday = 1L << 14;
        List list = new PrayerListScreen("אשכנז", phone.app);
        assertEquals("ספירת העומר", list.getString(11));
        assertTrue(list.getFont(11).isBold());
        phone.app.flagsToday = 2L;
        phone.app.flagsNext = 0;
        list = new PrayerListScreen("אשכנז", phone.app);
        assertEquals("הדלקת נרות חנוכה", list.getString(11));
        phone.app.flagsToday = 0;
        assertEquals(11, new PrayerListScreen("אשכנז", phone.app).size());
    }

    @Test
    public void everyTextShowsOnlyLettersThatHaveImages() throws Exception {
        Phone phone = new Phone();
        // -1L sets all 64 flag bits at once, so each style and prayer is laid out with every flag
        // on.
        String[] styles = { "a", "s", "em" };
        for (int s = 0; s < styles.length; s++)
            for (int p = 0; p < PRAYERS.length; p++) {
                Vector lines = phone.text(styles[s] + "_" + PRAYERS[p], -1L);
                assertTrue(lines.size() > 1);
                for (int i = 0; i < lines.size(); i++) {
                    String line = (String) lines.elementAt(i);
                    for (int c = 0; c < line.length(); c++)
                        assertTrue(styles[s] + "_" + PRAYERS[p] + ": " + line, ALPHABET.indexOf(line.charAt(c)) >= 0);
                }
            }
        // Leaves the phone at the main menu after the last text screen.
        phone.app.showMainMenu();
    }
}
