package com.evrinex.mapguide;

/**
 * A unit for showing distances ({@link MapSettings#units}); {@link #name} is its abbreviation, which
 * {@link Units#convert} understands.
 */
public final class DistanceUnit {
    /** Miles. */
    public static final DistanceUnit MILES = new DistanceUnit(Messages.text("mi"));
    /** Kilometres. */
    public static final DistanceUnit KILOMETERS = new DistanceUnit(Messages.text("km"));
    /** Feet. */
    public static final DistanceUnit FEET = new DistanceUnit(Messages.text("ft"));
    /** Metres. */
    public static final DistanceUnit METERS = new DistanceUnit(Messages.text("m"));

    /** The unit's abbreviation ("mi", "km", "ft", "m"). */
    public final String name;

    private DistanceUnit(String name) {
        this.name = name;
    }

    /** The unit of the given abbreviation (case ignored), or null. */
    static DistanceUnit forName(String name) {
        for (DistanceUnit u : new DistanceUnit[] {MILES, KILOMETERS, FEET, METERS}) {
            if (u.name.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }
}
