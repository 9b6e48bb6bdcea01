package com.evrinex.mapguide;

import com.evrinex.mgjava.MGRedlineSetup;

/**
 * The redline settings handed to API callers: reads the map's settings.
 */
public class RedlineSetupImpl implements MGRedlineSetup {
    private final MapImpl map;

    /** Binds the given map's redline settings. */
    public RedlineSetupImpl(MapImpl map) {
        this.map = map;
    }
}
