package com.evrinex.mapguide;

import com.evrinex.mgjava.MGMapContext;

import java.io.File;
import java.net.URL;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Test helper: a host that shows a MapImpl with a map in a frame, as the example host does. */
public class TestMaps implements MGMapContext {
    public final Properties parameters = new Properties();
    public final StringBuffer shown = new StringBuffer();
    public JFrame frame;

    public String getParameter(String name) {
        return parameters.getProperty(name);
    }

    public URL getDocumentBase() {
        try {
            return new File(".").getAbsoluteFile().toURI().toURL();
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void showDocument(URL url, String target) {
        shown.append(url).append(" in ").append(target).append('\n');
    }

    public void showStatus(String text) {
    }

    /** Open the given map (a path or URL, with any query) in a new viewer, the sample map when null. */
    public static MapImpl open(final String mwf, final TestMaps host) {
        if (mwf != null) {
            host.parameters.setProperty("mwfUrl", mwf);
        } else if (host.getParameter("mwfUrl") == null) {
            host.parameters.setProperty("mwfUrl", "examples/sample.mwf");
        }
        return onEdt(new Callable<MapImpl>() {
            public MapImpl call() {
                MapImpl map = new MapImpl(null, host);
                host.frame = new JFrame("test");
                host.frame.getContentPane().add(map);
                host.frame.setSize(800, 600);
                map.setBounds(0, 0, 800, 570);
                map.initialize();
                host.frame.setVisible(true);
                return map;
            }
        });
    }

    /** Open the sample map. */
    public static MapImpl open() {
        return open(null, new TestMaps());
    }

    /** Run the call on the event thread, after the events queued before it, and return its result. */
    public static <T> T onEdt(final Callable<T> call) {
        final Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = call.call();
                    }
                    catch (Exception e) {
                        result[0] = e;
                    }
                }
            });
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (result[0] instanceof RuntimeException) {
            throw (RuntimeException) result[0];
        }
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    /** Let the event thread finish what is queued (painting, deferred requests). */
    public static void settle() {
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }
}
