package com.evrinex.mapguide;

/**
 * The symbols the view draws with (handed to the page setup); the view makes it.
 */
public class SymbolTable {
}
