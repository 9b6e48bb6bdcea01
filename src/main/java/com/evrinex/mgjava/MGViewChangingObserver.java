package com.evrinex.mgjava;

/**
 * Told when the view is about to change. Implemented by the host.
 */
public interface MGViewChangingObserver {
    /** Called before the view changes. */
    void onViewChanging(MGMap map);
}
