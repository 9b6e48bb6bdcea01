package com.evrinex.mapguide;

/**
 * Thrown by {@link AnchorType#parse} for a name that is no anchor type.
 */
public class InvalidAnchorException extends Exception {
    /**
     * Create the exception.
     *
     * @param name the name that was not understood
     */
    public InvalidAnchorException(String name) {
        super(name);
    }
}
