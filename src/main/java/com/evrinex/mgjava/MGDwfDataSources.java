package com.evrinex.mgjava;

/**
 * A DWF layer's data sources.
 */
public interface MGDwfDataSources {
}
