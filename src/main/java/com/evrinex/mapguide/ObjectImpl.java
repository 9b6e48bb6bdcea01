package com.evrinex.mapguide;

import com.evrinex.mgjava.MGPoint;

/**
 * A point handed to or made by API callers: fixed coordinates, or the position (centre of the
 * extent) of a map object, read from the object each time.
 */
public class ObjectImpl implements MGPoint {
    private final MapImpl map;
    private final double x;
    private final double y;
    private final String layerName;
    private final String objectId;

    /** Creates the point (0, 0). */
    public ObjectImpl(MapImpl map) {
        this(0, 0, map);
    }

    /** Creates the point (x, y). */
    public ObjectImpl(double x, double y, MapImpl map) {
        this(x, y, null, null, map);
    }

    /** Creates the point at the position of the given object of the given layer. */
    public ObjectImpl(String layerName, String objectId, MapImpl map) {
        this(Double.NaN, Double.NaN, layerName, objectId, map);
    }

    private ObjectImpl(double x, double y, String layerName, String objectId, MapImpl map) {
        this.x = x;
        this.y = y;
        this.layerName = layerName;
        this.objectId = objectId;
        this.map = map;
    }

    /** Returns x (or longitude). */
    public double getX() {
        return layerName == null ? x : position(0);
    }

    /** Returns y (or latitude). */
    public double getY() {
        return layerName == null ? y : position(1);
    }

    /** The object's extent centre along axis 0 (x) or 1 (y); NaN when the object is gone. */
    private double position(int axis) {
        ItemChangeNotifier layer = new LayerBinding(map, layerName).layer();
        Attribute object = layer == null ? null : layer.findAttribute(objectId);
        if (object == null)
            return Double.NaN;
        double[] extent = object.toDoubles(false, 0, true);
        return (extent[axis] + extent[axis + 2]) / 2;
    }
}
