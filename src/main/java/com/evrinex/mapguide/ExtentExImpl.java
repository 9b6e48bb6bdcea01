package com.evrinex.mapguide;

import com.evrinex.mgjava.MGExtentEx;

/**
 * An extent in map coordinates handed to or made by API callers.
 */
public class ExtentExImpl implements MGExtentEx {
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;

    /** Creates the empty extent (all corners 0). */
    public ExtentExImpl(MapImpl map) {
        this(0, 0, 0, 0, map);
    }

    /** Creates the extent with the given corners. */
    public ExtentExImpl(double minX, double minY, double maxX, double maxY, MapImpl map) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /** Returns the minimum x. */
    public double getMinX() {
        return minX;
    }

    /** Returns the minimum y. */
    public double getMinY() {
        return minY;
    }

    /** Returns the maximum x. */
    public double getMaxX() {
        return maxX;
    }

    /** Returns the maximum y. */
    public double getMaxY() {
        return maxY;
    }
}
