package com.evrinex.mapguide;

import java.util.Vector;
import org.w3c.dom.Element;

/**
 * A layer's settings. The MWF's Layer element gives them: each text field below from the attribute of
 * its name (description, source, file, path, title, text, label, filter, expression, ...), and
 * {@code data} ({@link #layerType}), {@code record} ({@link #type}), {@code access}
 * ({@link #accessMode}), {@code visible}/{@code selectable}/{@code locked} (true/false), {@code enabled},
 * {@code width}, {@code spatialSpec}/{@code labelSpec}/{@code displaySpec}. Text fields are never
 * null. {@link #reset()} returns to the settings as loaded. A record is an {@link AccessMode}:
 * {@link ItemChangeNotifier#applyStyle} given one applies it to its layer.
 */
public class LayerRecord extends AccessMode implements Cloneable {
    /** The layer's name. */
    public String name;
    /** Where the layer's data comes from (SPATIAL_FILE unless the MWF's {@code data} says). */
    public LayerType layerType = LayerType.SPATIAL_FILE;
    /** What the record holds (FEATURE unless the MWF's {@code record} says). */
    public LayerType type = LayerType.FEATURE;
    /** PRIMARY or SECONDARY for a data record, EDIT while edited, or null. */
    public AccessMode accessMode;
    /** Whether the layer is shown (VISIBLE: on, HIDDEN: off). */
    public VisibilityState visible = VisibilityState.VISIBLE;
    /** Whether the layer is selectable (VISIBLE: on, HIDDEN: off). */
    public VisibilityState selectable = VisibilityState.VISIBLE;
    /** Whether the layer is locked (VISIBLE: on, HIDDEN: off). */
    public VisibilityState locked = VisibilityState.HIDDEN;
    /** ACTIVE while the record is in use. */
    public VisibilityState state = VisibilityState.ACTIVE;
    /** Whether a feature layer is enabled (shown and selectable). */
    public boolean enabled = true;
    /** Data source text: description. */
    public String description;
    /** Data source text: source. */
    public String source;
    /** Data source text: sourceDescription. */
    public String sourceDescription;
    /** Data source text: linkedSource. */
    public String linkedSource;
    /** Data source text: editSource. */
    public String editSource;
    /** Data source text: file. */
    public String file;
    /** Data source text: path. */
    public String path;
    /** Data source text: title. */
    public String title;
    /** Text of text, label and symbol records: text. */
    public String text;
    /** Text of text, label and symbol records: label. */
    public String label;
    /** Text of text, label and symbol records: font. */
    public String font;
    /** Text of text, label and symbol records: note. */
    public String note;
    /** Text of text, label and symbol records: filter. */
    public String filter;
    /** Text of text, label and symbol records: expression. */
    public String expression;
    /** Text of text, label and symbol records: rawValue. */
    public String rawValue;
    /** Text of text, label and symbol records: value. */
    public String value;
    /** Value of a data record: primaryValue. */
    public String primaryValue;
    /** Value of a data record: secondaryValue. */
    public String secondaryValue;
    /** Value of a data record: tertiaryValue. */
    public String tertiaryValue;
    /** Value of a data record: altValue. */
    public String altValue;
    /** Value of a data record: secondaryText. */
    public String secondaryText;
    /** Value of a data record: tertiaryText. */
    public String tertiaryText;
    /** Value of a data record: trailingText. */
    public String trailingText;
    /** Text of a caption record: captionText. */
    public String captionText;
    /** Text of a caption record: legendText. */
    public String legendText;
    /** Text of a caption record: alignedText. */
    public String alignedText;
    /** Text of a caption record: alignedValue. */
    public String alignedValue;
    /** The alignment of the aligned text. */
    public TextAlignment alignment = TextAlignment.DEFAULT;
    /** The spec of a spatial file. */
    public SpatialSpec spatialSpec;
    /** The spec of a label. */
    public SpatialSpec labelSpec;
    /** The spec of a display. */
    public SpatialSpec displaySpec;
    /** The width of a text or symbol. */
    public double width;
    /** The insertion points of the layer's objects ({@link Hit}, MCS). */
    public Vector points = new Vector();
    /** All the vertices of the layer's objects ({@link Hit}, MCS). */
    public Vector vertices = new Vector();

