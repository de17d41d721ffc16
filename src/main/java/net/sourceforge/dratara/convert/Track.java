package net.sourceforge.dratara.convert;

import java.util.Vector;

/**
 * A collected track: its name, the type code derived from desc, and its segments in document
 * order.
 */
public class Track {

    /**
     * These desc texts are compared exactly to select a type, and GPXHandler compares the
     * untrimmed text. The values equal those in GPXToPolishConvertor.
     */
    public static final String MAJOR_CONTOUR = "Contour Line, Major";

    public static final String MINOR_CONTOUR = "Contour Line, Minor";

    public static final String INTERMEDIATE_CONTOUR = "Contour Line, Intermediate";

    public static final String LAND_CONTOUR_THIN = "0x20";

    public static final String LAND_CONTOUR_MEDIUM = "0x21";

    public static final String LAND_CONTOUR_THICK = "0x22";

    private String name;

    private String trackType;

    /**
     * Null until the first segment is added, and GPXHandler skips a track while it is null.
     */
    private Vector segments;

    /**
     * Returns the name.
     * 
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name.
     * 
     * @param name The name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the segments.
     * 
     * @return Vector
     */
    public Vector getSegments() {
        return segments;
    }

    /**
     * Sets the segments.
     * 
     * @param segments The segments to set
     */
    public void setSegments(Vector segments) {
        this.segments = segments;
    }

    /**
     * Returns the trackType.
     * 
     * @return String
     */
    public String getTrackType() {
        return trackType;
    }

    /**
     * Sets the trackType.
     * 
     * @param trackType The trackType to set
     */
    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    public void addTrackSegment(TrackSegment seg) {
        if (segments == null) {
            segments = new Vector();
        }
        segments.add(seg);
    }
}
