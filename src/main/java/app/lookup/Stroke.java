/*
 * One drawn stroke as its list of touch points; the list is held and returned as given, not
 * copied.
 */
package app.lookup;

import java.util.ArrayList;

public class Stroke {

    private final ArrayList<TouchPoint> points;

    public Stroke(SignatureView view, ArrayList<TouchPoint> points) {
        this.points = points;
    }

    public static ArrayList<TouchPoint> getPoints(Stroke stroke) {
        return stroke.points;
    }
}
