/**
 * The sun's position for a day, and the times at which it reaches a given
 * zenith distance. Angles are in seconds of arc (west and south negative),
 * times in seconds after midnight UT. Only CLDC 1.1 Math is used, so the
 * inverse functions are computed here.
 */
public final class AngleConstants {
    /** Zenith distance of sunrise and sunset: 90°50' (refraction and the sun's radius). **/
    private static final int SUNRISE_ZENITH = 90 * 3600 + 50 * 60;
    private static final double EARTH_RADIUS = 6356900.0; // meters
    private static final double ARC_SECOND = Math.PI / (180 * 3600);

    // the day and place of the last computeSunTimes
    private static int lastDay;
    private static double lastLatitude, lastLongitude;

    /**
     * Fills results[0] with the sunrise, results[1] with the sunset and results[2]
     * with the noon of the absolute day, at the given place and elevation in meters;
     * Integer.MIN_VALUE where the sun never gets there.
     */
    public static void computeSunTimes(int day, int latitude, int longitude, int elevation, int results[]) {
        lastDay = day;
        lastLatitude = latitude * ARC_SECOND;
        lastLongitude = longitude * ARC_SECOND;
        int dip = (int) (Math.sqrt(2.0 * Math.max(elevation, 0) / EARTH_RADIUS) / ARC_SECOND);
        results[0] = angle(-(SUNRISE_ZENITH + dip));
        results[1] = angle(SUNRISE_ZENITH + dip);
        results[2] = (int) (transit(day, 0.5) * 86400.0);
    }

    /**
     * Returns the time at which the sun's zenith distance is |z| seconds of arc,
     * in the morning for z < 0 and in the evening for z > 0, on the day and at the
     * place of the last computeSunTimes; Integer.MIN_VALUE if it never is.
     */
    public static int angle(int z) {
        double zenith = Math.abs(z) * ARC_SECOND;
        double t = 0.5 + (z < 0 ? -0.25 : 0.25); // fraction of the day, UT
        for (int i = 0; i < 3; i++) {
            double declination = sun(lastDay, t)[0];
            double cosH = (Math.cos(zenith) - Math.sin(lastLatitude) * Math.sin(declination)) /
                          (Math.cos(lastLatitude) * Math.cos(declination));
            if (cosH > 1 || cosH < -1)
                return Integer.MIN_VALUE;
            double h = acos(cosH) / (2 * Math.PI);
            t = transit(lastDay, t) + (z < 0 ? -h : h);
        }
        return (int) Math.floor(t * 86400.0 + 0.5);
    }

    /** Local noon in UT, as a fraction of the day, near fraction t. **/
    private static double transit(int day, double t) {
        return 0.5 - lastLongitude / (2 * Math.PI) - sun(day, t)[1] / (2 * Math.PI);
    }

    /** The sun's declination and the equation of time, in radians, at fraction t of the day. **/
    private static double[] sun(int day, double t) {
        double n = day - 1373428 + 1721424.5 - 2451545.0 + t; // days from J2000.0
        double l = Math.toRadians(280.460 + 0.9856474 * n);
        double g = Math.toRadians(357.528 + 0.9856003 * n);
        double lambda = l + Math.toRadians(1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g));
        double epsilon = Math.toRadians(23.439 - 0.0000004 * n);
        double ra = atan2(Math.cos(epsilon) * Math.sin(lambda), Math.cos(lambda));
        double e = l - ra;
        e -= 2 * Math.PI * Math.floor(e / (2 * Math.PI) + 0.5);
        return new double[] { asin(Math.sin(epsilon) * Math.sin(lambda)), e };
    }

    private static double atan(double x) {
        if (x < 0) return -atan(-x);
        if (x > 1) return Math.PI / 2 - atan(1 / x);
        double offset = 0;
        if (x > 0.2679491924311227) { // tan(15°): rotate by 30°
            offset = Math.PI / 6;
            x = (x * Math.sqrt(3) - 1) / (x + Math.sqrt(3));
        }
        double x2 = x * x, term = x, sum = 0;
        for (int k = 1; k < 30; k += 2) {
            sum += term / k;
            term *= -x2;
        }
        return offset + sum;
    }

    private static double atan2(double y, double x) {
        if (x > 0) return atan(y / x);
        if (x < 0) return atan(y / x) + (y >= 0 ? Math.PI : -Math.PI);
        return y >= 0 ? Math.PI / 2 : -Math.PI / 2;
    }

    private static double asin(double x) {
        return atan2(x, Math.sqrt(1 - x * x));
    }

    private static double acos(double x) {
        return Math.PI / 2 - asin(x);
    }
}
