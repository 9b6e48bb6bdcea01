package com.evrinex.mgjava;

/**
 * Told when a map has loaded. Implemented by the host.
 */
public interface MGMapLoadedObserver {
    /** Called once the map is loaded. */
    void onMapLoaded(MGMap map);
}
