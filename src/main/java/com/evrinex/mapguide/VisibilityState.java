package com.evrinex.mapguide;

/**
 * The state of a layer setting ({@link LayerRecord#visible}, selectable, locked: VISIBLE means on,
 * HIDDEN off) and of a layer record as a whole ({@link LayerRecord#state}: ACTIVE when in use).
 */
public final class VisibilityState extends CodedConstant {
    /** On. */
    public static final VisibilityState VISIBLE = new VisibilityState(1, Messages.text("Visible"));
    /** Off. */
    public static final VisibilityState HIDDEN = new VisibilityState(0, Messages.text("Hidden"));
    /** The record is in use. */
    public static final VisibilityState ACTIVE = new VisibilityState(2, Messages.text("Active"));

    private VisibilityState(int code, String name) {
        super(code, name);
    }

    /** @return VISIBLE when on, else HIDDEN */
    static VisibilityState of(boolean on) {
        return on ? VISIBLE : HIDDEN;
    }
}
