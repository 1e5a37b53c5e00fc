import java.util.TimeZone;

public final class ZmanimCalculator
{
	/**
	 * Each rule has five bytes: week selector, weekday, day, month, and calendar (0 = Hebrew). Row
	 * 0 gives the start of daylight saving and row 1 its end.
	 */
	private static final byte[][] defaultRules = {
        { 8, 0, 1, 3, 1 },
        { 0, 0, 1, 6, 0 },
    };
	
	/**
	 * The latitude is in seconds of arc. 31°47'0" is 31*3600 + 47*60 = 114420.
	 */
	private static final int  defaultLatitude  = toSeconds(31, 47, 0);
    private int              results[]     = null;
    private int              zoneOffsetMinutes = 0;
    private byte             rules[][];
    private boolean          daylightSaving;
    private boolean          needsRecalc;
    private int              lastDay;
    public  int                      calcMethod;
    private int              elevation     = 0;
    private int              latitude;
    private int              longitude;
    public  byte               mode = 0;

    /**
     * Constructs a ZmanimCalculator object with a zero time zone offset,
     * latitude 31°47' and longitude 0. By default daylight saving time is
     * taken from the device time zone (method 2).
     */
    public ZmanimCalculator() {
        zoneOffsetMinutes = 0;
        
        calcMethod = 2;
        
        latitude   = defaultLatitude;
        // Each minute of time offset equals 900 seconds of arc of longitude, or 15° per hour. With
        // a zero offset, the longitude is 0.
        longitude  = zoneOffsetMinutes * 15 * 60;
        rules      = new byte[2][5];
        // rules must be allocated before loadRules copies into it. calcMethod is already 2 here,
        // so loadRules does not set needsRecalc.
        loadRules(defaultRules);
        
        results = new int[3];
        daylightSaving = false;
        needsRecalc = true;
        // -1 never matches a valid absolute day, which is always positive, so the first refresh
        // always computes the sun times.
        lastDay     = -1;
    }

    private static int toSeconds(int hours, int minutes, int seconds) {
    	return (hours * 60 + minutes) * 60 + seconds;
    }
    
    /**
     * Sets the observer's degrees, minutes and seconds of latitude (using the
     * appropriate sign). The method returns false if one of the values
     * is out of range.
     *
     * @return true if the latitude was set to the specified values
     */
    public boolean setLatitude(int[] value)
    {
		int degrees = value[0], minutes = value[1], seconds = value[2];
		
		// A value of 90 degrees or more is accepted only as exactly 90°0'0", because minutes and
		// seconds cannot be negative.
		if ((minutes < 0 || minutes > 59) || (seconds < 0 || seconds > 59) || (degrees < 0) ||
			(degrees >= 90 && degrees + minutes + seconds != 90))
		    return false;

        int time = toSeconds(value[0], value[1], value[2]);
        // value[3] is a sign flag. A positive value makes the latitude negative.
        if (value[3] > 0) time = -time;
        
        latitude = time;
        // Resetting lastDay makes the next refresh recompute the sun times for the new position.
        lastDay  = -1;
        return true;
    }

    /**
     * Sets the observer's degrees, minutes and seconds of longitude (using the
     * appropriate sign). The method returns false if one of the values
     * is out of range.
     *
     * @return true if the longitude was set to the specified values
     */
    public boolean setLongitude(int[] value)
    {
        int degrees = value[0], minutes = value[1], seconds = value[2];

        if ((minutes < 0 || minutes > 59) || (seconds < 0 || seconds > 59) || (degrees < 0) ||
            (degrees >= 180 && degrees + minutes + seconds != 180))
            return false;

        int time = toSeconds(value[0], value[1], value[2]);
        // 180° is never negated, so 180° east and 180° west are stored the same way.
        if (value[3] > 0 && value[0] < 180) time = -time;

        longitude = time;
        lastDay   = -1;
        return true;
    }

    /**
     * Sets the observer's observing elevation in meters.
     * The default elevation is zero.
     */
    public void setElevation(int meters)
    {
        elevation = meters;
        lastDay   = -1;
    }

    /**
     * Sets the time zone offset from hours and minutes. A positive
     * third value makes the offset negative.
     */
    public void setTimeZone(int[] value)
    {
    	// The offset is applied only in adjustSeconds, so the cached sun times stay valid and
    	// lastDay is left as it is.
    	int time = value[0] * 60 + value[1];
        if (value[2] > 0) time = -time;
        zoneOffsetMinutes = time;
    }

