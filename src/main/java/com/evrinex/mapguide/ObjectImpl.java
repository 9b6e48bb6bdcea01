package com.evrinex.mapguide;

import com.evrinex.mgjava.MGPoint;

/**
 * A point handed to or made by API callers.
 */
public class ObjectImpl implements MGPoint {
    private final double x;
    private final double y;

    /** Creates the point (0, 0). */
    public ObjectImpl(MapImpl map) {
        this(0, 0, map);
    }

    /** Creates the point (x, y). */
    public ObjectImpl(double x, double y, MapImpl map) {
        this.x = x;
        this.y = y;
    }

    /** Returns x (or longitude). */
    public double getX() {
        return x;
    }

    /** Returns y (or latitude). */
    public double getY() {
        return y;
    }
}
