/*
 * Starts the app on an emulated phone and checks that the main menu has four entries in a fixed
 * order, that the about form's text shows the version, and that the exit command ends the MIDlet
 * so that a new Phone starts it again at the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest {
    @Test
    public void startShowsTheMainMenuAboutAndExit() throws Exception {
        Phone phone = new Phone();
        List menu = (List) phone.current();
        assertEquals(4, menu.size());
        assertEquals("לבחירת נוסח", menu.getString(0));
        assertEquals("הגדרות", menu.getString(1));
        assertEquals("זמני היום", menu.getString(2));
        assertEquals("אודות", menu.getString(3));

        Form about = (Form) phone.choose("אודות", AboutForm.class);
        StringBuffer text = new StringBuffer();
        // Only StringItem parts are joined, so any other items in the about form are skipped.
        for (int i = 0; i < about.size(); i++)
            if (about.get(i) instanceof StringItem) text.append(((StringItem) about.get(i)).getText());
        assertTrue(text.toString(), text.toString().indexOf("גרסה 1.0") >= 0);

        phone.press("חזור", MainMenu.class);
        Commands.press(phone.current(), "יציאה");
        // The exit may finish after press returns, so the loop polls for up to about five seconds
        // (500 waits of 10 ms) until the current MIDlet is no longer a MainMIDLet.
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() instanceof MainMIDLet; i++)
            Thread.sleep(10);
        assertFalse(MIDletBridge.getCurrentMIDlet() instanceof MainMIDLet);
        assertTrue(new Phone().current() instanceof MainMenu); // starts again
    }
}
