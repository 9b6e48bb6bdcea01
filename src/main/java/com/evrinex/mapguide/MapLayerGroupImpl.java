package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayerGroup;

/**
 * A layer group handed to API callers: holds the group's name.
 */
public class MapLayerGroupImpl implements MGMapLayerGroup {
    private final MapImpl map;
    private final String name;

    /** Binds the named group of the given map. */
    public MapLayerGroupImpl(MapImpl map, String name) {
        this.map = map;
        this.name = name;
    }

    /** Returns the group's name. */
    public String getName() {
        return name;
    }
}
