package com.evrinex.mapguide;

import com.evrinex.mgjava.MGBufferSetup;

/**
 * The buffer settings handed to API callers: reads the map's settings.
 */
public class BufferSetupImpl implements MGBufferSetup {
    private final MapImpl map;

    /** Binds the given map's buffer settings. */
    public BufferSetupImpl(MapImpl map) {
        this.map = map;
    }
}
