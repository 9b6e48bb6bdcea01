package com.evrinex.mapguide;

/**
 * Something that shows the layers and is redrawn when they change.
 */
public interface RedrawHandler {
    /**
     * Show the layers again.
     */
    void redraw();
}
