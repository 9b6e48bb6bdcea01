package com.evrinex.mgjava;

/**
 * The page settings for printing.
 */
public interface MGPageSetup {
    /** @return true when the page is printed in landscape */
    boolean isLandscape();

    /** @return the left margin in inches */
    double getLeftMargin();
}
