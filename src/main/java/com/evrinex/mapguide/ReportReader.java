package com.evrinex.mapguide;

import java.io.IOException;

/**
 * Reads a {@link ReportSource} into a title and a text, plain or as an HTML page.
 */
public class ReportReader {
    private final ReportSource source;

    /**
     * Make a reader of the given report.
     *
     * @param source the report
     */
    public ReportReader(ReportSource source) {
        this.source = source;
    }

    /**
     * Read the report: result[0] gets the title, result[1] the text.
     *
     * @param result the array to fill, of length 2 at least
     * @param html   true for the text as an HTML page
     * @return false if the report could not be read
     */
    public boolean read(String[] result, boolean html) {
        String text;
        try {
            ByteStream data = new ByteStream(source.stream);
            // The whole stream is read into one array sized by the stream's length.
            byte[] bytes = new byte[data.length];
            data.read(0, bytes, 0, bytes.length);
            text = new String(bytes, Messages.text("UTF-8"));
        }
        catch (IOException e) {
            // On a read failure the result array is left untouched.
            return false;
        }
        // A missing title becomes empty, so result[0] is never null and escape gets no null.
        String title = source.title != null ? source.title : "";
        result[0] = title;
        // The title and text are escaped so '<', '>' and '&' show as text. The text sits in pre to
        // keep its line breaks.
        result[1] = html ? new StringBuffer().append(Messages.text("<html><head><title>")).append(escape(title))
                .append(Messages.text("</title></head><body><pre>")).append(escape(text))
                .append(Messages.text("</pre></body></html>")).toString() : text;
        return true;
    }

    /**
     * Only '<', '>' and '&' are replaced, for example "a<b&c" gives "a&lt;b&amp;c". Quotes are
     * kept.
     */
    static String escape(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i) {
            char ch = text.charAt(i);
            if (ch == '<') {
                buffer.append(Messages.text("&lt;"));
            } else if (ch == '>') {
                buffer.append(Messages.text("&gt;"));
            } else if (ch == '&') {
                buffer.append(Messages.text("&amp;"));
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }
}
