package com.evrinex.mapguide;

/**
 * Distance units: converts between metres and mi, km, m, ft, in and cm (names as the API takes them,
 * case ignored; null or empty means metres).
 */
public final class Units {
    private static final String[] NAMES = {Messages.text("mi"), Messages.text("km"), Messages.text("m"),
        Messages.text("ft"), Messages.text("in"), Messages.text("cm")};
    private static final double[] METRES = {1609.344, 1000.0, 1.0, 0.3048, 0.0254, 0.01};

    private Units() {
    }

    /**
     * Convert a distance between metres and the given units.
     *
     * @param value the distance
     * @param units the unit's name
     * @param toUnits true: value is in metres, return it in units; false: the other way round
     * @return the converted distance, NaN for an unknown unit
     */
    public static double convert(double value, String units, boolean toUnits) {
        double metres = metresPer(units);
        return toUnits ? value / metres : value * metres;
    }

    /** Metres in one of the given units (1 for null or empty, NaN when unknown). */
    static double metresPer(String units) {
        if (units == null || units.trim().length() == 0) {
            return 1.0;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (NAMES[i].equalsIgnoreCase(units.trim())) {
                return METRES[i];
            }
        }
        return Double.NaN;
    }
}
