package com.evrinex.mgjava;

/**
 * The selected map objects.
 */
public interface MGSelection {
}
