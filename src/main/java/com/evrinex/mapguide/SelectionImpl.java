package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGSelection;
import java.util.Vector;

/**
 * The selection handed to API callers: reads the map's selection.
 */
public class SelectionImpl implements MGSelection {
    private final MapImpl map;

    /** Binds the given map's selection. */
    public SelectionImpl(MapImpl map) {
        this.map = map;
    }

    /** Returns the selected objects (ObjectRef) of the given layer, of all layers when null. */
    public Vector getMapObjects(MGMapLayer layer) {
        // A null layer asks for every layer. Otherwise the layer is bound on this map by its name
        // only.
        return map.getSelectedObjects(layer == null ? null : new LayerBinding(map, layer.getName()));
    }
}
