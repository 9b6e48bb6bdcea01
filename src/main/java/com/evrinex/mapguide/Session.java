package com.evrinex.mapguide;

/**
 * The viewer's session settings: the selection anchor (from {@link AnchorSetting}) and the
 * feature flags (bit 1: footer timer, bit 2: footer link; this viewer has both).
 */
public class Session extends AnchorSetting {
    /** Flag bit: the footer shows a timer. */
    public static final int TIMER = 1;
    /** Flag bit: the footer shows a link. */
    public static final int LINK = 2;

    /**
     * Return the session's flags.
     *
     * @return the flag bits
     */
    public static int flags() {
        return TIMER | LINK;
    }

    /**
     * Tell if the footer shows the link.
     *
     * @return true if the link flag is set
     */
    public static boolean linkEnabled() {
        return (flags() & LINK) != 0;
    }

    /**
     * Tell if the footer shows the timer.
     *
     * @return true if the timer flag is set
     */
    public static boolean timerEnabled() {
        return (flags() & TIMER) != 0;
    }
}
