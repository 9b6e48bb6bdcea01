package com.evrinex.example;

import com.evrinex.mapguide.MapImpl;
import com.evrinex.mgjava.MGMapContext;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * A short example host: it does the host's part for the map viewer and no more.
 * Usage: ExampleHost [mwf-url-or-file] [name=value ...]
 */
public class ExampleHost implements MGMapContext {
    private final Properties parameters = new Properties();

    /**
     * Construct the host from its command line
     *
     * @param args the map document, then name=value parameters
     */
    public ExampleHost(String[] args) {
        for (int i = 0; i < args.length; ++i) {
            int equals = args[i].indexOf('=');
            int query = args[i].indexOf('?');
            if (equals > 0 && (query == -1 || equals < query)) {
                parameters.setProperty(args[i].substring(0, equals), args[i].substring(equals + 1));
            } else {
                parameters.setProperty("mwfUrl", args[i]);
            }
        }
    }

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public URL getDocumentBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        }
        catch (MalformedURLException e) {
            return null;
        }
    }

    public void showDocument(URL url, String target) {
        System.out.println("showDocument " + url + " in " + target);
    }

    public void showStatus(String text) {
        System.out.println("status: " + text);
    }

    /**
     * Show the viewer with the given map in a frame
     *
     * @param args the map document, then name=value parameters
     */
    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JFrame frame = new JFrame("Evrinex Map Viewer Example");
                MapImpl map = new MapImpl(null, new ExampleHost(args.length > 0 ? args : new String[] {"examples/sample.mwf"}));
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(map);
                frame.setSize(800, 600);
                map.setBounds(0, 0, 800, 570);
                map.initialize();
                frame.setVisible(true);
            }
        });
    }
}
