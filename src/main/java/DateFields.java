/** A day, month and year, of the Hebrew or of the civil calendar. **/
public final class DateFields {
    public int day, month, year;

    public DateFields() {
    }

    public DateFields(int day, int month, int year) {
        set(day, month, year);
    }

    public void set(int day, int month, int year) {
        this.day = day;
        this.month = month;
        this.year = year;
    }
}
