/*
 * Tests selecting map objects on a MapImpl shown in a frame by TestMaps, both with mouse events
 * sent to the view and with the map's selection calls. Each test first calls open, which sets the
 * map and view fields, and then runs its body through edt on the event thread. The body checks the
 * sorted selection keys and the log of selection-changed events in heard. After each test, close
 * disposes the frame and restores the anchor type.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGDoubleClickObjectObserver;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapObject;
import com.evrinex.mgjava.MGSelectionChangedObserver;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Test;

/** Issue 6: selecting map objects by mouse and from code, the selection object and its events. */
public class SelectionTest {
    private TestMaps host;
    private MapImpl map;
    private MapView view;
    /**
     * One entry per selection-changed event, holding the selection size at that moment, e.g.
     * "2;1;0;" for an add of two objects, a remove and a clear.
     */
    private final StringBuffer heard = new StringBuffer();

    /**
     * A null document opens the default sample map; otherwise the document string, query included,
     * is passed as the host's command line. settle runs the queued load work before the view is
     * read.
     */
    private void open(String mwf) {
        host = mwf == null ? new TestMaps() : new TestMaps(new String[] {mwf});
        map = TestMaps.open(host);
        TestMaps.settle();
        view = map.getMapContext();
        map.setSelectionChangedObserver(new MGSelectionChangedObserver() {
            public void onSelectionChanged(MGMap m) {
                // Ignores the map argument and counts the selection over all layers (a null
                // layer), so each event logs the size after the change.
                heard.append(map.getSelection().getMapObjects(null).size()).append(';');
            }
        });
    }

    @After
    public void close() {
        // Resets the anchor type through its static setter, so a test that changes it does not
        // affect the next one.
        AnchorSetting.setAnchorType(AnchorType.CENTROID);
        edt(new Runnable() {
            public void run() {
                host.frame.dispose();
            }
        });
    }

    /** The selection's keys, sorted. */
    private String keys() {
        // Sorting makes the string independent of selection order. Keys compare as strings, so
        // digit keys come before "seine".
        Vector keys = new Vector();
        for (Object o : map.getSelection().getMapObjects(null)) {
            keys.add(((MGMapObject) o).getKey());
        }
        Collections.sort(keys);
        return keys.toString();
    }

    /** The pixel of a map point, through the view's extent. */
    private int[] px(double x, double y) {
        // Column is (x - left) / width of the extent times the view width. Row is measured down
        // from the top, (top - y) / height of the extent, because screen y grows downward.
        return TestMaps.px(view, x, y);
    }

    private void mouse(int id, int[] p, int clicks) {
        // dispatchEvent delivers at once on the calling (event) thread with button 1 and no
        // modifiers. The clicks count marks a double click when 2.
        view.dispatchEvent(new MouseEvent(view, id, System.currentTimeMillis(), 0, p[0], p[1], clicks, false,
            MouseEvent.BUTTON1));
    }

    /** Run a test body on the event thread, as the host's calls and the mouse come. */
    private static void edt(Runnable body) {
        // A failing assert in the body is an Error; invokeAndWait wraps it, and onEdt rethrows it
        // as a RuntimeException, so the test still fails.
        TestMaps.onEdt(new Callable() {
            public Object call() {
                body.run();
                return null;
            }
        });
    }

    private void click(int[] p, int clicks) {
        // Pressed, released, clicked: the same order a real click produces.
        mouse(MouseEvent.MOUSE_PRESSED, p, clicks);
        mouse(MouseEvent.MOUSE_RELEASED, p, clicks);
        mouse(MouseEvent.MOUSE_CLICKED, p, clicks);
    }

    @Test
    public void clickSelectsObjectDrawnAsSelectedAndDoubleClickIsHeard() {
        open(null);
        edt(new Runnable() {
            public void run() {
                final Vector doubled = new Vector();
                map.setDoubleClickObserver(new MGDoubleClickObjectObserver() {
                    public void onDoubleClickObject(MGMapObject obj) {
                        doubled.add(obj.getMapLayer().getName() + "/" + obj.getKey());
                    }
                });
                // selectMode reports success and puts a plain click into single-object selection.
                assertTrue(map.selectMode());
                int[] paris = px(2.3522, 48.8566);
                click(paris, 1);
                assertEquals("[75056]", keys());
                assertEquals("1;", heard.toString());
                // A selected city is drawn in yellow (0xFFFF00) at its exact point.
                assertEquals(0xFFFF00, TestMaps.colourAt(view, 2.3522, 48.8566, 0));
                // A filter that excludes the city removes the highlight; the empty filter below
                // restores the layer.
                map.setLayerFilter("Cities", "population < 1000");
                assertTrue(TestMaps.colourAt(view, 2.3522, 48.8566, 0) != 0xFFFF00);
                map.setLayerFilter("Cities", "");
                // A hidden layer likewise shows no highlight, even with the object still selected.
                map.setLayerVisibility("Cities", false);
                assertTrue(TestMaps.colourAt(view, 2.3522, 48.8566, 0) != 0xFFFF00);
                map.setLayerVisibility("Cities", true);
                click(paris, 2);
                assertEquals("[Cities/75056]", doubled.toString());
                // A click on empty ground clears the selection.
                click(px(2.0, 48.95), 1);
                assertEquals("[]", keys());
            }
        });
    }

