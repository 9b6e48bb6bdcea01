package com.evrinex.mapguide;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A layer's map objects, in document order.
 */
public class LayerData {
    /** The map objects ({@link Attribute}). */
    final Vector objects = new Vector();

    /** @return the map objects ({@link Attribute}) */
    public Enumeration getAttributes() {
        return ((Vector) objects.clone()).elements();
    }
}
