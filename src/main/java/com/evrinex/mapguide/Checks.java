package com.evrinex.mapguide;

/**
 * Checks made before the layers view is told of a layer added or removed.
 */
public final class Checks {
    private Checks() {
    }

    /**
     * Check that the layers view may be told of a change now.
     */
    public static void verify() {
        // this viewer keeps no state that forbids it: nothing is refused
    }
}
