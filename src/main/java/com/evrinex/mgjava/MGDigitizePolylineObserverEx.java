package com.evrinex.mgjava;

/**
 * Told when the user has digitized a polyline or line (extended form). Implemented by the host.
 */
public interface MGDigitizePolylineObserverEx {
    /** Called with the vertices (MGPoint items). */
    void onDigitizedPolylineEx(MGMap map, MGCollection points);
}
