package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapObject;

/**
 * A map object handed to API callers: its layer and its key.
 */
public class ObjectRef implements MGMapObject {
    /** The object's layer. */
    public final LayerBinding binding;
    /** The object's key. */
    public final String attribute;

    /** Refers to the object with the given key on the given layer. */
    public ObjectRef(LayerBinding binding, String attribute) {
        this.binding = binding;
        this.attribute = attribute;
    }

    /** Refers to the object with the given key on the named layer of the map. */
    public ObjectRef(String layerName, String attribute, MapImpl map) {
        this(new LayerBinding(map, layerName), attribute);
    }

    /** Returns the object's key. */
    public String getKey() {
        return attribute;
    }

    /** Returns the object's layer. */
    public MGMapLayer getMapLayer() {
        return binding;
    }
}
