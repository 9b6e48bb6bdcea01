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
        setShape(new double[] {point.x, point.y}, null);
    }

    /**
     * Make the object a polyline.
     *
     * @param points the points ({@link Hit}, MCS)
     * @param blocks the number of points of each part (Integer); one part when they don't add up
     * @param printLandscape print option (not used)
     */
    public void addPolyline(Vector points, Vector blocks, boolean printLandscape) {
        setParts(points, blocks, false);
    }

    /**
     * Make the object a polygon (its ring is closed).
     *
     * @param points the points ({@link Hit}, MCS)
     * @param blocks the number of points of each part (Integer); one part when they don't add up
     * @param printLandscape print option (not used)
     */
    public void addPolygon(Vector points, Vector blocks, boolean printLandscape) {
        setParts(points, blocks, true);
    }

    /**
     * Make the object a marker at a point.
     *
     * @param point the point (MCS)
     * @param printLandscape print option (not used)
     */
    public void addMarker(Hit point, boolean printLandscape) {
        setShape(new double[] {point.x, point.y}, null);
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
        setShape(new double[] {point.x, point.y}, null);
    }

    /** Make the shape of the points split into parts by the blocks' point counts, each closed if asked. */
    private void setParts(Vector points, Vector blocks, boolean close) {
        int[] counts = new int[blocks.size()];
        int total = 0;
        for (int i = 0; i < counts.length; i++) {
            counts[i] = ((Integer) blocks.elementAt(i)).intValue();
            total += counts[i] > 0 ? counts[i] : points.size() + 1;
        }
        if (counts.length < 2 || total != points.size()) {
            counts = new int[] {points.size()};
        }
        double[] shape = new double[0];
        int[] sizes = new int[counts.length];
        int start = 0;
        for (int i = 0; i < counts.length; start += counts[i++]) {
            double[] part = toArray(new Vector(points.subList(start, start + counts[i])), close);
            sizes[i] = part.length / 2;
            double[] joined = java.util.Arrays.copyOf(shape, shape.length + part.length);
            System.arraycopy(part, 0, joined, shape.length, part.length);
            shape = joined;
        }
        setShape(shape, counts.length > 1 ? sizes : null);
    }

    private void setShape(double[] shape, int[] sizes) {
        points = shape;
        parts = sizes;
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
