package com.evrinex.mapguide;

/**
 * A point (x, y; its meaning is the maker's: MCS x/y, lon/lat, lat/lon or a width/height), and for a
 * found object the layer and object it belongs to.
 */
public class Hit {
    /** The first coordinate. */
    public double x;
    /** The second coordinate. */
    public double y;
    /** The layer of the object found here, or null. */
    public String layerName;
    /** The key of the object found here, or null. */
    public String objectId;

    /**
     * Create a point.
     *
     * @param x the first coordinate
     * @param y the second coordinate
     */
    public Hit(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
