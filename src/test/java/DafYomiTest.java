/*
 * Checks DayCounter.describe on day offsets, including the Hebrew forms 15 and 16, tractate
 * changes and wrapping past the 2711-day cycle. It also checks that a cycle start, counted from 21
 * Adar I 5765, gives Berachot 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DafYomiTest {
    @Test
    public void describesTheDafOfTheDay() {
        DayCounter.reset();
        assertEquals("ברכות ב'", DayCounter.describe(0));
        assertEquals("ברכות ט\"ו", DayCounter.describe(13));
        assertEquals("ברכות ט\"ז", DayCounter.describe(14));
        // Berachot runs from daf 2 to 64, so offset 63 is the first day of Shabbat.
        assertEquals("שבת ב'", DayCounter.describe(63));
        assertEquals("נדה ע\"ג", DayCounter.describe(2710));
        assertEquals("ברכות ב'", DayCounter.describe(2 * 2711));
        assertEquals("בבא בתרא קע\"ו", DayCounter.describe(1635 + 174));
    }

    @Test
    public void countsFromTwentyFirstAdarI5765() {
        CalendarCursor start = new CalendarCursor();
        start.setDate(new DateFields(21, 11, 5765), true);
        CalendarCursor day = new CalendarCursor();
        day.setCivilDate(new DateFields(5, 0, 2020));
        DayCounter.reset();
        // The two dates are a whole number of cycles apart, and the offset modulo 2711 is 0.
        assertEquals("ברכות ב'", DayCounter.describe(day.absoluteDay - start.absoluteDay));
        day.setCivilDate(new DateFields(11, 11, 2026));
        assertEquals("ערכין כ\"ד", DayCounter.describe(day.absoluteDay - start.absoluteDay));
    }
}
