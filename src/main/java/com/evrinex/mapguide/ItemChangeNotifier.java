package com.evrinex.mapguide;

import java.util.Enumeration;
import java.util.Vector;
import org.w3c.dom.Element;

/**
 * A map layer (the MWF's {@code <Layer>}): its name, kind, objects, group, edit state
 * ({@link #getLabelStyle()}) and settings ({@link #data}'s record). It is shown when
 * {@link #isVisible()}; {@link #getAttributes()} gives the objects that pass its filter.
 * {@link #notifyChanged()} shows a change of its settings.
 */
public class ItemChangeNotifier extends LayerData {
    /** The layer's name, unique in the document (case ignored). */
    public final String name;
    /** OVERVIEW for the layer the overview shows (the MWF's {@code overview="true"}), else null. */
    public Feature type;
    /** Holds the layer's settings. */
    public LayerDataHolder data;
    /** Whether the layer is hidden (its record is not visible or not enabled). */
    public boolean hidden;

    LayerKind kind;
    LayerGroup group;
    LabelStyle style = new LabelStyle();
    LayerStore store;
    Element element;
    /**
     * The opacity as a percentage. 100 means fully opaque before any setOpacity.
     */
    private double value = 100;
    String valueText;
    /**
     * Row 0 holds the scales the layer is shown at, row 1 those its labels are shown at. Each row
     * is {min, max}, and 0 means no limit.
     */
    private final double[][] ranges = {{0, 0}, {0, 0}};

    ItemChangeNotifier(String name, LayerKind kind, LayerRecord record) {
        this.name = name;
        this.kind = kind;
        this.data = new LayerDataHolder(this, record);
        // Hidden is worked out from the record here and again in each notifyChanged. Record edits
        // that skip notifyChanged leave it stale.
        hidden = isHidden(record);
    }

    private static boolean isHidden(LayerRecord record) {
        // Any state other than VISIBLE hides the layer, and so does a disabled record, whatever
        // visible says.
        return record.visible != VisibilityState.VISIBLE || !record.enabled;
    }

    /** @return the layer's name */
    public String getName() {
        return name;
    }

    /** @return the objects ({@link Attribute}) that pass the layer's filter */
    public Enumeration getAttributes() {
        String filter = data.record.filter;
        // A new vector is filled on each call, so the enumeration is not affected by later changes
        // to objects.
        Vector result = new Vector();
        for (int i = 0; i < objects.size(); i++) {
            Attribute a = (Attribute) objects.elementAt(i);
            if (a.matches(filter)) {
                result.addElement(a);
            }
        }
        return result.elements();
    }

    /**
     * @param key an object's key
     * @return the object, or null
     */
    public Attribute findAttribute(String key) {
        for (int i = 0; i < objects.size(); i++) {
            Attribute a = (Attribute) objects.elementAt(i);
            // When keys repeat, the first matching object wins.
            if (a.key.equals(key)) {
                return a;
            }
        }
        return null;
    }

    /** @return the number of objects */
    public int getObjectCount() {
        return objects.size();
    }

    /** @return the MCS extent of the objects (minX, minY, maxX, maxY), or null without any */
    public double[] getExtent() {
        double[] box = null;
        for (int i = 0; i < objects.size(); i++) {
            double[] b = ((Attribute) objects.elementAt(i)).getExtent();
            // Objects without an extent are left out. With none at all the result stays null.
            if (b != null) {
                // The boxes are merged by taking the lower minima and the higher maxima. For
                // example, {0,0,2,2} and {1,-1,3,1} give {0,-1,3,2}.
                box = box == null ? b : new double[] {Math.min(box[0], b[0]), Math.min(box[1], b[1]),
                    Math.max(box[2], b[2]), Math.max(box[3], b[3])};
            }
        }
        return box;
    }

    /** @return whether the layer is shown */
    public boolean isVisible() {
        return !hidden;
    }

