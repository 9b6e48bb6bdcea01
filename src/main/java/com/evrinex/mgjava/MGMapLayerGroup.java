package com.evrinex.mgjava;

/**
 * A group of map layers.
 */
public interface MGMapLayerGroup {
    /** Returns the group's name. */
    String getName();
}
