package com.evrinex.mapguide;

/**
 * Whether a layer's geometry can be locked for editing ({@link LabelStyle#geometryState}; null: not).
 */
public final class EditState extends CodedConstant {
    /** The geometry can be locked with its key. */
    public static final EditState AVAILABLE = new EditState(1, Messages.text("Available"));

    private EditState(int code, String name) {
        super(code, name);
    }
}
