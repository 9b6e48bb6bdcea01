package com.evrinex.mapguide;

import com.evrinex.mgjava.MGSelection;

/**
 * The selection handed to API callers: reads the map's selection.
 */
public class SelectionImpl implements MGSelection {
    private final MapImpl map;

    /** Binds the given map's selection. */
    public SelectionImpl(MapImpl map) {
        this.map = map;
    }
}
