package com.evrinex.mapguide;

/**
 * Whether a layer's setup can be locked for editing ({@link LabelStyle#setupState}; null: not).
 */
public final class SetupState extends CodedConstant {
    /** The setup can be locked with its key. */
    public static final SetupState AVAILABLE = new SetupState(1, Messages.text("Available"));

    private SetupState(int code, String name) {
        super(code, name);
    }
}
