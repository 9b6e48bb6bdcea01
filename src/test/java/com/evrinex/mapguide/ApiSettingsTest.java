/*
 * Exercises the viewer's API object through three tests: how refusals are reported (error codes or
 * thrown MGError), how read-only, busy and design-time states change what setters and getters do,
 * how settings and link targets read back, and which observer calls loading, zooming and clearing
 * objects produce. Each test opens a map with TestMaps.open, calls TestMaps.settle, then runs
 * every API call inside a single onEdt body so the calls take turns with the view's own work on
 * the event thread. It disposes the host frame at the end. Observers turns each callback into a
 * word in one shared list, so a single string comparison checks both which calls came and their
 * order.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.evrinex.mgjava.*;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.Test;

public class ApiSettingsTest {
    /** Records each observer call as a word. */
    static class Observers implements MGBusyStateChangedObserver, MGDoubleClickObjectObserver, MGMapLoadedObserver,
            MGViewChangedObserver, MGViewChangingObserver, MGViewDistanceObserver, MGViewDistanceExObserver,
            MGSelectionChangedObserver, MGPrintingObserver {
        /**
         * A Vector is used because the callbacks append to it while the assertions read it, and
         * its toString gives the "[a, b]" form the tests compare against.
         */
        final List calls = new Vector();
        public void onBusyStateChanged(MGMap map, boolean busy) { calls.add("busy:" + busy); }
        public void onDoubleClickObject(MGMapObject obj) { calls.add("doubleClick"); }
        public void onMapLoaded(MGMap map) { calls.add("loaded:" + map.getMapName()); }
        public void onViewChanged(MGMap map) { calls.add("changed"); }
        public void onViewChanging(MGMap map) { calls.add("changing"); }
        public void onViewedDistance(MGMap map, double distance, String units) { calls.add("distance"); }
        /**
         * Adds nothing, so in observersAreCalledOnLoadAndZoom the expected lists hold only the
         * plain distance word and never an extended one.
         */
        public void onViewedDistanceEx(MGMap map, MGCollection points, double distance, String units) { }
        public void onSelectionChanged(MGMap map) { calls.add("selection"); }
        public void onPrint(MGMap map, boolean started) { calls.add("print"); }
    }

    /** Paint the view as the screen would, which draws the map anew when it changed. */
    interface Body {
        /**
         * Declared to throw Exception so a test body can make checked-exception calls, such as
         * File.createTempFile, without wrapping them.
         */
        void run() throws Exception;
    }

    /** Run the test's API calls on the event thread, as the painting runs, so the two take turns. */
    static void onEdt(Body body) {
        // Adapts the body to the Callable that TestMaps.onEdt takes, returning null because the
        // body yields no value.
        TestMaps.onEdt(new Callable() {
            public Object call() throws Exception {
                body.run();
                return null;
            }
        });
    }

    @Test
    public void errorRulesAndRefusals() {
        TestMaps host = new TestMaps();
        // The map has to be open and settled before the body runs, because the first assertions
        // read the initial auto-link delay and the empty auto-link layer list.
        MapImpl map = TestMaps.open(host);
        TestMaps.settle();
        onEdt(new Body() {
            public void run() throws Exception {
                map.setAutoLinkDelay(-1);
                MGError error = map.getLastError();
                assertEquals(-3, error.getCode());
                assertNotSame(error, map.getLastError());
                assertEquals(MapViewerPanel.defaultDelay, map.getAutoLinkDelay());
                assertEquals(0, map.getLastError().getCode());
                // Naming a layer that does not exist is refused with -3 and leaves the auto-link
                // layer list empty.
                map.setAutoLinkLayers("Nowhere");
                assertEquals(-3, map.getLastError().getCode());
                assertEquals("", map.getAutoLinkLayers());

                // From here on the same refusal is thrown as an MGError carrying the same code,
                // rather than only being stored for getLastError.
                map.enableApiExceptions();
                try {
                    map.setAutoLinkLayers("Nowhere");
                    fail();
                }
                catch (MGError e) {
                    assertEquals(-3, e.getCode());
                }
                // A layer that exists is accepted even while exceptions are on, so the mode
                // changes only how failures surface.
                map.setAutoLinkLayers("Cities");
                assertEquals("Cities", map.getAutoLinkLayers());
                map.disableApiExceptions();
                map.setAutoLinkDelay(-1);
                assertEquals(-3, map.getLastError().getCode());

                // While readOnly is set, setters answer -14 and change nothing: auto-refresh stays
                // true, and setUrl is refused as well.
                map.readOnly = true;
                map.setAutoRefresh(false);
                assertEquals(-14, map.getLastError().getCode());
                assertTrue(map.getAutoRefresh());
                map.setUrl("examples/sample.mwf?SCALE=1");
                assertEquals(-14, map.getLastError().getCode());
                // Cleared before the busy part below, so that those refusals come only from the
                // busy state.
                map.readOnly = false;

                final List codes = new Vector();
                double scale = map.getScale();
                // During the busy=true callback the map reports itself busy (recorded as 1), and
                // both setScale and setUrl are refused with MGBusyError.CODE, so a host cannot
                // change the view from inside that notice.
                map.setBusyStateChangedObserver(new MGBusyStateChangedObserver() {
                    public void onBusyStateChanged(MGMap m, boolean busy) {
                        if (busy) {
                            codes.add(m.isBusy() ? 1 : 0);
                            m.setScale(1000);
                            codes.add(m.getLastError().getCode());
                            m.setUrl("examples/sample.mwf");
                            codes.add(m.getLastError().getCode());
                        }
                    }
                });
                // The refresh is what raises the busy state; TestMaps.drawn is called before the
                // recorded codes are checked.
                map.mapView.refresh();
                TestMaps.drawn(map.mapView);
                assertEquals("[1, " + MGBusyError.CODE + ", " + MGBusyError.CODE + "]", codes.toString());
                // The scale is unchanged after the redraw, so the setScale(1000) tried inside the
                // callback had no effect.
                assertEquals(scale, map.getScale(), 1e-6);
                assertFalse(map.isBusy());

                map.setPrintingObserver(new Observers());
                // At design time the getters return fixed values (NOT_AVAILABLE, 1234321,
                // 123.321), and the observer getters return null even though a printing observer
                // was set just before.
                map.designTime = true;
                assertEquals(MapImpl.NOT_AVAILABLE, map.getApiVersion() + "");
                assertEquals(MapImpl.NOT_AVAILABLE, map.getReportTarget());
                assertEquals(1234321, map.getAutoLinkDelay());
                assertEquals(123.321, map.getScale(), 0);
                assertNull(map.getPrintingObserver());
                assertNull(map.getBusyStateChangedObserver());
                // Reset so that disposing the frame and any later work see the normal getters
                // again.
                map.designTime = false;
            }
        });
        host.frame.dispose();
    }

    @Test
    public void settingsAndTargetsReadBackAndTakeEffect() {
        TestMaps host = new TestMaps();
        MapImpl map = TestMaps.open(host);
        TestMaps.settle();
        onEdt(new Body() {
            public void run() throws Exception {
                // Each target setter is read back in the same order as the setters, joined with
                // commas.
                map.setDefaultTarget("main");
                map.setErrorTarget("err");
                map.setReportTarget("rep");
                map.setObjectLinkTarget("obj");
                map.setUrlListTarget("list");
                map.setAutoLinkTarget("auto");
                assertEquals("main,err,rep,obj,list,auto", String.join(",", map.getDefaultTarget(), map.getErrorTarget(),
                    map.getReportTarget(), map.getObjectLinkTarget(), map.getUrlListTarget(), map.getAutoLinkTarget()));
                assertEquals("err,rep,obj,list,auto", String.join(",", map.targetFor(LinkType.ERROR),
                    map.targetFor(LinkType.REPORT), map.targetFor(LinkType.OBJECT_LINK), map.targetFor(LinkType.LINK_LIST),
                    map.targetFor(LinkType.AUTOLINK)));
                // The report for "Cities" is written as an HTML file and shown in the report
                // target; host.shown records each shown document as "url in target" followed by a
                // newline.
                map.viewReport("Cities");
                assertTrue(host.shown.toString(), host.shown.toString().matches("file:.*\\.html in rep\n"));
                map.addMapLayer("<Layer name='Sites' type='point'><Object key='s' x='2.3' y='48.8'>"
                    + "<Value name='url'>http://example.com/s</Value></Object></Layer>", null);
                // With the object added, link(null) opens the object's url value in the
                // object-link target.
                map.addObject(new ObjectRef(new LayerBinding(map, "Sites"), "s"), false);
                map.mapView.link(null);
                assertTrue(host.shown.toString(), host.shown.toString().endsWith("http://example.com/s in obj\n"));
                // Setting null reads back as "", and the report type then falls back to the
                // default target "main".
                map.setReportTarget(null);
                assertEquals("", map.getReportTarget());
                assertEquals("main", map.targetFor(LinkType.REPORT));
                map.setDefaultTarget(null);
                // With no default target either, the report type falls back to the fixed name
                // "Report", while the MAP type then has no target at all and gives null.
                assertEquals("Report", map.targetFor(LinkType.REPORT));
                assertNull(map.targetFor(LinkType.MAP));

                map.setAutoLinkDelay(7);
                assertEquals(7, map.getAutoLinkDelay());
                map.setUrlListState(true);
                assertTrue(map.getUrlListState());
                map.setUrlListState(false);
                assertFalse(map.getUrlListState());
                // setTrackingID reports success as a boolean, unlike the void setters above.
                assertTrue(map.setTrackingID("t-1"));
                assertEquals("t-1", map.getTrackingID());
                map.setIntermediateUpdatesEnabled(false);
                assertFalse(map.getIntermediateUpdatesEnabled());
                map.setIntermediateUpdatesEnabled(true);
                assertTrue(map.getIntermediateUpdatesEnabled());
                map.setName("Renamed");
                assertEquals("Renamed", map.getMapName());
                // getMapInfo returns the map's own mapState object rather than a copy, as
                // assertSame checks.
                assertSame(map.mapState, map.getMapInfo());
                assertEquals("6.5," + TextConstants.NAME + ",SELECT", String.join(",", map.getVersion(), map.getNameString(),
                    map.getMode()));
                // Auto-refresh is switched back on at the end, after the read-back of false.
                map.setAutoRefresh(false);
                assertFalse(map.getAutoRefresh());
                map.setAutoRefresh(true);
            }
        });
        host.frame.dispose();
    }

    @Test
    public void observersAreCalledOnLoadAndZoom() {
        TestMaps host = new TestMaps();
        MapImpl map = TestMaps.open(host);
        TestMaps.settle();
        onEdt(new Body() {
            public void run() throws Exception {
                Observers o = new Observers();
                map.setBusyStateChangedObserver(o);
                // Every setter apart from the busy one returns a boolean, and all of them must
                // report true for one Observers instance.
                assertTrue(map.setDoubleClickObserver(o) && map.setMapLoadedObserver(o) && map.setViewChangedObserver(o)
                    && map.setViewChangingObserver(o) && map.setViewDistanceObserver(o) && map.setViewDistanceExObserver(o)
                    && map.setSelectionChangedObserver(o) && map.setPrintingObserver(o));
                // A temporary MWF file holding two redline layers, A and B, with one object each;
                // the map name comes from the name attribute, so loading it should produce
                // "loaded:Marks".
                File marks = File.createTempFile("marks", ".mwf");
                marks.deleteOnExit();
                java.nio.file.Files.write(marks.toPath(), ("<MWF name='Marks'><Layer name='A' type='redline'>"
                    + "<Object key='a' x='1' y='2'/></Layer><Layer name='B' type='redline'><Object key='b' x='3' y='4'/>"
                    + "</Layer></MWF>").getBytes());
                map.loadUrl(marks.toURI().toString());
                TestMaps.drawn(map.mapView);
                assertTrue(o.calls.toString(), o.calls.contains("loaded:Marks"));
                // Loading ends with the busy state going on and then off, and those are the last
                // two recorded calls.
                assertEquals("busy:true,busy:false", String.join(",", o.calls.subList(o.calls.size() - 2, o.calls.size())));
                // Removed so that the busy words do not appear in the exact lists compared below.
                map.setBusyStateChangedObserver(null);
                o.calls.clear();
                double scale = map.getScale();
                // Zooming out raises the scale value and produces exactly one changing notice
                // followed by one changed notice.
                map.zoomOut();
                assertTrue(map.getScale() > scale);
                assertEquals("[changing, changed]", o.calls.toString());
                o.calls.clear();
                // With auto-refresh off, clearing layer A succeeds but calls no observer; with it
                // back on, clearing layer B gives exactly one selection notice.
                map.setAutoRefresh(false);
                assertTrue(map.clearObjects("A"));
                assertEquals("[]", o.calls.toString());
                map.setAutoRefresh(true);
                assertTrue(map.clearObjects("B"));
                assertEquals("[selection]", o.calls.toString());
            }
        });
        host.frame.dispose();
    }
}
