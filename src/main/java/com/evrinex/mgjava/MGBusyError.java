package com.evrinex.mgjava;

import com.evrinex.mapguide.Messages;

/**
 * The error of a call made while the viewer is busy loading or drawing.
 */
public class MGBusyError extends MGError {
    /** The busy error's code. */
    public static final int CODE = -1;

    /** Creates the busy error. */
    public MGBusyError() {
        super(CODE, 0, Messages.text("The viewer is busy."));
    }
}
