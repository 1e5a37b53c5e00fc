/** A colour, and the laid-out line at which it starts or ends. **/
public final class Color {
    public int start;
    public int red, green, blue;

    public Color(int start, int red, int green, int blue) {
        this.start = start;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
