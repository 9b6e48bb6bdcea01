package com.evrinex.mgjava;

/**
 * Told when the view (centre or scale) has changed. Implemented by the host.
 */
public interface MGViewChangedObserver {
    /** Called after the view has changed. */
    void onViewChanged(MGMap map);
}
