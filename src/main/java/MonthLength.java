/** Lengths of the civil (Gregorian) months, 0 = January. **/
public final class MonthLength {
    private static final int days[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /** Returns the days of the month in a common year. **/
    public static int daysInMonth(int month) {
        return days[month];
    }
}
