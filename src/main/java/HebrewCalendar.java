/**
 * Methods for finding Rosh Hashana and translating Hebrew dates to and from
 * absolute day numbers.
 */
public final class HebrewCalendar {
    /**
     * Translates the specified Hebrew date to an absolute day and stores both in
     * the cursor. If forceFit is true, a month past the end of the year is set to
     * the last month and a day past the end of the month to its last day;
     * otherwise such a date is rejected.
     *
     * @param fields the date to translate
     * @param forceFit true if an out-of-range month or day should be clamped
     * @return true if the date was successfully translated
     * @see #fromAbsoluteDay(CalendarCursor, int)
     */
    public static boolean toAbsoluteDay(CalendarCursor cursor, DateFields fields, boolean forceFit) {
        // Month indices run from 0 to 11 or 12. The year starts at index 6, and yearStart is the
        // absolute day of the first day of that month.
        int d = fields.day, m = fields.month, y = fields.year;
        
        // A negative month or a day below 1 is rejected before any lengths are loaded.
        // loadYearLengths also rejects years outside 1..5000000.
        if (m < 0 || d <= 0 || !loadYearLengths(cursor, y))
            return false;
        
        int monthLengths[] = cursor.monthLengths;
        int monthsInYear = monthLengths.length;
        
        if (forceFit) {
            // With forceFit, the clamped month and day are written back into the caller's fields
            // object.
            if (m >= monthsInYear) fields.month = m = monthsInYear - 1;
            d = Math.min(d, monthLengths[m]);
        } else if (m >= monthsInYear || d > monthLengths[m])
            return false;

        fields.day = d;
          
        int t = cursor.yearStart;
        t += (d - 1);
        
        // The year begins at month index 6; lower indices come after the end of the array.
        int k = 6;
        // Months 0-5 fall after the months from index 6 to the end. In a 12-month year, month 0
        // therefore adds months 6..11 first.
        if (m < 6) {
            while (k < monthsInYear)
                t += monthLengths[k++];
            k = 0;
        }
        
        while (k < m)
            t += monthLengths[k++];
        
        // The cursor keeps this same fields object, so later changes to it are seen through the
        // cursor.
        cursor.hebrewDate = fields;
        cursor.absoluteDay = t;
        return true;
    }

    /**
     * Translates the specified day to calendar dates. If the day is not positive,
     * then false is returned.
     *
     * @return true if the day was successfully translated.
     */
    public static boolean fromAbsoluteDay(CalendarCursor cursor, int d)
    {
        if (d <= 0)
            return false;
        
        // Each 6940-day block is counted as 19 years to get a low first guess. The loops below
        // then refine it against the actual Rosh Hashana days.
        int cycleId  = (d - 1) / 6940;
        int year     = cycleId * 19;
        int diff     = cycleId * 6940 + 1;
        int months;
        
        while (diff < d) {
            diff += (isLeapYear(year) ? 384 : 354);
            ++year;
        }
        
        while ((diff = roshHashanaDay(year)) < d) ++year;
        // Rosh Hashana of the found year falls after d, so d belongs to the year before.
        if (diff > d) --year;
        
        if (!loadYearLengths(cursor, year))
            return false;

        int days[]  = cursor.monthLengths;
        months      = days.length;

        diff = d - cursor.yearStart;
        int m = 6, length = 0;
        
        // The walk starts at month 6 and wraps from the last index to 0, in the same order used by
        // toAbsoluteDay.
        while (true) {
            length = days[m];
            if (diff < length) break;

            diff -= length;
            ++m;
            if (m >= months) m = 0;
        }

        cursor.absoluteDay = d;
        cursor.hebrewDate  = new DateFields(diff + 1, m, year);
        return true;
    }
    
    /**
     * Returns true if the Hebrew year is a Leap Year and false otherwise.
     */
    public static boolean isLeapYear(int year) {
        // 7 of every 19 years are leap years. For example, year 3 gives 22 % 19 = 3, which is
        // below 7, so it is a leap year. Year 1 gives 8, so it is not.
        return (((year * 7) + 1) % 19) < 7;
    }

    /*
     * Large values are split into two parts that are computed separately, the
     * larger one being brought into range by dividing by 25920, so that 32-bit
     * integer arithmetic suffices.
     */
    private static int moladDay, moladParts;
    
    /**
	 * Returns the absolute day of Rosh Hashana of the specified year.
	 */
    private static int roshHashanaDay(int year)
    {
    	int y   = year - 1;
    	int mol = (235 * (y / 19)) + (12 * (y % 19)) + ((7 * (y % 19) + 1) / 19);
        int pt  = ((mol % 25920) * 13753) + 5604;
        int day = (29 * mol) + (13753 * (mol / 25920)) + (pt / 25920) + 1;
        pt = (pt % 25920);
        // These statics are overwritten on every call, including the calls made by
        // loadYearLengths.
        moladDay = day;
        moladParts = pt;
        int dw = day % 7;

        // If any of these conditions holds, Rosh Hashana moves one day later. The weekday is then
        // checked again below.
        if (pt >= 19440
                || ( dw == 2 && pt >= 9924       && !isLeapYear(year   ))
                || ( dw == 1 && pt >= 16789      && isLeapYear(year - 1))
           ) {
            ++day;
            dw = day % 7;
        }
        
        // The day is not allowed to fall on these three remainders and moves one more day.
        switch (dw) {
            case  0:
            case  3:
            case  5:
                ++day;
        }
        
        return day;
    }

    /**
     * Loads the month lengths of the specified year into the cursor, if different
     * from the one that is currently loaded, and returns true if the operation was
     * successful, and false otherwise.
     */
    private static boolean loadYearLengths(CalendarCursor cursor, int year)
    {
        if (year <= 0 || year > 5000000) return false;
        DateFields fields = cursor.hebrewDate;
        // The cached lengths are reused only if both the year and its start day match.
        if (fields != null && year == fields.year && cursor.yearStart == roshHashanaDay(year))
            return true;

        int lengths[], start = roshHashanaDay(year), days = roshHashanaDay(year + 1) - start;
        // A year longer than 356 days has 13 months.
        boolean leap = days > 356;
        lengths = new int[leap ? 13 : 12];
        cursor.yearStart = start;
        cursor.monthLengths = lengths;
        
        // Months alternate between 30 and 29 days, starting with 30 at index 0. In a leap year,
        // index 12 stays 0 until it is set below.
        int m = 0;
        while (m < 12) {
            lengths[m++] = 30;
            lengths[m++] = 29;
        }

        if (leap) {
            lengths[11] = 30;
            lengths[12] = 29;
            days -= 384;
        } else
            days -= 354;
        
        // A short year takes one day from month 8, and a long year adds one to month 7. For
        // example, a 355-day year gives days = 1, so lengths[7] becomes 30.
        if (days < 0)
            --lengths[8];
        else if (days > 0)
            ++lengths[7];

        return true;
    }
}
