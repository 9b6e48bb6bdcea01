package com.evrinex.mapguide;

/**
 * The installation: who made the viewer, its version, and the key stored for this user.
 */
public final class Install {
    /** The company name (the settings folder's name). */
    public static final String company = Messages.text("Evrinex");
    /** The product name. */
    public static final String product = Messages.text("MapGuide");
    /** The viewer's version. */
    public static final String version = "6.5";
    /** The installation key, read or made by the panel at start. */
    public static long key = 0L;

    private Install() {
    }
}
