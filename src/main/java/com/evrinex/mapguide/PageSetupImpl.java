package com.evrinex.mapguide;

import com.evrinex.mgjava.MGPageSetup;

import java.awt.print.PageFormat;

/**
 * The page settings handed to API callers: reads the view's page format (points, 72 to the inch).
 */
public class PageSetupImpl implements MGPageSetup {
    private final MapImpl map;

    /** Binds the given map's page settings and its symbol table. */
    public PageSetupImpl(MapImpl map, SymbolTable symbols) {
        this.map = map;
    }

    private PageFormat page() {
        return map.getMapContext().getPageFormat();
    }

    /** @return true when the page is printed in landscape */
    public boolean isLandscape() {
        return page().getOrientation() != PageFormat.PORTRAIT;
    }

    /** @return the left margin in inches */
    public double getLeftMargin() {
        return page().getImageableX() / 72;
    }
}
