package com.evrinex.mgjava;

/**
 * Told when the user has digitized a polygon. Implemented by the host.
 */
public interface MGDigitizePolygonObserver {
    /** Called with the polygon's vertices (MGPoint items). */
    void onDigitizedPolygon(MGMap map, MGCollection points);
}
