package com.evrinex.mapguide;

// placeholder: to be written
public class MapDocument {
}
