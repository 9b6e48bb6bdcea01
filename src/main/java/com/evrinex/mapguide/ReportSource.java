package com.evrinex.mapguide;

import java.io.InputStream;

/**
 * A report to show: its title and the stream of its text.
 */
public class ReportSource {
    /** The report's title. */
    public final String title;
    /** The report's text. */
    public final InputStream stream;

    /**
     * Make a report source.
     *
     * @param title  the title
     * @param stream the text, UTF-8
     */
    public ReportSource(String title, InputStream stream) {
        this.title = title;
        this.stream = stream;
    }
}
