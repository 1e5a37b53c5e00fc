/*
 * Checks ParashaFinder against known Shabbatot. It covers single and double readings,
 * Nitzavim–Vayelech joined or not by Rosh Hashana's weekday, Israel and the diaspora differing
 * after a second festival day, and festival Shabbatot giving null. Mode 0 is Israel and mode 1 the
 * diaspora.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParashaTest {
    /**
     * Takes a 1-based month and subtracts 1 for CalendarCursor, so day(11, 12, 2026) is 11
     * December 2026.
     */
    private static CalendarCursor day(int d, int m, int y) {
        CalendarCursor c = new CalendarCursor();
        c.setCivilDate(new DateFields(d, m - 1, y));
        return c;
    }

    private static ZmanimCalculator mode(int mode) {
        ZmanimCalculator calc = new ZmanimCalculator();
        calc.mode = (byte) mode;
        return calc;
    }

    @Test
    public void findsTheParashaOfTheComingShabbat() {
        // Both dates fall in the week ending Shabbat 12 December 2026, and index 9 is מקץ.
        assertArrayEquals(new String[] { "מקץ" }, ParashaFinder.names(day(11, 12, 2026), mode(0)));
        assertEquals(9, ParashaFinder.index(day(6, 12, 2026), mode(1)));
        assertArrayEquals(new String[] { "האזינו" }, ParashaFinder.names(day(5, 10, 2024), mode(0)));
        // Bereshit is read on the Shabbat after 23 Tishrei, which in 5785 is 26 October 2024.
        assertEquals(0, ParashaFinder.index(day(26, 10, 2024), mode(1))); // Bereshit
    }

    @Test
    public void joinsNitzavimVayelechByTheWeekdayOfRoshHashana() {
        // Rosh Hashana 5785 on a Thursday
        assertArrayEquals(new String[] { "נצבים", "וילך" }, ParashaFinder.names(day(28, 9, 2024), mode(0)));
        // Rosh Hashana 5785 falls on day 4, so the target before it is 51 and the pair is joined.
        // index gives the first of the pair, 50.
        assertEquals(50, ParashaFinder.index(day(28, 9, 2024), mode(0)));
        // Rosh Hashana 5786 on a Tuesday
        assertArrayEquals(new String[] { "נצבים" }, ParashaFinder.names(day(20, 9, 2025), mode(0)));
        assertArrayEquals(new String[] { "וילך" }, ParashaFinder.names(day(27, 9, 2025), mode(0)));
    }

    @Test
    public void israelAndTheDiasporaPartOnASecondFestivalDay() {
        // 23 May 2026 is the second day of Shavuot only in the diaspora. index there is -2 / 2,
        // which is -1.
        assertArrayEquals(new String[] { "נשא" }, ParashaFinder.names(day(23, 5, 2026), mode(0)));
        assertNull(ParashaFinder.names(day(23, 5, 2026), mode(1)));
        assertEquals(-1, ParashaFinder.index(day(23, 5, 2026), mode(1)));
        assertArrayEquals(new String[] { "בלק" }, ParashaFinder.names(day(27, 6, 2026), mode(0)));
        // The diaspora catches up with Israel by joining חוקת and בלק.
        assertArrayEquals(new String[] { "חוקת", "בלק" }, ParashaFinder.names(day(27, 6, 2026), mode(1)));
        assertArrayEquals(new String[] { "מטות", "מסעי" }, ParashaFinder.names(day(11, 7, 2026), mode(0)));
    }

    @Test
    public void festivalShabbatHasNoParasha() {
        // 10 Tishrei and 21 Nisan both fall inside isFestival's ranges.
        assertNull(ParashaFinder.names(day(12, 10, 2024), mode(0))); // Yom Kippur 5785
        assertNull(ParashaFinder.names(day(19, 4, 2025), mode(0)));  // Pesach 5785
    }
}
