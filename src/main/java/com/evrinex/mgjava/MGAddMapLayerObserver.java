package com.evrinex.mgjava;

/**
 * Told when a layer added through the API has been added. Implemented by the host.
 */
public interface MGAddMapLayerObserver {
    /** Called once the layer is on the map. */
    void onAddMapLayer(MGMap map, MGMapLayer layer);
}
