package com.evrinex.mgjava;

/**
 * Told when printing starts and ends. Implemented by the host.
 */
public interface MGPrintingObserver {
    /** Called with true when printing starts, false when it ends. */
    void onPrint(MGMap map, boolean started);
}
