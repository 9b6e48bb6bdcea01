package com.evrinex.mapguide;

/**
 * What a layer shows (POINT, TEXT, POLYLINE, POLYGON, BUFFER, REDLINE, DWG, THEME, RASTER, DWF,
 * UNKNOWN; the MWF's {@code type} names one), and the two abilities a layer can be asked about
 * (VISIBLE, SELECTABLE: see {@link ItemChangeNotifier#hasAbility}).
 */
public final class LayerKind extends CodedConstant {
    /** Point objects. */
    public static final LayerKind POINT = new LayerKind(1, Messages.text("Point"));
    /** Text objects. */
    public static final LayerKind TEXT = new LayerKind(2, Messages.text("Text"));
    /** Polyline objects. */
    public static final LayerKind POLYLINE = new LayerKind(3, Messages.text("Polyline"));
    /** Polygon objects. */
    public static final LayerKind POLYGON = new LayerKind(4, Messages.text("Polygon"));
    /** A buffer layer (polygons round other objects). */
    public static final LayerKind BUFFER = new LayerKind(5, Messages.text("Buffer"));
    /** A redline layer (markup objects of any kind). */
    public static final LayerKind REDLINE = new LayerKind(6, Messages.text("Redline"));
    /** An AutoCAD DWG drawing. */
    public static final LayerKind DWG = new LayerKind(7, Messages.text("DWG"));
    /** A VISION* theme. */
    public static final LayerKind THEME = new LayerKind(8, Messages.text("Theme"));
    /** A raster image. */
    public static final LayerKind RASTER = new LayerKind(9, Messages.text("Raster"));
    /** An AutoCAD DWF drawing. */
    public static final LayerKind DWF = new LayerKind(10, Messages.text("DWF"));
    /** Unknown or not loaded. */
    public static final LayerKind UNKNOWN = new LayerKind(0, Messages.text("Unknown"));
    /** The ability to be shown and hidden. */
    public static final LayerKind VISIBLE = new LayerKind(20, Messages.text("Visible"));
    /** The ability to be selected. */
    public static final LayerKind SELECTABLE = new LayerKind(21, Messages.text("Selectable"));

    /**
     * Only the layer kinds are listed. VISIBLE and SELECTABLE are left out, so forName never
     * returns an ability.
     */
    private static final LayerKind[] ALL = {POINT, TEXT, POLYLINE, POLYGON, BUFFER, REDLINE, DWG, THEME,
        RASTER, DWF, UNKNOWN};

    private LayerKind(int code, String name) {
        super(code, name);
    }

    /** The kind of the given name (case ignored), or null. */
    static LayerKind forName(String name) {
        return (LayerKind) find(ALL, name);
    }

    /** @return whether objects of this kind can be selected (they have geometry of their own) */
    boolean hasObjects() {
        // DWG, THEME, RASTER, DWF and UNKNOWN give false. That makes their layers unselectable and
        // denies them SELECTABLE in hasAbility.
        return this == POINT || this == TEXT || this == POLYLINE || this == POLYGON || this == BUFFER
                || this == REDLINE;
    }
}