    @Test
    public void radiusPolygonAndRectangleSelectWithTheMouse() {
        open(null);
        edt(new Runnable() {
            public void run() {
                map.selectRadiusMode();
                // In radius mode, the press sets the centre and the release point sets the radius.
                mouse(MouseEvent.MOUSE_PRESSED, px(2.3522, 48.8566), 1);
                mouse(MouseEvent.MOUSE_RELEASED, px(2.3522, 48.9), 1);
                assertEquals("[75056, seine]", keys());
                map.selectPolygonMode();
                click(px(2.10, 48.78), 1);
                click(px(2.16, 48.78), 1);
                click(px(2.16, 48.83), 1);
                click(px(2.10, 48.83), 1);
                // A double click on the last vertex closes the ring. The mode stays SELECTPOLYGON
                // afterwards.
                click(px(2.10, 48.83), 2);
                assertEquals("[78646]", keys());
                assertEquals("SELECTPOLYGON", view.getModeName());
                map.selectMode();
                // In select mode, a drag from press to release selects the rectangle the two
                // points span.
                mouse(MouseEvent.MOUSE_PRESSED, px(2.3, 48.95), 1);
                mouse(MouseEvent.MOUSE_RELEASED, px(2.5, 48.75), 1);
                assertEquals("[2, 75056, 93066, 94028, seine]", keys());
            }
        });
    }

    @Test
    public void radiusSelectsByTheSelectionModeAndUnknownModeIsRefused() {
        open(null);
        edt(new Runnable() {
            public void run() {
                // A null layer searches every layer.
                assertTrue(map.selectRadius(null, 2.3522, 48.8566, 10, "km"));
                assertEquals("[1, 2, 75056, 93066, seine]", keys());
                assertTrue(map.selectRadius(map.getMapLayer("Cities"), 2.3522, 48.8566, 10, "km"));
                assertEquals("[75056, 93066]", keys());
                // In the default mode, each call replaces the previous selection.
                assertTrue(map.selectRadius(null, 2.3522, 48.8566, 5.5, "km"));
                assertEquals("[75056, seine]", keys());
                // The mode name is accepted in any case and reported as "Intersection". At the
                // same 5.5 km radius this mode also picks up object 2.
                map.setSelectionMode("intersection");
                assertEquals("Intersection", map.getSelectionMode());
                map.selectRadius(null, 2.3522, 48.8566, 5.5, "km");
                assertEquals("[2, 75056, seine]", keys());
                map.selectRadius(null, 2.3225, 48.8575, 0.5, "km");
                assertEquals("[seine]", keys());
                map.selectRadius(map.getMapLayer("Parks"), 2.25, 48.86, 0.3, "km");
                assertEquals("[1]", keys());
                map.addMapLayer("<Layer name='Markup' type='redline'/>", null);
                LayerBinding markup = (LayerBinding) map.getLayer("Redline", "Markup");
                map.getObject(markup, "rings", "Rings", null);
                // Six points; blocks 3 and 3 split them into two triangles of one polygon object.
                double[] xy = {2.55, 48.75, 2.60, 48.75, 2.575, 48.79, 2.65, 48.75, 2.70, 48.75, 2.675, 48.79};
                CollectionImpl points = new CollectionImpl();
                for (int i = 0; i < xy.length; i += 2) {
                    points.add(map.lonLatToMcs(xy[i], xy[i + 1]));
                }
                CollectionImpl blocks = new CollectionImpl();
                blocks.add(new Integer(3));
                blocks.add(new Integer(3));
                map.addPolygon("Markup", "rings", points, blocks, false);
                map.addObject("Markup", new ObjectRef(markup, "rings"));
                // A 10 m circle inside the first triangle selects the two-ring object.
                map.selectRadius(null, 2.575, 48.76, 10, "m");
                assertEquals("[rings]", keys());
                map.selectMode();
                // This point lies in the gap between the triangles, so nothing is selected. A
                // click inside the second triangle does select it.
                click(px(2.625, 48.75), 1);
                assertEquals("[]", keys());
                click(px(2.675, 48.76), 1);
                assertEquals("[rings]", keys());
                map.setSelectionMode("Nearest");
                // An unknown mode is refused with code -3, and the previous mode stays.
                assertEquals(-3, map.getLastError().getCode());
                assertEquals("Intersection", map.getSelectionMode());
                // A zero radius and an unknown unit are both refused with -3.
                assertFalse(map.selectRadius(null, 2.35, 48.85, 0, "km"));
                assertEquals(-3, map.getLastError().getCode());
                assertFalse(map.selectRadius(null, 2.35, 48.85, 1, "parsecs"));
                assertEquals(-3, map.getLastError().getCode());
            }
        });
    }

