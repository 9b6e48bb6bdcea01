package com.evrinex.mapguide;

/**
 * Gives the toolbar's buttons their tooltips, unless turned off.
 */
public class TooltipManager {
    /** False when the buttons should show no tooltips. */
    public boolean enabled = true;
    private final ButtonStrip strip;

    /**
     * Make the manager of the given strip's tooltips.
     *
     * @param strip the button strip
     */
    public TooltipManager(ButtonStrip strip) {
        this.strip = strip;
    }

    /**
     * Set a button's tooltip (none while the manager is off).
     *
     * @param button the button, one of the strip's
     * @param tip    the tooltip text
     */
    public void setTip(ToolButton button, String tip) {
        if (button != null && button.getParent() == strip) {
            button.setToolTipText(enabled ? tip : null);
        }
    }
}
