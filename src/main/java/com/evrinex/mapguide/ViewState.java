package com.evrinex.mapguide;

import java.awt.Rectangle;

/**
 * The view's state: its pixel bounds (the rectangle) and the MCS extent it shows.
 */
public class ViewState extends Rectangle {
    /** The MCS extent to show (minX, minY, maxX, maxY), or null before a document. */
    public double[] bounds;
    /** Whether the view fits the extent into the window (true) or keeps the document's scale. */
    public boolean zoomToFit;
    /** The view whose state this is (set by the view). */
    public MapView config;

    /**
     * Whether the view can take the given change: a positive, finite scale and a finite centre that
     * lies no further from the extent than the extent's own width and height.
     *
     * @param change the change
     * @return true when it can be applied
     */
    public boolean accepts(ScaleChange change) {
        if (change == null || !(change.scale > 0) || java.lang.Double.isInfinite(change.scale)
                || java.lang.Double.isNaN(change.x) || java.lang.Double.isNaN(change.y)
                || java.lang.Double.isInfinite(change.x) || java.lang.Double.isInfinite(change.y)) {
            return false;
        }
        if (bounds == null) {
            return true;
        }
        double w = bounds[2] - bounds[0];
        double h = bounds[3] - bounds[1];
        return change.x >= bounds[0] - w && change.x <= bounds[2] + w
                && change.y >= bounds[1] - h && change.y <= bounds[3] + h;
    }
}
