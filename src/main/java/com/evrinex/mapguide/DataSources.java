package com.evrinex.mapguide;

import com.evrinex.mgjava.MGDwfDataSources;

/**
 * A DWF layer's data sources handed to API callers: reads the bound layer.
 */
public class DataSources implements MGDwfDataSources {
    private final LayerBinding layer;

    /** Binds the given layer's DWF data sources. */
    public DataSources(LayerBinding layer) {
        this.layer = layer;
    }
}