    private void refresh(CalendarCursor date)
    {
        int currentDay = date.absoluteDay;
        
        // The sun times are recomputed only for a new day, or after a change of position or
        // elevation resets lastDay.
        if (currentDay != lastDay) {
            AngleConstants.computeSunTimes(
            	currentDay,
                latitude,
                longitude,
                elevation,
                results
            );

            lastDay = currentDay;
            // Methods 0 and 1 do not depend on the date. Methods 2 and 3 must be evaluated again
            // for each new day.
            if (calcMethod >= 2) needsRecalc = true;
        }

        if (needsRecalc) {
            daylightSaving = false;
            switch (calcMethod) {
                case 0:
                    break;
                case 1:
                    daylightSaving = true;
                    break;
                case 2:
                    daylightSaving = isDaylightTime(date);
                    break;
                case 3: {
                    // Daylight saving runs from the day given by the first rule
                    // up to the day given by the second rule.
                    CalendarCursor calendar = new CalendarCursor();
                    DateFields ruleDate = new DateFields();
                    int start = 0, end = 0;
                    boolean inRange = true;
                    for (int period = 0; period < 2; period++) {
                        byte[] rule = rules[period];
                        int day = rule[2];
                        int weekday = rule[1];
                        int month = rule[3];
                        boolean hebrewRule = rule[4] == 0; // rule given in the Hebrew calendar
                        // Both rules are placed in the current date's year, Hebrew or civil
                        // according to the rule.
                        int year = hebrewRule ? date.hebrewDate.year : date.civilDate.year;
                        int weeks = 0;
                        int offset;
                        switch (rule[0]) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                // counted forward from the first of the month
                                offset = 1;
                                day = 1;
                                weeks = rule[0];
                                break;
                            case 4:
                            case 5:
                                // counted back from the last day of the month
                                offset = -1;
                                // Fixed last-day values are used here. Months 7 and 11 use 30,
                                // month 12 uses 29, and other months use 30 for even and 29 for
                                // odd indices.
                                if (hebrewRule) {
                                    switch (rule[3]) {
                                        case 7:
                                        case 11:
                                            day = 30;
                                            break;
                                        case 12:
                                            day = 29;
                                            break;
                                        default:
                                            day = (30 - (rule[3] & 1));
                                    }
                                } else {
                                    day = MonthLength.daysInMonth(rule[3]);
                                }
                                // Counting back, selector 5 gives the last matching weekday on or
                                // before the last day, and selector 4 gives the one a week
                                // earlier.
                                weeks = 5 - rule[0];
                                break;
                            // Selectors 6 and 7 take the matching weekday on or after (6) or on or
                            // before (7) the rule's own day. Any other selector uses the day
                            // itself.
                            case 6:
                                offset = 1;
                                break;
                            case 7:
                                offset = -1;
                                break;
                            default:
                                offset = 0;
                                break;
                        }

                        ruleDate.set(day, month, year);
                        boolean result = hebrewRule ?
                            calendar.setHebrewDate(ruleDate, true) :
                            calendar.setCivilDate(ruleDate);

                        // If either rule date cannot be converted, daylight saving is off.
                        if (!result) {
                            inRange = false;
                            break;
                        }

                        int t = calendar.absoluteDay;
                        if (offset != 0) {
                            // move to the rule's weekday, then by whole weeks
                            int w = weekday - t % 7;
                            // Stepping against the direction costs a week. For example, t % 7 = 5,
                            // weekday 2 and offset 1 give w = -3, weeks becomes 1, and t moves 4
                            // days forward.
                            if (w * offset < 0) weeks++;
                            t += w + offset * 7 * weeks;
                        }
                        end = t;
                        if (period == 0) start = end;
                    }
                    if (inRange) {
                        // The range is half-open, [start, end). When start is after end, the range
                        // wraps around the end of the year.
                        inRange = (start <= end) ? (currentDay >= start && currentDay < end) :
                                                   (currentDay >= start || currentDay < end);
                    }
                    daylightSaving = inRange;
                    break;
                }
            }
            
            needsRecalc = false;
        }
    }

    /**
     * Converts a time in seconds to local seconds since midnight, applying the
     * time zone offset and daylight saving time. Integer.MIN_VALUE is returned
     * unchanged.
     */
    public int adjustSeconds(int time)
    {
    	// Integer.MIN_VALUE is passed back unchanged so that callers can recognise it as a
    	// sentinel.
    	if (time == Integer.MIN_VALUE)
    		return time;
    	
    	time += zoneOffsetMinutes * 60;
    	if (daylightSaving) time += 60 * 60;

        // The result is wrapped into a single day. For example, -3600 gives 86400 - 3600 = 82800.
        if (time < 0)
            return (3600 * 24) - ((-time) % (3600 * 24));
        else
            return time % (3600 * 24);
    }

    /**
     * Returns the time of the sunrise on the specified date.
     *
     * @return the number of seconds since local midnight
     */
    public int getSunrise(CalendarCursor date)
    {
        refresh(date);
        return adjustSeconds(results[0]);
    }

    /**
     * Returns the time of the sunset on the specified date.
     *
     * @return the number of seconds since local midnight
     */
    public int getSunset(CalendarCursor date)
    {
        refresh(date);
        return adjustSeconds(results[1]);
    }
    
    private void loadRules(byte[][] rules) {
        for (int index = 0; index < 2; ++index) {
            System.arraycopy(rules[index], 0, this.rules[index], 0, 5);
        }
        // Only method 3 reads the rules, so only method 3 has to recompute after they change.
        if (calcMethod == 3) needsRecalc = true;
    }

    private static boolean isDaylightTime(CalendarCursor date)
    {
    	int day = date.civilDate.day, month = date.civilDate.month, year = date.civilDate.year;
        // This maps absoluteDay % 7 == 0 to 1, which TimeZone.getOffset takes as Sunday.
        int weekday = date.absoluteDay % 7 + 1;
        int era = 1;
        
        // getOffset takes a positive year together with an era, where 0 is BC.
        if (year < 0) {
            era  = 0;
            year = -year;
        }
        
        try {
        	TimeZone z = TimeZone.getDefault();
            // The offset is taken at local noon, so a change made during the night is counted for
            // the whole day. A difference of at least one hour from the raw offset counts as
            // daylight saving.
            return z.getOffset(era, year, month, day, weekday, 3600 * 1000 * 12) - z.getRawOffset()
            	>= 60 * 60 * 1000;
        } catch (Exception x) {
        	return false;
        }
    }
}
