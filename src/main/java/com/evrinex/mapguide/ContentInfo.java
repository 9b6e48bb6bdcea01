package com.evrinex.mapguide;

/**
 * The content type of data handed to {@link MapViewerPanel#showData2}, which shows any data as text.
 */
public class ContentInfo {
}
