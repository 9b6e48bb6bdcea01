package com.evrinex.mgjava;

import java.net.URL;

/**
 * What the host gives the viewer: its parameters, its base URL, its browser and status line.
 */
public interface MGMapContext {
    /** Returns the named parameter, or null. */
    String getParameter(String name);

    /** Returns the base URL that relative URLs resolve against. */
    URL getDocumentBase();

    /** Shows a document in the named target window. */
    void showDocument(URL url, String target);

    /** Shows a status message. */
    void showStatus(String text);
}
