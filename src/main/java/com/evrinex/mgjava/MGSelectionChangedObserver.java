package com.evrinex.mgjava;

/**
 * Told when the selection changes. Implemented by the host.
 */
public interface MGSelectionChangedObserver {
    /** Called after the selection has changed. */
    void onSelectionChanged(MGMap map);
}
