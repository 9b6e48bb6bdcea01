package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapObject;
import java.util.Enumeration;

/**
 * A map object handed to API callers by its position in its layer: the key is read from the layer.
 */
public class IndexedObjectRef implements MGMapObject {
    private final int index;
    private final LayerBinding binding;

    /** Refers to the object at the given position of the given layer. */
    public IndexedObjectRef(int index, LayerBinding binding) {
        this.index = index;
        this.binding = binding;
    }

    /** Returns the key of the object now at this position, or null when there is none. */
    public String getKey() {
        ItemChangeNotifier layer = binding.layer();
        if (layer == null || index < 0)
            return null;
        Enumeration objects = layer.objects.elements();
        for (int i = 0; objects.hasMoreElements(); i++) {
            Object row = objects.nextElement();
            if (i == index)
                return ((AttributeRow) row).key;
        }
        return null;
    }

    /** Returns the object's layer. */
    public MGMapLayer getMapLayer() {
        return binding;
    }
}
