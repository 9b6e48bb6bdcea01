package com.evrinex.mapguide;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel with an optional border: a titled one when the title is not empty, an etched one
 * when the style is not 0.
 */
public class MapBorderPanel extends JPanel {
    /**
     * Make the panel.
     *
     * @param title the border's title, or "" for none
     * @param style 0 for no plain border, anything else for an etched border
     */
    public MapBorderPanel(String title, long style) {
        if (title != null && title.length() > 0) {
            setBorder(BorderFactory.createTitledBorder(title));
        } else if (style != 0L) {
            setBorder(BorderFactory.createEtchedBorder());
        }
    }
}
