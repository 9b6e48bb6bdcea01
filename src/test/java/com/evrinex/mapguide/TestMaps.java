package com.evrinex.mapguide;

import com.evrinex.example.ExampleHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** Test helper: the example host, showing a MapImpl with a map in a frame and noting the documents shown. */
public class TestMaps extends ExampleHost {
    /**
     * One line per showDocument call, "url in target", so a test can check which documents were
     * opened.
     */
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

    /** Run the call on the event thread, after the events queued before it, and return its result. */
    public static Object onEdt(final Callable call) {
        // The event thread hands the result back through this array.
        final Object[] result = new Object[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    try {
                        result[0] = call.call();
                    }
                    catch (Exception e) {
                        // Checked and runtime exceptions are kept as the result; Errors pass on to
                        // invokeAndWait, whose wrapped failure the outer catch rethrows.
                        result[0] = e;
                    }
                }
            });
        }
        catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Only runtime exceptions are thrown again; a checked exception comes back as the return
        // value.
        if (result[0] instanceof RuntimeException) {
            throw (RuntimeException) result[0];
        }
        return result[0];
    }

    /** The first showing component of the type (a button: of that text) in the container, or null. */
    public static Component find(Container c, Class type, String label) {
        for (Component k : c.getComponents()) {
            // The label is read through AbstractButton, so a non-null label only works when
            // searching for buttons.
            if (type.isInstance(k) && k.isShowing() && (label == null || label.equals(((AbstractButton) k).getText()))) {
                return k;
            }
            // The search is depth-first: a match inside an earlier child wins over later siblings.
            Component found = k instanceof Container ? find((Container) k, type, label) : null;
            if (found != null) return found;
        }
        return null;
    }

    /** Make the call on the event thread and answer the dialogs it opens, one step each: "value|button|...":
     *  the value goes into the dialog's first text field (else its list), then each button is pressed in turn. */
    public static void answer(final Runnable call, final String... steps) throws InterruptedException {
        // A modal dialog blocks the event thread inside the call, so the answering has to happen
        // on another thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                ArrayList done = new ArrayList();
                for (String step : steps) {
                    final String[] part = step.split("\\|");
                    Window w = null;
                    // Polls for up to 200 x 50 ms, 10 s, for a showing dialog not yet answered;
                    // when there are several, the last one listed is taken.
                    for (int n = 0; w == null && n < 200; n++) {
                        for (Window o : Window.getWindows()) if (o instanceof Dialog && o.isShowing() && !done.contains(o)) w = o;
                        if (w == null) {
                            try {
                                Thread.sleep(50);
                            }
                            catch (InterruptedException e) {
                                return;
                            }
                        }
                    }
                    final Window dialog = w;
                    // On a timeout w is null; the step is skipped and its buttons are not pressed.
                    done.add(w);
                    if (w != null) TestMaps.onEdt(new Callable() {
                        public Object call() throws Exception {
                            JTextField field = (JTextField) find(dialog, JTextField.class, null);
                            // An empty value leaves the dialog's fields alone, and only the
                            // buttons are pressed.
                            if (part[0].isEmpty()) {
                            } else if (field == null) {
                                ((JComboBox) find(dialog, JComboBox.class, null)).setSelectedItem(part[0]);
                            } else {
                                field.setText(part[0]);
                                if (field instanceof JFormattedTextField) {
                                    ((JFormattedTextField) field).commitEdit();
                                    field.postActionEvent();
                                }
                            }
                            for (int i = 1; i < part.length; i++) {
                                ((AbstractButton) find(dialog, AbstractButton.class, part[i])).doClick();
                            }
                            return null;
                        }
                    });
                }
            }
        });
        t.start();
        TestMaps.onEdt(new Callable() {
            public Object call() {
                call.run();
                return null;
            }
        });
        // Waits at most 10 s for the answering to finish, then lets queued events run.
        t.join(10000);
        TestMaps.settle();
    }

    /** The view as it draws itself now. */
    public static BufferedImage drawn(MapView view) {
        BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
        view.paint(image.getGraphics());
        return image;
    }

    /** The pixel of a map point in the view. */
    public static int[] px(MapView view, double x, double y) {
        double[] e = view.getExtentBounds(false, false);
        // Map y grows upward and pixel y grows downward, so y is measured from the top, e[3].
        // Example: extent x from 0 to 10 over 800 px gives x 2.5 at pixel 200.
        return new int[] {(int) Math.round((x - e[0]) / (e[2] - e[0]) * view.getWidth()),
            (int) Math.round((e[3] - y) / (e[3] - e[1]) * view.getHeight())};
    }

    /** The colour (RGB) that the view draws at a map point, moved by dx pixels to the left. */
    public static int colourAt(MapView view, double x, double y, int dx) {
        int[] p = px(view, x, y);
        // Masks off alpha, leaving 0xRRGGBB.
        return drawn(view).getRGB(p[0] - dx, p[1]) & 0xFFFFFF;
    }

    /** The number of dark (text) pixels that the view draws in the w x h box right of a map point's dot and above it. */
    public static int ink(MapView view, double x, double y, int w, int h) {
        BufferedImage image = drawn(view);
        int[] p = px(view, x, y);
        int n = 0;
        for (int i = p[0] + 5; i < p[0] + 5 + w; i++) {
            for (int j = p[1] - h; j < p[1]; j++) {
                int c = image.getRGB(i, j);
                // A pixel counts as ink when even its brightest channel is below 0x90.
                n += Math.max(c >> 16 & 0xFF, Math.max(c >> 8 & 0xFF, c & 0xFF)) < 0x90 ? 1 : 0;
            }
        }
        return n;
    }

    /** Let the event thread finish what is queued (painting, deferred requests). */
    public static void settle() {
        // Returns only after everything queued ahead of this empty call has run.
        onEdt(new Callable() {
            public Object call() {
                return null;
            }
        });
    }
}
