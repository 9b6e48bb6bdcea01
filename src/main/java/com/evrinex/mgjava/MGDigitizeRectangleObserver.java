package com.evrinex.mgjava;

/**
 * Told when the user has digitized a rectangle. Implemented by the host.
 */
public interface MGDigitizeRectangleObserver {
    /** Called with two opposite corners. */
    void onDigitizedRectangle(MGMap map, MGPoint a, MGPoint b);
}
