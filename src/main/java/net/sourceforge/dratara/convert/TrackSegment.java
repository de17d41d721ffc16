package net.sourceforge.dratara.convert;

import java.util.Vector;

/**
 * Holds a segment's points in document order.
 */
public class TrackSegment {

    /**
     * Null until the first addPoint, so an empty trkseg leaves it null.
     */
    private Vector points;

    /**
     * Returns the points.
     * 
     * @return Vector
     */
    public Vector getPoints() {
        return points;
    }

    /**
     * Sets the points.
     * 
     * @param points The points to set
     */
    public void setPoints(Vector points) {
        this.points = points;
    }

    public void addPoint(TrackPoint point) {
        if (points == null) {
            points = new Vector();
        }
        points.add(point);
    }
}
