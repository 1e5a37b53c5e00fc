/**
 * Finds the weekly parasha read on the Shabbat on or after a day, by the annual
 * schedule: Bereshit after Simchat Torah, festival Shabbatot skipped, and the
 * joinable pairs read together where the weeks up to each fixed point of the
 * year require it (Tzav before Pesach in a common year, Bamidbar before
 * Shavuot, Devarim before Tisha b'Av, Nitzavim before Rosh Hashana, Haazinu
 * before Sukkot). calc.mode 0 is Israel, 1 the diaspora.
 */
public final class ParashaFinder {
    private static final String names[] = {
        "בראשית", "נח", "לך לך", "וירא", "חיי שרה", "תולדות", "ויצא", "וישלח", "וישב", "מקץ",
        "ויגש", "ויחי", "שמות", "וארא", "בא", "בשלח", "יתרו", "משפטים", "תרומה", "תצוה",
        "כי תשא", "ויקהל", "פקודי", "ויקרא", "צו", "שמיני", "תזריע", "מצורע", "אחרי מות", "קדושים",
        "אמור", "בהר", "בחוקותי", "במדבר", "נשא", "בהעלותך", "שלח לך", "קרח", "חוקת", "בלק",
        "פינחס", "מטות", "מסעי", "דברים", "ואתחנן", "עקב", "ראה", "שופטים", "כי תצא", "כי תבוא",
        "נצבים", "וילך", "האזינו", "וזאת הברכה" };

    /** Returns the position of the parasha (the first of a pair), or -1 for a festival reading. **/
    public static int index(CalendarCursor cursor, ZmanimCalculator calc) {
        return find(cursor, calc) / 2;
    }

    /** Returns the name of the parasha, or the two names of a double one; null for a festival reading. **/
    public static String[] names(CalendarCursor cursor, ZmanimCalculator calc) {
        int found = find(cursor, calc);
        if (found < 0) return null;
        if (found % 2 == 0) return new String[] { names[found / 2] };
        return new String[] { names[found / 2], names[found / 2 + 1] };
    }

    /** Returns 2 * index, plus 1 for a double parasha; -2 for a festival reading. **/
    private static int find(CalendarCursor cursor, ZmanimCalculator calc) {
        int shabbat = cursor.absoluteDay + 6 - cursor.absoluteDay % 7;
        boolean diaspora = calc.mode == 1;
        CalendarCursor c = new CalendarCursor();
        c.addDays(shabbat);
        int year = c.hebrewDate.year;
        if (shabbat < dayOf(c, 23, 6, year)) year--;
        if (isFestival(c, shabbat, diaspora)) return -2;

        // the fixed points of the reading year: the day before which a parasha ends, and
        // the pairs that may be joined before it, in the order in which they are joined
        int roshHashana = dayOf(c, 1, 6, year + 1);
        int rhDay = roshHashana % 7;
        int ends[][] = {
            { HebrewCalendar.isLeapYear(year) ? 0 : dayOf(c, 15, 0, year), 24, 21 },
            { dayOf(c, 6, 2, year), 33, 21, 26, 28, 31 },
            { dayOf(c, 10, 4, year), 43, 41, 38 },
            { roshHashana, (rhDay == 4 || rhDay == 6) ? 51 : 50, 50 },
            { dayOf(c, 15, 6, year + 1), 52 } };

        int day = dayOf(c, 23, 6, year);
        day += 6 - day % 7; // Bereshit, the Shabbat after Simchat Torah
        int next = 0;
        for (int e = 0; e < ends.length; e++) {
            int end[] = ends[e];
            if (end[0] == 0) continue; // no fixed point before Pesach in a leap year
            int weeks = 0;
            for (int d = day; d < end[0]; d += 7)
                if (!isFestival(c, d, diaspora)) weeks++;
            int joins = end[1] - next + 1 - weeks;
            boolean joined[] = new boolean[53];
            for (int k = 2; k < end.length && joins > 0; k++)
                if (end[k] >= next) {
                    joined[end[k]] = true;
                    joins--;
                }
            for (; day < end[0]; day += 7) {
                if (isFestival(c, day, diaspora)) continue;
                boolean pair = joined[next];
                if (day == shabbat) return 2 * next + (pair ? 1 : 0);
                next += pair ? 2 : 1;
            }
        }
        return -2;
    }

    private static int dayOf(CalendarCursor c, int day, int month, int year) {
        c.setHebrewDate(new DateFields(day, month, year), false);
        return c.absoluteDay;
    }

    /** Whether a Shabbat has a festival reading (Chol HaMoed included). **/
    private static boolean isFestival(CalendarCursor c, int shabbat, boolean diaspora) {
        c.addDays(shabbat - c.absoluteDay);
        int d = c.hebrewDate.day, m = c.hebrewDate.month;
        int last = diaspora ? 1 : 0;
        return (m == 6 && (d <= 2 || d == 10 || (d >= 15 && d <= 22 + last))) ||
               (m == 0 && d >= 15 && d <= 21 + last) ||
               (m == 2 && d >= 6 && d <= 6 + last);
    }
}
