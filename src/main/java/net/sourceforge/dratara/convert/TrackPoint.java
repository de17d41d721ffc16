package net.sourceforge.dratara.convert;

/**
 * Coordinates are kept as the strings given, with no parsing or range check, and null is stored as
 * is.
 */
public class TrackPoint {

    /**
     * The field and accessor names are spelled "lantitude", unlike latitude in WayPoint.
     */
    private String lantitude;

    private String longitude;

    /**
     * Returns the lantitude.
     * 
     * @return String
     */
    public String getLantitude() {
        return lantitude;
    }

    /**
     * Sets the lantitude.
     * 
     * @param lantitude The lantitude to set
     */
    public void setLantitude(String lantitude) {
        this.lantitude = lantitude;
    }

    /**
     * Returns the longitude.
     * 
     * @return String
     */
    public String getLongitude() {
        return longitude;
    }

    /**
     * Sets the longitude.
     * 
     * @param longitude The longitude to set
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
