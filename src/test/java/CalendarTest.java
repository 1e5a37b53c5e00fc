/*
 * Checks CalendarCursor's conversions both ways between Hebrew and civil dates, leap-year months,
 * clamping with forceFit, stepping across year ends, and reset against the device clock. Months
 * are 0-based in both calendars, with Nisan as 0 and Tishrei as 6.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class CalendarTest {
    private static void assertDate(DateFields f, int day, int month, int year) {
        assertEquals(day + "/" + month + "/" + year, f.day + "/" + f.month + "/" + f.year);
    }

    @Test
    public void hebrewAndCivilDatesConvertBothWays() {
        CalendarCursor c = new CalendarCursor();
        // 1 Tishrei 5785 is absolute day 2112590. 2112590 % 7 is 4, which is Thursday, 3 October
        // 2024.
        assertTrue(c.setHebrewDate(new DateFields(1, 6, 5785), false));
        assertEquals(2112590, c.absoluteDay);
        assertEquals(4, c.absoluteDay % 7); // Thursday
        assertDate(c.civilDate, 3, 9, 2024);

        c = new CalendarCursor();
        assertTrue(c.setCivilDate(new DateFields(3, 9, 2024)));
        assertEquals(2112590, c.absoluteDay);
        assertDate(c.date, 1, 6, 5785);
        assertDate(c.hebrewDate, 1, 6, 5785);
        // 2025 is not a civil leap year, so daysIn gives February 28 days and the 29th is
        // rejected.
        assertFalse(c.setCivilDate(new DateFields(29, 1, 2025)));
    }

    @Test
    public void leapYearHasAdarIAndAdarII() {
        CalendarCursor c = new CalendarCursor();
        // 10 February 2024 falls in Adar I (month 11) of the leap year 5784, and month 12 is Adar
        // II.
        c.setCivilDate(new DateFields(10, 1, 2024));
        assertDate(c.date, 1, 11, 5784);
        assertEquals(13, c.monthLengths.length);
        c.setHebrewDate(new DateFields(14, 12, 5784), false);
        assertDate(c.civilDate, 24, 2, 2024); // Purim, 24 March 2024
        c.setCivilDate(new DateFields(14, 2, 2025));
        assertDate(c.date, 14, 11, 5785);
        assertEquals(12, c.monthLengths.length);
    }

    /**
     * Kislev (month 8) has 29 days in 5784 and 30 in 5785. The 30th is rejected unless forceFit is
     * set, in which case it becomes the 29th.
     */
    @Test
    public void forceFitClampsTheDayToTheMonth() {
        CalendarCursor c = new CalendarCursor();
        assertFalse(c.setDate(new DateFields(30, 8, 5784), false));
        assertTrue(c.setDate(new DateFields(30, 8, 5784), true));
        assertDate(c.date, 29, 8, 5784);
        assertDate(c.civilDate, 12, 11, 2023);
        assertTrue(c.setDate(new DateFields(30, 8, 5785), true)); // a full Kislev
        assertEquals(30, c.date.day);
        // The cursor now holds a 5785 date, but the check uses the year in the fields, so 5784's
        // 30 Kislev is still refused.
        assertFalse(c.setDate(new DateFields(30, 8, 5784), false)); // rejected in another year
        assertTrue(c.setDate(new DateFields(1, 6, 5785), false));
        assertEquals(2112590, c.absoluteDay);
    }

    @Test
    public void addDaysStepsAcrossTheYearsEnds() {
        CalendarCursor c = new CalendarCursor();
        c.setHebrewDate(new DateFields(29, 5, 5784), false);
        c.addDays(1);
        assertDate(c.date, 1, 6, 5785);
        assertDate(c.civilDate, 3, 9, 2024);
        c.setCivilDate(new DateFields(31, 11, 2024));
        c.addDays(1);
        assertDate(c.civilDate, 1, 0, 2025);
        // 2024 is a civil leap year, so going back 366 days from 1 January 2025 lands on 1 January
        // 2024.
        c.addDays(-366);
        assertDate(c.civilDate, 1, 0, 2024);
    }

    @Test
    public void resetGoesToTheDeviceDate() {
        // init must run before reset, because reset reads Startup.today.
        Startup.init();
        Calendar now = Calendar.getInstance();
        CalendarCursor c = new CalendarCursor();
        c.reset();
        assertDate(c.civilDate, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
        // DAY_OF_WEEK is 1 for Sunday, so subtracting 1 matches absoluteDay % 7.
        assertEquals((now.get(Calendar.DAY_OF_WEEK) - 1), c.absoluteDay % 7);
    }
}
