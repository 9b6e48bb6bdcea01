package com.evrinex.mapguide;

/**
 * The viewer's toolbar features (what the view offers or is doing), and OVERVIEW, which also
 * marks the layer an overview shows ({@link ItemChangeNotifier#type}).
 */
public enum Feature {
    /** Back to the initial view. */
    HOME,
    /** The previous view. */
    BACK,
    /** The next view. */
    FORWARD,
    /** Draw the map again. */
    REFRESH,
    /** Stop what the view is doing. */
    STOP,
    /** Print the map. */
    PRINT,
    /** Load the map again. */
    RELOAD,
    /** Show help. */
    HELP,
    /** The overview. */
    OVERVIEW
}
