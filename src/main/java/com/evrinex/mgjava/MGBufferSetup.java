package com.evrinex.mgjava;

/**
 * The buffer settings.
 */
public interface MGBufferSetup {
}
