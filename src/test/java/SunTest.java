/*
 * Checks the sun calculator against fixed expectations. It tests sunrise and sunset for two cities
 * on one winter day, dawn and nightfall angles around them, summer time taken from the device
 * zone, a higher elevation that widens the day, and a polar summer day with neither sunrise nor
 * sunset. The calculator helper resets the shared date before each test sets its own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

public class SunTest {
    /**
     * Shared by every calculator in a test; calculator resets it to the fixed date, so a test that
     * moves the date must do so after building its calculators.
     */
    private final CalendarCursor day = new CalendarCursor();

    /** A calculator set up as refreshDisplay sets it, for 21 December 2024. **/
    private ZmanimCalculator calculator(int[] latitude, int[] longitude, int elevation, int zone) {
        ZmanimCalculator calc = new ZmanimCalculator();
        calc.setLatitude(latitude);
        calc.setLongitude(longitude);
        calc.setElevation(elevation);
        // The zone is passed as hours, minutes and a flag set for negative offsets, so -5 becomes
        // {5, 0, 1} and 2 becomes {2, 0, 0}.
        calc.setTimeZone(new int[] { Math.abs(zone), 0, zone < 0 ? 1 : 0 });
        calc.calcMethod = 0;
        // Months count from zero, so 11 is December and the later 5 is June.
        day.setCivilDate(new DateFields(21, 11, 2024));
        return calc;
    }

    private static void assertTime(int hour, int minute, int seconds) {
        // Compares minutes after midnight with a two-minute tolerance: 6:35 is 395 minutes, so a
        // sunrise from 23580 to 23820 seconds passes.
        assertEquals(hour * 60 + minute, seconds / 60.0, 2);
    }

    @Test
    public void sunriseAndSunsetMatchTheAlmanac() {
        ZmanimCalculator jerusalem = calculator(new int[] {31,46,42,0}, new int[] {35,14,9,0}, 0, 2);
        int sunrise = jerusalem.getSunrise(day);
        assertTime(6, 35, sunrise);
        assertTime(16, 40, jerusalem.getSunset(day));
        // The checks only require dawn to fall 80 to 100 minutes before sunrise and nightfall more
        // than 15 minutes after sunset.
        int dawn = jerusalem.adjustSeconds(AngleConstants.angle(-395280));
        int nightfall = jerusalem.adjustSeconds(AngleConstants.angle(345420));
        assertTrue(dawn > sunrise - 100 * 60 && dawn < sunrise - 80 * 60);
        assertTrue(nightfall > jerusalem.getSunset(day) + 15 * 60);

        ZmanimCalculator newYork = calculator(new int[] {40,40,12,0}, new int[] {73,56,24,1}, 0, -5);
        assertTime(7, 17, newYork.getSunrise(day));
        assertTime(16, 32, newYork.getSunset(day));
    }

    @Test
    public void deviceZoneGivesSummerTimeDayByDay() {
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone(2 * 3600000, "IL", Calendar.MARCH, -1, Calendar.SUNDAY,
            7200000, Calendar.OCTOBER, -1, Calendar.SUNDAY, 7200000));
        try {
            ZmanimCalculator jerusalem = calculator(new int[] {31,46,42,0}, new int[] {35,14,9,0}, 0, 2);
            // calcMethod 2 takes summer time from the default zone, set here to two hours ahead
            // with summer time from the last Sunday of March to the last Sunday of October. The
            // December date keeps 16:40, and the June Sunday gives 19:48.
            jerusalem.calcMethod = 2;
            assertTime(16, 40, jerusalem.getSunset(day));
            day.setCivilDate(new DateFields(22, 5, 2025)); // a Sunday
            assertTime(19, 48, jerusalem.getSunset(day));
        } finally {
            // The default zone is shared by the whole JVM, so it is restored in finally even when
            // an assertion fails.
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void elevationWidensTheDay() {
        ZmanimCalculator low = calculator(new int[] {31,46,42,0}, new int[] {35,14,9,0}, 0, 2);
        ZmanimCalculator high = calculator(new int[] {31,46,42,0}, new int[] {35,14,9,0}, 800, 2);
        // An elevation of 800 must move sunrise earlier and sunset later by more than 120 seconds
        // each.
        assertTrue(high.getSunrise(day) < low.getSunrise(day) - 120);
        assertTrue(high.getSunset(day) > low.getSunset(day) + 120);
    }

    @Test
    public void polarDayHasNoSunset() {
        ZmanimCalculator north = calculator(new int[] {80,0,0,0}, new int[] {0,0,0,0}, 0, 0);
        day.setCivilDate(new DateFields(21, 5, 2025));
        // At latitude 80 in June the sun stays up, and both calls return Integer.MIN_VALUE instead
        // of a time.
        assertEquals(Integer.MIN_VALUE, north.getSunset(day));
        assertEquals(Integer.MIN_VALUE, north.getSunrise(day));
    }
}
