import java.util.Calendar;

/** Today's civil date, read from the device clock for CalendarCursor.reset(). **/
public final class Startup {
    static final DateFields today = new DateFields();

    /** Reads today's date from the device clock and time zone. **/
    public static void init() {
        Calendar now = Calendar.getInstance();
        today.set(now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH), now.get(Calendar.YEAR));
    }
}
