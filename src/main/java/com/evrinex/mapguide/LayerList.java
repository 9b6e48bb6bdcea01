package com.evrinex.mapguide;

import java.util.Vector;

/**
 * The document's layers in drawing order: the first is drawn first (at the bottom).
 */
public class LayerList {
    private final Vector layers = new Vector();

    /** @return the number of layers */
    public int size() {
        return layers.size();
    }

    /**
     * @param i the index
     * @return the layer at that index
     */
    public ItemChangeNotifier get(int i) {
        return (ItemChangeNotifier) layers.elementAt(i);
    }

    /** @return a copy of the list of layers ({@link ItemChangeNotifier}) */
    public Vector toVector() {
        // Vector.clone is shallow: the copy holds the same layers, but adding to it or reordering
        // it leaves this list unchanged.
        return (Vector) layers.clone();
    }

    void add(ItemChangeNotifier layer) {
        layers.addElement(layer);
    }

    boolean remove(ItemChangeNotifier layer) {
        // Only the first occurrence is removed. A layer that is not in the list gives false.
        return layers.removeElement(layer);
    }
}
