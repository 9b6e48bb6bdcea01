package com.evrinex.mapguide;

/**
 * How a layer is accessed: its geometry (POINT, TEXT, POLYLINE, POLYGON, RASTER, DRAWING), whether it
 * is being edited (EDIT), and which values a data record serves (PRIMARY, SECONDARY). A
 * {@link LayerRecord} is one too: {@link ItemChangeNotifier#applyStyle} given a record applies it.
 */
public class AccessMode {
    /** Point geometry. */
    public static final AccessMode POINT = new AccessMode(Messages.text("Point"));
    /** Text geometry. */
    public static final AccessMode TEXT = new AccessMode(Messages.text("Text"));
    /** Polyline geometry. */
    public static final AccessMode POLYLINE = new AccessMode(Messages.text("Polyline"));
    /** Polygon geometry. */
    public static final AccessMode POLYGON = new AccessMode(Messages.text("Polygon"));
    /** Raster images. */
    public static final AccessMode RASTER = new AccessMode(Messages.text("Raster"));
    /** Drawings (DWG, DWF). */
    public static final AccessMode DRAWING = new AccessMode(Messages.text("Drawing"));
    /** The layer is being edited. */
    public static final AccessMode EDIT = new AccessMode(Messages.text("Edit"));
    /** A data record serving primary values. */
    public static final AccessMode PRIMARY = new AccessMode(Messages.text("Primary"));
    /** A data record serving secondary values. */
    public static final AccessMode SECONDARY = new AccessMode(Messages.text("Secondary"));
    /** The edit category that writing a layer's geometry needs (see MapImpl.isEditable). */
    public static final String WRITE = Messages.text("Geometry");

    private static final AccessMode[] ALL = {POINT, TEXT, POLYLINE, POLYGON, RASTER, DRAWING, EDIT, PRIMARY,
        SECONDARY};

    private final String mode;

    /**
     * Create an access mode.
     *
     * @param mode its name
     */
    protected AccessMode(String mode) {
        this.mode = mode;
    }

    /** The mode of the given name (case ignored), or null. */
    static AccessMode forName(String name) {
        for (AccessMode m : ALL) {
            if (m.mode.equalsIgnoreCase(name)) {
                return m;
            }
        }
        return null;
    }

    /** The geometry access of a layer of the given kind, or null. */
    static AccessMode of(LayerKind kind) {
        if (kind == LayerKind.POINT) {
            return POINT;
        } else if (kind == LayerKind.TEXT) {
            return TEXT;
        } else if (kind == LayerKind.POLYLINE) {
            return POLYLINE;
        } else if (kind == LayerKind.POLYGON || kind == LayerKind.BUFFER) {
            return POLYGON;
        } else if (kind == LayerKind.RASTER || kind == LayerKind.THEME) {
            return RASTER;
        } else if (kind == LayerKind.DWG || kind == LayerKind.DWF) {
            return DRAWING;
        }
        return null;
    }
}
