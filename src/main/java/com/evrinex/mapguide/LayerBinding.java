package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayer;

/**
 * A map layer handed to API callers: holds the layer's name and reads the layer through the map.
 */
public class LayerBinding implements MGMapLayer {
    final MapImpl map;
    private final String name;

    /** Binds the named layer of the given map. */
    public LayerBinding(MapImpl map, String name) {
        this.map = map;
        this.name = name;
    }

    /** Returns the layer's name. */
    public String getName() {
        return name;
    }

    /** The bound layer as the document holds it now, or null when it is gone. */
    ItemChangeNotifier layer() {
        MapView view = map.getMapContext();
        LayerStore document = view == null ? null : view.getLayerStore();
        return document == null ? null : document.findLayer(name);
    }
}
