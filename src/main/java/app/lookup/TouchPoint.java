/*
 * One sampled touch with its position, pressure, contact size and timestamp, each stored as given
 * in a public field.
 */
package app.lookup;

public class TouchPoint {

    public float x;
    public float y;
    public float pressure;
    public float size;
    public long timestamp;

    public TouchPoint(SignatureView view, float x, float y, float pressure, float size, long timestamp) {
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.size = size;
        this.timestamp = timestamp;
    }
}
