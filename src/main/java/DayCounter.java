/**
 * The Daf Yomi: the tractate and daf of a day of the 2711-day cycle, days
 * counted from 21 Adar I 5765 (Berachot 2).
 */
public final class DayCounter {
    private static final String tractates[] = {
        "ברכות", "שבת", "עירובין", "פסחים", "שקלים", "יומא", "סוכה", "ביצה", "ראש השנה",
        "תענית", "מגילה", "מועד קטן", "חגיגה", "יבמות", "כתובות", "נדרים", "נזיר", "סוטה",
        "גיטין", "קידושין", "בבא קמא", "בבא מציעא", "בבא בתרא", "סנהדרין", "מכות", "שבועות",
        "עבודה זרה", "הוריות", "זבחים", "מנחות", "חולין", "בכורות", "ערכין", "תמורה", "כריתות",
        "מעילה", "נדה" };

    // the last daf of each tractate; each starts at daf 2 (Meilah with Kinnim, Tamid and Middot)
    private static final int lastDaf[] = {
        64, 157, 105, 121, 22, 88, 56, 40, 35, 31, 32, 29, 27, 122, 112, 91, 66, 49,
        90, 82, 119, 119, 176, 113, 24, 49, 76, 14, 120, 110, 142, 61, 34, 34, 28, 37, 73 };

    public static final int CYCLE = 2711;

    private static int tractate;
    private static int daf;

    /** Goes back to the start of the cycle. **/
    public static void reset() {
        tractate = 0;
        daf = 2;
    }

    /** Returns the tractate and daf of the given day from the cycle's start, as "ברכות ב'". **/
    public static String describe(int days) {
        days %= CYCLE;
        if (days < 0) days += CYCLE;
        int t = tractate, d = daf + days;
        while (d > lastDaf[t]) {
            d -= lastDaf[t] - 1;
            t = (t + 1) % tractates.length;
        }
        return tractates[t] + " " + hebrewNumber(d);
    }

    /** Writes a number below 500 in Hebrew letters: ב', ט"ו, קע"ו. **/
    static String hebrewNumber(int n) {
        StringBuffer buf = new StringBuffer();
        for (; n >= 100; n -= 100) buf.append('ק');
        if (n == 15 || n == 16) {
            buf.append('ט').append((char) ('ו' + n - 15));
            n = 0;
        }
        if (n >= 10) buf.append("יכלמנסעפצ".charAt(n / 10 - 1));
        if (n % 10 > 0) buf.append("אבגדהוזחט".charAt(n % 10 - 1));
        if (buf.length() == 1) return buf.append('\'').toString();
        return buf.insert(buf.length() - 1, '"').toString();
    }
}
