package com.evrinex.mapguide;

/**
 * A pending change of the view (made by the view, checked by {@link ViewState#accepts}, then
 * applied): the new centre in MCS and the new map scale (1:scale).
 */
public class ScaleChange {
    /** The new centre, MCS x. */
    public final double x;
    /** The new centre, MCS y. */
    public final double y;
    /** The new scale (1:scale). */
    public final double scale;

    /**
     * Create a change.
     *
     * @param x the centre's MCS x
     * @param y the centre's MCS y
     * @param scale the scale (1:scale)
     */
    public ScaleChange(double x, double y, double scale) {
        this.x = x;
        this.y = y;
        this.scale = scale;
    }
}
