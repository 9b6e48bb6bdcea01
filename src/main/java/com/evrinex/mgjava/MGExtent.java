package com.evrinex.mgjava;

/**
 * A rectangular extent in longitude/latitude.
 */
public interface MGExtent {
}
