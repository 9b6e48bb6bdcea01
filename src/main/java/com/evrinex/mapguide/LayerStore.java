package com.evrinex.mapguide;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Vector;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The loaded map document (MWF), which is also the view's projection.
 *
 * <p>The MWF is XML:
 * <pre>
 * &lt;MWF name="…" [description="…"] [coordinateSystem="LL84"] [units="km"] [autoRedraw="true"] [style="…"]&gt;
 *   &lt;InitialView minX="…" minY="…" maxX="…" maxY="…" [scale="…"]/&gt;
 *   &lt;Layer name="…" type="point|polyline|polygon|text|buffer|redline|raster|theme|dwg|dwf"
 *          [visible] [selectable] [locked] [enabled] (true/false) [overview="true"]
 *          [minScale] [maxScale] [editable="true"] [geometryKey="…"] [setupKey="…"]
 *          [data="SpatialDataFile|Database|RasterImageFile|VisionTheme|DWG|DWF|Data|Caption|Label|Text"]
 *          [record="Feature|Data|Caption|Label|Text|Symbol|Default"] [access="Primary|Secondary|Edit"]
 *          [any text setting of {@link LayerRecord}: description, source, file, path, title, label, filter, …]&gt;
 *     &lt;Object key="…" [name="…"] [value="…"] (x="…" y="…" | points="x,y x,y …")&gt;
 *       &lt;Value name="field"&gt;text&lt;/Value&gt; …
 *     &lt;/Object&gt; …
 *   &lt;/Layer&gt; …
 *   &lt;Group name="…" layers="name,name,…" [visible] [locked]/&gt; …
 * &lt;/MWF&gt;
 * </pre>
 * Only {@code name} is required of the root, a Layer and a Group, and {@code key} of an Object.
 * Layers are drawn in document order (the first at the bottom). coordinateSystem: "LL84" (default),
 * another "LL…" or "WGS84" is geographic (MCS x = longitude, y = latitude, degrees); "XY[-unit]"
 * (unit m, km, ft, mi, in, cm) is arbitrary. units: the distance units shown (mi, km, ft, m; default
 * km). A polygon's ring is closed on load. Without an InitialView the view shows all objects. A
 * document that is not XML or whose root is not MWF is UNSUPPORTED; a missing name or key, a bad
 * number, a repeated layer name or a group naming no layer is INVALID.
 */
public class LayerStore {
    /** The map's name. */
    public String name;
    /** The document's map settings (also {@link #initialView()}). */
    public MapSettings settings = new MapSettings();
    /** The display settings the API changes: the document's settings once set up, else null. */
    public MapSettings displaySetup;
    /** The groups ({@link LayerGroup}). */
    public final Vector groups = new Vector();
    /** The document's style table. */
    public final StyleStore styles = new StyleStore();

    private String description;
    private final ConfigState config = new ConfigState();
    private final LayerList layers = new LayerList();
    private final Vector listeners = new Vector();
    private final MapState state;
    private ByteStream data;

    /**
     * Make a document of the given bytes; {@link #parse()} reads them.
     *
     * @param state the viewer's state
     * @param data the MWF
     */
    public LayerStore(MapState state, ByteStream data) {
        this.state = state;
        this.data = data;
    }

    /**
     * Read the document.
     *
     * @throws DocumentException UNSUPPORTED when it is no MWF, INVALID when it is a damaged one
     */
    public void parse() throws DocumentException {
        byte[] bytes = new byte[data.length];
        data.read(0, bytes, 0, bytes.length);
        Element root = read(bytes).getDocumentElement();
        try {
            parse(root);
        }
        catch (IllegalArgumentException x) {
            // number() and readObjects() can only throw unchecked exceptions, so they wrap a
            // DocumentException in an IllegalArgumentException. It is unwrapped here, and any
            // other IllegalArgumentException becomes INVALID.
            throw x.getCause() instanceof DocumentException ? (DocumentException) x.getCause() : invalid(x.getMessage());
        }
        // The bytes are released only after a successful read; after a failure data is kept.
        data = null;
    }

