package com.evrinex.mgjava;

/**
 * Told when the viewer becomes busy or idle. Implemented by the host.
 */
public interface MGBusyStateChangedObserver {
    /** Called with the new busy state. */
    void onBusyStateChanged(MGMap map, boolean busy);
}
