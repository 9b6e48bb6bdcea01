package com.evrinex.mapguide;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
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
    /** Whether the layer is shown, selectable, locked (VISIBLE: on, HIDDEN: off). */
    public VisibilityState visible = VisibilityState.VISIBLE, selectable = VisibilityState.VISIBLE,
        locked = VisibilityState.HIDDEN;
    /** ACTIVE while the record is in use. */
    public VisibilityState state = VisibilityState.ACTIVE;
    /** Whether a feature layer is enabled (shown and selectable). */
    public boolean enabled = true;
    /** Data source texts. */
    public String description, source, sourceDescription, linkedSource, editSource, file, path, title;
    /** Texts of text, label and symbol records. */
    public String text, label, font, note, filter, expression, rawValue, value;
    /** Values of a data record. */
    public String primaryValue, secondaryValue, tertiaryValue, altValue, secondaryText, tertiaryText,
        trailingText;
    /** Texts of a caption record. */
    public String captionText, legendText, alignedText, alignedValue;
    /** The alignment of the aligned text. */
    public TextAlignment alignment = TextAlignment.DEFAULT;
    /** The specs of a spatial file, a label, a display. */
    public SpatialSpec spatialSpec, labelSpec, displaySpec;
    /** The width of a text or symbol. */
    public double width;
    /** The insertion points of the layer's objects ({@link Hit}, MCS). */
    public Vector points = new Vector();
    /** All the vertices of the layer's objects ({@link Hit}, MCS). */
    public Vector vertices = new Vector();

    ItemChangeNotifier layer;
    private LayerRecord initial;

    LayerRecord() {
        super(Messages.text("Record"));
    }

    /** Read the settings from a Layer element and keep them for {@link #reset()}. */
    void load(Element e) {
        for (Field f : LayerRecord.class.getFields()) {
            if (f.getType() == String.class && !Modifier.isStatic(f.getModifiers())) {
                set(f, e.getAttribute(f.getName()));
            }
        }
        layerType = or(LayerType.forName(e.getAttribute(Messages.text("data"))), layerType);
        type = or(LayerType.forName(e.getAttribute(Messages.text("record"))), type);
        accessMode = AccessMode.forName(e.getAttribute(Messages.text("access")));
        visible = VisibilityState.of(LayerStore.flag(e, Messages.text("visible"), true));
        selectable = VisibilityState.of(LayerStore.flag(e, Messages.text("selectable"), true));
        locked = VisibilityState.of(LayerStore.flag(e, Messages.text("locked"), false));
        enabled = LayerStore.flag(e, Messages.text("enabled"), true);
        width = LayerStore.number(e, Messages.text("width"), 0);
        spatialSpec = SpatialSpec.parse(e.getAttribute(Messages.text("spatialSpec")));
        labelSpec = SpatialSpec.parse(e.getAttribute(Messages.text("labelSpec")));
        displaySpec = SpatialSpec.parse(e.getAttribute(Messages.text("displaySpec")));
        initial = copy();
    }

    private static <T> T or(T value, T otherwise) {
        return value != null ? value : otherwise;
    }

    private void set(Field f, Object value) {
        try {
            f.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** @return a copy (its own point lists) */
    LayerRecord copy() {
        try {
            LayerRecord copy = (LayerRecord) clone();
            copy.points = (Vector) points.clone();
            copy.vertices = (Vector) vertices.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Collect the points and vertices of the layer's objects. */
    void collectPoints(Vector objects) {
        points.removeAllElements();
        vertices.removeAllElements();
        for (int i = 0; i < objects.size(); i++) {
            double[] p = ((Attribute) objects.elementAt(i)).points;
            for (int j = 0; j + 1 < p.length; j += 2) {
                vertices.addElement(new Hit(p[j], p[j + 1]));
                if (j == 0) {
                    points.addElement(new Hit(p[j], p[j + 1]));
                }
            }
        }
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
    public boolean applyFilter(String filter) {
        return setFilter(filter);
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
        LayerRecord from = initial.copy();
        for (Field f : LayerRecord.class.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    set(f, f.get(from));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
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
        return path != null && (this.path = path) != null;
    }

    /**
     * Enable or disable a feature layer.
     *
     * @param enabled true to enable
     * @return true
     */
    public boolean setEnabled(boolean enabled) {
        this.enabled = enabled;
        return true;
    }

    /** @param visible whether the text or symbol is shown */
    public void setVisible(boolean visible) {
        this.visible = VisibilityState.of(visible);
        if (layer != null) {
            layer.notifyChanged();
        }
    }

    /** @param width the text's or symbol's width */
    public void setWidth(double width) {
        this.width = width;
    }

    /** @param font the text's font */
    public void setFont(String font) {
        this.font = font;
    }

    /** @param description the text's or symbol's description */
    public void setDescription(String description) {
        this.description = description;
    }

    /** @param source the drawing's source */
    public void setSource(String source) {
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
        return spec != null && (displaySpec = spec) != null;
    }

    /**
     * @param v the text
     * @return false for null
     */
    public boolean setText(String v) {
        return v != null && (text = v) != null;
    }

    /**
     * @param v the label
     * @return false for null
     */
    public boolean setLabel(String v) {
        return v != null && (label = v) != null;
    }

    /**
     * @param v the note
     * @return false for null
     */
    public boolean setNote(String v) {
        return v != null && (note = v) != null;
    }

    /**
     * @param v the raw value
     * @return false for null
     */
    public boolean setRawValue(String v) {
        return v != null && (rawValue = v) != null;
    }

    /**
     * @param v the primary value
     * @return false for null
     */
    public boolean setPrimaryValue(String v) {
        return v != null && (primaryValue = v) != null;
    }

    /**
     * @param v the secondary value
     * @return false for null
     */
    public boolean setSecondaryValue(String v) {
        return v != null && (secondaryValue = v) != null;
    }

    /**
     * @param v the tertiary value
     * @return false for null
     */
    public boolean setTertiaryValue(String v) {
        return v != null && (tertiaryValue = v) != null;
    }

    /**
     * @param v the secondary text
     * @return false for null
     */
    public boolean setSecondaryText(String v) {
        return v != null && (secondaryText = v) != null;
    }

    /**
     * @param v the tertiary text
     * @return false for null
     */
    public boolean setTertiaryText(String v) {
        return v != null && (tertiaryText = v) != null;
    }
}
