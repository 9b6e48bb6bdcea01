package com.evrinex.mapguide;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * The toolbar panel at the top of the viewer.
 */
public class Toolbar extends JPanel {
    /**
     * Set the space round the toolbar's contents.
     *
     * @param top    top space
     * @param left   left space
     * @param bottom bottom space
     * @param right  right space
     */
    public void setInsets(int top, int left, int bottom, int right) {
        setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
    }
}
