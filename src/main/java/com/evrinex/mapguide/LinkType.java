package com.evrinex.mapguide;

/**
 * The kinds of links the viewer follows; each picks its target window.
 */
public enum LinkType {
    /** Loads a map. */
    MAP,
    /** Changes a layer. */
    LAYER,
    /** Zooms the map. */
    ZOOM,
    /** Pans the map. */
    PAN,
    /** Selects objects. */
    SELECT,
    /** Runs a script. */
    SCRIPT,
    /** Shows a report. */
    REPORT,
    /** An object's url. */
    OBJECT_LINK,
    /** Shows an error. */
    ERROR,
    /** An object's url followed on hover. */
    AUTOLINK,
    /** The url list. */
    LINK_LIST
}
