package com.evrinex.mapguide;

/**
 * One attribute value of a map object, handed to API callers: the object and the value's index.
 */
public class ValueRef {
    private final ObjectRef object;
    private final int index;

    /** Refers to the value at the given index of the given object. */
    public ValueRef(ObjectRef object, int index) {
        this.object = object;
        this.index = index;
    }
}
