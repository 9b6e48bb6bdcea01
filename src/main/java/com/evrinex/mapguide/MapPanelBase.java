package com.evrinex.mapguide;

import javax.swing.JPanel;

/**
 * A panel beside the map that shows a view's document.
 */
public class MapPanelBase extends JPanel {
    /** The map view. */
    public MapView view;
    /** The loaded document. */
    public LayerStore document;
}
