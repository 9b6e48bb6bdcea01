package com.evrinex.mapguide;

/**
 * A position on the map in MCS.
 */
public class MapPosition {
    /** MCS x. */
    public double x;
    /** MCS y. */
    public double y;
}
