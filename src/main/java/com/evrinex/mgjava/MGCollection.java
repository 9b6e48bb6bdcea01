package com.evrinex.mgjava;

/**
 * An ordered collection of API values (strings, points, layers, objects).
 */
public interface MGCollection {
    /** Appends an item. */
    void add(Object item);

    /** Returns the item at the given index, or null when out of range. */
    Object item(int index);

    /** Removes every item. */
    void removeAll();

    /** Returns the number of items. */
    int size();
}
