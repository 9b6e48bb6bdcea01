package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapLayerSetup;

/**
 * A layer's settings handed to API callers: reads the bound layer.
 */
public class LayerSetupAdapter implements MGMapLayerSetup {
    private final LayerBinding layer;

    /** Binds the given layer's settings. */
    public LayerSetupAdapter(LayerBinding layer) {
        this.layer = layer;
    }
}
