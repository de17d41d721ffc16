package net.sourceforge.dratara.convert;

/**
 * Holds one named point; every field is a plain string stored unchanged, so null or non-numeric
 * coordinates pass through without complaint.
 */
public class WayPoint {

    private String latitude;

    private String longitude;

    /**
     * No check is made here that a name is present or unique.
     */
    private String name;

    /**
     * Returns the latitude.
     * 
     * @return String
     */
    public String getLatitude() {
        return latitude;
    }

    /**
     * Sets the latitude.
     * 
     * @param latitude The latitude to set
     */
    public void setLatitude(String latitude) {
        this.latitude = latitude;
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
}
