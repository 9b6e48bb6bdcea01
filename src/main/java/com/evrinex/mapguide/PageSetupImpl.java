package com.evrinex.mapguide;

import com.evrinex.mgjava.MGPageSetup;

import java.awt.print.PageFormat;

/**
 * The page settings handed to API callers: reads the view's page format (points, 72 to the inch).
 */
public class PageSetupImpl implements MGPageSetup {
    private final MapImpl map;
    private final SymbolTable symbols;

    /** Binds the given map's page settings and its symbol table. */
    public PageSetupImpl(MapImpl map, SymbolTable symbols) {
        this.map = map;
        this.symbols = symbols;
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

    /** @return the top margin in inches */
    public double getTopMargin() {
        return page().getImageableY() / 72;
    }

    /** @return the right margin in inches */
    public double getRightMargin() {
        PageFormat page = page();
        return (page.getWidth() - page.getImageableX() - page.getImageableWidth()) / 72;
    }

    /** @return the bottom margin in inches */
    public double getBottomMargin() {
        PageFormat page = page();
        return (page.getHeight() - page.getImageableY() - page.getImageableHeight()) / 72;
    }
}
