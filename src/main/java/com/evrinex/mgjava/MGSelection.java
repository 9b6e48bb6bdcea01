package com.evrinex.mgjava;

import java.util.Vector;

/**
 * The selected map objects.
 */
public interface MGSelection {
    /** Returns the selected objects (MGMapObject) of the given layer, of all layers when null. */
    Vector getMapObjects(MGMapLayer layer);
}
