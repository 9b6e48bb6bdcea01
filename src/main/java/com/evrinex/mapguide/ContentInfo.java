package com.evrinex.mapguide;

/**
 * The content type of data handed to {@link MapViewerPanel#showData}, which shows any data as text.
 */
public class ContentInfo {
}
