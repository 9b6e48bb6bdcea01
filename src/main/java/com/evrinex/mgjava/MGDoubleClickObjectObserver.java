package com.evrinex.mgjava;

/**
 * Told when the user double-clicks a map object. Implemented by the host.
 */
public interface MGDoubleClickObjectObserver {
    /** Called with the double-clicked object. */
    void onDoubleClickObject(MGMapObject obj);
}
