/*
 * Drives a MapImpl opened by TestMaps through view calls, history, coordinate conversion, drawing,
 * mouse modes and focus keys. Every map call is wrapped in a Callable and run through
 * TestMaps.onEdt, and results come back as arrays so that asserts run after the event thread is
 * done. Each test opens a fresh map in open() and disposes the host frame in close(), so tests
 * share no map state. Values written inside the anonymous classes go into final one-element or
 * small arrays, because those classes cannot assign to the test's local variables.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGBusyStateChangedObserver;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGViewChangedObserver;
import com.evrinex.mgjava.MGViewChangingObserver;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.JCheckBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue #4: the view calls, the history, coordinates and the toolbar's enabled state. */
public class NavigationTest {
    /**
     * Passed to TestMaps.open, and its frame is disposed after each test, so a new instance per
     * test object keeps windows from piling up.
     */
    private TestMaps host = new TestMaps();
    private MapImpl map;

    @Before
    public void open() {
        // settle runs after opening and before any test body reads the map, so each test starts
        // from the finished opening view.
        map = TestMaps.open(host);
        TestMaps.settle();
    }

    @After
    public void close() {
        // Disposing goes through the event thread like every other call that touches the frame.
        TestMaps.onEdt(new Callable() {
            public Object call() {
                host.frame.dispose();
                return null;
            }
        });
    }

    /**
     * Returns the Callable's result as an Object, so each caller casts it to the array or boxed
     * type it built.
     */
    private Object edt(Callable call) {
        return TestMaps.onEdt(call);
    }

