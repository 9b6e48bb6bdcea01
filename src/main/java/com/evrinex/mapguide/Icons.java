package com.evrinex.mapguide;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * The toolbar's images: blank placeholders, 16x16 for the normal toolbar and 24x24 for the big one.
 */
public final class Icons {
    /** Normal toolbar images. */
    public static Image home, reload, back, stop, forward, refresh, print, help, link, overview, spacer;
    /** Big toolbar images. */
    public static Image homeBig, reloadBig, backBig, stopBig, forwardBig, refreshBig, printBig, helpBig,
            linkBig, overviewBig, spacerBig;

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
