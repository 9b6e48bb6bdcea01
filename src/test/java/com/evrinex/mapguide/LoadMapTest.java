/*
 * Loads map documents into MapImpl and checks what gets drawn, how URL parameters shape the
 * start-up, and how load failures are reported. A window listener registered for the whole class
 * records the message of each dialog as it opens and disposes the dialog later, so the tests run
 * without a user and compare the recorded texts. mwf writes temporary map files, find searches
 * component trees, and drawnAt reports whether a map point's pixel is not white. Because messages
 * is shared and static, the first and third tests clear it before they begin.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LoadMapTest {
    /** The text of each message box shown, which is then closed as a user would. */
    static final List messages = new Vector();

    static final AWTEventListener closer = new AWTEventListener() {
        public void eventDispatched(AWTEvent event) {
            // The listener gets every window event, but only a JDialog opening counts; if the
            // dialog holds no JOptionPane, "?" is recorded.
            if (event.getID() == WindowEvent.WINDOW_OPENED && event.getSource() instanceof JDialog) {
                JDialog dialog = (JDialog) event.getSource();
                JOptionPane pane = (JOptionPane) find(dialog, JOptionPane.class, null);
                messages.add(pane == null ? "?" : String.valueOf(pane.getMessage()));
                // Disposal is deferred with invokeLater so the dialog finishes opening before it
                // is closed.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog.dispose();
                    }
                });
            }
        }
    };

    @BeforeClass
    public static void closeMessages() {
        // Only window events are asked for, and the listener stays registered for every test in
        // this class.
        Toolkit.getDefaultToolkit().addAWTEventListener(closer, AWTEvent.WINDOW_EVENT_MASK);
    }

    @AfterClass
    public static void stopClosing() {
        // Removing the listener leaves dialogs in later test classes open.
        Toolkit.getDefaultToolkit().removeAWTEventListener(closer);
    }

    /** The first component of the type in the tree (counted into list when given). */
    static Component find(Component c, Class type, List all) {
        // With a list, every match is added and the search goes on; without one, the first match
        // is returned.
        if (type.isInstance(c)) {
            if (all == null) return c;
            all.add(c);
        }
        // The instanceof test in the condition ends the loop at once for leaves.
        for (int i = 0; c instanceof Container && i < ((Container) c).getComponentCount(); i++) {
            Component found = find(((Container) c).getComponent(i), type, all);
            // When a list is given, found is always null, so every child is visited and null is
            // returned.
            if (found != null) return found;
        }
        return null;
    }

    static File mwf(String text) throws Exception {
        File file = File.createTempFile("map", ".mwf");
        // The file is removed when the JVM exits.
        file.deleteOnExit();
        // try-with-resources closes the writer, so the text is fully written before a map reads
        // the file.
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    static boolean drawnAt(MapImpl map, double x, double y) {
        return ((Boolean) TestMaps.onEdt(new Callable() {
            public Object call() {
                // Any colour other than white, 0xFFFFFF, counts as drawn.
                return TestMaps.colourAt(map.mapView, x, y, 0) != 0xFFFFFF;
            }
        })).booleanValue();
    }

    @Test
    public void loadsShowsAndReloadsMaps() throws Exception {
        messages.clear();
        TestMaps host = new TestMaps();
        MapImpl map = TestMaps.open(host);
        TestMaps.settle();
        MapView view = map.mapView;
        assertEquals("Paris sample", map.getMapName());
        assertEquals(3, view.document().layers().size());
        double[] e = view.getExtentBounds(false, false);
        // Bounds come as min x, min y, max x, max y; the sample must cover longitudes 1.95 to 2.75
        // and latitudes 48.70 to 49.0, within 1e-9.
        assertTrue(e[0] <= 1.95 + 1e-9 && e[2] >= 2.75 - 1e-9 && e[1] <= 48.70 + 1e-9 && e[3] >= 49.0 - 1e-9);
        assertTrue("Paris is drawn", drawnAt(map, 2.3522, 48.8566));
        assertFalse(drawnAt(map, 2.0, 48.95));
        List rows = new Vector();
        // The layers view has one check box for each of the three layers.
        find(map.overviewPanel, JCheckBox.class, rows);
        assertEquals(3, rows.size());
        int width = view.getWidth();
        TestMaps.onEdt(new Callable() {
            public Object call() {
                host.frame.setSize(1000, 700);
                host.frame.validate();
                return null;
            }
        });
        TestMaps.settle();
        // Resizing the frame to 1000 by 700 must widen the map view by exactly 200 pixels.
        assertEquals(width + 200, view.getWidth());

        // A second document in XY-m units, with an initial scale of 2000 and one object at (50,
        // 50).
        File other = mwf("<MWF name='Other' coordinateSystem='XY-m'><InitialView minX='0' minY='0' maxX='100' maxY='100' scale='2000'/>"
            + "<Layer name='Wells'><Object key='w1' x='50' y='50'/></Layer></MWF>");
        assertTrue(((Boolean) TestMaps.onEdt(new Callable() {
            public Object call() {
                return map.loadUrl(other.toURI().toString());
            }
        })).booleanValue());
        assertEquals("Other", map.getMapName());
        assertEquals(1, view.document().layers().size());
        assertTrue(drawnAt(map, 50, 50));
        assertEquals(2000, map.getScale(), 1e-6);
        TestMaps.onEdt(new Callable() {
            public Object call() {
                map.setScale(5000);
                map.reloadDocument();
                return null;
            }
        });
        // Reloading keeps the document and the scale set just before it, within 1.
        assertEquals("Other", map.getMapName());
        assertEquals(5000, map.getScale(), 1);
        String sample = new File("examples/sample.mwf").toURI().toString();
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // LAT, LON and SCALE in the query place the view after the sample loads.
                map.setUrl(sample + "?LAT=48.85&LON=2.35&SCALE=20000");
                return null;
            }
        });
        assertEquals("Paris sample", map.getMapName());
        assertEquals(20000, map.getScale(), 1);
        assertEquals(48.85, map.getLat(), 1e-9);
        LayerStore shown = view.document();
        TestMaps.onEdt(new Callable() {
            public Object call() {
                map.setUrl(sample + "#LAT=48.9&LON=2.3&SCALE=7000");
                return null;
            }
        });
        // A fragment on the same document does not reload it: the same LayerStore stays and only
        // the view moves.
        assertSame(shown, view.document());
        assertEquals(7000, map.getScale(), 1);
        assertEquals(2.3, map.getLon(), 1e-9);
        // No dialog may have opened during the whole test.
        assertEquals("[]", messages.toString());
        host.frame.dispose();
    }

    @Test
    public void parseUrlRulesShapeTheStart() throws Exception {
        // Keys are matched ignoring case (lat). SCALE=9 does not take effect, since the scale ends
        // up 50000. %2F and + are decoded, and the non-numeric AUTOLINKDELAY falls back to
        // defaultDelay.
        MapImpl map = TestMaps.open(new TestMaps(new String[] {
            "examples/sample.mwf?lat=48.85&LON=2.35&MAPSCALE=50000&SCALE=9&TOOLBAR=OFF&STATUSBAR=OFF"
            + "&URLLIST=ON&LAYERSVIEWWIDTH=0&DEFAULTTARGET=d&ERRORTARGET=e%2F1&REPORTTARGET=r+1&OBJECTLINKTARGET=o"
            + "&URLLISTTARGET=u&AUTOLINKTARGET=a&AUTOLINKLAYERS=Cities&AUTOLINKDELAY=x&SELOBJS=75056,78646"}));
        TestMaps.settle();
        assertEquals(50000, map.getScale(), 1e-6);
        assertEquals(2.35, map.getLon(), 1e-9);
        assertNull(map.toolbarPanel);
        assertNull(map.footerBar);
        assertTrue(map.getUrlListState());
        assertEquals(0, map.overviewPanel.getWidth());
        assertEquals("d,e/1,r 1,o,u,a,Cities", String.join(",", map.getDefaultTarget(), map.getErrorTarget(),
            map.getReportTarget(), map.getObjectLinkTarget(), map.getUrlListTarget(), map.getAutoLinkTarget(),
            map.getAutoLinkLayers()));
        assertEquals(MapViewerPanel.defaultDelay, map.getAutoLinkDelay());
        assertEquals("r 1", map.targetFor(LinkType.REPORT));
        // SELOBJS lists two keys, and both are selected.
        assertEquals(2, map.mapView.selection.size());
        // The kept URL holds the decoded display parameters but drops lat, LON, MAPSCALE, SCALE
        // and SELOBJS.
        assertTrue(map.getUrl().endsWith("sample.mwf?TOOLBAR=OFF&STATUSBAR=OFF&URLLIST=ON&LAYERSVIEWWIDTH=0&DEFAULTTARGET=d"
            + "&ERRORTARGET=e/1&REPORTTARGET=r 1&OBJECTLINKTARGET=o&URLLISTTARGET=u&AUTOLINKTARGET=a&AUTOLINKLAYERS=Cities"
            + "&AUTOLINKDELAY=x"));
        map.getOwnerFrame().dispose();

        String url = new URL(new TestMaps().getDocumentBase(), "examples/sample.mwf").toExternalForm();
        TestMaps host = new TestMaps(new String[] {
            "examples/sample.mwf?LAT=48.85&LON=2.35&WIDTH=4&MAPWIDTH=99&UNITS=KM&BSCRC=" + url.length() * "sample".length()});
        map = TestMaps.open(host);
        TestMaps.settle();
        // WIDTH with UNITS=KM sets a 4 km width; MAPWIDTH=99 does not override it.
        assertEquals(4, map.getWidth("KM"), 1e-6);
        assertFalse(map.mapView.rescale);
        // With these parameters the URL is kept with no query at all.
        assertEquals(url, map.getUrl());
        host.frame.dispose();

        host = new TestMaps(new String[] {"examples/sample.mwf?LAT=45.51&LON=-73.57&WIDTH=5&UNITS=parsec"});
        map = TestMaps.open(host);
        TestMaps.settle();
        // With the unknown unit parsec, LON=-73.57 is not applied and the longitude reads 2.35.
        assertEquals(2.35, map.getLon(), 1e-9);
        host.frame.dispose();

        host = new TestMaps(new String[] {"examples/sample.mwf?TOOLBAR=BIG", "ignoreopenmwf=TRUE"});
        map = TestMaps.open(host);
        // The second argument stops any document from loading, yet TOOLBAR=BIG still shows the
        // toolbar.
        assertNull(map.mapView.document());
        assertNotNull(map.toolbarPanel);
        assertEquals(2, map.displayFlags & 3);
        assertTrue(map.mapView.rescale);
        host.frame.dispose();
    }

    @Test
    public void loadErrorsReachTheUserAndTheViewerStaysUsable() throws Exception {
        messages.clear();
        TestMaps host = new TestMaps(new String[] {"examples/missing.mwf"});
        MapImpl map = TestMaps.open(host);
        // A missing start document leaves the viewer empty, but a later load still works.
        assertNull(map.mapView.document());
        String sample = new File("examples/sample.mwf").toURI().toString();
        assertTrue(((Boolean) TestMaps.onEdt(new Callable() {
            public Object call() {
                return map.loadUrl(sample);
            }
        })).booleanValue());
        File text = mwf("just some text");
        File html = mwf("<html><body/></html>");
        File damaged = mwf("<MWF name='x'><Layer name='a'/><Layer name='a'/></MWF>");
        // Plain text, HTML, duplicate layer names, an unknown scheme, and incomplete and invalid
        // percent escapes must each fail and leave the current map and URL as they were.
        for (String url : new String[] {text.toURI().toString(), html.toURI().toString(), damaged.toURI().toString(),
                "nosuch:sample.mwf", "sample.mwf?LAT=%4", "sample.mwf?LAT=%zz"}) {
            assertFalse(url, ((Boolean) TestMaps.onEdt(new Callable() {
                public Object call() {
                    return map.loadUrl(url);
                }
            })).booleanValue());
            assertEquals("Paris sample", map.getMapName());
            assertEquals(sample, map.getUrl());
        }
        // The expected texts are in load order: not-found resolved against the document base, two
        // unsupported, one invalid, the unknown scheme joined onto the sample URL as malformed,
        // and two unreadable.
        assertEquals(String.join("\n", "The document " + new URL(host.getDocumentBase(), "examples/missing.mwf")
            + " was not found.",
            Messages.unsupportedDocumentMessage, Messages.unsupportedDocumentMessage, Messages.invalidDocumentMessage,
            "The url " + sample + "nosuch:sample.mwf is malformed.", "The document sample.mwf could not be read.",
            "The document sample.mwf could not be read."), String.join("\n", messages));
        TestMaps.onEdt(new Callable() {
            public Object call() {
                map.setScale(30000);
                return null;
            }
        });
        // The viewer still responds after all the failures.
        assertEquals(30000, map.getScale(), 1);
        host.frame.dispose();
    }
}
