package com.evrinex.mapguide;

/**
 * Fixed texts of the product.
 */
public final class TextConstants {
    /** The product name. */
    public static final String NAME = "Evrinex MapGuide Viewer";

    private TextConstants() {
    }
}
