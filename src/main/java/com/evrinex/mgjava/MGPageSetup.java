package com.evrinex.mgjava;

/**
 * The page settings for printing.
 */
public interface MGPageSetup {
}
