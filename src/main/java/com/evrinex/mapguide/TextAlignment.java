package com.evrinex.mapguide;

/**
 * The alignment of a caption or text layer's aligned text.
 */
public final class TextAlignment extends CodedConstant {
    /** The default alignment. */
    public static final TextAlignment DEFAULT = new TextAlignment(0, Messages.text("Default"));

    private TextAlignment(int code, String name) {
        super(code, name);
    }
}
