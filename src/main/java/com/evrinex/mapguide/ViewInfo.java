package com.evrinex.mapguide;

/**
 * The view's named views: the current name, and the name lists (comma separated, see
 * {@link NameUtil}) it belongs to.
 */
public class ViewInfo {
    /** The current view's name. */
    public String name;
    /** The names of the primary views. */
    public String primary;
    /** The names of the secondary views. */
    public String secondary;
}
