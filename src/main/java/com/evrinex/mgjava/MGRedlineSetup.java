package com.evrinex.mgjava;

/**
 * The redline settings.
 */
public interface MGRedlineSetup {
}
