package com.evrinex.mapguide;

/**
 * What the viewer tells about its map; {@link MapState} is the one kind.
 */
public class MapInfo {
}
