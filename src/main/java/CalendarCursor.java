/**
 * A day, held at once as an absolute day number, a Hebrew date and a civil
 * (Gregorian) date. Day 1 is 1 Tishrei of the year 1; absoluteDay % 7 is 0 on
 * Sunday and 6 on Shabbat.
 */
public final class CalendarCursor {
    /** Absolute day of 1 January of the year 1 (Gregorian) minus one. **/
    private static final int civilEpoch = 1373428;

    public int absoluteDay;
    public DateFields date;       // the Hebrew date, month 0 = Nisan
    public DateFields hebrewDate; // the same Hebrew date, as HebrewCalendar sets it
    public DateFields civilDate;  // the Gregorian date, month 0 = January
    public int monthLengths[];    // of the Hebrew year of hebrewDate, indexed by month
    public int yearStart;         // absolute day of Rosh Hashana of that year

    /** Goes to today, as Startup.init() last read it. **/
    public void reset() {
        setCivilDate(Startup.today);
    }

    public void addDays(int n) {
        setAbsoluteDay(absoluteDay + n);
    }

    public boolean setDate(DateFields fields, boolean forceFit) {
        return setHebrewDate(fields, forceFit);
    }

    public boolean setHebrewDate(DateFields fields, boolean forceFit) {
        if (!HebrewCalendar.toAbsoluteDay(this, fields, forceFit))
            return false;
        hebrewDate = new DateFields(fields.day, fields.month, fields.year);
        date = hebrewDate;
        civilDate = toCivil(absoluteDay);
        return true;
    }

    public boolean setCivilDate(DateFields fields) {
        if (fields.month < 0 || fields.month > 11 || fields.day < 1 || fields.day > daysIn(fields.month, fields.year))
            return false;
        return setAbsoluteDay(fromCivil(fields.day, fields.month, fields.year));
    }

    private boolean setAbsoluteDay(int day) {
        if (!HebrewCalendar.fromAbsoluteDay(this, day))
            return false;
        date = hebrewDate;
        civilDate = toCivil(day);
        return true;
    }

    private static boolean isCivilLeap(int year) {
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0);
    }

    private static int daysIn(int month, int year) {
        return (month == 1 && isCivilLeap(year)) ? 29 : MonthLength.daysInMonth(month);
    }

    private static int fromCivil(int day, int month, int year) {
        int y = year - 1;
        int t = 365 * y + y / 4 - y / 100 + y / 400 + day;
        for (int m = 0; m < month; m++)
            t += daysIn(m, year);
        return t + civilEpoch;
    }

    private static DateFields toCivil(int absolute) {
        int year = (int) ((absolute - civilEpoch) * 400L / 146097) + 1;
        while (fromCivil(1, 0, year) > absolute) year--;
        while (fromCivil(1, 0, year + 1) <= absolute) year++;
        int day = absolute - fromCivil(1, 0, year) + 1, month = 0;
        while (day > daysIn(month, year))
            day -= daysIn(month++, year);
        return new DateFields(day, month, year);
    }
}
