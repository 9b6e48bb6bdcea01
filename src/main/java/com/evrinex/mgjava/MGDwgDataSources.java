package com.evrinex.mgjava;

/**
 * A DWG layer's data sources.
 */
public interface MGDwgDataSources {
}
