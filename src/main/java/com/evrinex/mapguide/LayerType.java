package com.evrinex.mapguide;

/**
 * A layer's type: where its data comes from ({@link LayerRecord#layerType}: DATABASE, SPATIAL_FILE,
 * RASTER_FILE, VISION_THEME, DWG, DWF) and what its record holds ({@link LayerRecord#type}: FEATURE,
 * DATA, CAPTION, LABEL, TEXT, SYMBOL, DEFAULT). The MWF names them by {@link #name}.
 */
public final class LayerType extends CodedConstant {
    /** A database layer. */
    public static final LayerType DATABASE = new LayerType(1, Messages.text("Database"));
    /** A spatial data file layer. */
    public static final LayerType SPATIAL_FILE = new LayerType(2, Messages.text("SpatialDataFile"));
    /** A raster image file layer. */
    public static final LayerType RASTER_FILE = new LayerType(3, Messages.text("RasterImageFile"));
    /** A VISION* theme layer. */
    public static final LayerType VISION_THEME = new LayerType(4, Messages.text("VisionTheme"));
    /** An AutoCAD DWG layer. */
    public static final LayerType DWG = new LayerType(5, Messages.text("DWG"));
    /** An AutoCAD DWF layer. */
    public static final LayerType DWF = new LayerType(6, Messages.text("DWF"));
    /** A feature record. */
    public static final LayerType FEATURE = new LayerType(10, Messages.text("Feature"));
    /** A data record. */
    public static final LayerType DATA = new LayerType(11, Messages.text("Data"));
    /** A caption record. */
    public static final LayerType CAPTION = new LayerType(12, Messages.text("Caption"));
    /** A label record. */
    public static final LayerType LABEL = new LayerType(13, Messages.text("Label"));
    /** A text record. */
    public static final LayerType TEXT = new LayerType(14, Messages.text("Text"));
    /** A symbol record. */
    public static final LayerType SYMBOL = new LayerType(15, Messages.text("Symbol"));
    /** The default record. */
    public static final LayerType DEFAULT = new LayerType(16, Messages.text("Default"));

    private static final LayerType[] ALL = {DATABASE, SPATIAL_FILE, RASTER_FILE, VISION_THEME, DWG, DWF,
        FEATURE, DATA, CAPTION, LABEL, TEXT, SYMBOL, DEFAULT};

    private LayerType(int code, String name) {
        super(code, name);
    }

    /** The type of the given name (case ignored), or null. */
    static LayerType forName(String name) {
        return (LayerType) find(ALL, name);
    }
}
