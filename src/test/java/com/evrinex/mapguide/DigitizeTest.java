/*
 * Drives digitizing and measuring by sending built mouse events to the view, and checks what each
 * observer receives against map coordinates that the test derives itself from the view's extent.
 * open records that extent once, and at() maps a pixel to "x,y" linearly from it, so the tests
 * assume the view neither pans nor zooms while they run. Each observer writes into told through
 * note as a kind followed by rounded points, so one string comparison checks the order and values
 * of every callback. api runs an API call on the event thread and unboxes its Boolean result, and
 * each test checks at the end which mode the map is left in.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDigitizeCircleObserver;
import com.evrinex.mgjava.MGDigitizePointObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserverEx;
import com.evrinex.mgjava.MGDigitizePolylineObserver;
import com.evrinex.mgjava.MGDigitizePolylineObserverEx;
import com.evrinex.mgjava.MGDigitizeRectangleObserver;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGViewDistanceExObserver;
import com.evrinex.mgjava.MGViewDistanceObserver;

import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue #5: digitize and measure by mouse events through the view, with their observers. */
public class DigitizeTest {
    private final TestMaps host = new TestMaps();
    /**
     * Collects every callback in order, separated by ";", and is compared as a whole at the end of
     * each test.
     */
    private final StringBuffer told = new StringBuffer();
    private MapImpl map;
    private MapView view;
    private double[] extent;

