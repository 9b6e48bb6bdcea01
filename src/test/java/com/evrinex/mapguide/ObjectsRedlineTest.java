/*
 * Tests MapImpl's object, attribute, query and redline calls against the layers of the map
 * TestMaps opens, such as Cities, Parks and Rivers. Each test runs its whole body in one Runnable
 * on the event thread through edt, so asserts run there and a failure surfaces through
 * TestMaps.onEdt. The redline tests add a layer from an XML string, create objects with getObject,
 * give them geometry with the add calls, and only then put them on the layer with addObject. Last
 * error codes are read straight after the call they belong to.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGExtentEx;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapObject;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGSelectionChangedObserver;
import java.util.Vector;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 8: map objects, their attributes, queries and the redline layer. */
public class ObjectsRedlineTest {
    /**
     * A fresh host per test instance; its frame is disposed after each test.
     */
    private final TestMaps host = new TestMaps();
    private MapImpl map;

    @Before
    public void open() {
        // settle runs before each test so the opened map has finished its start-up work.
        map = TestMaps.open(host);
        TestMaps.settle();
    }

    @After
    public void close() {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                host.frame.dispose();
                return null;
            }
        });
    }

    /** Run a test body on the event thread, as the host's calls come. */
    private static void edt(Runnable body) {
        // The Runnable is wrapped in a Callable returning null so it can go through
        // TestMaps.onEdt.
        TestMaps.onEdt(new Callable() {
            public Object call() {
                body.run();
                return null;
            }
        });
    }

    /**
     * Builds "layer/key" pairs joined by spaces with the trailing space trimmed, so a whole object
     * list is checked with one string compare; an empty vector gives "".
     */
    private static String keys(Vector objects) {
        StringBuilder s = new StringBuilder();
        for (Object o : objects) {
            s.append(((MGMapObject) o).getMapLayer().getName()).append('/').append(((MGMapObject) o).getKey()).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Takes longitude, latitude pairs and adds each one as an MCS point; the i + 1 bound drops an
     * unpaired last value, so points(2.2, 48.8, 2.3, 48.9) holds two points.
     */
    private MGCollection points(double... xy) {
        MGCollection c = (MGCollection) map.createObject("MGCollection");
        for (int i = 0; i + 1 < xy.length; i += 2) {
            c.add(map.lonLatToMcs(xy[i], xy[i + 1]));
        }
        return c;
    }

    @Test
    public void layerObjectsAndTheirValuesAreRead() {
        edt(new Runnable() {
            public void run() {
                LayerBinding cities = (LayerBinding) map.getMapLayer("Cities");
                // Cities is expected to list four rows, in this key order.
                assertEquals("Cities/75056 Cities/78646 Cities/93066 Cities/94028", keys(map.getAttributeRows(cities)));
                ObjectRef paris = new ObjectRef("Cities", "75056", map);
                assertEquals(1, map.getValueCollection(paris).size());
                assertTrue(map.hasAttribute("Cities", "75056"));
                assertFalse(map.hasAttribute("Cities", "1"));
                // With true the formatted value carries the field name in front; getStringValue
                // returns the bare value.
                assertEquals("population: 2102650", map.getFormattedValue("Cities", "75056", 0, true));
                assertEquals("2102650", map.getStringValue("Cities", "75056", 0));
                assertEquals(846, map.getNumericValue("Parks", "1", 0), 0);
                assertEquals(777, map.getDecimalValue("Rivers", "seine", 0), 0);
                map.setAttributeRowValue("Cities", "75056", "capital");
                assertEquals("capital", map.getAttributeRowValue("Cities", "75056"));
                // For park 2 with false the minimum X is 2.415; passing true as the third argument
                // is expected to give a minimum X near 1.95 instead.
                MGExtentEx e = map.getLayerExtentEx("Parks", "2", false, 0, true);
                assertEquals(2.415, e.getMinX(), 1e-9);
                assertEquals(48.845, e.getMaxY(), 1e-9);
                assertEquals(1.95, map.getLayerExtentEx("Parks", "2", true, 0, true).getMinX(), 0.3);
                // An unknown key and an unknown layer both return null and set -99.
                assertNull(map.getLayerExtent("Parks", "none"));
                assertEquals(-99, map.getLastError().getCode());
                assertNull(map.getLayerExtentEx("nope", "2", false, 0, true));
                assertEquals(-99, map.getLastError().getCode());
                assertTrue(map.isLayerInView("Cities"));
                // With the filter, attribute rows keep only the two cities above 100000, while
                // getObjects still returns 78646 at index 1.
                map.setLayerFilter("Cities", "population > 100000");
                assertEquals("Cities/75056 Cities/93066", keys(map.getAttributeRows(cities)));
                assertEquals("78646", ((MGMapObject) map.getObjects(cities).item(1)).getKey());
                // Field index 1 does not exist for this row, so the value is null and the code is
                // -15.
                assertNull(map.getStringValue("Cities", "75056", 1));
                assertEquals(-15, map.getLastError().getCode());
                // A missing key makes getNumericValue return 0 and set -99.
                assertEquals(0, map.getNumericValue("Cities", "none", 0), 0);
                assertEquals(-99, map.getLastError().getCode());
                // toMGPoint is expected to carry the position's x over unchanged.
                MapPosition at = new MapPosition();
                at.x = 2.5;
                assertEquals(2.5, map.toMGPoint(at).getX(), 0);
                assertTrue(map.createObject("MGExtentEx") instanceof MGExtentEx);
                // Builds a map object straight from the document's Rivers layer attribute and
                // expects its key to stay "seine".
                assertEquals("seine", map.createMapObject(map.getMapContext().document().findLayer("Rivers")
                    .findAttribute("seine")).getKey());
            }
        });
    }

    @Test
    public void queryFindsObjectsByName() {
        edt(new Runnable() {
            public void run() {
                MGCollection matches = new CollectionImpl();
                MGCollection ids = new CollectionImpl();
                // The return value and the collections are checked separately: with 0 as the last
                // argument the call returns 2 but fills one match, key "1".
                assertEquals(2, map.queryObjects("Parks", "1", matches, ids, 0));
                assertEquals(1, matches.size());
                assertEquals("1", ((MGMapObject) matches.item(0)).getKey());
                // With 5 the call returns 1 and the collection holds a second entry, Parks/2, with
                // id 1 at the same index.
                assertEquals(1, map.queryObjects("Parks", "1", matches, ids, 5));
                assertEquals("Parks/2", ((MGMapObject) matches.item(1)).getMapLayer().getName() + "/"
                    + ((MGMapObject) matches.item(1)).getKey());
                assertEquals(Integer.valueOf(1), ids.item(1));
                // A name with no match returns 0 and leaves matches empty, so each query refills
                // the collection rather than adding to it.
                assertEquals(0, map.queryObjects("Parks", "9", matches, ids, 0));
                assertEquals(0, matches.size());
                // A null match collection is rejected with -3.
                map.queryObjects("Parks", "1", null, ids, 0);
                assertEquals(-3, map.getLastError().getCode());
            }
        });
    }

    @Test
    public void redlineLayerTakesShowsChangesAndDeletesObjects() {
        edt(new Runnable() {
            public void run() {
                // Adds an editable redline layer whose records are Text; it is then found in the
                // "Redline" group.
                map.addMapLayer("<Layer name='Markup' type='redline' record='Text' editable='true'/>", null);
                LayerBinding markup = (LayerBinding) map.getLayer("Redline", "Markup");
                ItemChangeNotifier layer = markup.layer();
                String[] keys = {"line", "area", "sym", "mark", "label"};
                // getObject is expected to create each object with the given key and its
                // upper-case name.
                for (String key : keys) {
                    assertEquals(key, map.getObject(markup, key, key.toUpperCase(), null).getKey());
                }
                // Geometry is attached by key, but the layer still holds no objects until
                // addObject puts them on it.
                assertTrue(map.addPolyline("Markup", "line", points(2.2, 48.8, 2.3, 48.9), new CollectionImpl(), false));
                assertTrue(map.addPolygon("Markup", "area", points(2.4, 48.9, 2.5, 48.9, 2.5, 49), new CollectionImpl(),
                    false));
                MGPoint at = map.lonLatToMcs(2.6, 48.75);
                assertTrue(map.addSymbol("Markup", "sym", at, false, 1000, "m", 8));
                assertTrue(map.addMarker("Markup", "mark", at, false));
                assertTrue(map.addLabel("Markup", "label", at, false, "right"));
                assertEquals(0, map.getObjects(markup).size());
                for (String key : keys) {
                    assertTrue(map.addObject("Markup", new ObjectRef(markup, key)));
                }
                // Objects keep the order they were added in, so "line" comes first.
                assertEquals("line", ((MGMapObject) map.getObjects(markup).item(0)).getKey());
                assertEquals(5, map.getObjects(markup).size());
                assertEquals(5, map.getPoints("Markup").size());
                assertEquals(2 + 4 + 3, map.getVertices("Markup").size());
                // The two block counts of 3 split the six points into two rings of three.
                CollectionImpl blocks = new CollectionImpl();
                blocks.add(new Integer(3));
                blocks.add(new Integer(3));
                assertTrue(map.addPolygon("Markup", "area", points(2.4, 48.9, 2.5, 48.9, 2.5, 49, 2.6, 48.9, 2.7, 48.9,
                    2.7, 49), blocks, false));
                double[][] rings = layer.findAttribute("area").getParts();
                assertEquals(2, rings.length);
                assertEquals(2.6, rings[1][6], 0);
                assertTrue(map.isLayerInView("Markup"));
                MapView view = map.getMapContext();
                // The colour 3 pixels around the objects' point is expected to be white, and the
                // ink count in a 100 by 40 box there is the baseline for the text, width and font
                // checks.
                assertEquals(0xFFFFFF, TestMaps.colourAt(view, 2.6, 48.75, 3));
                int names = TestMaps.ink(view, 2.6, 48.75, 100, 40);
                // Setting redline text must change the amount drawn, a width of 30 must more than
                // double it, and changing the font must change it again.
                assertTrue(map.setRedlineText("Markup", "note"));
                assertEquals("note", map.getRedlineText("Markup"));
                int note = TestMaps.ink(view, 2.6, 48.75, 100, 40);
                assertTrue(note > 0 && note != names);
                assertTrue(map.setRedlineWidth("Markup", 30));
                assertEquals(30, map.getRedlineWidth("Markup"), 0);
                int big = TestMaps.ink(view, 2.6, 48.75, 100, 40);
                assertTrue(big > 2 * note);
                assertTrue(map.setFont("Markup", "Serif"));
                assertTrue(TestMaps.ink(view, 2.6, 48.75, 100, 40) != big);
                // Hiding through the map must also hide the underlying layer, and showing it again
                // restores both.
                assertTrue(map.setVisible("Markup", false));
                assertFalse(map.isVisible("Markup"));
                assertFalse(layer.isVisible());
                assertTrue(map.setVisible("Markup", true));
                assertTrue(layer.isVisible());
                // Once a label is set, setRedlineText is refused with -18; reset clears the label
                // to "".
                assertTrue(map.setRedlineLabel("Markup", "tag"));
                assertEquals("tag", map.getRedlineLabel("Markup"));
                assertFalse(map.setRedlineText("Markup", "other"));
                assertEquals(-18, map.getLastError().getCode());
                assertTrue(map.reset("Markup"));
                assertEquals("", map.getRedlineLabel("Markup"));
                assertTrue(map.setRange("Markup", 0, 100, 5000));
                assertEquals(100, map.getRangeMin("Markup", 0), 0);
                assertEquals(5000, map.getRangeMax("Markup", 0), 0);
                // A range whose minimum is above its maximum is refused with -3.
                assertFalse(map.setRange("Markup", 0, 10, 5));
                assertEquals(-3, map.getLastError().getCode());
                // Selects the line so that deleting the layer's objects has a selection to clear.
                map.addObject(new ObjectRef(markup, "line"), true);
                final StringBuffer heard = new StringBuffer();
                map.setSelectionChangedObserver(new MGSelectionChangedObserver() {
                    public void onSelectionChanged(MGMap m) {
                        heard.append(m.getSelection().getMapObjects(null).size()).append(';');
                    }
                });
                // delete is expected to notify the selection observer once with zero selected
                // objects, empty the layer and clear its text.
                assertTrue(map.delete("Markup"));
                assertEquals("0;", heard.toString());
                assertEquals(0, map.getObjects(markup).size());
                assertEquals("", map.getRedlineText("Markup"));
            }
        });
    }

    @Test
    public void redlineRefusesOtherLayersAndObjectsAndClears() {
        edt(new Runnable() {
            public void run() {
                // Markup is editable with Symbol records; Notes has Text records and no editable
                // attribute.
                map.addMapLayer("<Layer name='Markup' type='redline' record='Symbol' editable='true'/>", null);
                map.addMapLayer("<Layer name='Notes' type='redline' record='Text'/>", null);
                LayerBinding markup = (LayerBinding) map.getLayer("Redline", "Markup");
                // A redline layer is not found under "Layers" (-3), and getObject on the Cities
                // layer is refused with -15.
                assertNull(map.getLayer("Layers", "Markup"));
                assertEquals(-3, map.getLastError().getCode());
                assertNull(map.getLayer("Redline", "Nowhere"));
                assertNull(map.getObject((LayerBinding) map.getMapLayer("Cities"), "k", "n", null));
                assertEquals(-15, map.getLastError().getCode());
                // A null key makes getObject choose a key itself, which the following calls read
                // back through getKey.
                MGMapObject line = map.getObject(markup, null, "a line", null);
                assertTrue(map.addPolyline("Markup", line.getKey(), points(2.2, 48.8, 2.3, 48.9), new CollectionImpl(), false));
                // The key already holds a polyline, so adding a polygon under it fails with -3.
                assertFalse(map.addPolygon("Markup", line.getKey(), points(2.2, 48.8, 2.3, 48.9), new CollectionImpl(),
                    false));
                assertEquals(-3, map.getLastError().getCode());
                // Each refusal sets its own code: a marker on Cities -15, adding to Notes -3, and
                // adding a Cities object to Markup -3.
                assertFalse(map.addMarker("Cities", "75056", map.lonLatToMcs(2, 48), false));
                assertEquals(-15, map.getLastError().getCode());
                assertFalse(map.addObject("Notes", line));
                assertEquals(-3, map.getLastError().getCode());
                assertFalse(map.addObject("Markup", new ObjectRef("Cities", "75056", map)));
                assertEquals(-3, map.getLastError().getCode());
                assertFalse(map.clearObjects("Cities"));
                assertEquals(-15, map.getLastError().getCode());
                // A Symbol record layer refuses text with -15, Notes reports width 0 with -5, and
                // getSource on a redline layer gives "" with -15.
                assertFalse(map.setRedlineText("Markup", "symbols take no text"));
                assertEquals(-15, map.getLastError().getCode());
                assertEquals(0, map.getRedlineWidth("Notes"), 0);
                assertEquals(-5, map.getLastError().getCode());
                assertEquals("", map.getSource("Markup"));
                assertEquals(-15, map.getLastError().getCode());
                Vector both = new Vector();
                both.add(line);
                both.add(map.getObject(markup, null, "another", null));
                // addObjects puts both objects on Markup in one call.
                assertTrue(map.addObjects("Markup", new CollectionImpl(both)));
                assertEquals(2, map.getObjects(markup).size());
                // The line is selected first so the check after clearObjects shows the selection
                // is cleared as well.
                map.addObject(line, true);
                assertTrue(map.clearObjects("Markup"));
                assertEquals(0, map.getSelectedObjectCount());
                assertEquals(0, map.getObjects(markup).size());
                // A third object with a marker is added and selected so the redrawLegend call can
                // be checked against a non-empty layer.
                MGMapObject again = map.getObject(markup, null, "again", null);
                assertTrue(map.addMarker("Markup", again.getKey(), map.lonLatToMcs(2, 48.9), false));
                assertTrue(map.addObject("Markup", again));
                map.addObject(again, true);
                assertEquals(1, map.getSelectedObjectCount());
                // redrawLegend is expected to return true and leave Markup with no objects and
                // nothing selected.
                assertTrue(map.redrawLegend());
                assertEquals(0, map.getObjects(markup).size());
                assertEquals(0, map.getSelectedObjectCount());
            }
        });
    }
}