    /**
     * Sends a press and then a release at (5, 5) with one click and button 1, the pair the button
     * needs to act as if clicked; the same event order runs for every ToolButton.
     */
    private static void press(ToolButton button) {
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            button.dispatchEvent(new MouseEvent(button, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
        }
    }

    /**
     * Sends one mouse event of the given id at view pixel (x, y), so a click or drag is built from
     * separate press and release calls.
     */
    private static void mouse(MapView view, int id, int x, int y) {
        view.dispatchEvent(new MouseEvent(view, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    /**
     * Snapshot order is latitude, longitude, scale, width in km; the tests index it as [0] lat,
     * [1] lon, [2] scale, [3] width.
     */
    private double[] view() {
        return (double[]) edt(new Callable() {
            public Object call() {
                return new double[] {map.getLat(), map.getLon(), map.getScale(), map.getWidth("km")};
            }
        });
    }

    @Test
    public void viewCallsMoveTheMapAndReportTheNewView() throws Exception {
        // told[0] counts view-changing calls and told[1] counts view-changed calls.
        final int[] told = new int[2];
        double[] v = (double[]) edt(new Callable() {
            public Object call() {
                map.setViewChangingObserver(new MGViewChangingObserver() {
                    public void onViewChanging(MGMap m) {
                        told[0]++;
                    }
                });
                map.setViewChangedObserver(new MGViewChangedObserver() {
                    public void onViewChanged(MGMap m) {
                        told[1]++;
                    }
                });
                map.setScale(50000);
                // The scale is read here because the zoomScale call below replaces it before the
                // array is returned.
                double scale = map.getScale();
                assertTrue(map.zoomScale(48.85, 2.35, 20000));
                return new double[] {scale, map.getLat(), map.getLon(), map.getScale()};
            }
        });
        assertEquals(50000, v[0], 1);
        assertEquals(48.85, v[1], 1e-9);
        assertEquals(2.35, v[2], 1e-9);
        assertEquals(20000, v[3], 1);
        // Two view changes ran, setScale and zoomScale, so each observer is expected to have fired
        // exactly twice.
        assertEquals(2, told[0]);
        assertEquals(2, told[1]);
        v = (double[]) edt(new Callable() {
            public Object call() {
                // The same 12 km width read in metres must be 12000, which checks unit conversion
                // in getWidth.
                assertTrue(map.zoomWidth(48.80, 2.13, 12, "km"));
                double[] w = {map.getLat(), map.getLon(), map.getWidth("km"), map.getWidth("m")};
                // setWidth in miles is expected to keep the centre latitude: v[5] is read after it
                // and must still be 48.80.
                map.setWidth(3, "mi");
                return new double[] {w[0], w[1], w[2], w[3], map.getWidth("mi"), map.getLat()};
            }
        });
        assertEquals(48.80, v[0], 1e-9);
        assertEquals(2.13, v[1], 1e-9);
        assertEquals(12, v[2], 1e-6);
        assertEquals(12000, v[3], 1e-3);
        assertEquals(3, v[4], 1e-6);
        assertEquals(48.80, v[5], 1e-9);
        // TestMaps.answer runs preferencesDlg while supplying the two given reply strings to its
        // dialogs; afterwards the display units are expected to read "MI".
        TestMaps.answer(new Runnable() {
            public void run() {
                map.preferencesDlg();
            }
        }, "|Yes", "MI|OK");
        assertEquals("MI", map.getDisplayUnits());
        v = (double[]) edt(new Callable() {
            public Object call() {
                // Zooming to object 75056 of layer Cities is expected to centre on 48.8566, 2.3522
                // at the given scale of 10000.
                assertTrue(map.zoomGotoLocation("Cities", "75056", 10000));
                return new double[] {map.getLat(), map.getLon(), map.getScale()};
            }
        });
        assertEquals(48.8566, v[0], 1e-9);
        assertEquals(2.3522, v[1], 1e-9);
        assertEquals(10000, v[2], 1);
    }

    @Test
    public void historyStepsBackAndTheToolbarFollows() {
        // The opening view is kept so that pressing Home at the end can be compared with it.
        final double[] home = view();
        boolean[] b = (boolean[]) edt(new Callable() {
            public Object call() {
                // The array initializer runs left to right, so zoomPrevious is called after the
                // first three buttons are read; with no history yet it must return false and leave
                // back and forward disabled.
                return new boolean[] {map.backButton.isEnabled(), map.forwardButton.isEnabled(),
                    map.homeButton.isEnabled(), map.zoomPrevious(), map.linkButton.isEnabled(), map.stopButton.isEnabled()};
            }
        });
        assertFalse(b[0]);
        assertFalse(b[1]);
        assertTrue(b[2]);
        assertFalse(b[3]);
        assertFalse(b[4]);
        assertFalse(b[5]);
        assertTrue(((Boolean) edt(new Callable() {
            public Object call() {
                // viewDistance is expected to enable Stop; pressing Stop must disable it again and
                // return the mode to "SELECT".
                map.viewDistance("km");
                boolean stoppable = map.stopButton.isEnabled();
                press(map.stopButton);
                return stoppable && !map.stopButton.isEnabled() && map.getMode().equals("SELECT");
            }
        })).booleanValue());
        b = (boolean[]) edt(new Callable() {
            public Object call() {
                // zoomScale then zoomOut leave two history entries, so Back is enabled and
                // zoomPrevious returns to the 30000 view and enables Forward.
                map.zoomScale(48.9, 2.3, 30000);
                map.zoomOut();
                boolean back = map.backButton.isEnabled();
                boolean previous = map.zoomPrevious();
                return new boolean[] {back, previous, map.forwardButton.isEnabled()};
            }
        });
        assertTrue(b[0]);
        assertTrue(b[1]);
        assertTrue(b[2]);
        double[] v = view();
        assertEquals(30000, v[2], 1);
        assertEquals(48.9, v[0], 1e-9);
        edt(new Callable() {
            public Object call() {
                press(map.forwardButton);
                return null;
            }
        });
        // Forward replays the zoomOut, and the expected scale 60000 is twice the 30000 it started
        // from.
        assertEquals(60000, view()[2], 1);
        edt(new Callable() {
            public Object call() {
                // Home must bring back the opening latitude and scale recorded in home.
                press(map.homeButton);
                return null;
            }
        });
        v = view();
        assertEquals(home[0], v[0], 1e-9);
        assertEquals(home[2], v[2], 1e-6);
    }

    @Test
    public void invalidArgumentsLeaveTheViewAndSetTheLastError() {
        final double[] before = view();
        int[] codes = (int[]) edt(new Callable() {
            public Object call() {
                // Each invalid call is followed by a read of the last error code, so every code
                // reflects only the call just made.
                map.setScale(0);
                int a = map.getLastError().getCode();
                map.setWidth(5, "parsec");
                int b = map.getLastError().getCode();
                boolean c = map.zoomScale(48.9, 2.3, -1);
                int d = map.getLastError().getCode();
                boolean e = map.zoomWidth(48.9, 2.3, 5, "furlong");
                int f = map.getLastError().getCode();
                boolean g = map.zoomGotoLocation("Nowhere", "1", 1000);
                int h = map.getLastError().getCode();
                double w = map.getWidth("parsec");
                int i = map.getLastError().getCode();
                // Booleans become 1 or 0 and the NaN check becomes 1, so all ten results fit one
                // int array in call order.
                return new int[] {a, b, c ? 1 : 0, d, e ? 1 : 0, f, g ? 1 : 0, h, Double.isNaN(w) ? 1 : 0, i};
            }
        });
        // Every rejected call is expected to set -3, the failing zooms to return false, and
        // getWidth with an unknown unit to return NaN.
        assertEquals(-3, codes[0]);
        assertEquals(-3, codes[1]);
        assertEquals(0, codes[2]);
        assertEquals(-3, codes[3]);
        assertEquals(0, codes[4]);
        assertEquals(-3, codes[5]);
        assertEquals(0, codes[6]);
        assertEquals(-3, codes[7]);
        assertEquals(1, codes[8]);
        assertEquals(-3, codes[9]);
        double[] after = view();
        // The rejected calls must not move the view: each field of the snapshot is compared before
        // and after.
        for (int i = 0; i < before.length; i++) {
            assertEquals(before[i], after[i], 1e-9);
        }
        assertEquals(0, ((Integer) edt(new Callable() {
            public Object call() {
                // A valid call afterwards must reset the last error to 0.
                map.getScale();
                return map.getLastError().getCode();
            }
        })).intValue());
    }

    @Test
    public void hiddenMapIsNotDrawn() {
        final MapView view = map.getMapContext();
        int[] rgb = (int[]) edt(new Callable() {
            public Object call() {
                map.zoomScale(48.8566, 2.3522, 20000);
                int[] colours = new int[3];
                // i = 0 and i = 2 draw with the map visible and i = 1 with it hidden, so the last
                // pass also checks that showing it again restores the drawing.
                for (int i = 0; i < 3; i++) {
                    map.setMapVisible(i != 1);
                    // The centre pixel is masked with 0xFFFFFF to drop the alpha byte before the
                    // colours are compared.
                    colours[i] = TestMaps.drawn(view).getRGB(view.getWidth() / 2, view.getHeight() / 2) & 0xFFFFFF;
                }
                return colours;
            }
        });
        // The visible map must paint something other than white at the centre, the same colour
        // both times, while the hidden one leaves white.
        assertTrue(rgb[0] != 0xFFFFFF && rgb[2] == rgb[0]);
        assertEquals(0xFFFFFF, rgb[1]);
    }

    @Test
    public void lonLatAndMcsInvertEachOther() {
        MGPoint[] p = (MGPoint[]) edt(new Callable() {
            public Object call() {
                // The first point is expected to equal the input longitude and latitude, and
                // converting it back must give them again; longitude 200 and latitude 95 must give
                // null.
                MGPoint mcs = map.lonLatToMcs(2.35, 48.85);
                return new MGPoint[] {mcs, map.mcsToLonLat(mcs.getX(), mcs.getY()), map.lonLatToMcs(200, 48),
                    map.mcsToLonLat(10, 95)};
            }
        });
        assertEquals(2.35, p[0].getX(), 1e-12);
        assertEquals(48.85, p[0].getY(), 1e-12);
        assertEquals(2.35, p[1].getX(), 1e-12);
        assertEquals(48.85, p[1].getY(), 1e-12);
        assertNull(p[2]);
        assertNull(p[3]);
        // The MCS scale factor is expected to be 111319.49 within 0.01.
        assertEquals(111319.49, ((Double) edt(new Callable() {
            public Object call() {
                return map.getMCSScaleFactor();
            }
        })).doubleValue(), 0.01);
    }

    @Test
    public void mouseModesMoveTheViewAndTheToolbarFollowsBusyAndActiveStates() {
        final MapView view = map.getMapContext();
        // Starts true so the test fails if the busy callback never runs; when it runs with busy
        // true it stores whether Home or Refresh was still enabled.
        final boolean[] whileBusy = {true};
        final double[] v = (double[]) edt(new Callable() {
            public Object call() {
                map.setBusyStateChangedObserver(new MGBusyStateChangedObserver() {
                    public void onBusyStateChanged(MGMap m, boolean busy) {
                        if (busy) whileBusy[0] = map.homeButton.isEnabled() || map.refreshButton.isEnabled();
                    }
                });
                map.zoomScale(48.85, 2.35, 40000);
                map.zoomInMode();
                String mode = map.getMode();
                // The extent is read before the click; the click at pixel (0, 0) is expected to
                // recentre on e[0] and e[3], the top-left corner of that extent.
                double[] e = view.getExtentBounds(false, false);
                mouse(view, MouseEvent.MOUSE_PRESSED, 0, 0);
                mouse(view, MouseEvent.MOUSE_RELEASED, 0, 0);
                return new double[] {mode.equals("ZOOMIN") ? 1 : 0, e[0], e[3], map.getScale(), map.getLon(),
                    map.getLat()};
            }
        });
        assertEquals(1, v[0], 0);
        // Zoom-in mode is expected to halve the scale, from 40000 to 20000.
        assertEquals(20000, v[3], 1);
        assertEquals(v[1], v[4], 1e-9);
        assertEquals(v[2], v[5], 1e-9);
        // settle lets the busy period end before the button states are checked: both buttons must
        // have been disabled while busy, and Home is enabled again after.
        TestMaps.settle();
        assertFalse(whileBusy[0]);
        assertTrue(map.homeButton.isEnabled());
        double[] w = (double[]) edt(new Callable() {
            public Object call() {
                map.panMode();
                double[] e = view.getExtentBounds(false, false);
                // Dragging 100 pixels right should move the centre left by 100 pixels' worth of
                // longitude, (maxX - minX) * 100 / view width, while keeping the scale.
                mouse(view, MouseEvent.MOUSE_PRESSED, 100, 100);
                mouse(view, MouseEvent.MOUSE_RELEASED, 200, 100);
                double[] after = {(e[2] - e[0]) * 100 / view.getWidth(), map.getLon(), map.getScale()};
                // Pressing Back after the pan must set the button's pressed flag and restore the
                // longitude from before the drag.
                press(map.backButton);
                return new double[] {after[0], after[1], after[2], map.backButton.pressed ? 1 : 0, map.getLon()};
            }
        });
        assertEquals(v[4] - w[0], w[1], 1e-9);
        assertEquals(20000, w[2], 1);
        assertEquals(1, w[3], 0);
        assertEquals(v[4], w[4], 1e-9);
    }

    @Test
    public void bracketKeysMoveTheFocusBetweenLayersViewAndMap() throws Exception {
        final MapView view = map.getMapContext();
        // Space with the view focused keeps focus on the view, '[' moves it to a JCheckBox, and
        // ']' typed in whatever then owns focus brings it back to the view.
        assertTrue(focusAfter(view, ' ') == view);
        assertTrue(focusAfter(view, '[') instanceof JCheckBox);
        assertTrue(focusAfter(null, ']') == view);
    }

    /** Type the key in the given component (the focus owner when null) and return the new focus owner. */
    private static Component focusAfter(final Component at, final char key) throws Exception {
        // The key is dispatched as KEY_PRESSED with key code 0 and the character set; a space
        // first requests focus on the target.
        TestMaps.onEdt(new Callable() {
            public Object call() {
                Component c = at != null ? at : KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
                if (key == ' ') c.requestFocus();
                c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, 0, 0, 0, key));
                return null;
            }
        });
        // Focus changes are delivered asynchronously, so the helper waits 300 ms and settles
        // before reading the new owner.
        Thread.sleep(300);
        TestMaps.settle();
        return KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    }
}