    /** @return whether the layer's objects can be selected */
    public boolean isSelectable() {
        LayerRecord r = data.record;
        return r.selectable == VisibilityState.VISIBLE && r.enabled && kind.hasObjects();
    }

    /**
     * Show or hide the layer.
     *
     * @param visible true to show
     */
    public void setVisible(boolean visible) {
        data.record.visible = VisibilityState.of(visible);
        // Showing also enables the record, because isHidden also needs enabled. Hiding leaves
        // enabled as it was, since OR-ing with false changes nothing.
        data.record.enabled |= visible;
        notifyChanged();
    }

    /**
     * Let the layer's objects be selected or not.
     *
     * @param selectable true to let them
     */
    public void setSelectable(boolean selectable) {
        data.record.selectable = VisibilityState.of(selectable);
        notifyChanged();
    }

    /**
     * Lock or unlock the layer.
     *
     * @param locked true to lock
     */
    public void setLocked(boolean locked) {
        data.record.locked = VisibilityState.of(locked);
        notifyChanged();
    }

    /** @return whether the layer is enabled */
    public boolean isEnabled() {
        return data.record.enabled;
    }

    /** @return whether the layer's text/symbol record may be edited */
    public boolean isEditable() {
        return style.editable;
    }

    /** @return the layer's label: its record's label, or its name */
    public String getText() {
        String label = data.record.label;
        return label != null && label.length() > 0 ? label : name;
    }

    /** @return the layer's data source */
    public String getSource() {
        return data.record.source;
    }

    /**
     * @param source the layer's data source
     */
    public void setSource(String source) {
        data.record.source = source;
        notifyChanged();
    }

    /**
     * @param comment the layer's description
     */
    public void setComment(String comment) {
        // The document is not notified, so the new description shows up only when something else
        // rebuilds or redraws.
        data.record.description = comment;
    }

    /**
     * Filter the layer's objects (see {@link Attribute#matches}); an invalid filter is ignored.
     *
     * @param expression the filter, without "where"
     */
    public void setFilterText(String expression) {
        if (data.record.setFilter(expression)) {
            notifyChanged();
        }
    }

    /** @return whether the layer has a filter */
    public boolean isFiltered() {
        String filter = data.record.filter;
        return filter != null && filter.length() > 0;
    }

    /** @return the layer's value: the percentage (0..100) of its opacity */
    public double getOpacity() {
        return value;
    }

    /**
     * @param value the percentage (0..100) of the layer's opacity
     */
    public void setOpacity(double value) {
        // The value is stored as given and does not notify the document.
        this.value = value;
    }

    /**
     * @param field the field whose values label the layer's objects
     */
    public void setValueText(String field) {
        valueText = field;
        notifyChanged();
    }

    /**
     * @param view a view
     * @return whether the layer is shown and some object of it lies in the view's extent
     */
    public boolean isInView(MapView view) {
        double[] v = view.getExtentBounds(false, false);
        // A hidden layer, or a view with no extent, returns false without looking at any object.
        for (Enumeration e = getAttributes(); !hidden && v != null && e.hasMoreElements();) {
            double[] b = ((Attribute) e.nextElement()).getExtent();
            // The boxes overlap, edges included. An object at {0,0,1,1} touching a view at
            // {1,1,5,5} in a corner counts as in view.
            if (b != null && b[0] <= v[2] && b[2] >= v[0] && b[1] <= v[3] && b[3] >= v[1]) {
                return true;
            }
        }
        return false;
    }

    /** @return the layer's group as info (the group itself), or null */
    public GroupInfo getInfo() {
        return group;
    }

    /** @return the layer's edit state */
    public LabelStyle getLabelStyle() {
        return style;
    }

    /**
     * Give the layer an edit state; its group names the group the layer moves to (null: none).
     *
     * @param style the state
     */
    public void setStyle(LabelStyle style) {
        this.style = style;
        // With no store, no group name, or a name that finds no group, target is null and the
        // layer leaves its current group.
        LayerGroup target = store == null || style.group == null ? null : store.findGroupByName(style.group, false);
        if (target != null) {
            target.addLayer(this);
        } else if (group != null) {
            group.removeLayer(this);
        }
    }

