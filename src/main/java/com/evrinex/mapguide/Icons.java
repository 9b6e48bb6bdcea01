package com.evrinex.mapguide;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The toolbar's images: blank placeholders, 16x16 for the normal toolbar and 24x24 for the big one.
 */
public final class Icons {
    /** Normal toolbar image: home. */
    public static Image home;
    /** Normal toolbar image: reload. */
    public static Image reload;
    /** Normal toolbar image: back. */
    public static Image back;
    /** Normal toolbar image: stop. */
    public static Image stop;
    /** Normal toolbar image: forward. */
    public static Image forward;
    /** Normal toolbar image: refresh. */
    public static Image refresh;
    /** Normal toolbar image: print. */
    public static Image print;
    /** Normal toolbar image: help. */
    public static Image help;
    /** Normal toolbar image: link. */
    public static Image link;
    /** Normal toolbar image: overview. */
    public static Image overview;
    /** Normal toolbar image: spacer. */
    public static Image spacer;
    /** Big toolbar image: home. */
    public static Image homeBig;
    /** Big toolbar image: reload. */
    public static Image reloadBig;
    /** Big toolbar image: back. */
    public static Image backBig;
    /** Big toolbar image: stop. */
    public static Image stopBig;
    /** Big toolbar image: forward. */
    public static Image forwardBig;
    /** Big toolbar image: refresh. */
    public static Image refreshBig;
    /** Big toolbar image: print. */
    public static Image printBig;
    /** Big toolbar image: help. */
    public static Image helpBig;
    /** Big toolbar image: link. */
    public static Image linkBig;
    /** Big toolbar image: overview. */
    public static Image overviewBig;
    /** Big toolbar image: spacer. */
    public static Image spacerBig;

    private Icons() {
    }

    /**
     * Make the images.
     */
    public static synchronized void load() {
        if (home != null) {
            return;
        }
        home = blank(16);
        reload = blank(16);
        back = blank(16);
        stop = blank(16);
        forward = blank(16);
        refresh = blank(16);
        print = blank(16);
        help = blank(16);
        link = blank(16);
        overview = blank(16);
        spacer = blank(16);
        homeBig = blank(24);
        reloadBig = blank(24);
        backBig = blank(24);
        stopBig = blank(24);
        forwardBig = blank(24);
        refreshBig = blank(24);
        printBig = blank(24);
        helpBig = blank(24);
        linkBig = blank(24);
        overviewBig = blank(24);
        spacerBig = blank(24);
    }

    private static Image blank(int size) {
        return new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
    }
}
