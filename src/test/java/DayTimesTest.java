/*
 * Opens the day screen through the headless phone. Checks that the text starts with the Hebrew
 * day, prefixed with "אור ל" and taken from tomorrow when it is after sunset. Also checks that it
 * holds sunrise and sunset computed separately by sunTimes for the app's city, and a Daf Yomi
 * entry, then goes back to the main menu.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class DayTimesTest {
    /** The lines of the day screen. **/
    static String lines(Form screen) {
        // DayScreen appends each entry with its own "\n", so joining the item texts keeps the
        // lines apart.
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < screen.size(); i++)
            text.append(((StringItem) screen.get(i)).getText());
        return text.toString();
    }

    /** Sunrise and sunset as refreshDisplay computes them for the app's city today. **/
    static String[] sunTimes(ZmanimCanvas app) {
        ZmanimCalculator calc = new ZmanimCalculator();
        calc.setLatitude(app.city.latitude);
        calc.setLongitude(app.city.longitude);
        calc.setElevation(app.city.elevation);
        // Builds the array from the absolute offset truncated to whole hours, plus a flag for a
        // negative offset: -5.5 gives {5, 0, 1}.
        int zone = (int) Math.abs(app.city.timeZone);
        calc.setTimeZone(new int[] { zone, 0, app.city.timeZone < 0 ? 1 : 0 });
        calc.calcMethod = app.summerTime ? 1 : 0;
        // init must come before reset, which reads Startup.today.
        Startup.init();
        CalendarCursor today = new CalendarCursor();
        today.reset();
        return new String[] { "הנץ החמה: " + time(calc.getSunrise(today)), "שקיעה: " + time(calc.getSunset(today)) };
    }

    private static String time(int seconds) {
        // Formats as H:MM with only the minutes padded: 22500 seconds gives 6:15.
        int minutes = seconds / 60 % 60;
        return seconds / 3600 + ":" + (minutes < 10 ? "0" : "") + minutes;
    }

    @Test
    public void dayScreenShowsTheDateDafYomiAndZmanim() throws Exception {
        Phone phone = new Phone();
        String text = lines((Form) phone.choose("זמני היום", DayScreen.class));

        CalendarCursor today = new CalendarCursor();
        today.reset();
        // After sunset the screen shows the next day's date.
        if (phone.app.afterSunset) today.addDays(1);
        String date = (phone.app.afterSunset ? "אור ל" : "") + DayCounter.hebrewNumber(today.date.day) + " ";
        assertTrue(text, text.startsWith(date));
        String[] sun = sunTimes(phone.app);
        // Requiring the "\n" after each time makes it match a whole entry, not just a prefix of a
        // longer one.
        assertTrue(text, text.indexOf(sun[0] + "\n") >= 0);
        assertTrue(text, text.indexOf(sun[1] + "\n") >= 0);
        assertTrue(text, text.indexOf("דף יומי: ") >= 0);
        phone.press("חזור", MainMenu.class);
    }
}
