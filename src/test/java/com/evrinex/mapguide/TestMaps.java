package com.evrinex.mapguide;

import com.evrinex.example.ExampleHost;

import java.net.URL;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/** Test helper: the example host, showing a MapImpl with a map in a frame and noting the documents shown. */
public class TestMaps extends ExampleHost {
    public final StringBuffer shown = new StringBuffer();
    public JFrame frame;

    /** A host of the sample map. */
    public TestMaps() {
        this(new String[] {"examples/sample.mwf"});
    }

    /**
     * A host of the example host's command line
     *
     * @param args the map document (a path or URL, with any query), then name=value parameters
     */
    public TestMaps(String[] args) {
        super(args);
    }

    public void showDocument(URL url, String target) {
        shown.append(url).append(" in ").append(target).append('\n');
    }

    /** Open the host's map in a new viewer. */
    public static MapImpl open(final TestMaps host) {
        return (MapImpl) onEdt(new Callable() {
            public Object call() {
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
        return open(new TestMaps());
    }

    /** Run the call on the event thread, after the events queued before it, and return its result. */
    public static Object onEdt(final Callable call) {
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
        return result[0];
    }

    /** Let the event thread finish what is queued (painting, deferred requests). */
    public static void settle() {
        onEdt(new Callable() {
            public Object call() {
                return null;
            }
        });
    }
}
