package com.evrinex.mapguide;

/**
 * Whether the document has a current style ({@link ConfigState#mode}).
 */
public final class StateKind extends CodedConstant {
    /** The document names no style. */
    public static final StateKind UNSET = new StateKind(0, Messages.text("Unset"));
    /** The document names a current style. */
    public static final StateKind SET = new StateKind(1, Messages.text("Set"));

    private StateKind(int code, String name) {
        super(code, name);
    }
}
