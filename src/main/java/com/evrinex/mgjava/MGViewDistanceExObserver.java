package com.evrinex.mgjava;

/**
 * Told when the user has measured a distance (extended form). Implemented by the host.
 */
public interface MGViewDistanceExObserver {
    /** Called with the measured points (MGPoint items) and the distance in the given units. */
    void onViewedDistanceEx(MGMap map, MGCollection points, double distance, String units);
}
