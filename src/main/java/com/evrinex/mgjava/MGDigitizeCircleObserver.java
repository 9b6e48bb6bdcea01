package com.evrinex.mgjava;

/**
 * Told when the user has digitized a circle. Implemented by the host.
 */
public interface MGDigitizeCircleObserver {
    /** Called with the circle's centre and radius. */
    void onDigitizedCircle(MGMap map, MGPoint center, double radius);
}
