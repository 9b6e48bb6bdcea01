package com.evrinex.mgjava;

/**
 * A layer's settings.
 */
public interface MGMapLayerSetup {
}