    private void parse(Element root) throws DocumentException {
        if (!root.getTagName().equals(Messages.text("MWF"))) {
            throw new DocumentException(DocumentError.UNSUPPORTED, root.getTagName());
        }
        name = required(root, Messages.text("name"));
        description = root.getAttribute(Messages.text("description"));
        String cs = root.getAttribute(Messages.text("coordinateSystem"));
        settings.coordinateSystem = cs.length() > 0 ? cs : Messages.text("LL84");
        // unitScale() is NaN for a coordinate system it does not take, so such a document is
        // INVALID.
        if (Double.isNaN(settings.unitScale())) {
            throw invalid(cs);
        }
        String units = root.getAttribute(Messages.text("units"));
        // When units is absent the default in settings stays; an unknown name is INVALID.
        if (units.length() > 0 && (settings.units = DistanceUnit.forName(units)) == null) {
            throw invalid(units);
        }
        settings.setAutoRedraw(flag(root, Messages.text("autoRedraw"), true));
        String style = root.getAttribute(Messages.text("style"));
        if (style.length() > 0) {
            config.mode = StateKind.SET;
            config.currentStyleName = style;
        }
        // Only direct children are read. A later InitialView replaces an earlier one, and layers
        // are added in document order, which is drawing order.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Element e = (Element) n;
            if (e.getTagName().equals(Messages.text("InitialView"))) {
                settings.extent = new double[] {number(e, Messages.text("minX"), Double.NaN),
                    number(e, Messages.text("minY"), Double.NaN), number(e, Messages.text("maxX"), Double.NaN),
                    number(e, Messages.text("maxY"), Double.NaN)};
                settings.scale = number(e, Messages.text("scale"), 0);
                // A missing coordinate is NaN, and every comparison with NaN is false, so the
                // negated tests reject missing values as well as an empty or inverted box. For
                // example, minX equal to maxX fails. A scale of 0 means none.
                if (!(settings.extent[0] < settings.extent[2]) || !(settings.extent[1] < settings.extent[3])
                        || settings.scale < 0) {
                    throw invalid(e.getTagName());
                }
            } else if (e.getTagName().equals(Messages.text("Layer"))) {
                add(readLayer(e));
            }
        }
        // Groups are found anywhere below the root, and only after every layer is read, so a group
        // may name a layer that comes after it.
        NodeList list = root.getElementsByTagName(Messages.text("Group"));
        for (int i = 0; i < list.getLength(); i++) {
            readGroup((Element) list.item(i));
        }
    }

    private static Document read(byte[] bytes) throws DocumentException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Any DOCTYPE makes parsing fail, which is reported as UNSUPPORTED. A parser that
            // lacks this feature fails here too.
            factory.setFeature(Messages.text("http://apache.org/xml/features/disallow-doctype-decl"), true);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so
            // only fatal errors reach the catch below.
            builder.setErrorHandler(new DefaultHandler());
            return builder.parse(new ByteArrayInputStream(bytes));
        }
        catch (Exception e) {
            throw new DocumentException(DocumentError.UNSUPPORTED, e.getMessage());
        }
    }

    private static DocumentException invalid(String what) {
        return new DocumentException(DocumentError.INVALID, what);
    }

    private static String required(Element e, String attribute) throws DocumentException {
        // The value is trimmed, so a blank value counts as missing.
        String value = e.getAttribute(attribute).trim();
        if (value.length() == 0) {
            throw invalid(e.getTagName() + Messages.text(" without ") + attribute);
        }
        return value;
    }

    /** A true/false attribute, or the default when absent. */
    static boolean flag(Element e, String attribute, boolean otherwise) {
        String value = e.getAttribute(attribute);
        // Anything but "true" in any case, such as "yes" or "1", is false. Only an absent or empty
        // attribute gives the default.
        return value.length() == 0 ? otherwise : Boolean.valueOf(value.trim()).booleanValue();
    }

    /** A number attribute, or the default when absent; a bad number is a DocumentError.INVALID. */
    static double number(Element e, String attribute, double otherwise) {
        String value = e.getAttribute(attribute);
        try {
            // A blank value reaches parseDouble as "" and is INVALID; "NaN" and "Infinity" parse.
            return value.length() == 0 ? otherwise : Double.parseDouble(value.trim());
        }
        catch (NumberFormatException x) {
            // Wrapped because this method declares no checked exception; parse() and readLayer()
            // unwrap it.
            throw new IllegalArgumentException(new DocumentException(DocumentError.INVALID, attribute));
        }
    }

    private ItemChangeNotifier readLayer(Element e) throws DocumentException {
        try {
            String layerName = required(e, Messages.text("name"));
            // The check runs against layers already added, with case ignored, so "Roads" after
            // "roads" is INVALID.
            if (findLayer(layerName) != null) {
                throw invalid(layerName);
            }
            String typeName = e.getAttribute(Messages.text("type"));
            // No type means point; an unknown one is INVALID.
            LayerKind kind = typeName.length() == 0 ? LayerKind.POINT : LayerKind.forName(typeName);
            if (kind == null) {
                throw invalid(typeName);
            }
            LayerRecord record = new LayerRecord();
            record.load(e);
            ItemChangeNotifier layer = kind == LayerKind.REDLINE ? new EditableLayer(layerName, record)
                    : new ItemChangeNotifier(layerName, kind, record);
            // Kept so readObjects can read the objects again from it.
            layer.element = e;
            layer.type = flag(e, Messages.text("overview"), false) ? Feature.OVERVIEW : null;
            layer.setRange(0, number(e, Messages.text("minScale"), 0), number(e, Messages.text("maxScale"), 0));
            LabelStyle style = layer.style;
            style.editable = flag(e, Messages.text("editable"), false);
            style.geometryKey = e.getAttribute(Messages.text("geometryKey"));
            // Each state is set only when its key is given, else null.
            style.geometryState = style.geometryKey.length() > 0 ? EditState.AVAILABLE : null;
            style.setupKey = e.getAttribute(Messages.text("setupKey"));
            style.setupState = style.setupKey.length() > 0 ? SetupState.AVAILABLE : null;
            readObjects(layer, e);
            return layer;
        }
        catch (IllegalArgumentException x) {
            throw x.getCause() instanceof DocumentException ? (DocumentException) x.getCause() : invalid(x.getMessage());
        }
    }

    /** Read (again) a layer's objects from its element. */
    void readObjects(ItemChangeNotifier layer, Element e) {
        // Cleared first so a second read replaces the objects. An object that fails leaves those
        // read before it in place.
        layer.objects.removeAllElements();
        // Objects are all descendants of the element, in document order.
        NodeList list = e.getElementsByTagName(Messages.text("Object"));
        for (int i = 0; i < list.getLength(); i++) {
            Element o = (Element) list.item(i);
            String key = o.getAttribute(Messages.text("key")).trim();
            // Keys must be nonblank and unique within the layer.
            if (key.length() == 0 || layer.findAttribute(key) != null) {
                // Unchecked, as this method declares nothing. readLayer unwraps it to a
                // DocumentException; a direct caller gets the IllegalArgumentException.
                throw new IllegalArgumentException(invalid(layer.name + Messages.text(": key ") + key));
            }
            Attribute object = layer instanceof EditableLayer ? new MarkupObject(key, (EditableLayer) layer)
                    : new Attribute(key, layer);
            object.layer = layer;
            object.name = o.getAttribute(Messages.text("name"));
            object.value = o.getAttribute(Messages.text("value"));
            // Polygon and buffer rings are closed.
            object.points = points(o, layer.kind == LayerKind.POLYGON || layer.kind == LayerKind.BUFFER);
            NodeList values = o.getElementsByTagName(Messages.text("Value"));
            for (int j = 0; j < values.getLength(); j++) {
                Element v = (Element) values.item(j);
                object.values.addElement(new String[] {v.getAttribute(Messages.text("name")), v.getTextContent()});
            }
            layer.objects.addElement(object);
        }
        // Runs once all objects are in place.
        layer.data.record.collectPoints(layer.objects);
    }

    private static double[] points(Element o, boolean closed) {
        String text = o.getAttribute(Messages.text("points")).trim();
        if (text.length() == 0) {
            // A single position; a missing x or y becomes NaN rather than an error.
            return new double[] {number(o, Messages.text("x"), Double.NaN), number(o, Messages.text("y"), Double.NaN)};
        }
        Vector hits = new Vector();
        // Pairs are split at whitespace and coordinates at commas, so "1,2 3,4.5" gives (1,2) and
        // (3,4.5). A pair with no y is INVALID through the index error; a third number is ignored.
        for (String pair : text.split("\\s+")) {
            String[] xy = pair.split(",");
            try {
                hits.addElement(new Hit(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
            }
            catch (RuntimeException e) {
                throw new IllegalArgumentException(invalid(pair));
            }
        }
        return MarkupObject.toArray(hits, closed);
    }

    private void readGroup(Element e) throws DocumentException {
        LayerGroup group = new LayerGroup(required(e, Messages.text("name")));
        // Names are trimmed and, through findLayer, matched with case ignored.
        for (String layerName : e.getAttribute(Messages.text("layers")).split(",")) {
            ItemChangeNotifier layer = findLayer(layerName.trim());
            if (layer == null && layerName.trim().length() > 0) {
                throw invalid(layerName);
            }
            group.addLayer(layer);
        }
        groups.addElement(group);
        // Only a change from the default is applied, and only after the layers are in the group.
        if (!flag(e, Messages.text("visible"), true)) {
            group.setVisible(false);
        }
        if (flag(e, Messages.text("locked"), false)) {
            group.setLocked(true);
        }
    }

    private void add(ItemChangeNotifier layer) {
        // removeLayer and dispose clear this back reference again.
        layer.store = this;
        layers.add(layer);
    }

    /**
     * Add a layer given as one MWF Layer element.
     *
     * @param xml the element
     * @return the new layer, or null when it is no Layer element, or a damaged one, or its name is taken
     */
    public ItemChangeNotifier addLayer(String xml) {
        try {
            Element e = read(xml.getBytes(StandardCharsets.UTF_8)).getDocumentElement();
            if (!e.getTagName().equals(Messages.text("Layer"))) {
                return null;
            }
            ItemChangeNotifier layer = readLayer(e);
            add(layer);
            update(layer);
            return layer;
        }
        catch (DocumentException e) {
            // A document that fails to parse, a damaged layer or a taken name gives null, and
            // nothing is added.
            return null;
        }
    }

    /**
     * Remove a layer (and take it out of its group).
     *
     * @param layerName the layer's name
     * @return false when there is no such layer
     */
    public boolean removeLayer(String layerName) {
        ItemChangeNotifier layer = findLayer(layerName);
        if (layer == null) {
            return false;
        }
        if (layer.group != null) {
            // The layer leaves its group before the list, so no group keeps a layer the store no
            // longer has.
            layer.group.removeLayer(layer);
        }
        layers.remove(layer);
        layer.store = null;
        update();
        return true;
    }

    /**
     * Tell the given layers view of changes from now on.
     *
     * @param view the layers view
     */
    public void attach(ChangeNotifier view) {
        // A null or already attached view is ignored; views are told in the order attached.
        if (view != null && !listeners.contains(view)) {
            listeners.addElement(view);
        }
    }

    /** Drop the document: its layers, groups and listeners. */
    public void dispose() {
        listeners.removeAllElements();
        // Backwards, so removing an entry shifts none still to be visited.
        for (int i = layers.size() - 1; i >= 0; i--) {
            layers.get(i).store = null;
            layers.remove(layers.get(i));
        }
        groups.removeAllElements();
    }

    /** Finish loading once the view has the document: without an initial view, show all objects. */
    public void finishLoad() {
        if (settings.extent != null) {
            return;
        }
        double[] box = null;
        for (int i = 0; i < layers.size(); i++) {
            // The union of the layer extents; layers with no extent are skipped.
            double[] b = layers.get(i).getExtent();
            if (b != null) {
                box = box == null ? b : new double[] {Math.min(box[0], b[0]), Math.min(box[1], b[1]),
                    Math.max(box[2], b[2]), Math.max(box[3], b[3])};
            }
        }
        if (box == null) {
            // With no objects at all, an arbitrary map gets a 1000 by 1000 box and a geographic
            // one the whole globe.
            box = isArbitrary() ? new double[] {0, 0, 1000, 1000} : new double[] {-180, -90, 180, 90};
        }
        // The pad is 5% of the width on each side, or 1 unit when the width is 0. For example, x
        // 0..100 becomes -5..105, and a lone point at x 10 becomes 9..11.
        double padX = box[2] > box[0] ? (box[2] - box[0]) * 0.05 : 1;
        double padY = box[3] > box[1] ? (box[3] - box[1]) * 0.05 : 1;
        settings.extent = new double[] {box[0] - padX, box[1] - padY, box[2] + padX, box[3] + padY};
    }

    /** @return the initial view: the document's settings, whose extent is the one to show */
    public MapSettings initialView() {
        return settings;
    }

    /** @return whether the document gives a scale to start at */
    public boolean hasInitialScale() {
        return settings.scale > 0;
    }

    /** @return the map's name */
    public String getName() {
        return name;
    }

    /** @return the map's description ("" when none) */
    public String getDescription() {
        // description is null only before parse, which stores "" for an absent attribute.
        return description == null ? Messages.text("") : description;
    }

    /** @return the layers */
    public LayerList layers() {
        return layers;
    }

    /** @return the layers' names (String), in drawing order */
    public Vector getLayerNames() {
        Vector names = new Vector(layers.size());
        for (int i = 0; i < layers.size(); i++) {
            names.addElement(layers.get(i).name);
        }
        return names;
    }

    /**
     * Find the group of the given name, creating an empty one when there is none.
     *
     * @param groupName the group's name
     * @return the group
     */
    public LayerGroup findOrCreateGroup(String groupName) {
        LayerGroup group = findGroup(groupName);
        if (group == null) {
            group = new LayerGroup(groupName);
            groups.addElement(group);
        }
        return group;
    }

    /**
     * @param layerName a layer's name (case ignored)
     * @return the layer, or null
     */
    public ItemChangeNotifier findLayer(String layerName) {
        for (int i = 0; layerName != null && i < layers.size(); i++) {
            if (layers.get(i).name.equalsIgnoreCase(layerName)) {
                return layers.get(i);
            }
        }
        return null;
    }

    /**
     * @param groupId a group's name (case ignored)
     * @return the group, or null
     */
    public LayerGroup findGroup(String groupId) {
        return findGroupByName(groupId, false);
    }

    /**
     * @param groupName a group's name
     * @param caseSensitive whether case matters
     * @return the group, or null
     */
    public LayerGroup findGroupByName(String groupName, boolean caseSensitive) {
        for (int i = 0; groupName != null && i < groups.size(); i++) {
            LayerGroup g = (LayerGroup) groups.elementAt(i);
            if (caseSensitive ? g.name.equals(groupName) : g.name.equalsIgnoreCase(groupName)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Add the names of a group's layers to a list.
     *
     * @param groupId the group's name
     * @param names receives the names (String)
     */
    public void collectLayerNames(String groupId, Vector names) {
        LayerGroup group = findGroup(groupId);
        for (int i = 0; group != null && i < group.items.size(); i++) {
            names.addElement(((ItemChangeNotifier) group.items.elementAt(i)).name);
        }
    }

    /**
     * Remove a group; its layers stay, in no group.
     *
     * @param groupName the group's name
     * @return false when there is no such group
     */
    public boolean removeGroup(String groupName) {
        LayerGroup group = findGroup(groupName);
        if (group == null) {
            return false;
        }
        // Relies on removeLayer taking the layer out of items; otherwise this loop does not end.
        while (!group.items.isEmpty()) {
            group.removeLayer((ItemChangeNotifier) group.items.firstElement());
        }
        groups.removeElement(group);
        return true;
    }

    /** @return the document's style configuration */
    public ConfigState getConfig() {
        return config;
    }

    /**
     * Set up the display settings: the document's own, which the API then changes.
     *
     * @param session the viewer's session
     */
    public void initDisplaySetup(Session session) {
        // The same object, so changes through displaySetup also change settings and the initial
        // view.
        displaySetup = settings;
    }

    /**
     * Show a changed layer: unselect its objects that are gone (telling the selection observer), tell the layers
     * views and repaint the map.
     *
     * @param layer the layer
     */
    public void update(ItemChangeNotifier layer) {
        MapView view = state == null || state.panel == null ? null : state.panel.mapView;
        boolean dropped = false;
        // Without a panel or map view, no selection is pruned.
        for (Enumeration e = view == null ? null : view.selection.enumerate(layer); e != null && e.hasMoreElements();) {
            Attribute object = (Attribute) e.nextElement();
            if (!layer.objects.contains(object)) {
                view.selection.remove(object);
                dropped = true;
            }
        }
        update();
        // The observer is told once, after the repaint, and only when an object was dropped.
        if (dropped) {
            state.notifySelectionChanged();
        }
    }

    /** Show changed layers: tell the layers views and repaint the map. */
    public void update() {
        for (int i = 0; i < listeners.size(); i++) {
            ((ChangeNotifier) listeners.elementAt(i)).redraw();
        }
        MapView view = state == null || state.panel == null ? null : state.panel.mapView;
        // Only a view showing this document is reset and repainted.
        if (view != null && view.document() == this) {
            view.reset();
            view.repaint();
        }
    }

    /**
     * Lon/lat to MCS.
     *
     * @param lat the latitude (an arbitrary map: MCS y)
     * @param lon the longitude (an arbitrary map: MCS x)
     * @return {x, y}, or null when not a position (NaN, or beyond -180..180 / -90..90 on a geographic map)
     */
    public double[] toMapCoordinates(double lat, double lon) {
        // Only a geographic map is range checked, and (lat 48, lon 11) gives {11, 48}. On an
        // arbitrary map any non-NaN pair passes.
        if (Double.isNaN(lat) || Double.isNaN(lon)
                || !isArbitrary() && (lat < -90 || lat > 90 || lon < -180 || lon > 180)) {
            return null;
        }
        return new double[] {lon, lat};
    }

    /**
     * MCS to lon/lat.
     *
     * @param x MCS x
     * @param y MCS y
     * @return {lon, lat} (an arbitrary map: {x, y}), or null for NaN
     */
    public double[] toLonLat(double x, double y) {
        // No conversion: on a geographic map MCS is already degrees, with x as longitude and y as
        // latitude.
        return Double.isNaN(x) || Double.isNaN(y) ? null : new double[] {x, y};
    }

    /** @return metres per MCS unit */
    public double getUnitScale() {
        return settings.unitScale();
    }

    /** @return whether the map is not geographic */
    public boolean isArbitrary() {
        return settings.isArbitrary();
    }
}