    /**
     * The layer this record belongs to. It may be null, and every method checks it before
     * notifying.
     */
    ItemChangeNotifier layer;
    /**
     * The snapshot of the settings as loaded. It stays null until load, and until then reset does
     * nothing.
     */
    private LayerRecord initial;

    LayerRecord() {
        super(Messages.text("Record"));
    }

    /** Read the settings from a Layer element and keep them for {@link #reset()}. */
    void load(Element e) {
        // DOM getAttribute gives an empty string, not null, for an absent attribute. That keeps
        // the text fields filled.
        name = e.getAttribute(Messages.text("name"));
        description = e.getAttribute(Messages.text("description"));
        source = e.getAttribute(Messages.text("source"));
        sourceDescription = e.getAttribute(Messages.text("sourceDescription"));
        linkedSource = e.getAttribute(Messages.text("linkedSource"));
        editSource = e.getAttribute(Messages.text("editSource"));
        file = e.getAttribute(Messages.text("file"));
        path = e.getAttribute(Messages.text("path"));
        title = e.getAttribute(Messages.text("title"));
        text = e.getAttribute(Messages.text("text"));
        label = e.getAttribute(Messages.text("label"));
        font = e.getAttribute(Messages.text("font"));
        note = e.getAttribute(Messages.text("note"));
        filter = e.getAttribute(Messages.text("filter"));
        expression = e.getAttribute(Messages.text("expression"));
        rawValue = e.getAttribute(Messages.text("rawValue"));
        value = e.getAttribute(Messages.text("value"));
        primaryValue = e.getAttribute(Messages.text("primaryValue"));
        secondaryValue = e.getAttribute(Messages.text("secondaryValue"));
        tertiaryValue = e.getAttribute(Messages.text("tertiaryValue"));
        altValue = e.getAttribute(Messages.text("altValue"));
        secondaryText = e.getAttribute(Messages.text("secondaryText"));
        tertiaryText = e.getAttribute(Messages.text("tertiaryText"));
        trailingText = e.getAttribute(Messages.text("trailingText"));
        captionText = e.getAttribute(Messages.text("captionText"));
        legendText = e.getAttribute(Messages.text("legendText"));
        alignedText = e.getAttribute(Messages.text("alignedText"));
        alignedValue = e.getAttribute(Messages.text("alignedValue"));
        // A missing or unknown name keeps the defaults SPATIAL_FILE and FEATURE.
        LayerType data = LayerType.forName(e.getAttribute(Messages.text("data")));
        if (data != null) {
            layerType = data;
        }
        LayerType record = LayerType.forName(e.getAttribute(Messages.text("record")));
        if (record != null) {
            type = record;
        }
        // Unlike data and record, this always overwrites the field, so an unknown access name
        // leaves whatever forName returns.
        accessMode = AccessMode.forName(e.getAttribute(Messages.text("access")));
        visible = VisibilityState.of(LayerStore.flag(e, Messages.text("visible"), true));
        selectable = VisibilityState.of(LayerStore.flag(e, Messages.text("selectable"), true));
        locked = VisibilityState.of(LayerStore.flag(e, Messages.text("locked"), false));
        enabled = LayerStore.flag(e, Messages.text("enabled"), true);
        width = LayerStore.number(e, Messages.text("width"), 0);
        spatialSpec = SpatialSpec.parse(e.getAttribute(Messages.text("spatialSpec")));
        labelSpec = SpatialSpec.parse(e.getAttribute(Messages.text("labelSpec")));
        displaySpec = SpatialSpec.parse(e.getAttribute(Messages.text("displaySpec")));
        // The snapshot is taken after every field is read, so reset returns exactly these values.
        initial = copy();
    }

