package com.evrinex.mgjava;

/**
 * A layer's database settings.
 */
public interface MGDatabaseSetup {
}