    /** @return the layer's kind */
    public LayerKind getKind() {
        return kind;
    }

    /**
     * @param kind a kind
     * @return whether the layer is of it
     */
    public boolean isKind(LayerKind kind) {
        return this.kind == kind;
    }

    /**
     * @param type a record type
     * @return whether the layer's record is of it
     */
    public boolean hasType(LayerType type) {
        return data.record.type == type;
    }

    /**
     * @param type a data source type
     * @return whether the layer's data come from it
     */
    public boolean isOfType(LayerType type) {
        return data.record.layerType == type;
    }

    /** @return the record's access mode, else the layer's geometry (POINT, ...), or null */
    public AccessMode getAccessMode() {
        AccessMode mode = data.record.accessMode;
        // The record's mode wins. Only when it is null is the mode derived from the layer's kind.
        return mode != null ? mode : AccessMode.of(kind);
    }

    /**
     * Given a record, make it the layer's settings; given a mode, tell whether the layer is in it.
     *
     * @param mode a {@link LayerRecord} or an access mode
     * @return true when applied, or when the layer is in the mode
     */
    public boolean applyStyle(AccessMode mode) {
        // LayerRecord extends AccessMode, so a record passed here is applied instead of compared.
        if (mode instanceof LayerRecord) {
            data.setRecord((LayerRecord) mode);
            return true;
        }
        return getAccessMode() == mode;
    }

    /**
     * Whether the layer has an ability: VISIBLE (every layer) or SELECTABLE (a layer of objects).
     *
     * @param ability VISIBLE or SELECTABLE
     * @return true when it has
     */
    public boolean hasAbility(LayerKind ability) {
        // && binds tighter than ||, so VISIBLE is always true and SELECTABLE is true only for
        // kinds with objects. Any other value gives false.
        return ability == LayerKind.VISIBLE || ability == LayerKind.SELECTABLE && kind.hasObjects();
    }

    /**
     * @param rangeType 0: the scales the layer is shown at, 1: the scales its labels are shown at
     * @return the range's smallest scale (0: none)
     */
    public double getRangeMin(int rangeType) {
        // An unknown range type reads as 0, the same as no limit.
        return rangeType == 0 || rangeType == 1 ? ranges[rangeType][0] : 0;
    }

    /**
     * @param rangeType 0: the scales the layer is shown at, 1: the scales its labels are shown at
     * @return the range's largest scale (0: none)
     */
    public double getRangeMax(int rangeType) {
        return rangeType == 0 || rangeType == 1 ? ranges[rangeType][1] : 0;
    }

    /**
     * Set a range of scales.
     *
     * @param rangeType 0: the scales the layer is shown at, 1: the scales its labels are shown at
     * @param low the smallest scale (0: none)
     * @param high the largest scale (0: none)
     * @return false for another range type
     */
    public boolean setRange(int rangeType, double low, double high) {
        if (rangeType != 0 && rangeType != 1) {
            return false;
        }
        ranges[rangeType][0] = low;
        ranges[rangeType][1] = high;
        return true;
    }

    /** Return to the settings and objects as loaded. */
    public void reset() {
        // The record's reset already notifies when it has a layer. reload then reads the objects
        // and notifies again, but only when a store and an element are set.
        data.record.reset();
        reload();
    }

    /** Show the layer again. */
    public void refresh() {
        notifyChanged();
    }

    /** Read the objects from the document again; false when the layer has none. */
    boolean reload() {
        // Without a store or an element there is nothing to read from, so nothing is notified.
        if (store == null || element == null) {
            return false;
        }
        store.readObjects(this, element);
        notifyChanged();
        return true;
    }

    /** Take the settings into the layer's state and tell the document, which redraws. */
    public void notifyChanged() {
        // Hidden must be current before store.update, so the document sees the layer's new state.
        hidden = isHidden(data.record);
        if (store != null) {
            store.update(this);
        }
    }
}
