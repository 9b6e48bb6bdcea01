package com.evrinex.mapguide;

import com.evrinex.mgjava.MGDatabaseSetup;

/**
 * A layer's database settings handed to API callers: reads the layer's settings.
 */
public class DatabaseSetupAdapter implements MGDatabaseSetup {
    private final LayerSetupAdapter setup;

    /** Binds the given layer settings' database part. */
    public DatabaseSetupAdapter(LayerSetupAdapter setup) {
        this.setup = setup;
    }
}
