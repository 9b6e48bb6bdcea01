package com.evrinex.mgjava;

/**
 * An API error: a code (0 means no error), a sub-code and a message.
 */
public class MGError extends RuntimeException implements Cloneable {
    private final int code;
    private final int subCode;

    /** Creates the "no error" value (code 0). */
    public MGError() {
        this(0, 0, null);
    }

    /** Creates an error with the given code, sub-code and message. */
    public MGError(int code, int subCode, String message) {
        super(message);
        this.code = code;
        this.subCode = subCode;
    }

    /** Returns the error code (0: no error). */
    public int getCode() {
        return code;
    }

    /** Returns a copy of this error. */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
