package com.evrinex.mgjava;

/**
 * A point (map coordinates or longitude/latitude, as the call says).
 */
public interface MGPoint {
    /** Returns x (or longitude). */
    double getX();

    /** Returns y (or latitude). */
    double getY();
}
