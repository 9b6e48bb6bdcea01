package com.evrinex.mapguide;

/**
 * A map document could not be loaded.
 */
public class DocumentException extends Exception {
    /** Why. */
    public final DocumentError reason;

    /**
     * Make the exception.
     *
     * @param reason  why
     * @param message what went wrong
     */
    public DocumentException(DocumentError reason, String message) {
        super(message);
        this.reason = reason;
    }
}
