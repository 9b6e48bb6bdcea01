package com.evrinex.mapguide;

/**
 * Why a map document could not be loaded.
 */
public enum DocumentError {
    /** Not a map document (not XML, or not an MWF). */
    UNSUPPORTED,
    /** A damaged map document. */
    INVALID
}
