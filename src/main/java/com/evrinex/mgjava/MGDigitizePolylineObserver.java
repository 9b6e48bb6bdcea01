package com.evrinex.mgjava;

/**
 * Told when the user has digitized a polyline. Implemented by the host.
 */
public interface MGDigitizePolylineObserver {
    /** Called with the polyline's vertices (MGPoint items). */
    void onDigitizedPolyline(MGMap map, MGCollection points);
}
