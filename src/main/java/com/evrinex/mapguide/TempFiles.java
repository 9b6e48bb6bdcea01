package com.evrinex.mapguide;

import java.io.File;
import java.io.IOException;

/**
 * Makes the temporary files the viewer shows in the browser; they are deleted when the JVM ends.
 */
public final class TempFiles {
    private static TempFiles instance;

    private TempFiles() {
    }

    /**
     * Return the one instance.
     *
     * @return the instance
     */
    public static synchronized TempFiles instance() {
        if (instance == null) {
            instance = new TempFiles();
        }
        return instance;
    }

    /**
     * Make a new empty temporary file.
     *
     * @return the file, or null if none could be made
     */
    public File newFile() {
        try {
            File file = File.createTempFile(Messages.text("mapguide"), Messages.text(".html"));
            file.deleteOnExit();
            return file;
        }
        catch (IOException e) {
            return null;
        }
        catch (SecurityException e) {
            return null;
        }
    }
}
