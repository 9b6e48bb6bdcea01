package com.evrinex.mapguide;

/**
 * The document's style configuration: whether it names a current style, and which.
 */
public class ConfigState {
    /** SET when the document names a style, else UNSET. */
    public StateKind mode = StateKind.UNSET;
    /** The current style's name. */
    public String currentStyleName;
}
