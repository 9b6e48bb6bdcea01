package com.evrinex.mapguide;

import java.awt.Frame;
import java.io.PrintStream;

/**
 * Debug output. It is off unless {@link #enabled} is set.
 */
public final class Debug {
    /** True when debug output is on. */
    public static boolean enabled = false;
    /** The frame debug windows belong to. */
    private static Frame frame;

    private Debug() {
    }

    /**
     * Write a debug line.
     *
     * @param text the text
     */
    public static void log(String text) {
        stream().println(text);
    }

    /**
     * Return the stream debug output goes to.
     *
     * @return the stream
     */
    public static PrintStream stream() {
        return System.err;
    }

    /**
     * Keep the frame debug windows belong to.
     *
     * @param owner the frame
     */
    public static void setFrame(Frame owner) {
        frame = owner;
    }
}
