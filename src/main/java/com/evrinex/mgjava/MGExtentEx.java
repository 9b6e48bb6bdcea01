package com.evrinex.mgjava;

/**
 * A rectangular extent in map coordinates.
 */
public interface MGExtentEx {
    /** Returns the minimum x. */
    double getMinX();

    /** Returns the minimum y. */
    double getMinY();

    /** Returns the maximum x. */
    double getMaxX();

    /** Returns the maximum y. */
    double getMaxY();
}
