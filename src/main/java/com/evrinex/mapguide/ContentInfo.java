package com.evrinex.mapguide;

/**
 * The content type of data to show.
 */
public class ContentInfo {
    /** The MIME type, e.g. "text/html". */
    public final String type;

    /**
     * Make the content info.
     *
     * @param type the MIME type
     */
    public ContentInfo(String type) {
        this.type = type;
    }
}