    @Before
    public void open() {
        map = TestMaps.open(host);
        TestMaps.settle();
        view = map.getMapContext();
        // The bounds array is used as minimum x, minimum y, maximum x, maximum y; it is taken
        // once, so at() stays valid only while the view keeps this extent.
        extent = view.getExtentBounds(false, false);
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

    /** The map coordinates "x,y" of a pixel of the view, through the view's own extent. */
    private String at(int px, int py) {
        // Linear in the pixel column: with an x extent of 0 to 8 on an 800-pixel-wide view, px 100
        // gives 0 + 100 * 8 / 800 = 1.0.
        double x = extent[0] + px * (extent[2] - extent[0]) / view.getWidth();
        // Pixel rows grow downward, so y is counted down from the top edge extent[3].
        double y = extent[3] - py * (extent[3] - extent[1]) / view.getHeight();
        return round(x) + "," + round(y);
    }

    private static String round(double v) {
        // Rounds to six decimals so that small floating differences between the view's arithmetic
        // and the test's vanish; for example 2.35220049 becomes 2.3522.
        return String.valueOf(Math.round(v * 1e6) / 1e6);
    }

    private void note(String kind, MGPoint... points) {
        // Produces "kind x,y x,y;" with each point rounded the same way as at().
        told.append(kind);
        for (MGPoint p : points) {
            told.append(' ').append(round(p.getX())).append(',').append(round(p.getY()));
        }
        told.append(';');
    }

    private void note(String kind, MGCollection points) {
        // Copies the collection's items, each an MGPoint, into an array so both note forms share
        // one format.
        MGPoint[] all = new MGPoint[points.size()];
        for (int i = 0; i < all.length; i++) {
            all[i] = (MGPoint) points.item(i);
        }
        note(kind, all);
    }

    /** Press and release (and click) at a pixel, the given click count and button. */
    private void click(int px, int py, int count, int button) {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // Pressed, released and clicked all carry the same click count; button 3 is also
                // flagged as a popup trigger, and 1 and 3 are the values of MouseEvent.BUTTON1 and
                // BUTTON3.
                for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
                    view.dispatchEvent(new MouseEvent(view, id, 0, 0, px, py, count, button == 3, button));
                }
                return null;
            }
        });
    }

    private void drag(int x0, int y0, int x1, int y1) {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // A drag is one press at the start, a single dragged event at the end point and a
                // release there, with button 1.
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, x0, y0, 1, false, 1));
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, 0, 0, x1, y1, 0, false, 1));
                view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, 0, 0, x1, y1, 1, false, 1));
                return null;
            }
        });
    }

    private boolean api(Callable call) {
        // The call must return a Boolean; any other result fails the cast.
        return ((Boolean) TestMaps.onEdt(call)).booleanValue();
    }

    @Test
    public void eachShapeReachesItsObserverInMapCoordinates() {
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePoint(new MGDigitizePointObserver() {
                    public void onDigitizedPoint(MGMap m, MGPoint p) {
                        note("point", p);
                    }
                });
            }
        }));
        // A single click reports one point.
        click(100, 120, 1, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizeRectangle(new MGDigitizeRectangleObserver() {
                    public void onDigitizedRectangle(MGMap m, MGPoint a, MGPoint b) {
                        note("rect", a, b);
                    }
                });
            }
        }));
        // Dragged from the upper right to the lower left, yet the rectangle arrives as the
        // lower-left corner at(200, 200) followed by the upper-right corner at(300, 100), so the
        // corners are put in order.
        drag(300, 100, 200, 200);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizeCircle("km", new MGDigitizeCircleObserver() {
                    public void onDigitizedCircle(MGMap m, MGPoint c, double r) {
                        note("circle " + round(r), c);
                    }
                });
            }
        }));
        // The circle's centre is the press point (200, 200), and its radius comes from the 30 by
        // 40 pixel drag, a distance of 50 pixels.
        drag(200, 200, 230, 240);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePolyline(new MGDigitizePolylineObserver() {
                    public void onDigitizedPolyline(MGMap m, MGCollection p) {
                        note("line", p);
                    }
                });
            }
        }));
        click(10, 10, 1, 1);
        click(50, 20, 1, 1);
        // The double click at the last point ends the line without adding that point twice, so the
        // line has two points.
        click(50, 20, 2, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePolygonEx(new MGDigitizePolygonObserverEx() {
                    public void onDigitizedPolygonEx(MGMap m, MGCollection p) {
                        note("polygonEx", p);
                    }
                });
            }
        }));
        click(10, 10, 1, 1);
        click(90, 10, 1, 1);
        click(50, 80, 1, 1);
        // Three points, closed by a double click on the third.
        click(50, 80, 2, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizeLine(new MGDigitizePolylineObserverEx() {
                    public void onDigitizedPolylineEx(MGMap m, MGCollection p) {
                        note("alt", p);
                    }
                });
            }
        }));
        click(5, 5, 1, 1);
        click(60, 70, 1, 1);
        // A right click at the last point ends the line, which again has just two points.
        click(60, 70, 1, 3);
        // The expected radius is the 50-pixel drag turned into map units through the extent,
        // scaled by the test's constant and the cosine of latitude 48.85, and divided by 1000
        // because the circle was asked for in km.
        double radius = Math.hypot(30, 40) * (extent[2] - extent[0]) / view.getWidth() * 111319.49 / 1000
            * Math.cos(Math.toRadians(48.85));
        assertEquals("point " + at(100, 120) + ";rect " + at(200, 200) + " " + at(300, 100) + ";circle "
            + round(radius) + " " + at(200, 200) + ";line " + at(10, 10) + " " + at(50, 20) + ";polygonEx "
            + at(10, 10) + " " + at(90, 10) + " " + at(50, 80) + ";alt " + at(5, 5) + " " + at(60, 70) + ";",
            told.toString());
        // After each shape the map is back in SELECT mode.
        assertEquals("SELECT", map.getMode());
    }

    @Test
    public void measureReportsTheDistanceInTheAskedUnits() {
        assertTrue(api(new Callable() {
            public Object call() {
                return map.setViewDistanceObserver(new MGViewDistanceObserver() {
                    public void onViewedDistance(MGMap m, double d, String u) {
                        told.append(round(d)).append(' ').append(u);
                    }
                });
            }
        }));
        assertTrue(api(new Callable() {
            public Object call() {
                return map.setViewDistanceExObserver(new MGViewDistanceExObserver() {
                    public void onViewedDistanceEx(MGMap m, MGCollection p, double d, String u) {
                        note(" ex " + round(d), p);
                    }
                });
            }
        }));
        // Measuring in miles; the two observers set above must both hear the one measurement.
        assertTrue(api(new Callable() {
            public Object call() {
                return map.viewDistance("mi");
            }
        }));
        click(100, 100, 1, 1);
        click(400, 500, 1, 1);
        // The double click at (400, 500) ends the measurement, giving a 300 by 400 pixel span,
        // that is 500 pixels.
        click(400, 500, 2, 1);
        double miles = 500 * (extent[2] - extent[0]) / view.getWidth() * 111319.49 / 1609.344
            * Math.cos(Math.toRadians(48.85));
        // The plain observer is called before the extended one, and the extended one also gets
        // both end points.
        assertEquals(round(miles) + " mi ex " + round(miles) + " " + at(100, 100) + " " + at(400, 500) + ";",
            told.toString());
        // Unlike digitizing, the map stays in MEASURE mode after a measurement.
        assertEquals("MEASURE", map.getMode());
        told.setLength(0);
        // The map coordinates of pixel (100, 100), converted with lonLatToMcs and passed as the
        // start point, so a single double click at (400, 500) measures the same span as before,
        // now in metres.
        double x = extent[0] + 100 * (extent[2] - extent[0]) / view.getWidth();
        double y = extent[3] - 100 * (extent[3] - extent[1]) / view.getHeight();
        assertTrue(api(new Callable() {
            public Object call() {
                return map.viewDistanceEx(map.lonLatToMcs(x, y), "m", true);
            }
        }));
        click(400, 500, 1, 1);
        click(400, 500, 2, 1);
        assertEquals(round(miles * 1609.344) + " m ex " + round(miles * 1609.344) + " " + at(100, 100) + " "
            + at(400, 500) + ";", told.toString());
    }

    @Test
    public void cancelAndStopEndTheShapeAndBadUnitsAreRefused() {
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePolyline(new MGDigitizePolylineObserver() {
                    public void onDigitizedPolyline(MGMap m, MGCollection p) {
                        note("line", p);
                    }
                });
            }
        }));
        click(10, 10, 1, 1);
        click(50, 20, 1, 1);
        TestMaps.onEdt(new Callable() {
            public Object call() {
                map.cancelDigitize();
                return null;
            }
        });
        // After cancelDigitize the double click reports nothing, so the two points clicked before
        // are dropped.
        click(80, 20, 2, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePoint(new MGDigitizePointObserver() {
                    public void onDigitizedPoint(MGMap m, MGPoint p) {
                        note("point", p);
                    }
                });
            }
        }));
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // Ends point digitizing, so the following click reports nothing either.
                map.stopPointEdit();
                return null;
            }
        });
        click(80, 20, 1, 1);
        assertEquals("", told.toString());
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // In polygon select mode, clicks call no digitize observer, and selectMode returns
                // true on leaving it.
                map.selectPolygonMode();
                return null;
            }
        });
        click(300, 300, 1, 1);
        click(350, 300, 1, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                return map.selectMode();
            }
        }));
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePolygon(new MGDigitizePolygonObserver() {
                    public void onDigitizedPolygon(MGMap m, MGCollection p) {
                        note("polygon", p);
                    }
                });
            }
        }));
        click(10, 10, 1, 1);
        click(90, 10, 1, 1);
        click(50, 80, 1, 1);
        assertTrue(api(new Callable() {
            public Object call() {
                // stopDigitize, unlike cancelDigitize, still reports the shape, here the polygon
                // with the three points clicked so far.
                return map.stopDigitize();
            }
        }));
        assertTrue(api(new Callable() {
            public Object call() {
                return map.digitizePolylineEx(new MGDigitizePolylineObserverEx() {
                    public void onDigitizedPolylineEx(MGMap m, MGCollection p) {
                        note("lineEx", p);
                    }
                });
            }
        }));
        click(10, 10, 1, 1);
        click(90, 10, 1, 1);
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // stopLineEdit reports the unfinished line with its two points.
                map.stopLineEdit();
                return null;
            }
        });
        assertEquals("polygon " + at(10, 10) + " " + at(90, 10) + " " + at(50, 80) + ";lineEx " + at(10, 10) + " "
            + at(90, 10) + ";", told.toString());
        assertFalse(api(new Callable() {
            public Object call() {
                // An unknown unit is refused with false and error -3, before any mode change.
                return map.viewDistance("parsec");
            }
        }));
        assertEquals(-3, map.getLastError().getCode());
        assertFalse(api(new Callable() {
            public Object call() {
                // Refused for the unit as well, with a null start point.
                return map.viewDistanceEx(null, "furlong", false);
            }
        }));
        assertEquals(-3, map.getLastError().getCode());
        assertFalse(api(new Callable() {
            public Object call() {
                // An empty unit string is also refused with -3.
                return map.digitizeCircle("", new MGDigitizeCircleObserver() {
                    public void onDigitizedCircle(MGMap m, MGPoint c, double r) {
                        note("circle", c);
                    }
                });
            }
        }));
        assertEquals(-3, map.getLastError().getCode());
        // None of the refused calls changed the mode, which stays SELECT.
        assertEquals("SELECT", map.getMode());
    }
}
