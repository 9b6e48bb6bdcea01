package com.evrinex.mapguide;

import com.evrinex.mgjava.MGDwgDataSources;

/**
 * A DWG layer's data sources handed to API callers: reads the bound layer.
 */
public class DwgDataSourcesAdapter implements MGDwgDataSources {
    private final LayerBinding layer;

    /** Binds the given layer's DWG data sources. */
    public DwgDataSourcesAdapter(LayerBinding layer) {
        this.layer = layer;
    }
}
