package com.evrinex.mapguide;

import com.evrinex.mgjava.MGCollection;
import java.util.Vector;

/**
 * A collection handed to or made by API callers, backed by a Vector.
 */
public class CollectionImpl implements MGCollection {
    private final Vector items;

    /** Creates an empty collection. */
    public CollectionImpl() {
        this(null);
    }

    /** Wraps the given vector (not copied; null means empty). */
    public CollectionImpl(Vector items) {
        this.items = items != null ? items : new Vector();
    }

    /** Appends an item. */
    public void add(Object item) {
        items.addElement(item);
    }

    /** Returns the item at the given index, or null when out of range. */
    public Object item(int index) {
        return index >= 0 && index < items.size() ? items.elementAt(index) : null;
    }

    /** Removes every item. */
    public void removeAll() {
        items.removeAllElements();
    }

    /** Returns the number of items. */
    public int size() {
        return items.size();
    }
}
