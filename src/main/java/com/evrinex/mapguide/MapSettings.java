package com.evrinex.mapguide;

/**
 * The document's map settings (the MWF root and its InitialView): coordinate system, display units,
 * initial extent and scale, and the update flags. One object: {@link LayerStore#settings},
 * {@link LayerStore#initialView()} and {@link LayerStore#displaySetup}.
 */
public class MapSettings {
    /** The initial MCS extent (minX, minY, maxX, maxY). */
    public double[] extent;
    /** The coordinate system: "LL84" (or another "LL…", "WGS84": geographic) or "XY-unit" (arbitrary). */
    public String coordinateSystem;
    /** The initial scale (1:scale); 0 when the view fits the extent. */
    public double scale;
    /** The units distances are shown in. */
    public DistanceUnit units = DistanceUnit.KILOMETERS;
    private boolean autoUpdate = true;
    private boolean autoRedraw = true;

    /** @return whether the view is updated while it changes */
    public boolean isAutoUpdate() {
        return autoUpdate;
    }

    /**
     * Set whether the view is updated while it changes.
     *
     * @param enable true to update
     */
    public void setAutoUpdate(boolean enable) {
        autoUpdate = enable;
    }

    /** @return whether a change to layers or groups redraws the layers view at once */
    public boolean isAutoRedraw() {
        return autoRedraw;
    }

    void setAutoRedraw(boolean enable) {
        autoRedraw = enable;
    }

    /** @return whether the coordinate system is not geographic */
    boolean isArbitrary() {
        return !isGeographic(coordinateSystem);
    }

    /** @return metres per MCS unit: 111319.49 for degrees, else the arbitrary system's unit (NaN: unknown) */
    double unitScale() {
        return unitScale(coordinateSystem);
    }

    private static boolean isGeographic(String cs) {
        return cs == null || cs.toUpperCase().startsWith(Messages.text("LL"))
                || cs.equalsIgnoreCase(Messages.text("WGS84"));
    }

    private static double unitScale(String cs) {
        if (isGeographic(cs)) {
            return 111319.49;
        }
        if (!cs.toUpperCase().startsWith(Messages.text("XY"))) {
            return Double.NaN;
        }
        int dash = cs.indexOf('-');
        return Units.metresPer(dash < 0 ? null : cs.substring(dash + 1));
    }

    /**
     * Check a coordinate system for the given layers: it must be known ("LL…", "WGS84", "XY[-unit]"),
     * and a geographic one needs every object within longitude -180..180 and latitude -90..90.
     *
     * @param cs the coordinate system
     * @param layers the layers (may be null)
     * @param conflict set to the first layer that does not fit, if any
     * @return true when the layers can take the coordinate system
     */
    public static boolean validate(String cs, LayerList layers, ItemChangeNotifier[] conflict) {
        if (cs == null || Double.isNaN(unitScale(cs))) {
            return false;
        }
        if (!isGeographic(cs) || layers == null) {
            return true;
        }
        for (int i = 0; i < layers.size(); i++) {
            double[] box = layers.get(i).getExtent();
            if (box != null && (box[0] < -180 || box[2] > 180 || box[1] < -90 || box[3] > 90)) {
                if (conflict != null && conflict.length > 0) {
                    conflict[0] = layers.get(i);
                }
                return false;
            }
        }
        return true;
    }
}
