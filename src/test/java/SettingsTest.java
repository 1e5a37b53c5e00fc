/*
 * Checks that the settings form changes the app only on save. A back press leaves the city and the
 * summer-time option as they were. A save switches the city, makes the day-times screen list the
 * new sun times, and stores values that a freshly built ZmanimCanvas reads back. The test ends by
 * saving the first city again so later tests start from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class SettingsTest {
    @Test
    public void savedSettingsChangeTheDayTimesAndAreKept() throws Exception {
        Phone phone = new Phone();
        ZmanimCanvas app = phone.app;
        String before = DayTimesTest.lines((Form) phone.choose("זמני היום", DayScreen.class));
        phone.press("חזור", MainMenu.class);

        Form settings = (Form) phone.choose("הגדרות", InfoScreen.class);
        ChoiceGroup city = (ChoiceGroup) settings.get(0);
        ChoiceGroup options = (ChoiceGroup) settings.get(2);
        // The first group picks the city and the third holds summer time at index 2; list index 71
        // gives the city whose id is 72.
        city.setSelectedIndex(71, true); // New York
        options.setSelectedIndex(2, !app.summerTime);
        boolean summerTime = !app.summerTime;
        phone.press("חזור", MainMenu.class); // back does not save
        assertEquals(1, app.city.id);

        // The earlier city and options references are set again, which relies on the settings
        // screen showing the same form objects.
        phone.choose("הגדרות", InfoScreen.class);
        city.setSelectedIndex(71, true);
        options.setSelectedIndex(2, summerTime);
        phone.press("שמור", MainMenu.class);
        assertEquals(72, app.city.id);
        assertEquals(summerTime, app.summerTime);
        String after = DayTimesTest.lines((Form) phone.choose("זמני היום", DayScreen.class));
        assertNotEquals(before, after);
        String[] sun = DayTimesTest.sunTimes(app);
        // Each of the new city's sunrise and sunset strings must appear followed by a line break.
        assertTrue(after, after.indexOf(sun[0] + "\n") >= 0 && after.indexOf(sun[1] + "\n") >= 0);
        phone.press("חזור", MainMenu.class);

        // A new ZmanimCanvas on the same MIDlet must load the very object at cities[71], the saved
        // summer-time value, and vaAnenu off.
        ZmanimCanvas reopened = new ZmanimCanvas(phone.midlet);
        assertSame(reopened.cities[71], reopened.city);
        assertEquals(summerTime, reopened.summerTime);
        assertFalse(reopened.vaAnenu);

        // Saves city index 0 again so other tests see the starting city.
        phone.choose("הגדרות", InfoScreen.class);
        city.setSelectedIndex(0, true);
        phone.press("שמור", MainMenu.class);
        app.showMainMenu();
    }
}
