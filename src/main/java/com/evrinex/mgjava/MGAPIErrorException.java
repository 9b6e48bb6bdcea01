package com.evrinex.mgjava;

/**
 * An error in the arguments or state of an API call.
 */
public class MGAPIErrorException extends MGError {
    /** Creates an error with the given code, sub-code and message. */
    public MGAPIErrorException(int code, int subCode, String message) {
        super(code, subCode, message);
    }
}
