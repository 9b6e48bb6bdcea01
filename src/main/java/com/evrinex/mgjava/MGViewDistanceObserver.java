package com.evrinex.mgjava;

/**
 * Told when the user has measured a distance. Implemented by the host.
 */
public interface MGViewDistanceObserver {
    /** Called with the distance in the given units. */
    void onViewedDistance(MGMap map, double distance, String units);
}
