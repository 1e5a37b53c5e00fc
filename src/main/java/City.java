/** A location for which zman times are computed. **/
public final class City {
    public int id;
    public int latitude[];   // degrees, minutes, seconds, 1 for south
    public int longitude[];  // degrees, minutes, seconds, 1 for west
    public String name;
    public int candleMinutes; // candle lighting, minutes before sunset
    public boolean inIsrael;
    public double timeZone;  // hours from UT
    public int elevation;    // meters

    public City(int id, int latitude[], int longitude[], String name, int candleMinutes,
                boolean inIsrael, double timeZone, int elevation) {
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.candleMinutes = candleMinutes;
        this.inIsrael = inIsrael;
        this.timeZone = timeZone;
        this.elevation = elevation;
    }
}
