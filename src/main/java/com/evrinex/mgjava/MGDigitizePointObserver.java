package com.evrinex.mgjava;

/**
 * Told when the user has digitized a point. Implemented by the host.
 */
public interface MGDigitizePointObserver {
    /** Called with the digitized point. */
    void onDigitizedPoint(MGMap map, MGPoint point);
}
