package com.evrinex.mgjava;

/**
 * A map object on a layer.
 */
public interface MGMapObject {
    /** Returns the object's key. */
    String getKey();

    /** Returns the object's layer. */
    MGMapLayer getMapLayer();
}
