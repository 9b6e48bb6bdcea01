package com.evrinex.mgjava;

/**
 * Told when the user has digitized a polygon (extended form). Implemented by the host.
 */
public interface MGDigitizePolygonObserverEx {
    /** Called with the polygon's vertices (MGPoint items). */
    void onDigitizedPolygonEx(MGMap map, MGCollection points);
}
