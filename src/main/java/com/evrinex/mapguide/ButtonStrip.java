package com.evrinex.mapguide;

/**
 * The row of toolbar buttons.
 */
public class ButtonStrip extends MapBorderPanel {
    /**
     * Make the strip.
     *
     * @param title the border's title, or "" for none
     * @param style 0 for no plain border, anything else for an etched border
     */
    public ButtonStrip(String title, long style) {
        super(title, style);
        setOpaque(false);
    }
}