    /** @return a copy (its own point lists) */
    LayerRecord copy() {
        try {
            // Object.clone is shallow. Specs, the alignment, the access mode, layer and initial
            // are shared with the copy, so only the point lists are replaced.
            LayerRecord copy = (LayerRecord) clone();
            copy.points = (Vector) points.clone();
            copy.vertices = (Vector) vertices.clone();
            return copy;
        }
        catch (CloneNotSupportedException e) {
            // LayerRecord implements Cloneable, so this is not expected. It is rethrown unchecked
            // so callers need no catch.
            throw new IllegalStateException(e);
        }
    }

    /** Collect the points and vertices of the layer's objects. */
    void collectPoints(Vector objects) {
        points.removeAllElements();
        vertices.removeAllElements();
        for (int i = 0; i < objects.size(); i++) {
            // The points are flat x,y pairs, for example {x0, y0, x1, y1}.
            double[] p = ((Attribute) objects.elementAt(i)).points;
            // A trailing odd value has no pair and is skipped. {1,2,3,4,5} gives the vertices
            // (1,2) and (3,4).
            for (int j = 0; j + 1 < p.length; j += 2) {
                vertices.addElement(new Hit(p[j], p[j + 1]));
                // Only the first pair of each object becomes its insertion point. An object with
                // fewer than two values adds nothing to either list.
                if (j == 0) {
                    points.addElement(new Hit(p[j], p[j + 1]));
                }
            }
        }
        // The snapshot takes its own copies of the collected lists, so reset brings back these
        // points and not the empty lists from load.
        if (initial != null) {
            initial.points = (Vector) points.clone();
            initial.vertices = (Vector) vertices.clone();
        }
    }

    /**
     * Set the layer's filter (see {@link Attribute#matches}).
     *
     * @param filter the filter
     * @return false when it is not a filter
     */
    public boolean setFilter(String filter) {
        if (!Attribute.isFilter(filter)) {
            return false;
        }
        // Only a value that Attribute.isFilter accepts is stored, and it is trimmed first. A
        // rejected value keeps the old filter.
        this.filter = filter.trim();
        return true;
    }

    /** Delete the text or symbol: its texts, points and the layer's objects. */
    public void delete() {
        text = Messages.text("");
        label = Messages.text("");
        points.removeAllElements();
        vertices.removeAllElements();
        if (layer != null) {
            // The layer's objects go too, not just this record's lists. notifyChanged then tells
            // the document.
            layer.objects.removeAllElements();
            layer.notifyChanged();
        }
    }

    /**
     * Read the layer's objects from the document again.
     *
     * @return false when the layer has no document
     */
    public boolean refresh() {
        return layer != null && layer.reload();
    }

