package com.evrinex.mapguide;

/**
 * The document's style table ({@link LayerStore#styles}); the current style's name is in
 * {@link ConfigState}.
 */
public class StyleStore {
}
