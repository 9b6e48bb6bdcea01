package com.evrinex.mapguide;

import com.evrinex.mgjava.MGAddMapLayerObserver;
import com.evrinex.mgjava.MGPoint;
import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The map canvas: the viewport (centre in map coordinates and scale), the loaded document, the
 * painting of each visible layer's objects, the mouse modes, the view history, the selection and
 * the dialogs the API asks for. {@link #isBusy()} is true while the view is busy.
 */
public class MapView extends JComponent {
    /**
     * The order of these values matters. They index MODE_NAMES, and the code tests mode >= POINT
     * for digitizing and measuring and mode >= POLYLINE for click-built lines, so those modes must
     * stay last in this order.
     */
    static final int WAIT = 0;
    static final int SELECT = 1;
    static final int PAN = 2;
    static final int ZOOM_IN = 3;
    static final int ZOOM_OUT = 4;
    static final int SELECT_RADIUS = 5;
    static final int SELECT_POLYGON = 6;
    static final int POINT = 7;
    static final int RECTANGLE = 8;
    static final int CIRCLE = 9;
    static final int POLYLINE = 10;
    static final int POLYGON = 11;
    static final int POLYLINE_ALT = 12;
    static final int MEASURE = 13;
    /**
     * One name per mode value, indexed by mode. Every digitize mode reports "DIGITIZE".
     */
    private static final String[] MODE_NAMES = {"WAIT", "SELECT", "PAN", "ZOOMIN", "ZOOMOUT",
        "SELECTRADIUS", "SELECTPOLYGON", "DIGITIZE", "DIGITIZE", "DIGITIZE", "DIGITIZE", "DIGITIZE",
        "DIGITIZE", "MEASURE"};
    /** Metres per screen pixel (96 dpi), for the map scale. */
    private static final double SCREEN_METRES = 0.0254 / 96;
    private static final int TOLERANCE = 4;
    private static final Color[] PALETTE = {new Color(0x2E7D32), new Color(0x1565C0),
        new Color(0x8D6E63), new Color(0x6A1B9A), new Color(0xEF6C00), new Color(0x00838F)};

    /** The mode set while the view waits for a document. */
    public int waitMode = WAIT;
    /** When true a resize keeps the visible extent, else it keeps the scale. */
    public boolean rescale = true;
    /** When true changes redraw the map at once. */
    public boolean autoRefresh = true;
    /** When false the map's layers are not drawn. */
    public boolean visible = true;
    /** The selected map objects. */
    public AttributeTable selection = new AttributeTable();

    private final MapViewerPanel panel;
    private final ViewState viewState = new ViewState();
    private final RequestQueue requests = new RequestQueue();
    private LayerStore document;
    private SymbolTable symbols;
    private PageFormat pageFormat;
    private javax.swing.Timer autolinkTimer;
    private Attribute hovered;
    private DistanceUnit displayUnits;
    private double cx;
    private double cy;
    private double upp = 1;
    private final Vector history = new Vector();
    private int historyPos = -1;
    private boolean homePending;
    private boolean loadPending;
    private boolean busy;
    private boolean cleared;
    private boolean stopped;
    private BufferedImage image;
    private int mode = SELECT;
    private int lastMode = SELECT;
    private Feature activeFeature;
    private String measureUnits = "M";
    private final Vector points = new Vector();
    private double[] mouse;
    private double[] anchor;
    private int dragX;
    private int dragY;

    /** Make the view of the given panel. */
    public MapView(MapViewerPanel panel, int w, int h) {
        this.panel = panel;
        viewState.config = this;
        setSize(w, h);
        setPreferredSize(new Dimension(w, h));
        setOpaque(true);
        setFocusable(true);
        MouseHandler handler = new MouseHandler();
        addMouseListener(handler);
        addMouseMotionListener(handler);
    }

    /** @return the loaded document, or null */
    public LayerStore document() {
        return document;
    }

    /** @return the loaded document, or null */
    public LayerStore getLayerStore() {
        return document;
    }

    /** @return the document, which converts lon/lat to map coordinates and back */
    public LayerStore getProjection() {
        return document;
    }

    /** @return the document's layers */
    public LayerList getLayerList() {
        return document == null ? null : document.layers();
    }

    /** Show the given document (null to drop the current one); {@link #update()} shows its start view. */
    public void setDocument(LayerStore store) {
        document = store;
        selection.clear();
        history.removeAllElements();
        historyPos = -1;
        points.removeAllElements();
        image = null;
        loadPending = store != null;
        homePending = store != null;
        repaint();
    }

    /** @return the view itself, which renders the map */
    public MapView display() {
        return this;
    }

    /** @return the view itself, which renders the map */
    public MapView renderer() {
        return this;
    }

    /** Drop the rendered image, so that the next paint draws the map anew. */
    public void reset() {
        image = null;
    }

    /** @return the view's pending requests, run after the next drawing */
    public RequestQueue requests() {
        return requests;
    }

    /** @return the view state: pixel bounds, extent to show, zoom-to-fit flag */
    public ViewState viewState() {
        return getBounds();
    }

    /** @return the view state, with the pixel bounds of the view */
    public ViewState getBounds() {
        viewState.setBounds(getX(), getY(), getWidth(), getHeight());
        return viewState;
    }

    /** @return the view state, whose config is this view */
    public ViewState getState() {
        return getBounds();
    }

    /** @return the page setup symbols of the view */
    public SymbolTable getSymbolTable() {
        if (symbols == null) {
            symbols = new SymbolTable();
        }
        return symbols;
    }

    /** @return the selection */
    public AttributeTable getAttributeTable() {
        return selection;
    }

    /** @return the map's description */
    public String describe() {
        return document == null ? Messages.get("") : document.getDescription();
    }

    /** @return the coordinate system code of the map, or "" */
    public String getCoordinateSystemCode() {
        String code = document == null ? null : document.settings.coordinateSystem;
        return code == null ? Messages.get("") : code;
    }

    /** The distance units of the map. */
    public DistanceUnit getUnits(boolean metric, boolean display, boolean orDefault) {
        // Display units override the document's only when display is true. Metric turns miles into
        // kilometres and feet into metres.
        DistanceUnit unit = display ? displayUnits : null;
        if (unit == null && document != null && document.settings != null) {
            unit = document.settings.units;
        }
        if (metric && unit == DistanceUnit.MILES) {
            unit = DistanceUnit.KILOMETERS;
        } else if (metric && unit == DistanceUnit.FEET) {
            unit = DistanceUnit.METERS;
        }
        return unit == null && orDefault ? DistanceUnit.METERS : unit;
    }

    /** Describe the view: its map's name and the names of its layers and groups. */
    public ViewInfo getViewInfo(boolean visibleOnly, boolean selectedOnly, boolean withGroups) {
        if (document == null) {
            return null;
        }
        ViewInfo info = new ViewInfo();
        info.name = document.getName();
        StringBuffer layers = new StringBuffer();
        for (int i = 0; i < layerCount(); i++) {
            ItemChangeNotifier layer = layerAt(i);
            // With selectedOnly, a layer counts only when the selection holds one of its objects.
            if ((!visibleOnly || layer.isVisible()) && (!selectedOnly || selection.enumerate(layer).hasMoreElements())) {
                layers.append(layers.length() > 0 ? "," : "").append(layer.getName());
            }
        }
        info.primary = layers.toString();
        StringBuffer groups = new StringBuffer();
        Vector all = withGroups ? document.groups : null;
        for (int i = 0; all != null && i < all.size(); i++) {
            groups.append(i > 0 ? "," : "").append(((LayerGroup) all.elementAt(i)).getName());
        }
        info.secondary = groups.toString();
        return info;
    }

    private int layerCount() {
        LayerList list = document == null ? null : document.layers();
        return list == null ? 0 : list.size();
    }

    private ItemChangeNotifier layerAt(int i) {
        return document.layers().get(i);
    }

    private ItemChangeNotifier findLayer(String name) {
        return document == null || name == null ? null : document.findLayer(name);
    }

    private static boolean isSelectable(ItemChangeNotifier layer) {
        return layer.isVisible() && layer.isSelectable();
    }

    /** @return the object's map coordinates as x, y pairs */
    private static double[] coords(Attribute object) {
        return object.points == null ? new double[0] : object.points;
    }

    private static boolean isClosed(double[] p) {
        int n = p.length;
        // A ring needs at least four points, three plus the repeated first, and ends where it
        // starts.
        return n >= 8 && p[0] == p[n - 2] && p[1] == p[n - 1];
    }

    private static Vector objects(ItemChangeNotifier layer) {
        return list(layer.getAttributes());
    }

    private Vector selected() {
        return list(selection.enumerate(null));
    }

    private static Vector list(Enumeration e) {
        Vector result = new Vector();
        while (e != null && e.hasMoreElements()) {
            result.addElement(e.nextElement());
        }
        return result;
    }

    private ItemChangeNotifier activeLayer() {
        String names = panel.autolinkLayers;
        if (names == null) {
            return null;
        }
        StringTokenizer tokens = new StringTokenizer(names, ",");
        return tokens.hasMoreTokens() ? findLayer(tokens.nextToken().trim()) : null;
    }

    /** @return the view itself, whose {@link #center()} is the view's centre */
    public MapView viewport() {
        return this;
    }

    /** @return the view's centre as a Hit of (lat, lon), that is (map y, map x) */
    public Hit center() {
        return new Hit(cy, cx);
    }

    /** The map scale (1:n) of the view. (rounded true for a whole number) */
    public double getScale(boolean rounded) {
        double scale = uppToScale(upp);
        return rounded ? Math.rint(scale) : scale;
    }

    private double unitScale() {
        return document == null ? 1 : document.getUnitScale();
    }

    /** The ground length of a map unit along x against one along y: on a geographic map, where a degree of
     *  longitude is shorter than one of latitude, the cosine of the initial view's middle latitude. */
    private double kx() {
        double[] e = document == null || document.isArbitrary() ? null : document.initialView().extent;
        // The middle latitude is taken from the initial view's extent, not the current one, so kx
        // stays the same while panning. Example: y from 40 to 60 gives cos(50°), about 0.643.
        return e == null ? 1 : Math.cos(Math.toRadians((e[1] + e[3]) / 2));
    }

    private double uppToScale(double unitsPerPixel) {
        // Example: upp 1 and unit scale 1 (metres) give 1 / (0.0254 / 96), about 1:3780.
        return unitsPerPixel * unitScale() / SCREEN_METRES;
    }

    private double scaleToUpp(double scale) {
        return scale * SCREEN_METRES / unitScale();
    }

    /** @return the view's width and height in map units of length (units of y; see {@link #kx()}) */
    public double[] getViewSize() {
        return new double[] {getWidth() * upp, getHeight() * upp};
    }

    /** The extent of the view or of the selection. */
    public double[] getExtentBounds(boolean px, boolean selected) {
        double[] e = selected ? extentOf(selected()) : null;
        if (e == null) {
            e = new double[] {toX(0), toY(getHeight()), toX(getWidth()), toY(0)};
        }
        if (px) {
            return new double[] {toPx(e[0]), toPy(e[3]), toPx(e[2]), toPy(e[1])};
        }
        return e;
    }

    /** Show the given extent. */
    public boolean setExtent(double minX, double minY, double maxX, double maxY, boolean alwaysRefresh) {
        // The negated tests also reject NaN bounds as well as empty or inverted ones.
        if (!(minX < maxX) || !(minY < maxY) || document == null) {
            return false;
        }
        changeView((minX + maxX) / 2, (minY + maxY) / 2, fit(new double[] {minX, minY, maxX, maxY}),
            alwaysRefresh || autoRefresh);
        return true;
    }

    /** @return a change to the given scale about the view's centre, or null */
    public ScaleChange createScaleChange(double scale) {
        return createScaleChange(new Hit(cx, cy), scale);
    }

    /** @return a change to the given scale about the given centre (map x, y), or null */
    public ScaleChange createScaleChange(Hit centre, double scale) {
        // !(scale > 0) also rejects the NaN that number() returns for a cancelled or unreadable
        // answer.
        if (document == null || !(scale > 0) || Double.isInfinite(scale) || centre == null) {
            return null;
        }
        return new ScaleChange(centre.x, centre.y, scale);
    }

    /** @return a change that makes the view the given width in map units, or null */
    public ScaleChange createScaleChangeFromDistance(double width) {
        return createScaleChangeFromDistance(new Hit(cx, cy), width);
    }

    /** @return a change centred at the given point making the view the given width in map units */
    public ScaleChange createScaleChangeFromDistance(Hit centre, double width) {
        // Before layout the width may be 0, so at least 1 pixel is assumed.
        int w = Math.max(1, getWidth());
        return createScaleChange(centre, uppToScale(width / w));
    }

    /** Move the view to the given change's centre and scale. */
    public void applyScaleChange(ScaleChange change, boolean refresh) {
        if (change != null) {
            changeView(change.x, change.y, scaleToUpp(change.scale), refresh);
        }
    }

    /** Blank the view until the next refresh. */
    public void clearView() {
        image = null;
        cleared = true;
        repaint();
    }

    private void changeView(double x, double y, double unitsPerPixel, boolean refresh) {
        if (!(unitsPerPixel > 0) || Double.isNaN(x) || Double.isNaN(y)) {
            return;
        }
        MapState state = state();
        // The changing observer sees the old centre and scale. The changed observer, told in
        // viewChanged, sees the new ones.
        if (state.viewChangingObserver != null) {
            state.viewChangingObserver.onViewChanging(state.map);
        }
        cx = x;
        cy = y;
        upp = unitsPerPixel;
        homePending = false;
        // A new view drops every entry after the current one, so Forward is only possible right
        // after Back.
        while (history.size() > historyPos + 1) {
            history.removeElementAt(history.size() - 1);
        }
        history.addElement(new double[] {cx, cy, upp});
        historyPos = history.size() - 1;
        viewChanged(refresh);
    }

    private void viewChanged(boolean refresh) {
        if (refresh) {
            refresh();
        }
        MapState state = state();
        if (state.viewChangedObserver != null) {
            state.viewChangedObserver.onViewChanged(state.map);
        }
        panel.refreshToolbar();
        panel.updateModeButtons();
        if (panel.overviewPanel != null) {
            panel.overviewPanel.repaint();
        }
    }

    private double fit(double[] e) {
        double w = Math.max(1, getWidth());
        double h = Math.max(1, getHeight());
        // Units per pixel is the larger of the two ratios, so the whole extent fits in both
        // directions, with x spans first scaled by kx. Example: 2000 by 1000 units in a 400 by 400
        // view with kx 1 gives max(5, 2.5) = 5.
        double fit = Math.max((e[2] - e[0]) * kx() / w, (e[3] - e[1]) / h);
        // An empty extent, or one giving NaN, keeps the current units per pixel.
        return fit > 0 ? fit : upp;
    }

    private void zoomBy(double factor, double x, double y) {
        // A factor of 2 halves the units per pixel and a factor of 0.5 doubles them.
        changeView(x, y, upp / factor, autoRefresh);
    }

    private void zoomTo(double[] e) {
        if (e != null) {
            // The padding is 5% of the larger side. A point-sized extent gets an eighth of the
            // view width instead. Example: 100 by 40 gives 5.
            double pad = Math.max(e[2] - e[0], e[3] - e[1]) * 0.05;
            if (pad == 0) {
                pad = getWidth() * upp / 8;
            }
            setExtent(e[0] - pad, e[1] - pad, e[2] + pad, e[3] + pad, autoRefresh);
        }
    }

    private void panTo(double[] e) {
        if (e != null) {
            changeView((e[0] + e[2]) / 2, (e[1] + e[3]) / 2, upp, autoRefresh);
        }
    }

    private static double[] extentOf(Vector objects) {
        double[] e = null;
        for (int i = 0; i < objects.size(); i++) {
            double[] b = ((Attribute) objects.elementAt(i)).getExtent();
            // Objects without an extent are skipped. The result is null when none has one.
            if (e == null || b == null) {
                if (e == null) {
                    e = b;
                }
            } else {
                e = new double[] {Math.min(e[0], b[0]),
                    Math.min(e[1], b[1]), Math.max(e[2], b[2]), Math.max(e[3], b[3])};
            }
        }
        return e;
    }

    private double[] fullExtent() {
        Vector all = new Vector();
        for (int i = 0; i < layerCount(); i++) {
            all.addAll(objects(layerAt(i)));
        }
        double[] e = extentOf(all);
        // With no object extents, the home extent is used.
        return e != null ? e : viewState.bounds;
    }

    /** Show the start view: the url's LAT/LON/SCALE or WIDTH query if any, else the home view. */
    public void showStart() {
        if (panel.queryString == null || !showAnchor(panel.queryString)) {
            showHome();
        } else {
            // The start view counts as pending home only while it is the sole history entry.
            // reshape then recomputes it for the new width.
            homePending = history.size() == 1;
        }
    }

    /** Show the view an anchor names: a query "LAT=..&LON=..&SCALE=.." or "..&WIDTH=..&UNITS=..". */
    public boolean showAnchor(String anchor) {
        if (document == null || anchor == null) {
            return false;
        }
        double lat = Double.NaN;
        double lon = Double.NaN;
        double scale = Double.NaN;
        double width = Double.NaN;
        String units = "M";
        // Splitting on ?, # and & accepts a full url, a query or a fragment. Keys ignore case and
        // unknown keys are skipped.
        StringTokenizer tokens = new StringTokenizer(anchor, "?#&");
        try {
            while (tokens.hasMoreTokens()) {
                String pair = tokens.nextToken();
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq).trim().toUpperCase();
                String value = eq < 0 ? "" : pair.substring(eq + 1).trim();
                if (key.equals("LAT")) {
                    lat = Double.parseDouble(value);
                } else if (key.equals("LON")) {
                    lon = Double.parseDouble(value);
                } else if (key.equals("SCALE")) {
                    scale = Double.parseDouble(value);
                } else if (key.equals("WIDTH")) {
                    width = Double.parseDouble(value);
                } else if (key.equals("UNITS")) {
                    units = value;
                }
            }
        }
        catch (NumberFormatException e) {
            // Any malformed number leaves the view unchanged.
            return false;
        }
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return false;
        }
        double[] xy = document.toMapCoordinates(lat, lon);
        if (xy == null) {
            return false;
        }
        double unitsPerPixel = upp;
        // SCALE wins over WIDTH. With neither, the current scale is kept.
        if (!Double.isNaN(scale)) {
            unitsPerPixel = scaleToUpp(scale);
        } else if (!Double.isNaN(width)) {
            // The width is converted to metres, then to map units, then divided by the pixel
            // width.
            unitsPerPixel = Units.convert(width, units, false) / unitScale() / Math.max(1, getWidth());
        }
        if (!(unitsPerPixel > 0)) {
            return false;
        }
        changeView(xy[0], xy[1], unitsPerPixel, true);
        return true;
    }

    private void showHome() {
        double[] e = viewState.bounds;
        if (document == null || e == null) {
            return;
        }
        double unitsPerPixel = fit(e);
        MapSettings initial = document.initialView();
        // The document's initial scale is used unless a home view was set with onSetHomeView,
        // which asks for the extent to be fitted.
        if (!viewState.zoomToFit && document.hasInitialScale() && initial != null && initial.scale > 0) {
            unitsPerPixel = scaleToUpp(initial.scale);
        }
        changeView((e[0] + e[2]) / 2, (e[1] + e[3]) / 2, unitsPerPixel, true);
        homePending = history.size() == 1;
    }

    /** Bring the view up to date after a (re)load: start view, mode, redraw, map-loaded event. */
    public void update() {
        if (mode == waitMode) {
            setMode(SELECT);
        }
        if (loadPending && document != null) {
            showStart();
            // The objects named for selection before loading are selected once the start view is
            // shown.
            selectObjects(panel.takeSelectedObjects());
            loadPending = false;
            MapState state = state();
            if (state.mapLoadedObserver != null) {
                state.mapLoadedObserver.onMapLoaded(state.map);
            }
        }
        refresh();
        panel.refreshToolbar();
    }

    /** Resize the view. (w the new width; h the new height) */
    @SuppressWarnings("deprecation")
    public void resize(int w, int h) {
        super.resize(w, h);
        repaint();
    }

    @SuppressWarnings("deprecation")
    public void reshape(int x, int y, int w, int h) {
        int oldW = getWidth();
        super.reshape(x, y, w, h);
        if (w > 0 && w != oldW) {
            // While only the start view has been shown, a width change recomputes it so it fits
            // the new width. After that, rescale decides what a resize keeps.
            if (homePending && historyPos == 0) {
                history.removeAllElements();
                historyPos = -1;
                showStart();
            } else if (rescale && oldW > 0) {
                // This keeps the visible map width. Example: upp 2 at 400 px resized to 800 px
                // gives upp 1, still 800 units across. The oldW guard keeps upp from becoming 0 on
                // the first layout.
                upp = upp * oldW / w;
            }
        }
    }

    /** Show the home (initial) view. */
    public void home(ActionEvent e) {
        activeFeature = Feature.HOME;
        showHome();
        activeFeature = null;
    }

    /** Show the previous view; @return false when there is none */
    public boolean back(ActionEvent e) {
        activeFeature = Feature.BACK;
        try {
            return step(-1);
        }
        finally {
            activeFeature = null;
        }
    }

    /** Show the next view; @return false when there is none */
    public boolean forward(ActionEvent e) {
        return step(1);
    }

    private boolean step(int delta) {
        int pos = historyPos + delta;
        if (pos < 0 || pos >= history.size()) {
            return false;
        }
        MapState state = state();
        if (state.viewChangingObserver != null) {
            state.viewChangingObserver.onViewChanging(state.map);
        }
        historyPos = pos;
        double[] v = (double[]) history.elementAt(pos);
        cx = v[0];
        cy = v[1];
        upp = v[2];
        viewChanged(true);
        return true;
    }

    /** Reload the document. */
    public void reload(ActionEvent e) {
        activeFeature = Feature.RELOAD;
        try {
            panel.reloadDocument();
        }
        finally {
            activeFeature = null;
        }
    }

    /** Stop what the view is doing: drawing, digitizing, measuring and pending requests. */
    public void stop(ActionEvent e) {
        stopped = true;
        requests.clear();
        onCancelDigitize(e);
        setBusy(false);
        panel.updateModeButtons();
    }

    /** Redraw the map. */
    public void refresh(ActionEvent e) {
        refresh();
    }

    /** Redraw the map. */
    public void refresh() {
        cleared = false;
        stopped = false;
        image = null;
        repaint();
    }

    /** Print the map. */
    public void print(ActionEvent e) {
        showPrintDialog(e);
    }

    /** Show the help. */
    public void help(ActionEvent e) {
        message(Messages.text("Drag to pan or select, click to zoom or select, double-click to end a line"
            + " or polygon. Home shows the initial view, Back and Forward step through the views."));
    }

    /** Show the link (the "url" value) of the first selected object that has one at the object link target. */
    public void link(ActionEvent e) {
        Vector objects = selected();
        for (int i = 0; i < objects.size(); i++) {
            String url = ((Attribute) objects.elementAt(i)).valueOf(Messages.text("url"));
            try {
                panel.showDocument(new java.net.URL(url), panel.targetFor(LinkType.OBJECT_LINK));
                return;
            }
            catch (java.net.MalformedURLException ex) {
                continue;
            }
        }
    }

    /** Show the whole map, centred on the given point (x, y) if any. */
    public void overview(ActionEvent e, Hit centre) {
        double[] full = fullExtent();
        if (full != null) {
            zoomTo(full);
            if (centre != null) {
                changeView(centre.x, centre.y, upp, autoRefresh);
            }
        }
    }

    /** @return the url of the document with the current view as a query */
    public String currentUrl() {
        if (panel.documentUrl == null) {
            return null;
        }
        String url = panel.documentUrl.toExternalForm();
        if (document == null) {
            return url;
        }
        double[] lonLat = document.toLonLat(cx, cy);
        // lonLat holds lon at index 0 and lat at index 1, and the query repeats them as LAT and
        // LON.
        return lonLat == null ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + "LAT=" + lonLat[1] + "&LON=" + lonLat[0]
            + "&SCALE=" + getScale(true);
    }

    /** Whether a toolbar feature can be used now. (feature the feature; arg     unused detail, may be null) */
    public boolean isAvailable(Feature feature, Object arg) {
        // Stop stays usable while busy or digitizing. Every other feature is disabled while busy.
        if (feature == Feature.STOP) {
            return busy || mode >= POINT;
        }
        if (busy) {
            return false;
        }
        if (feature == Feature.BACK) {
            return historyPos > 0;
        }
        if (feature == Feature.FORWARD) {
            return historyPos + 1 < history.size();
        }
        if (feature == Feature.RELOAD) {
            return panel.documentUrl != null;
        }
        return feature == Feature.HELP || document != null;
    }

    /** @return true while the given feature's operation runs */
    public boolean isActive(Feature feature) {
        return feature != null && (feature == activeFeature || feature == Feature.STOP && stopped);
    }

    /** @return true while the view is busy loading or drawing */
    public boolean isBusy() {
        // The wait mode also counts as busy.
        return busy || mode == waitMode;
    }

    /** @return true when changes redraw at once */
    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    private void setBusy(boolean value) {
        // Only a real change is reported, so the toolbar and observer are not told twice.
        if (busy == value) {
            return;
        }
        busy = value;
        if (value) {
            panel.disableToolbar();
        } else {
            panel.refreshToolbar();
        }
        MapState state = state();
        if (state.busyStateChangedObserver != null) {
            state.busyStateChangedObserver.onBusyStateChanged(state.map, value);
        }
    }

    private MapState state() {
        return panel.mapState;
    }

    private MapImpl api() {
        return panel instanceof MapImpl ? (MapImpl) panel : null;
    }

    private void message(String text) {
        JOptionPane.showMessageDialog(this, text, Install.product, JOptionPane.INFORMATION_MESSAGE);
    }

    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics;
        int w = getWidth();
        int h = getHeight();
        // A cleared view renders nothing until refresh. A cached image is reused unless its size
        // no longer matches the view.
        if (!cleared && (image == null || image.getWidth() != w || image.getHeight() != h) && w > 0 && h > 0) {
            render(w, h);
        }
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        if (image != null && visible) {
            // While panning, the cached image is drawn shifted by the drag, so the map follows the
            // mouse without rendering again.
            if (mode == PAN) {
                g.drawImage(image, dragX, dragY, null);
            } else {
                g.drawImage(image, 0, 0, null);
            }
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintSelection(g);
        paintTracking(g);
    }

    private void render(int w, int h) {
        setBusy(true);
        try {
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, w, h);
            drawMap(g);
            g.dispose();
            image = img;
            // Requests run only after the new image is set, so they see the drawn map. Once
            // stopped is set, the request just polled is not run.
            for (Runnable request = requests.poll(); request != null && !stopped; request = requests.poll()) {
                request.run();
            }
        }
        finally {
            setBusy(false);
        }
    }

    /** Draw the visible layers in document order (the first at the bottom). */
    private void drawMap(Graphics2D g) {
        if (document == null) {
            return;
        }
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 11));
        for (int i = 0; i < layerCount() && !stopped; i++) {
            ItemChangeNotifier layer = layerAt(i);
            if (isShown(layer)) {
                // Colours cycle by layer index, so adding or removing a layer changes the colours
                // of the layers after it.
                Color colour = PALETTE[i % PALETTE.length];
                // Opacity is a percentage: 100 is opaque and 50 is half transparent.
                g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float) layer.getOpacity() / 100));
                Vector objects = objects(layer);
                for (int j = 0; j < objects.size(); j++) {
                    drawObject(g, (Attribute) objects.elementAt(j), colour, false);
                }
            }
        }
        // The composite is reset so the selection and tracking draw opaque.
        g.setComposite(AlphaComposite.SrcOver);
    }

    /** @return whether the map shows the layer: it is visible and the view's scale is in its range */
    private boolean isShown(ItemChangeNotifier layer) {
        return layer.isVisible() && inRange(layer, 0);
    }

    /** Whether the view's scale is in a layer's range (0: the layer's, 1: its labels'; 0 is no bound). */
    private boolean inRange(ItemChangeNotifier layer, int rangeType) {
        double min = layer.getRangeMin(rangeType);
        double max = layer.getRangeMax(rangeType);
        return (min <= 0 || getScale(false) >= min) && (max <= 0 || getScale(false) <= max);
    }

    /** Draw an object: a dot (a symbol layer's as wide as its width), line or ring in the colour, and its label
     *  (the layer's label field, else its name); a text layer's point or a label is its text alone (the layer's
     *  text, else its name) in the layer's font, the width its size. */
    private void drawObject(Graphics2D g, Attribute object, Color colour, boolean highlight) {
        double[] p = coords(object);
        if (p.length < 2) {
            return;
        }
        LayerRecord record = object.layer.data.record;
        boolean text = !highlight && (object.layer.hasType(LayerType.TEXT) || object.layer.getKind() == LayerKind.TEXT
            || object instanceof MarkupObject && ((MarkupObject) object).position != null);
        g.setStroke(new BasicStroke(highlight ? 3f : 1.5f));
        double lx;
        double ly;
        if (p.length == 2 && text) {
            lx = toPx(p[0]);
            ly = toPy(p[1]);
        } else if (p.length == 2) {
            lx = toPx(p[0]);
            ly = toPy(p[1]);
            // A point's radius is half the symbol width, else 4 pixels. Its label starts 2 pixels
            // to the right of the dot.
            double r = object.layer.hasType(LayerType.SYMBOL) && record.width > 0 ? record.width / 2 : 4;
            Shape dot = new Ellipse2D.Double(lx - r, ly - r, 2 * r, 2 * r);
            g.setColor(highlight ? Color.YELLOW : colour);
            g.fill(dot);
            g.setColor(highlight ? Color.RED : colour.darker());
            g.draw(dot);
            lx += r + 2;
        } else {
            double[][] parts = object.getParts();
            // The first part decides whether all parts are filled as rings.
            boolean closed = isClosed(parts[0]);
            Path2D shape = new Path2D.Double();
            for (int k = 0; k < parts.length; k++) {
                shape.append(shapeOf(parts[k], closed), false);
            }
            if (closed) {
                g.setColor(highlight ? new Color(255, 255, 0, 110) : new Color(colour.getRed(),
                    colour.getGreen(), colour.getBlue(), 60));
                g.fill(shape);
            }
            g.setColor(highlight ? Color.RED : colour);
            g.draw(shape);
            Rectangle2D box = shape.getBounds2D();
            lx = box.getCenterX();
            ly = box.getCenterY();
        }
        String field = object.layer.valueText;
        String label;
        // A text layer shows its own text. Otherwise the label field's value is shown, or the
        // object's name when there is no label field.
        if (text && record.text.length() > 0) {
            label = record.text;
        } else if (field == null || field.length() == 0) {
            label = object.name;
        } else {
            label = object.valueOf(field);
        }
        // Labels of other layers show only within the layer's label scale range.
        if (!highlight && label != null && label.length() > 0 && (text || inRange(object.layer, 1))) {
            Font font = g.getFont();
            if (text) {
                // The font is built at size 1 and then resized to the record's width, or to the
                // current size.
                g.setFont(new Font(record.font == null || record.font.length() == 0 ? Font.SANS_SERIF : record.font,
                    Font.PLAIN, 1).deriveFont(record.width > 0 ? (float) record.width : font.getSize2D()));
            }
            g.setColor(Color.DARK_GRAY);
            g.drawString(label, (float) lx, (float) ly);
            // The base font is restored for the next object.
            g.setFont(font);
        }
    }

    private Path2D shapeOf(double[] p, boolean closed) {
        Path2D.Double path = new Path2D.Double();
        for (int j = 0; j + 1 < p.length; j += 2) {
            if (j == 0) {
                path.moveTo(toPx(p[0]), toPy(p[1]));
            } else {
                path.lineTo(toPx(p[j]), toPy(p[j + 1]));
            }
        }
        if (closed) {
            path.closePath();
        }
        return path;
    }

    private void paintSelection(Graphics2D g) {
        if (document == null || !visible) {
            return;
        }
        Vector objects = selected();
        for (int i = 0; i < objects.size(); i++) {
            Attribute object = (Attribute) objects.elementAt(i);
            // A selected object is highlighted only while its layer is shown and it passes the
            // layer's filter.
            if (isShown(object.layer) && object.matches(object.layer.data.record.filter)) {
                drawObject(g, object, Color.RED, true);
            }
        }
    }

    /** Draw what the user is digitizing, measuring or dragging. */
    private void paintTracking(Graphics2D g) {
        if (mouse == null && points.isEmpty()) {
            return;
        }
        g.setColor(Color.BLUE);
        g.setStroke(new BasicStroke(1.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1, new float[] {5, 3}, 0));
        // Rubber band: a box for box modes, a circle for radius modes, else the clicked vertices
        // plus the mouse.
        if (anchor != null && mouse != null && (mode == RECTANGLE || mode == ZOOM_IN || mode == SELECT)) {
            g.draw(rect(anchor, mouse));
        } else if (anchor != null && mouse != null && (mode == CIRCLE || mode == SELECT_RADIUS)) {
            double r = Math.hypot(toPx(mouse[0]) - toPx(anchor[0]), toPy(mouse[1]) - toPy(anchor[1]));
            g.draw(new Ellipse2D.Double(toPx(anchor[0]) - r, toPy(anchor[1]) - r, 2 * r, 2 * r));
        } else if (!points.isEmpty()) {
            double[] p = trackedCoords(mouse);
            g.draw(shapeOf(p, mode == POLYGON || mode == SELECT_POLYGON));
            if (mode == MEASURE) {
                // The running length is drawn 8 pixels right of and above the last point.
                g.drawString(formatDistance(length(p)), (float) toPx(p[p.length - 2]) + 8,
                    (float) toPy(p[p.length - 1]) - 8);
            }
        }
    }

    private Rectangle2D rect(double[] a, double[] b) {
        double x0 = toPx(a[0]);
        double y0 = toPy(a[1]);
        double x1 = toPx(b[0]);
        double y1 = toPy(b[1]);
        return new Rectangle2D.Double(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    private double toPx(double x) {
        // x is scaled by kx so a pixel covers the same ground both ways. Example: cx 100, upp 2,
        // width 400, kx 1: x 120 gives 10 + 200 = 210.
        return (x - cx) * kx() / upp + getWidth() / 2.0;
    }

    private double toPy(double y) {
        // Screen y grows downward, so map y above the centre gives a smaller pixel y.
        return getHeight() / 2.0 - (y - cy) / upp;
    }

    private double toX(double px) {
        // This is the inverse of toPx, so toPx(toX(px)) == px.
        return cx + (px - getWidth() / 2.0) * upp / kx();
    }

    private double toY(double py) {
        return cy - (py - getHeight() / 2.0) * upp;
    }

    /** Set the mouse mode. */
    public void setMode(int newMode) {
        // Leaving a mode that collects clicked points drops those points.
        if ((mode >= POINT || mode == SELECT_POLYGON) && newMode != mode) {
            points.removeAllElements();
        }
        // lastMode keeps only navigation and selection modes, never WAIT or a digitize mode.
        // Ending a digitize therefore returns to where the user was.
        if (newMode != mode && mode != WAIT && mode < POINT) {
            lastMode = mode;
        }
        mode = newMode;
        anchor = null;
        int cursor;
        if (newMode == WAIT) {
            cursor = Cursor.WAIT_CURSOR;
        } else if (newMode == PAN) {
            cursor = Cursor.MOVE_CURSOR;
        } else if (newMode == SELECT) {
            cursor = Cursor.DEFAULT_CURSOR;
        } else {
            cursor = Cursor.CROSSHAIR_CURSOR;
        }
        setCursor(Cursor.getPredefinedCursor(cursor));
        panel.refreshToolbar();
        repaint();
    }

    /** @return the name of the mouse mode */
    public String getModeName() {
        return MODE_NAMES[mode];
    }

    /** Pan mode. */
    public void panMode() {
        setMode(PAN);
    }

    /** Select-within-polygon mode. */
    public void selectPolygonMode() {
        setMode(SELECT_POLYGON);
    }

    /** Select-within-radius mode. */
    public void selectRadiusMode() {
        setMode(SELECT_RADIUS);
    }

    /** Zoom-out mode. */
    public void zoomOutMode() {
        setMode(ZOOM_OUT);
    }

    /** Digitize a point for the point observer. */
    public void digitizePoint() {
        setMode(POINT);
    }

    /** Digitize a rectangle for the rectangle observer. */
    public void digitizeRectangle() {
        setMode(RECTANGLE);
    }

    /** Digitize a circle for the circle observer, its radius in the given units. */
    public void digitizeCircle(String units) {
        measureUnits = units;
        setMode(CIRCLE);
    }

    /** Digitize a polyline (double-click ends it). */
    public void digitizePolyline() {
        setMode(POLYLINE);
    }

    /** Digitize a polygon (double-click closes it). */
    public void digitizePolygon() {
        setMode(POLYGON);
    }

    /** Digitize a polyline that a right click ends. */
    public void digitizePolylineAlt() {
        setMode(POLYLINE_ALT);
    }

    /** Measure a distance in the given units (double-click ends it). */
    public void measure(String units) {
        measure(null, units, false);
    }

    /** Measure a distance in the given units from the given start point. */
    public void measure(MGPoint start, String units, boolean mouseDown) {
        measureUnits = units;
        setMode(MEASURE);
        if (start != null) {
            points.addElement(new double[] {start.getX(), start.getY()});
            // With mouseDown, the line runs from the start to the current position at once.
            mouse = mouseDown ? new double[] {start.getX(), start.getY()} : null;
        }
    }

    /** Cancel digitizing or measuring. */
    public void onCancelDigitize(ActionEvent e) {
        points.removeAllElements();
        anchor = null;
        if (mode >= POINT) {
            setMode(lastMode);
        }
        repaint();
    }

    /** End the point being digitized. */
    public void onStopPointEdit(ActionEvent e) {
        // Only the single-gesture modes are cancelled here.
        if (mode == POINT || mode == RECTANGLE || mode == CIRCLE) {
            onCancelDigitize(e);
        }
    }

    /** End the line being digitized or measured, reporting it. */
    public void onStopLineEdit(ActionEvent e) {
        // This matches polyline, polygon, the alternate polyline and measure. Select-polygon,
        // which is below POLYLINE, is not ended here.
        if (mode >= POLYLINE) {
            finishLine();
        }
    }

    /** End any digitizing and redraw. */
    public void onRefresh(ActionEvent e) {
        onStopLineEdit(e);
        refresh();
    }

    /** Select mode. */
    public void onStartSelection(ActionEvent e) {
        setMode(SELECT);
    }

    /** Zoom-in mode (MapImpl's zoomInMode). */
    public void onZoomIn(ActionEvent e) {
        setMode(ZOOM_IN);
    }

    /** Zoom out about the centre. */
    public void onZoomOut(ActionEvent e) {
        zoomBy(0.5, cx, cy);
    }

    /** Zoom to the selected objects. */
    public void onZoomToSelection(ActionEvent e) {
        zoomTo(extentOf(selected()));
    }

    /** Centre the view on the selected objects. */
    public void onPanToSelection(ActionEvent e) {
        panTo(extentOf(selected()));
    }

    /** Zoom to the active layer's objects. */
    public void onZoomToLayer(ActionEvent e) {
        ItemChangeNotifier layer = activeLayer();
        if (layer != null) {
            zoomTo(extentOf(objects(layer)));
        }
    }

    /** Centre the view on the active layer's objects. */
    public void onPanToLayer(ActionEvent e) {
        ItemChangeNotifier layer = activeLayer();
        if (layer != null) {
            panTo(extentOf(objects(layer)));
        }
    }

    /** Zoom to all of the map's objects. */
    public void zoomToExtent() {
        zoomTo(fullExtent());
    }

    /** Select all objects of the active layer. */
    public void onSelectActiveLayer(ActionEvent e) {
        ItemChangeNotifier layer = activeLayer();
        if (layer != null) {
            selectLayer(layer.getName(), true);
        }
    }

    /** Make the current view the home view. */
    public void onSetHomeView(ActionEvent e) {
        // The current extent becomes the home extent, fitted in full by showHome.
        viewState.bounds = getExtentBounds(false, false);
        viewState.zoomToFit = true;
    }

    /** Show the home view. */
    public void onResetView(ActionEvent e) {
        showHome();
    }

    /** Back to the start: select mode, no selection, home view. */
    public void onResetMapContext(ActionEvent e) {
        onCancelDigitize(e);
        setMode(SELECT);
        onClearLayerSelection(e);
        showHome();
    }

    /** Clear the selection. */
    public void onClearLayerSelection(ActionEvent e) {
        if (selection.size() > 0) {
            selection.clear();
            selectionChanged();
        }
    }

    /** Clear the filter of every layer. */
    public void onClearLayerFilter(ActionEvent e) {
        for (int i = 0; i < layerCount(); i++) {
            layerAt(i).setFilterText("");
        }
        viewChanged(autoRefresh);
    }

    /** Switch the map between shown and hidden. */
    public void changeDisplayMode() {
        visible = !visible;
        refresh();
    }

    /** The autolink settings changed: forget the object waiting for its link, redraw. */
    public void updateAutolink() {
        hover(null);
        repaint();
    }

    /** The mouse rests on the given object (null: on none of the autolink layers' objects with a url):
     * open its url at the autolink target once it stays there for the autolink delay (seconds). */
    private void hover(final Attribute object) {
        // Moving over the same object again leaves its timer running, so the delay is not
        // restarted.
        if (object == hovered) {
            return;
        }
        hovered = object;
        if (autolinkTimer != null) {
            autolinkTimer.stop();
        }
        if (object == null) {
            return;
        }
        // The delay is in seconds and the timer fires once. The url is resolved against the
        // document url.
        autolinkTimer = new javax.swing.Timer(panel.autolinkDelay * 1000, new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    panel.showDocument(new java.net.URL(panel.documentUrl, object.valueOf(Messages.text("url"))),
                        panel.targetFor(LinkType.AUTOLINK));
                }
                catch (java.net.MalformedURLException ex) {
                    panel.showError(ex.getMessage());
                }
            }
        });
        autolinkTimer.setRepeats(false);
        autolinkTimer.start();
    }

    private boolean isAutolink(Attribute object) {
        // Wrapping the spaceless list and the name in commas makes only whole names match.
        // Example: ",Roads,Rivers," holds ",Roads," but not ",Road,". The match is case sensitive.
        return object != null && object.valueOf(Messages.text("url")) != null && (","
            + panel.autolinkLayers.replace(" ", "") + ",").indexOf("," + object.layer.getName() + ",") >= 0;
    }

    /** @return true when the document has a layer of that name */
    public boolean hasLayer(String name) {
        return findLayer(name) != null;
    }

    /** Add a layer from its XML (one MWF Layer element); tell the observer once it is drawn. */
    public void addLayer(String xml, final MGAddMapLayerObserver observer) {
        ItemChangeNotifier layer = document == null || xml == null ? null : document.addLayer(xml);
        if (observer == null || api() == null) {
            return;
        }
        final LayerBinding binding = layer == null ? null : new LayerBinding(api(), layer.getName());
        Runnable tell = new Runnable() {
            public void run() {
                observer.onAddMapLayer(state().map, binding);
            }
        };
        // When the map is redrawn at once, the observer is told after that drawing. Otherwise it
        // is told now, with a null binding if adding failed.
        if (layer != null && autoRefresh && isShowing()) {
            requests.add(tell);
            refresh();
        } else {
            tell.run();
        }
    }

    /** Add layers from their XML strings. */
    public boolean addLayers(CollectionImpl xmls, MGAddMapLayerObserver observer) {
        boolean all = true;
        for (int i = 0; i < xmls.size(); i++) {
            int before = layerCount();
            addLayer((String) xmls.item(i), observer);
            // Success is judged by the layer count growing.
            all &= layerCount() > before;
        }
        return all;
    }

    /** Remove a layer; @return false when there is none of that name */
    public boolean removeLayer(String name) {
        ItemChangeNotifier layer = findLayer(name);
        if (layer == null || !document.removeLayer(name)) {
            return false;
        }
        for (Enumeration e = selection.enumerate(layer); e.hasMoreElements(); ) {
            selection.remove((Attribute) e.nextElement());
        }
        viewChanged(autoRefresh);
        return true;
    }

    /** Show only the layers named in the comma separated list. */
    public void setLayerSet(String names) {
        // The match ignores case, but names are not trimmed, so spaces around the commas keep a
        // layer from matching.
        String list = "," + (names == null ? "" : names.toUpperCase()) + ",";
        for (int i = 0; i < layerCount(); i++) {
            ItemChangeNotifier layer = layerAt(i);
            layer.setVisible(list.indexOf("," + layer.getName().toUpperCase() + ",") >= 0);
        }
        viewChanged(autoRefresh);
    }

    /** Select all objects of a layer. */
    public boolean selectLayer(String name, boolean refresh) {
        ItemChangeNotifier layer = findLayer(name);
        if (layer == null || !isSelectable(layer)) {
            return false;
        }
        Vector objects = objects(layer);
        for (int i = 0; i < objects.size(); i++) {
            selection.add((Attribute) objects.elementAt(i), true);
        }
        selectionChanged();
        if (refresh) {
            refresh();
        }
        return true;
    }

    /** Select the objects of the given layers that lie within the selected objects. */
    public boolean selectWithin(Vector layers) {
        Vector areas = selected();
        Vector found = new Vector();
        for (int i = 0; i < layers.size(); i++) {
            if (layers.elementAt(i) instanceof ItemChangeNotifier) {
                for (int k = 0; k < areas.size(); k++) {
                    double[] area = coords((Attribute) areas.elementAt(k));
                    // An area needs at least three points.
                    if (area.length >= 6) {
                        found.addAll(find(((ItemChangeNotifier) layers.elementAt(i)).getName(), shapeOfMap(area)));
                    }
                }
            }
        }
        return select(found);
    }

    /** Select the objects of a layer (all selectable layers when null) within a polygon. */
    public boolean selectPolygon(String layerName, double[] xs, double[] ys) {
        if (xs == null || ys == null || xs.length != ys.length || xs.length < 3) {
            return false;
        }
        double[] p = new double[xs.length * 2];
        for (int i = 0; i < xs.length; i++) {
            p[2 * i] = xs[i];
            p[2 * i + 1] = ys[i];
        }
        select(find(layerName, shapeOfMap(p)));
        return true;
    }

    /** Select the objects of a layer (all selectable layers when null) within a circle. */
    public boolean selectRadius(String layerName, double x, double y, double radius, String units) {
        double r = Units.convert(radius, units, false) / unitScale();
        if (!(r > 0)) {
            return false;
        }
        // The radius is converted to metres and then map units. The x half-width is divided by kx
        // so the circle is round on the ground.
        select(find(layerName, new Ellipse2D.Double(x - r / kx(), y - r, 2 * r / kx(), 2 * r)));
        return true;
    }

    /** Centre the view on an object of a layer at the given scale. */
    public boolean zoomGotoLocation(String layerName, String key, double scale) {
        ItemChangeNotifier layer = findLayer(layerName);
        Attribute object = layer == null ? null : layer.findAttribute(key);
        Vector objects = layer == null ? new Vector() : objects(layer);
        // When no key matches, the first object whose name matches, ignoring case, is used.
        for (int i = 0; object == null && i < objects.size(); i++) {
            Attribute candidate = (Attribute) objects.elementAt(i);
            if (key.equalsIgnoreCase(candidate.name)) {
                object = candidate;
            }
        }
        double[] e = object == null ? null : extentOf(single(object));
        if (e == null) {
            return false;
        }
        changeView((e[0] + e[2]) / 2, (e[1] + e[3]) / 2, scaleToUpp(scale), autoRefresh);
        return true;
    }

    private static Vector single(Object o) {
        Vector v = new Vector();
        v.addElement(o);
        return v;
    }

    private Shape shapeOfMap(double[] p) {
        Path2D.Double path = new Path2D.Double();
        path.moveTo(p[0], p[1]);
        for (int j = 2; j + 1 < p.length; j += 2) {
            path.lineTo(p[j], p[j + 1]);
        }
        path.closePath();
        return path;
    }

    private static boolean anyInside(double[] p, Shape area) {
        for (int j = 0; j + 1 < p.length; j += 2) {
            if (area.contains(p[j], p[j + 1])) {
                return true;
            }
        }
        return false;
    }

    /** Whether an object (a point, line or ring) and an area meet: a point of it inside, an edge of it crossing
     *  the area's outline, or its ring round the area. */
    private boolean intersects(Attribute object, Shape area) {
        double[] p = coords(object);
        // The cheap test comes first: any vertex of the object inside the area is a hit.
        if (anyInside(p, area)) {
            return true;
        }
        double[][] parts = object.getParts();
        double[] s = new double[6];
        double[] start = null;
        double[] from = null;
        Rectangle2D b = area.getBounds2D();
        for (PathIterator it = area.getPathIterator(null, Math.max(b.getWidth(), b.getHeight()) / 1000); !it.isDone();
                it.next()) {
            int type = it.currentSegment(s);
            // A close segment leads back to the sub-path's start. The area is flattened with a
            // flatness of a thousandth of its larger side, so circles are tested as fine
            // polylines.
            double[] to = type == PathIterator.SEG_CLOSE ? start : new double[] {s[0], s[1]};
            // At each sub-path start, the area may lie wholly inside a closed ring of the object
            // with no edges crossing. Testing that one point catches this case.
            if (type == PathIterator.SEG_MOVETO) {
                start = to;
                for (int i = 0; i < parts.length; i++) {
                    if (isClosed(parts[i]) && shapeOfMap(parts[i]).contains(to[0], to[1])) {
                        return true;
                    }
                }
            }
            // Edges start from the second segment, so from is never null here. Every edge of the
            // area is tested against every segment of every part.
            for (int i = 0; type != PathIterator.SEG_MOVETO && i < parts.length; i++) {
                for (int j = 0; j + 3 < parts[i].length; j += 2) {
                    if (Line2D.linesIntersect(parts[i][j], parts[i][j + 1], parts[i][j + 2], parts[i][j + 3], from[0],
                            from[1], to[0], to[1])) {
                        return true;
                    }
                }
            }
            from = to;
        }
        return false;
    }

    /** The selectable objects of a layer (or all) inside an area given in map coordinates. */
    private Vector find(String layerName, Shape area) {
        Vector found = new Vector();
        for (int i = 0; i < layerCount(); i++) {
            ItemChangeNotifier layer = layerAt(i);
            if (isSelectable(layer) && (layerName == null || layerName.equalsIgnoreCase(layer.getName()))) {
                Vector objects = objects(layer);
                for (int j = 0; j < objects.size(); j++) {
                    Attribute object = (Attribute) objects.elementAt(j);
                    double[] b = object.getExtent();
                    // In centroid anchor mode only the centre of an object's extent counts, and
                    // objects without an extent are never found. Otherwise any overlap counts.
                    if (AnchorSetting.getAnchorType() == AnchorType.CENTROID ? b != null
                            && area.contains((b[0] + b[2]) / 2, (b[1] + b[3]) / 2) : intersects(object, area)) {
                        found.addElement(object);
                    }
                }
            }
        }
        return found;
    }

    /** The topmost selectable object at a pixel, or null. */
    private Attribute objectAt(int px, int py) {
        double x = toX(px);
        double y = toY(py);
        // The tolerance is 4 pixels in map units. Single points get 1.5 times that below.
        double tol = TOLERANCE * upp;
        // Layers and objects are searched from last to first, the reverse of drawing order, so the
        // object drawn on top wins.
        for (int i = layerCount() - 1; i >= 0; i--) {
            ItemChangeNotifier layer = layerAt(i);
            if (!isSelectable(layer)) {
                continue;
            }
            Vector objects = objects(layer);
            for (int j = objects.size() - 1; j >= 0; j--) {
                Attribute object = (Attribute) objects.elementAt(j);
                double[][] parts = object.getParts();
                for (int m = 0; m < parts.length; m++) {
                    double[] p = parts[m];
                    if (isClosed(p) && shapeOfMap(p).contains(x, y)) {
                        return object;
                    }
                    for (int k = 0; k + 1 < p.length; k += 2) {
                        // The last vertex, which has no following segment, is measured as a point.
                        double d = k + 3 < p.length ? Line2D.ptSegDist(p[k], p[k + 1], p[k + 2], p[k + 3], x, y)
                            : Math.hypot(p[k] - x, p[k + 1] - y);
                        if (d <= tol * (p.length == 2 ? 1.5 : 1)) {
                            return object;
                        }
                    }
                }
            }
        }
        return null;
    }

    /** Select the given objects instead of the current selection; @return true if any. */
    private boolean select(Vector objects) {
        selection.clear();
        for (int i = 0; i < objects.size(); i++) {
            selection.add((Attribute) objects.elementAt(i), true);
        }
        selectionChanged();
        return !objects.isEmpty();
    }

    private void selectObjects(String keys) {
        if (keys == null) {
            return;
        }
        Vector found = new Vector();
        for (StringTokenizer t = new StringTokenizer(keys, ","); t.hasMoreTokens(); ) {
            String key = t.nextToken().trim();
            for (int i = 0; i < layerCount(); i++) {
                // A key found in several layers selects the matching object of each.
                Attribute object = layerAt(i).findAttribute(key);
                if (object != null) {
                    found.addElement(object);
                }
            }
        }
        select(found);
    }

    private void selectionChanged() {
        repaint();
        MapState state = state();
        if (state.selectionEventsEnabled && state.selectionChangedObserver != null) {
            state.selectionChangedObserver.onSelectionChanged(state.map);
        }
    }

    private MGPoint point(double[] p) {
        return new ObjectImpl(p[0], p[1], api());
    }

    private double[] trackedCoords(double[] extra) {
        // The extra point, usually the mouse, becomes the last vertex.
        int n = points.size() + (extra != null ? 1 : 0);
        double[] p = new double[n * 2];
        for (int i = 0; i < n; i++) {
            double[] q = i < points.size() ? (double[]) points.elementAt(i) : extra;
            p[2 * i] = q[0];
            p[2 * i + 1] = q[1];
        }
        return p;
    }

    private double length(double[] p) {
        double d = 0;
        for (int j = 2; j + 1 < p.length; j += 2) {
            // x steps are scaled by kx, and the sum is converted from map units to metres and then
            // to the measure units. Example: (0,0) to (3,4) with kx 1 and unit scale 1 gives 5 m.
            d += Math.hypot((p[j] - p[j - 2]) * kx(), p[j + 1] - p[j - 1]);
        }
        return Units.convert(d * unitScale(), measureUnits, true);
    }

    private String formatDistance(double d) {
        // Rounded to two decimals. Example: 12.345 gives 12.35.
        return Math.round(d * 100) / 100.0 + " " + measureUnits;
    }

    /** End the line, polygon or measure being drawn and tell its observer. */
    private void finishLine() {
        // The vertices are copied before the list is cleared below.
        double[] p = trackedCoords(null);
        int end = mode;
        Vector vector = new Vector();
        for (int i = 0; i < points.size(); i++) {
            vector.addElement(point((double[]) points.elementAt(i)));
        }
        points.removeAllElements();
        mouse = null;
        // Measure and select-polygon stay active for another go, while the other modes return to
        // lastMode. The mode is set before the observers run, so they see it.
        setMode(end == MEASURE || end == SELECT_POLYGON ? end : lastMode);
        MapState s = state();
        if (end == SELECT_POLYGON) {
            if (p.length >= 6) {
                select(find(null, shapeOfMap(p)));
            }
        } else if (end == MEASURE) {
            double d = length(p);
            panel.setStatusText(formatDistance(d));
            if (s.viewDistanceObserver != null) {
                s.viewDistanceObserver.onViewedDistance(s.map, d, measureUnits);
            }
            if (s.viewDistanceExObserver != null) {
                s.viewDistanceExObserver.onViewedDistanceEx(s.map, new CollectionImpl(vector), d, measureUnits);
            }
        } else if (end == POLYGON) {
            if (s.polygonObserver != null) {
                s.polygonObserver.onDigitizedPolygon(s.map, new CollectionImpl(vector));
            }
            if (s.polygonObserverEx != null) {
                s.polygonObserverEx.onDigitizedPolygonEx(s.map, new CollectionImpl(vector));
            }
        } else {
            if (s.polylineObserver != null) {
                s.polylineObserver.onDigitizedPolyline(s.map, new CollectionImpl(vector));
            }
            if (s.polylineObserverEx != null) {
                s.polylineObserverEx.onDigitizedPolylineEx(s.map, new CollectionImpl(vector));
            }
        }
    }

    /** A press/drag/release gesture from a to b (map coordinates) ended. */
    private void finishDrag(double[] a, double[] b, MouseEvent e) {
        // A gesture moving under 3 pixels in both x and y counts as a click.
        boolean click = Math.abs(toPx(a[0]) - toPx(b[0])) < 3 && Math.abs(toPy(a[1]) - toPy(b[1])) < 3;
        MapState s = state();
        switch (mode) {
            case PAN:
                if (!click) {
                    // The anchor and release points are both taken in the old view, so their
                    // difference is the drag in map units. The centre moves the opposite way.
                    changeView(cx - (b[0] - a[0]), cy - (b[1] - a[1]), upp, true);
                }
                break;
            case ZOOM_IN:
                if (click) {
                    zoomBy(2, b[0], b[1]);
                } else {
                    setExtent(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]),
                        Math.max(a[1], b[1]), true);
                }
                break;
            case ZOOM_OUT:
                zoomBy(0.5, b[0], b[1]);
                break;
            case SELECT:
                if (click) {
                    Attribute object = objectAt(e.getX(), e.getY());
                    select(object == null ? new Vector() : single(object));
                } else {
                    select(find(null, new Rectangle2D.Double(Math.min(a[0], b[0]), Math.min(a[1], b[1]),
                        Math.abs(b[0] - a[0]), Math.abs(b[1] - a[1]))));
                }
                break;
            case SELECT_RADIUS:
                // The x difference is scaled by kx so the radius is in y units. The ellipse is
                // then r / kx wide in x. Example: kx 0.5, r 10 gives 40 by 20 map units.
                double r = Math.hypot((b[0] - a[0]) * kx(), b[1] - a[1]);
                if (r > 0) {
                    select(find(null, new Ellipse2D.Double(a[0] - r / kx(), a[1] - r, 2 * r / kx(), 2 * r)));
                }
                break;
            case POINT:
                // The mode is restored before the observer runs, so the observer may start another
                // digitize.
                setMode(lastMode);
                if (s.pointObserver != null) {
                    s.pointObserver.onDigitizedPoint(s.map, point(b));
                }
                break;
            case RECTANGLE:
                setMode(lastMode);
                if (s.rectangleObserver != null) {
                    // The rectangle is reported as its lower-left and upper-right corners whatever
                    // the drag direction.
                    s.rectangleObserver.onDigitizedRectangle(s.map, point(new double[] {Math.min(a[0], b[0]),
                        Math.min(a[1], b[1])}), point(new double[] {Math.max(a[0], b[0]), Math.max(a[1], b[1])}));
                }
                break;
            case CIRCLE:
                setMode(lastMode);
                if (s.circleObserver != null) {
                    // The radius is reported in the units given to digitizeCircle.
                    double radius = Units.convert(Math.hypot((b[0] - a[0]) * kx(), b[1] - a[1]) * unitScale(),
                        measureUnits, true);
                    s.circleObserver.onDigitizedCircle(s.map, point(a), radius);
                }
                break;
            default:
                break;
        }
    }

    /** The mouse: drags for pan/zoom/select/rectangle/circle, clicks for lines and polygons. */
    private class MouseHandler extends MouseAdapter {
        private int pressX;
        private int pressY;

        public void mousePressed(MouseEvent e) {
            requestFocusInWindow();
            if (document == null || mode == WAIT) {
                return;
            }
            pressX = e.getX();
            pressY = e.getY();
            // The anchor is set only with a document outside wait mode. Drags and releases without
            // it are ignored.
            anchor = new double[] {toX(pressX), toY(pressY)};
        }

        public void mouseDragged(MouseEvent e) {
            if (anchor == null) {
                return;
            }
            mouse = new double[] {toX(e.getX()), toY(e.getY())};
            dragX = e.getX() - pressX;
            dragY = e.getY() - pressY;
            repaint();
        }

        public void mouseMoved(MouseEvent e) {
            if (document == null) {
                return;
            }
            mouse = new double[] {toX(e.getX()), toY(e.getY())};
            double[] lonLat = document.toLonLat(mouse[0], mouse[1]);
            if (lonLat != null) {
                // The status shows lat and lon to five decimals.
                panel.setStatusText(Math.round(lonLat[1] * 1e5) / 1e5 + ", " + Math.round(lonLat[0] * 1e5) / 1e5);
            }
            if (!points.isEmpty()) {
                repaint();
            }
            // While busy, no object is looked up for autolink.
            Attribute over = isBusy() ? null : objectAt(e.getX(), e.getY());
            hover(isAutolink(over) ? over : null);
        }

        public void mouseExited(MouseEvent e) {
            hover(null);
        }

        public void mouseReleased(MouseEvent e) {
            double[] a = anchor;
            anchor = null;
            // Resetting the drag offset draws the cached image in place again.
            dragX = dragY = 0;
            if (a == null) {
                return;
            }
            double[] b = {toX(e.getX()), toY(e.getY())};
            // In the click-built modes each release adds a vertex. On a double click the first
            // release adds the vertex and the second ends the line without adding one.
            if (mode >= POLYLINE || mode == SELECT_POLYGON) {
                // In the alternate polyline mode a right button release ends the line, and that
                // position is not added.
                if (mode == POLYLINE_ALT && (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON3)) {
                    finishLine();
                } else if (e.getClickCount() >= 2 && !points.isEmpty()) {
                    finishLine();
                } else {
                    points.addElement(b);
                }
                repaint();
                return;
            }
            finishDrag(a, b, e);
            mouse = null;
            repaint();
        }

        public void mouseClicked(MouseEvent e) {
            MapState s = state();
            if (e.getClickCount() == 2 && mode == SELECT && s.doubleClickObserver != null && api() != null) {
                Attribute object = objectAt(e.getX(), e.getY());
                if (object != null) {
                    LayerBinding binding = new LayerBinding(api(), object.layer.getName());
                    s.doubleClickObserver.onDoubleClickObject(new ObjectRef(binding, object.attribute));
                }
            }
        }
    }

    private String ask(String question, String value) {
        Object answer = JOptionPane.showInputDialog(this, question, Install.product, JOptionPane.QUESTION_MESSAGE,
            null, null, value);
        // Null means cancelled. The answer is trimmed.
        return answer == null ? null : answer.toString().trim();
    }

    private static double number(String text) {
        try {
            return text == null ? Double.NaN : Double.parseDouble(text);
        }
        catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private String unitsName() {
        DistanceUnit unit = getUnits(false, true, true);
        return unit == null ? "M" : unit.name;
    }

    private String chooseLayer(String question) {
        Vector names = new Vector();
        for (int i = 0; i < layerCount(); i++) {
            names.addElement(layerAt(i).getName());
        }
        if (names.isEmpty()) {
            return null;
        }
        Object answer = JOptionPane.showInputDialog(this, question, Install.product, JOptionPane.QUESTION_MESSAGE,
            null, names.toArray(), names.elementAt(0));
        return answer == null ? null : answer.toString();
    }

    /** Show the about box. */
    public void showAboutDialog(ActionEvent e) {
        message(Install.company + " " + Install.product + " " + Install.version);
    }

    /** Copy the url of the current view to the clipboard. */
    public void copyUrlToClipboard(ActionEvent e) {
        String url = currentUrl();
        if (url != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(url), null);
        }
    }

    /** Ask for a scale and zoom to it. */
    public void showZoomScaleDialog(ActionEvent e) {
        double scale = number(ask(Messages.text("Map scale 1:"), String.valueOf(getScale(true))));
        ScaleChange change = createScaleChange(scale);
        if (change != null) {
            applyScaleChange(change, true);
        }
    }

    /** Ask for a width (in the display units) and zoom to it. */
    public void showZoomWidthDialog(ActionEvent e) {
        String units = unitsName();
        double width = number(ask(Messages.text("View width in ") + units, null));
        ScaleChange change = width > 0 ? createScaleChangeFromDistance(Units.convert(width, units, false)
            / unitScale()) : null;
        if (change != null) {
            applyScaleChange(change, true);
        }
    }

    /** Ask for a layer and an object of it, and go to that object. */
    public void showZoomGotoDialog(ActionEvent e) {
        String layer = chooseLayer(Messages.text("Layer"));
        String key = layer == null ? null : ask(Messages.text("Object key or name"), null);
        if (key != null && !zoomGotoLocation(layer, key, getScale(false))) {
            message(Messages.INVALID_ARGUMENT);
        }
    }

    /** Ask for object keys (comma separated) and select those objects. */
    public void showSelectMapObjectsDialog(ActionEvent e) {
        selectObjects(ask(Messages.text("Object keys (comma separated)"), null));
    }

    /** Ask for a layer and select its objects within the selected objects. */
    public void showSelectWithinDialog(ActionEvent e) {
        String name = chooseLayer(Messages.text("Select the objects of layer within the selection"));
        if (name != null) {
            selectWithin(single(findLayer(name)));
        }
    }

    /** Ask for a layer and show its report. */
    public void showViewReportsDialog(ActionEvent e) {
        String name = chooseLayer(Messages.text("Report of layer"));
        if (name != null) {
            viewReport(name);
        }
    }

    /** Ask for the auto refresh and display unit preferences. */
    public void showPreferencesDialog(ActionEvent e) {
        int answer = JOptionPane.showConfirmDialog(this, Messages.text("Redraw the map at once after each change?"),
            Install.product, JOptionPane.YES_NO_CANCEL_OPTION);
        // Cancel or close leaves both preferences unchanged.
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
            return;
        }
        autoRefresh = answer == JOptionPane.YES_OPTION;
        String units = ask(Messages.text("Display units (M, KM, FT, MI)"), unitsName());
        DistanceUnit[] all = {DistanceUnit.METERS, DistanceUnit.KILOMETERS, DistanceUnit.FEET, DistanceUnit.MILES};
        // Units match ignoring case. An unknown or cancelled answer keeps the previous display
        // units.
        for (int i = 0; units != null && i < all.length; i++) {
            if (all[i].name.equalsIgnoreCase(units)) {
                displayUnits = all[i];
            }
        }
    }

    /** @return the page format for printing (the printer's default page until one is chosen) */
    public PageFormat getPageFormat() {
        return pageFormat != null ? pageFormat : PrinterJob.getPrinterJob().defaultPage();
    }

    /** Choose the page format for printing. */
    public void showPageSetupDialog(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        // Cancelling keeps the format passed in.
        pageFormat = job.pageDialog(pageFormat != null ? pageFormat : job.defaultPage());
    }

    /** Show a report of a layer's selected objects (all its objects when none is selected). */
    public boolean viewReport(String layerName) {
        ItemChangeNotifier layer = findLayer(layerName);
        if (layer == null) {
            return false;
        }
        Vector objects = new Vector();
        // Only this layer's selected objects are listed, or all of its objects when none is
        // selected.
        for (Enumeration en = selection.enumerate(layer); en.hasMoreElements(); ) {
            objects.addElement(en.nextElement());
        }
        if (objects.isEmpty()) {
            objects = objects(layer);
        }
        StringBuffer html = new StringBuffer("<h3>").append(ReportReader.escape(layer.getName())).append("</h3><table border=1>");
        html.append("<tr><th>").append(Messages.text("Key")).append("</th><th>").append(Messages.text("Name"))
            .append("</th></tr>");
        for (int i = 0; i < objects.size(); i++) {
            Attribute object = (Attribute) objects.elementAt(i);
            html.append("<tr><td>").append(ReportReader.escape(object.attribute)).append("</td><td>")
                .append(object.name == null ? "" : ReportReader.escape(object.name)).append("</td></tr>");
        }
        // If writing to the report target fails in any way, the report is shown in the panel
        // instead.
        try {
            panel.writeData(html.append("</table>").toString().getBytes(), panel.targetFor(LinkType.REPORT));
        }
        catch (Throwable x) {
            panel.showHtml(layer.getName(), html.toString());
        }
        return true;
    }

    /** Ask for a distance and make a buffer layer round the selection; @return its name or null */
    public String showViewBufferDialog(ActionEvent e) {
        String units = unitsName();
        double distance = number(ask(Messages.text("Buffer distance in ") + units, null));
        return distance > 0 ? buffer(Units.convert(distance, units, false) / unitScale()) : null;
    }

    /** Make a buffer layer round the selection (a tenth of the view's width); @return its name or "" */
    public String viewBuffer(ActionEvent e) {
        String name = buffer(getWidth() * upp / 10);
        return name == null ? Messages.get("") : name;
    }

    /** Add a polygon layer of rings at the given distance (map units) round the selected objects. */
    private String buffer(double distance) {
        Vector objects = selected();
        if (document == null || objects.isEmpty()) {
            return null;
        }
        String name = Messages.text("Buffer");
        // The result is the first free name of Buffer, Buffer2, Buffer3 and so on.
        for (int n = 2; findLayer(name) != null; n++) {
            name = Messages.text("Buffer") + n;
        }
        StringBuffer xml = new StringBuffer("<Layer name=\"").append(name).append("\" visible=\"true\">");
        for (int i = 0; i < objects.size(); i++) {
            double[] p = coords((Attribute) objects.elementAt(i));
            double[] e = extentOf(single(objects.elementAt(i)));
            if (e == null) {
                continue;
            }
            xml.append("<Object key=\"").append(name).append('.').append(i).append("\" points=\"");
            double mx = (e[0] + e[2]) / 2;
            double my = (e[1] + e[3]) / 2;
            // An ellipse round the object's extent. Example: a 10 by 4 extent with distance 2 and
            // kx 1 gives radii 7 and 4.
            double rx = (e[2] - e[0]) / 2 + distance / kx();
            double ry = (e[3] - e[1]) / 2 + distance;
            // The angle uses k % 32, so the 33rd point is exactly the first one. That gives an
            // exactly repeated end point, which isClosed needs to fill and select the ring as an
            // area.
            for (int k = 0; k <= 32; k++) {
                double a = 2 * Math.PI * (k % 32) / 32;
                xml.append(k > 0 ? " " : "").append(mx + rx * Math.cos(a)).append(',').append(my + ry * Math.sin(a));
            }
            xml.append("\"/>");
        }
        int before = layerCount();
        addLayer(xml.append("</Layer>").toString(), null);
        return layerCount() > before ? name : null;
    }

    /** Print the map on one page, telling the printing observer. */
    public void showPrintDialog(ActionEvent e) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat format, int page) {
                // Only one page exists.
                if (page > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(format.getImageableX(), format.getImageableY());
                // The smaller ratio fits the whole view on the page while keeping its shape.
                double s = Math.min(format.getImageableWidth() / Math.max(1, getWidth()),
                    format.getImageableHeight() / Math.max(1, getHeight()));
                g2.scale(s, s);
                g2.clipRect(0, 0, getWidth(), getHeight());
                if (visible) {
                    drawMap(g2);
                }
                paintSelection(g2);
                return PAGE_EXISTS;
            }
        }, pageFormat != null ? pageFormat : job.defaultPage());
        if (!job.printDialog()) {
            return;
        }
        // The printing events bracket the job. The finally block reports the end even when
        // printing fails.
        printing(true);
        try {
            job.print();
        }
        catch (PrinterException ex) {
            panel.showError(ex.getMessage());
        }
        finally {
            printing(false);
        }
    }

    private void printing(boolean begin) {
        MapState s = state();
        if (s.printingEventsEnabled && s.printingObserver != null) {
            s.printingObserver.onPrint(s.map, begin);
        }
    }

    /** Remove all objects of the redline (editable) layers and clear the selection. */
    public void clear() {
        for (int i = 0; i < layerCount(); i++) {
            Object layer = layerAt(i);
            if (layer instanceof EditableLayer) {
                ((EditableLayer) layer).clearObjects(new boolean[1]);
            }
        }
        onClearLayerSelection(null);
        refresh();
    }
}