    /** Return to the settings as loaded. */
    public void reset() {
        if (initial == null) {
            return;
        }
        // Reset works from a copy, so this record never shares point lists with initial and can be
        // reset again later.
        LayerRecord from = initial.copy();
        name = from.name;
        layerType = from.layerType;
        type = from.type;
        accessMode = from.accessMode;
        visible = from.visible;
        selectable = from.selectable;
        locked = from.locked;
        state = from.state;
        enabled = from.enabled;
        description = from.description;
        source = from.source;
        sourceDescription = from.sourceDescription;
        linkedSource = from.linkedSource;
        editSource = from.editSource;
        file = from.file;
        path = from.path;
        title = from.title;
        text = from.text;
        label = from.label;
        font = from.font;
        note = from.note;
        filter = from.filter;
        expression = from.expression;
        rawValue = from.rawValue;
        value = from.value;
        primaryValue = from.primaryValue;
        secondaryValue = from.secondaryValue;
        tertiaryValue = from.tertiaryValue;
        altValue = from.altValue;
        secondaryText = from.secondaryText;
        tertiaryText = from.tertiaryText;
        trailingText = from.trailingText;
        captionText = from.captionText;
        legendText = from.legendText;
        alignedText = from.alignedText;
        alignedValue = from.alignedValue;
        alignment = from.alignment;
        spatialSpec = from.spatialSpec;
        labelSpec = from.labelSpec;
        displaySpec = from.displaySpec;
        width = from.width;
        // These are the copy's own lists, so later edits to points or vertices leave the snapshot
        // as it was.
        points = from.points;
        vertices = from.vertices;
        // The layer and the snapshot themselves are not touched. Only the layer's state is
        // refreshed.
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    /**
     * Set the path of a raster, theme or drawing layer.
     *
     * @param path the path
     * @return false for null
     */
    public boolean setPath(String path) {
        // Null is refused and the old path kept. An empty string is accepted.
        if (path == null) {
            return false;
        }
        this.path = path;
        return true;
    }

    /**
     * Enable or disable a feature layer.
     *
     * @param enabled true to enable
     * @return true
     */
    public boolean setEnabled(boolean enabled) {
        // The layer is not notified, so its hidden flag changes only at its next notifyChanged.
        this.enabled = enabled;
        return true;
    }

    /** @param visible whether the text or symbol is shown */
    public void setVisible(boolean visible) {
        // Unlike the plain text setters, this one tells the layer, which works out hidden again
        // and tells the document.
        this.visible = VisibilityState.of(visible);
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    /** @param width the text's or symbol's width */
    public void setWidth(double width) {
        this.width = width;
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    /** @param font the text's font */
    public void setFont(String font) {
        this.font = font;
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    /** @param description the text's or symbol's description */
    public void setDescription(String description) {
        // The layer is not notified.
        this.description = description;
    }

    /** @param source the drawing's source */
    public void setSource(String source) {
        // The layer is not notified. ItemChangeNotifier.setSource is the one that notifies.
        this.source = source;
    }

    /** @param editSource the source edits go to */
    public void setEditSource(String editSource) {
        this.editSource = editSource;
    }

    /** @param alignment the alignment of the aligned text */
    public void setAlignment(TextAlignment alignment) {
        this.alignment = alignment;
    }

    /** @param text the aligned text */
    public void setAlignedText(String text) {
        alignedText = text;
    }

    /** @param value the aligned value */
    public void setAlignedValue(String value) {
        alignedValue = value;
    }

    /** @param text the caption */
    public void setCaptionText(String text) {
        captionText = text;
    }

    /** @param text the legend text */
    public void setLegendText(String text) {
        legendText = text;
    }

    /**
     * @param spec the display spec
     * @return false for null
     */
    public boolean setDisplaySpec(SpatialSpec spec) {
        if (spec == null) {
            return false;
        }
        displaySpec = spec;
        return true;
    }

    /**
     * @param v the text
     * @return false for null
     */
    public boolean setText(String v) {
        // Null is refused and the old text kept, so the field keeps a value. The setters below
        // follow the same rule.
        if (v == null) {
            return false;
        }
        text = v;
        return true;
    }

    /**
     * @param v the label
     * @return false for null
     */
    public boolean setLabel(String v) {
        if (v == null) {
            return false;
        }
        label = v;
        return true;
    }

    /**
     * @param v the note
     * @return false for null
     */
    public boolean setNote(String v) {
        if (v == null) {
            return false;
        }
        note = v;
        return true;
    }

    /**
     * @param v the raw value
     * @return false for null
     */
    public boolean setRawValue(String v) {
        if (v == null) {
            return false;
        }
        rawValue = v;
        return true;
    }

    /**
     * @param v the primary value
     * @return false for null
     */
    public boolean setPrimaryValue(String v) {
        if (v == null) {
            return false;
        }
        primaryValue = v;
        return true;
    }

    /**
     * @param v the secondary value
     * @return false for null
     */
    public boolean setSecondaryValue(String v) {
        if (v == null) {
            return false;
        }
        secondaryValue = v;
        return true;
    }

    /**
     * @param v the tertiary value
     * @return false for null
     */
    public boolean setTertiaryValue(String v) {
        if (v == null) {
            return false;
        }
        tertiaryValue = v;
        return true;
    }

    /**
     * @param v the secondary text
     * @return false for null
     */
    public boolean setSecondaryText(String v) {
        if (v == null) {
            return false;
        }
        secondaryText = v;
        return true;
    }

    /**
     * @param v the tertiary text
     * @return false for null
     */
    public boolean setTertiaryText(String v) {
        if (v == null) {
            return false;
        }
        tertiaryText = v;
        return true;
    }
}
