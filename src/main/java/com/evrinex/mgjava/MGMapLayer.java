package com.evrinex.mgjava;

/**
 * A map layer.
 */
public interface MGMapLayer {
    /** Returns the layer's name. */
    String getName();
}
