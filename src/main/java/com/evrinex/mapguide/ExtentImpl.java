package com.evrinex.mapguide;

import com.evrinex.mgjava.MGExtent;

/**
 * An extent handed to API callers (corners in the order the caller gives them).
 */
public class ExtentImpl implements MGExtent {
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;

    /** Creates the extent with the given corners. */
    public ExtentImpl(double minX, double minY, double maxX, double maxY, MapImpl map) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }
}