    @Test
    public void polygonAndWithinSelectFromCode() {
        open(null);
        edt(new Runnable() {
            public void run() {
                Vector ring = new Vector();
                ring.add(map.lonLatToMcs(2.10, 48.78));
                ring.add(map.lonLatToMcs(2.16, 48.78));
                ring.add(map.lonLatToMcs(2.16, 48.83));
                // A three-point ring is accepted; the list holds map coordinate points.
                assertTrue(map.selectPolygon(null, ring));
                assertEquals("[78646]", keys());
                assertTrue(map.selectPolygonEx(map.getMapLayer("Parks"), new CollectionImpl(ring)));
                assertEquals("[]", keys());
                // One entry that is not a point makes the whole call fail with -3.
                ring.add("no point");
                assertFalse(map.selectPolygon(null, ring));
                assertEquals(-3, map.getLastError().getCode());
                map.addMapLayer("<Layer name='Zone' type='polygon'><Object key='z' points='2.3,48.8 2.4,48.8 2.4,48.95 "
                    + "2.3,48.95'/></Layer>", null);
                // Passing true selects the zone, and selectWithin then uses the current selection
                // as its area.
                map.addObject(new ObjectRef("Zone", "z", map), true);
                assertEquals("[z]", keys());
                Vector layers = new Vector();
                layers.add(map.getMapLayer("Cities"));
                assertTrue(map.selectWithin(new CollectionImpl(layers)));
                assertEquals("[75056, 93066]", keys());
                map.addMapLayer("<Layer name='Road' type='polyline'><Object key='r' points='2.35,48.9 2.7,48.9'/></Layer>",
                    null);
                layers.add(map.getMapLayer("Road"));
                // With Cities unselectable, only the road can match. It runs past the zone's east
                // edge, so in the default mode nothing is within.
                map.setLayerSelectable("Cities", false);
                map.addObject(new ObjectRef("Zone", "z", map), true);
                assertFalse(map.selectWithin(new CollectionImpl(layers)));
                // In intersection mode the road crossing the zone is selected.
                map.setSelectionMode("intersection");
                map.addObject(new ObjectRef("Zone", "z", map), true);
                assertTrue(map.selectWithin(new CollectionImpl(layers)));
                assertEquals("[r]", keys());
                // An empty layer list is refused with -3.
                assertFalse(map.selectWithin(new CollectionImpl()));
                assertEquals(-3, map.getLastError().getCode());
            }
        });
    }

    @Test
    public void selectionCallsChangeTheSelectionAndEventsCanBeSwitchedOff() {
        open(null);
        edt(new Runnable() {
            public void run() {
                Vector two = new Vector();
                two.add(new ObjectRef("Cities", "75056", map));
                two.add(new ObjectRef("Parks", "1", map));
                map.addObjects(two, true);
                assertEquals("[1, 75056]", keys());
                assertEquals(2, map.getSelectedObjectCount());
                // A layer argument narrows getMapObjects to that layer.
                assertEquals(1, map.getSelection().getMapObjects(map.getMapLayer("Parks")).size());
                assertEquals("Bois de Boulogne", map.getSelectedObjectValue(map.getMapLayer("Parks"), "name"));
                map.removeObject(new ObjectRef("Parks", "1", map), true);
                assertEquals("[75056]", keys());
                // A reference to an unknown key leaves the selection as it was.
                map.addObject(new ObjectRef("Cities", "nokey", map), true);
                assertEquals("[75056]", keys());
                map.zoomSelected();
                double[] e = view.getExtentBounds(false, false);
                // zoomSelected centres the view's extent on the selected city.
                assertEquals(2.3522, (e[0] + e[2]) / 2, 1e-6);
                map.clearSelection();
                assertEquals("[]", keys());
                // Only add, remove and clear changed the selection, so exactly three events were
                // heard.
                assertEquals("2;1;0;", heard.toString());
                // While events are off, selection changes still happen but heard gets nothing.
                map.disableSelectionChangedEvent();
                map.addCollection(new CollectionImpl(two), true);
                assertEquals("[1, 75056]", keys());
                map.removeObjects(two, true);
                assertEquals("[]", keys());
                assertEquals("2;1;0;", heard.toString());
                map.enableSelectionChangedEvent();
                map.addObjects(new CollectionImpl(two), true);
                // Making Cities unselectable empties the selection without adding another entry to
                // heard.
                map.setLayerSelectable("Cities", false);
                assertEquals("[]", keys());
                map.addObject(null, true);
                // A null reference is refused with -3, and no event is heard.
                assertEquals(-3, map.getLastError().getCode());
                assertEquals("2;1;0;2;", heard.toString());
            }
        });
    }

    @Test
    public void selectedObjectsParameterSelectsAfterTheLoad() {
        // The SELOBJS parameter in the document's query selects those keys once the map has
        // loaded.
        open("examples/sample.mwf?SELOBJS=75056,93066");
        edt(new Runnable() {
            public void run() {
                assertEquals("[75056, 93066]", keys());
            }
        });
    }
}
