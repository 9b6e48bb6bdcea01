/*
 * Tests the viewer's dialogs, report output, clipboard copies, printing and autolink on a map that
 * each test instance opens in its field initialisers. JUnit 4 makes a fresh instance for each test
 * method, so every test gets its own host and map, and close disposes every window afterwards.
 * TestMaps.answer runs an action, and the tests pass it the values and the button label, separated
 * by "|", for the dialog that the action opens. Reports show either as text dialogs, read back
 * through shownText, or, once an error target is set, as files opened at a target that host.shown
 * records. filePrinter runs once before any instance is made and registers a print service that
 * writes PostScript to a temporary file, so printDlg produces output the test can read.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGBusyError;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGPrintingObserver;

import java.awt.*;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;

import javax.print.*;
import javax.print.attribute.AttributeSet;
import javax.swing.*;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

public class DialogsReportsTest {
    /**
     * Static because the class-level setup fills it before any instance exists.
     */
    private static File printed;
    private final TestMaps host = new TestMaps();
    /**
     * Field initialisers run in textual order, so host exists before open is given it.
     */
    private final MapImpl map = TestMaps.open(host);

    {
        // The instance initialiser runs after both field initialisers, so settle always follows
        // the open.
        TestMaps.settle();
    }

    @After
    public void close() {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // Disposes every window, including dialogs a test left open, so the next test's
                // shownText cannot find a stale dialog with the same title.
                for (Window w : Window.getWindows()) w.dispose();
                return null;
            }
        });
    }

    private static java.io.InputStream in(String text) {
        // Uses the platform default charset; every text given here is plain ASCII.
        return new ByteArrayInputStream(text.getBytes());
    }

    private static String shownText(String title) {
        for (Window w : Window.getWindows()) {
            if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) {
                return ((JTextArea) TestMaps.find(w, JTextArea.class, null)).getText();
            }
        }
        return null;
    }

    @Test
    public void reportsOpenInTextWindowOrAtErrorTarget() throws Exception {
        TestMaps.answer(new Runnable() {
            public void run() {
                // The stream text is shown as-is in a dialog titled by the source name, so "a<b"
                // is not escaped.
                map.loadFromStream(new ReportSource("Rep", in("a<b")));
            }
        });
        assertEquals("a<b", shownText("Rep"));
        TestMaps.answer(new Runnable() {
            public void run() {
                map.showHtml("Page", "<p>hi</p>");
                // A print stream opened with a null target shows what is written to it in a text
                // dialog titled "Out", which is asserted after the stream is closed.
                PrintStream out = map.openPrintStream(null, "Out");
                out.print("printed");
                out.close();
            }
        });
        assertEquals("<p>hi</p>", shownText("Page"));
        assertEquals("printed", shownText("Out"));
        TestMaps.answer(new Runnable() {
            public void run() {
                // An unknown layer name is refused with -3.
                map.viewReport("NoSuchLayer");
            }
        });
        assertEquals(-3, map.getLastError().getCode());
        TestMaps.answer(new Runnable() {
            public void run() {
                // The layer name and the object name are given with XML entities, so the layer's
                // name is "C<b>" and the report must escape both names again, as expect[0] shows.
                map.addMapLayer("<Layer name='C&lt;b&gt;'><Object key='1' name='P&amp;Q' x='2.3' y='48.8'/></Layer>", null);
                map.viewReport("C<b>");
            }
        });
        map.setErrorTarget("errors");
        TestMaps.onEdt(new Callable() {
            public Object call() throws Exception {
                map.loadFromStream(new ReportSource("Rep2", in("x&y")));
                map.showHtml("Page2", "<p>there</p>");
                map.showData("Data", new ContentInfo(), new ByteStream(in("raw")));
                return null;
            }
        });
        // Four documents were shown in all: the "C<b>" report from before the error target was
        // set, plus the three outputs above.
        String[] shown = host.shown.toString().split("\n");
        assertEquals(4, shown.length);
        // In order: the report table with escaped names, the stream text escaped inside pre, the
        // HTML fragment wrapped in html and body, and the raw bytes unchanged.
        String[] expect = {"<h3>C&lt;b&gt;</h3><table border=1><tr><th>Key</th><th>Name</th></tr><tr><td>1</td><td>P&amp;Q</td></tr>", "<pre>x&amp;y</pre>", "<html><body><p>there</p></body></html>", "raw"};
        for (int i = 0; i < 4; i++) {
            // The report goes to "Report" because no default or report target is set, while the
            // other three go to the error target.
            assertTrue(shown[i], shown[i].endsWith(i == 0 ? " in Report" : " in errors"));
            // Each entry is "url in target", so the part before the first space is the URL; the
            // "\A" delimiter reads the whole file as UTF-8 in one token.
            String text = new Scanner(new URL(shown[i].split(" ")[0]).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(text, text.contains(expect[i]));
        }
        assertNull(shownText("Rep2"));
    }

    @Test
    public void clipboardGetsMapImageAndUrl() throws Exception {
        java.awt.datatransfer.Clipboard clip = Toolkit.getDefaultToolkit().getSystemClipboard();
        TestMaps.answer(new Runnable() {
            public void run() {
                map.copyMap();
            }
        });
        Image image = (Image) clip.getData(DataFlavor.imageFlavor);
        // The copied image is as wide as the view.
        assertEquals(map.mapView.getWidth(), image.getWidth(null));
        TestMaps.answer(new Runnable() {
            public void run() {
                map.copyURL();
            }
        });
        String url = (String) clip.getData(DataFlavor.stringFlavor);
        // The copied URL is the map's URL extended with the current position and scale as
        // parameters.
        assertTrue(url, url.contains("sample.mwf?LAT=") && url.contains("&SCALE="));
    }

    @Test
    public void dialogsApplyThroughTheView() throws Exception {
        TestMaps.answer(new Runnable() {
            public void run() {
                map.zoomScaleDlg();
            }
        }, "50000|OK");
        // "50000|OK" enters the scale and confirms it; the next call enters 1000 but cancels, so
        // the scale must stay 50000.
        assertEquals(50000, map.getScale(), 1);
        TestMaps.answer(new Runnable() {
            public void run() {
                map.zoomScaleDlg();
            }
        }, "1000|Cancel");
        assertEquals(50000, map.getScale(), 1);
        TestMaps.answer(new Runnable() {
            public void run() {
                map.zoomWidthDlg();
            }
        }, "12|OK");
        // The width dialog's value is in display units, checked to within 0.01.
        assertEquals(12, map.getWidth(map.getDisplayUnits()), 0.01);

        TestMaps.answer(new Runnable() {
            public void run() {
                // The two keys, separated by a comma, select exactly two objects.
                map.selectMapObjectsDlg();
            }
        }, "75056,93066|OK");
        assertEquals(2, map.mapView.selection.size());
        MGMapLayer[] buffer = new MGMapLayer[1];
        TestMaps.answer(new Runnable() {
            public void run() {
                // The buffer dialog returns the new layer, named "Buffer", which can also be found
                // by name; viewBuffer without a dialog then gives "Buffer2".
                buffer[0] = map.viewBufferDlg();
            }
        }, "1|OK");
        assertEquals("Buffer", buffer[0].getName());
        assertNotNull(map.getMapLayer("Buffer"));
        assertEquals("Buffer2", ((MGMapLayer) TestMaps.onEdt(new Callable() {
            public Object call() {
                return map.viewBuffer();
            }
        })).getName());

        TestMaps.answer(new Runnable() {
            public void run() {
                // "2|OK" sets the left margin to 2 inches and leaves portrait; "|Landscape|OK"
                // leaves the first field empty and picks landscape.
                map.pageSetupDlg();
            }
        }, "2|OK");
        assertEquals(2, map.getPageSetup().getLeftMargin(), 0.01);
        assertFalse(map.getPageSetup().isLandscape());
        TestMaps.answer(new Runnable() {
            public void run() {
                map.pageSetupDlg();
            }
        }, "|Landscape|OK");
        assertTrue(map.getPageSetup().isLandscape());
    }

    @Test
    public void printingObserverHearsStartAndEnd() throws Exception {
        final StringBuffer heard = new StringBuffer();
        map.setPrintingObserver(new MGPrintingObserver() {
            public void onPrint(MGMap m, boolean started) {
                heard.append(started).append(' ');
            }
        });
        TestMaps.answer(new Runnable() {
            public void run() {
                map.printDlg();
            }
        }, "|Print");
        // One confirmed print tells the observer true and then false.
        assertEquals("true false ", heard.toString());
        // The registered file printer wrote PostScript, whose output starts with "%!PS".
        assertTrue(new String(Files.readAllBytes(printed.toPath()), "ISO-8859-1").startsWith("%!PS"));
        // After this neither a confirmed print nor a cancelled one reaches the observer, so the
        // record stays at the first pair.
        map.disablePrintingEvents();
        TestMaps.answer(new Runnable() {
            public void run() {
                map.printDlg();
            }
        }, "|Print");
        TestMaps.answer(new Runnable() {
            public void run() {
                map.printDlg();
            }
        }, "|Cancel");
        assertEquals("true false ", heard.toString());
    }

    /** The only print service: a printer that writes PostScript to a file. */
    @BeforeClass
    public static void filePrinter() throws Exception {
        printed = File.createTempFile("print", ".ps");
        printed.deleteOnExit();
        // Takes the first stream factory that can produce PostScript and binds its print service
        // to the temporary file.
        final PrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(null,
            "application/postscript")[0].getPrintService(new FileOutputStream(printed));
        // Registering the lookup makes this service the default and only one it reports to the
        // print dialog.
        PrintServiceLookup.registerServiceProvider(new PrintServiceLookup() {
            public PrintService getDefaultPrintService() { return service; }
            public PrintService[] getPrintServices() { return new PrintService[] {service}; }
            // Ignores the flavor and attributes asked for and always offers the single file
            // service.
            public PrintService[] getPrintServices(DocFlavor f, AttributeSet a) { return getPrintServices(); }
            public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] f, AttributeSet a) { return new MultiDocPrintService[0]; }
        });
    }

    @Test
    public void busyViewerRefusesEachDialog() {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // Putting the view into its wait mode makes the map busy, so every dialog, copyMap
                // and viewReport below is refused with MGBusyError.CODE instead of opening
                // anything.
                map.mapView.setMode(map.mapView.waitMode);
                map.aboutDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.printDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.pageSetupDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.preferencesDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.selectMapObjectsDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.selectWithinDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.viewBufferDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.viewReportsDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.zoomGotoDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.zoomScaleDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.zoomWidthDlg();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.copyMap();
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                map.viewReport("Cities");
                assertEquals(MGBusyError.CODE, map.getLastError().getCode());
                return null;
            }
        });
    }

    @Test
    public void autolinkOpensTheLinkAfterTheDelay() throws Exception {
        TestMaps.answer(new Runnable() {
            public void run() {
                // A point object at Paris with a url value; zooming to its coordinates at scale
                // 100000 puts it at the view centre, where the mouse moves below are aimed.
                map.addMapLayer("<Layer name=\"Links\" type=\"point\"><Object key=\"L1\" name=\"Paris\" x=\"2.3522\" y=\"48.8566\">"
                    + "<Value name=\"url\">http://example.com/paris</Value></Object></Layer>", null);
                map.zoomScale(48.8566, 2.3522, 100000);
                map.setAutoLinkLayers("Links");
                map.setAutoLinkTarget("auto");
                map.setAutoLinkDelay(1);
            }
        });
        // The view's centre pixel, where the Links object lies after the zoom.
        final int cx = map.mapView.getWidth() / 2;
        final int cy = map.mapView.getHeight() / 2;
        // Moving onto the object and then 100 pixels away before the delay ends shows nothing.
        assertEquals("", moveAndWait(cy, cx, cx + 100));
        // Returns to the object, and the delay is then set again inside answer.
        move(cx, cy);
        TestMaps.answer(new Runnable() {
            public void run() {
                map.setAutoLinkDelay(1);
            }
        });
        // Waiting without any further move still shows nothing; only the move to cx + 1, still on
        // the object, followed by the wait shows the link in the autolink target.
        assertEquals("", moveAndWait(cy));
        assertEquals("http://example.com/paris in auto\n", moveAndWait(cy, cx + 1));
    }

    /** Move the mouse along row y to each x in turn, wait past the delay; @return what was shown. */
    private String moveAndWait(int y, int... xs) throws InterruptedException {
        for (int x : xs) move(x, y);
        // Sleeps a fixed 1.5 seconds before calling settle and reading what host.shown has
        // collected.
        Thread.sleep(1500);
        TestMaps.settle();
        return host.shown.toString();
    }

    private void move(int x, int y) {
        TestMaps.onEdt(new Callable() {
            public Object call() {
                // A MOUSE_MOVED event with no modifiers and click count 0, sent straight to the
                // view on the event thread.
                map.mapView.dispatchEvent(new MouseEvent(map.mapView, MouseEvent.MOUSE_MOVED, 0, 0, x, y, 0, false));
                return null;
            }
        });
    }
}
