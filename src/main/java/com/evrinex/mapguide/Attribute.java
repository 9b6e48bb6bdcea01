package com.evrinex.mapguide;

import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A map object (the MWF's {@code <Object key name x y>} or {@code points="x,y x,y ..."}): its layer,
 * name, value, and its points in MCS as x, y pairs (a polygon's ring is closed: it ends on its first
 * point).
 */
public class Attribute extends AttributeRow {
    /** A filter: {@code field op value}, op one of = <> != < > <= >= LIKE (with % as wildcard). */
    private static final Pattern FILTER = Pattern.compile(
        "\\s*(\\w+)\\s*(<>|!=|<=|>=|=|<|>|(?i:like)\\b)\\s*(?:'([^']*)'|(\\S.*?))\\s*");

    /** The layer the object is shown in (null for a redline object not yet added). */
    public ItemChangeNotifier layer;
    /** The layer that made the object. */
    public ItemChangeNotifier owner;
    /** The object's name (a text object's text). */
    public String name;
    /** The object's value (the MWF's {@code value}). */
    public String value;
    /** The points in MCS: x0, y0, x1, y1, ... */
    public double[] points = new double[0];
    /** The number of points of each part, or null when the points make one part. */
    public int[] parts;

    Attribute(String key, ItemChangeNotifier layer) {
        super(key);
        this.layer = layer;
        this.owner = layer;
    }

    /** @return the object's parts, each its points as x, y pairs */
    public double[][] getParts() {
        int[] sizes = parts == null ? new int[] {points.length / 2} : parts;
        double[][] result = new double[sizes.length][];
        int start = 0;
        for (int i = 0; i < sizes.length; start += 2 * sizes[i++]) {
            result[i] = java.util.Arrays.copyOfRange(points, start, start + 2 * sizes[i]);
        }
        return result;
    }

    /**
     * A field value as text.
     *
     * @param index the field's index
     * @param queryLabel true to put the field's name before it ("name: value")
     * @return the text, or null for no such field
     */
    public String format(int index, boolean queryLabel) {
        String v = valueAt(index);
        if (v == null || !queryLabel) {
            return v;
        }
        return ((String[]) values.elementAt(index))[0] + Messages.text(": ") + v;
    }

    /**
     * @param index the field's index
     * @return the field's value, or null
     */
    public String getText(int index) {
        return valueAt(index);
    }

    /**
     * Read a field as a number.
     *
     * @param value receives the number in [0]
     * @param index the field's index
     * @return false when there is no such field or it is no number
     */
    public boolean toDouble(double[] value, int index) {
        return parse(valueAt(index), value);
    }

    /**
     * Read a field as a decimal number, as people write them: spaces, currency signs and the like are
     * ignored, and a comma is the decimal point when there is no point.
     *
     * @param value receives the number in [0]
     * @param index the field's index
     * @return false when there is no such field or it is no number
     */
    public boolean toDecimal(double[] value, int index) {
        String v = valueAt(index);
        if (v == null) {
            return false;
        }
        v = v.replaceAll("[^0-9.,+\\-eE]", "");
        v = v.indexOf('.') >= 0 ? v.replace(",", "") : v.replace(',', '.');
        return parse(v, value);
    }

    private static boolean parse(String text, double[] value) {
        try {
            value[0] = Double.parseDouble(text.trim());
            return true;
        }
        catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The object's extent, or its layer's.
     *
     * @param selection true for the extent of all the objects of its layer
     * @param coordinates 0 for MCS, else longitude/latitude
     * @param highAccuracy false to round to float precision
     * @return minX, minY, maxX, maxY (NaN when there are no points)
     */
    public double[] toDoubles(boolean selection, int coordinates, boolean highAccuracy) {
        double[] box = selection && layer != null ? layer.getExtent() : getExtent();
        if (box == null) {
            return new double[] {Double.NaN, Double.NaN, Double.NaN, Double.NaN};
        }
        if (coordinates != 0 && layer != null && layer.store != null) {
            double[] min = layer.store.toLonLat(box[0], box[1]);
            double[] max = layer.store.toLonLat(box[2], box[3]);
            box = new double[] {min[0], min[1], max[0], max[1]};
        }
        for (int i = 0; !highAccuracy && i < 4; i++) {
            box[i] = (float) box[i];
        }
        return box;
    }

    /**
     * Find the objects of this object's layer whose names match this one's: all of it (accuracy 0 or
     * less) or its first {@code accuracy} characters, case ignored.
     *
     * @param hits receives a {@link Hit} (centre, layer, key) for each
     * @param indices receives each one's index (Integer) in the layer
     * @param matches receives the number found in [0]
     * @param accuracy the number of characters that must match, 0 or less for the whole name
     * @return 2 when all found match the whole name, 1 when some match only the first characters, 0 none
     */
    public int collectHits(Vector hits, Vector indices, int[] matches, int accuracy) {
        int type = 0;
        int count = 0;
        Vector objects = layer == null ? new Vector() : layer.objects;
        String mine = name == null ? Messages.text("") : name;
        for (int i = 0; i < objects.size(); i++) {
            Attribute other = (Attribute) objects.elementAt(i);
            String theirs = other.name == null ? Messages.text("") : other.name;
            int match = theirs.equalsIgnoreCase(mine) ? 2 : accuracy > 0 && mine.length() >= accuracy
                    && theirs.regionMatches(true, 0, mine, 0, accuracy) ? 1 : 0;
            if (match > 0) {
                double[] box = other.getExtent();
                Hit hit = box == null ? new Hit(Double.NaN, Double.NaN)
                        : new Hit((box[0] + box[2]) / 2, (box[1] + box[3]) / 2);
                hit.layerName = layer.name;
                hit.objectId = other.key;
                hits.addElement(hit);
                indices.addElement(new Integer(i));
                type = type == 0 ? match : Math.min(type, match);
                count++;
            }
        }
        if (matches != null && matches.length > 0) {
            matches[0] = count;
        }
        return type;
    }

    /** @return the object's MCS extent (minX, minY, maxX, maxY), or null without points */
    public double[] getExtent() {
        if (points == null || points.length < 2) {
            return null;
        }
        double[] box = {points[0], points[1], points[0], points[1]};
        for (int i = 2; i + 1 < points.length; i += 2) {
            box[0] = Math.min(box[0], points[i]);
            box[1] = Math.min(box[1], points[i + 1]);
            box[2] = Math.max(box[2], points[i]);
            box[3] = Math.max(box[3], points[i + 1]);
        }
        return box;
    }

    /**
     * Whether the object passes a filter ({@code field op value}; a number compares as a number).
     *
     * @param filter the filter (null or empty: every object passes)
     * @return true when it passes (an invalid filter passes nothing)
     */
    public boolean matches(String filter) {
        if (filter == null || filter.trim().length() == 0) {
            return true;
        }
        Matcher m = FILTER.matcher(filter);
        if (!m.matches()) {
            return false;
        }
        String field = m.group(1);
        String actual;
        if (field.equalsIgnoreCase(Messages.text("name"))) {
            actual = name;
        } else if (field.equalsIgnoreCase(Messages.text("value"))) {
            actual = value;
        } else {
            actual = valueOf(field);
        }
        String op = m.group(2).toUpperCase();
        String wanted = m.group(3) != null ? m.group(3) : m.group(4);
        if (actual == null) {
            return op.equals("<>") || op.equals("!=");
        }
        if (op.equals(Messages.text("LIKE"))) {
            return actual.toLowerCase().matches(Pattern.quote(wanted.toLowerCase()).replace("%", "\\E.*\\Q"));
        }
        double[] a = new double[1];
        double[] b = new double[1];
        int c = parse(actual, a) && parse(wanted, b) ? Double.compare(a[0], b[0]) : actual.compareToIgnoreCase(wanted);
        if (op.equals("=")) {
            return c == 0;
        } else if (op.equals("<>") || op.equals("!=")) {
            return c != 0;
        } else if (op.equals("<")) {
            return c < 0;
        } else if (op.equals(">")) {
            return c > 0;
        } else if (op.equals("<=")) {
            return c <= 0;
        }
        return c >= 0;
    }

    /**
     * @param filter a filter
     * @return whether it is empty or of the form {@link #matches} understands
     */
    static boolean isFilter(String filter) {
        return filter != null && (filter.trim().length() == 0 || FILTER.matcher(filter).matches());
    }
}
