package com.evrinex.mapguide;

import java.util.Vector;

/**
 * A redline object: made by an {@link EditableLayer} ({@link #owner}), given its shape by the add
 * calls (each replaces the shape), shown once the layer adds it.
 */
public class MarkupObject extends Attribute {
    /** Where a label object's text stands relative to its point (as the API gave it), or null. */
    public String position;

    MarkupObject(String key, EditableLayer owner) {
        super(key, null);
        this.owner = owner;
    }

    /**
     * Make the object a symbol at a point. The print options size the symbol on paper, which this
     * viewer's printing does not do: they are taken and not used.
     *
     * @param point the point (MCS)
     * @param printLandscape print option
     * @param scale print option
     * @param units print option
     * @param pageWidth print option
     */
    public void addSymbol(Hit point, boolean printLandscape, double scale, String units, int pageWidth) {
        setShape(new double[] {point.x, point.y});
    }

    /**
     * Make the object a polyline.
     *
     * @param points the points ({@link Hit}, MCS)
     * @param blocks the number of points of each part (Integer); the parts are joined into one line
     * @param printLandscape print option (not used)
     */
    public void addPolyline(Vector points, Vector blocks, boolean printLandscape) {
        setShape(toArray(points, false)); // open #8: parts (blocks) are joined, not kept apart
    }

    /**
     * Make the object a polygon (its ring is closed).
     *
     * @param points the points ({@link Hit}, MCS)
     * @param blocks the number of points of each part (Integer); the parts are joined into one ring
     * @param printLandscape print option (not used)
     */
    public void addPolygon(Vector points, Vector blocks, boolean printLandscape) {
        setShape(toArray(points, true)); // open #8: parts (blocks) are joined, not kept apart
    }

    /**
     * Make the object a marker at a point.
     *
     * @param point the point (MCS)
     * @param printLandscape print option (not used)
     */
    public void addMarker(Hit point, boolean printLandscape) {
        setShape(new double[] {point.x, point.y});
    }

    /**
     * Make the object a label (its {@link #name} is the text) at a point.
     *
     * @param point the point (MCS)
     * @param printLandscape print option (not used)
     * @param position where the text stands relative to the point
     */
    public void addLabel(Hit point, boolean printLandscape, String position) {
        this.position = position;
        setShape(new double[] {point.x, point.y});
    }

    private void setShape(double[] shape) {
        points = shape;
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    static double[] toArray(Vector hits, boolean close) {
        int n = hits.size();
        boolean open = close && n > 0 && (((Hit) hits.firstElement()).x != ((Hit) hits.lastElement()).x
                || ((Hit) hits.firstElement()).y != ((Hit) hits.lastElement()).y);
        double[] result = new double[(n + (open ? 1 : 0)) * 2];
        for (int i = 0; i < result.length / 2; i++) {
            Hit h = (Hit) hits.elementAt(i % n);
            result[2 * i] = h.x;
            result[2 * i + 1] = h.y;
        }
        return result;
    }
}
