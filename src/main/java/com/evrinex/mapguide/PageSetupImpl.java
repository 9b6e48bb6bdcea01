package com.evrinex.mapguide;

import com.evrinex.mgjava.MGPageSetup;

/**
 * The page settings handed to API callers: reads the map's settings.
 */
public class PageSetupImpl implements MGPageSetup {
    private final MapImpl map;
    private final SymbolTable symbols;

    /** Binds the given map's page settings and its symbol table. */
    public PageSetupImpl(MapImpl map, SymbolTable symbols) {
        this.map = map;
        this.symbols = symbols;
    }
}
