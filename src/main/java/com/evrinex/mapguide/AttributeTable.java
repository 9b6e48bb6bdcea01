package com.evrinex.mapguide;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The selection: the selected map objects, in the order they were selected.
 */
public class AttributeTable {
    private final Vector rows = new Vector();

    /**
     * Select an object.
     *
     * @param row the object
     * @param unique true to leave it once when it is selected already
     * @return whether it was added
     */
    public boolean add(Attribute row, boolean unique) {
        if (row == null || unique && rows.contains(row)) {
            return false;
        }
        rows.addElement(row);
        return true;
    }

    /**
     * Unselect an object.
     *
     * @param row the object
     * @return whether it was selected
     */
    public boolean remove(Attribute row) {
        return rows.removeElement(row);
    }

    /** Unselect everything. */
    public void clear() {
        rows.removeAllElements();
    }

    /** @return the number of selected objects */
    public int size() {
        return rows.size();
    }

    /**
     * @param layer a layer, or null for all
     * @return the selected objects of that layer ({@link Attribute})
     */
    public Enumeration enumerate(ItemChangeNotifier layer) {
        Vector result = new Vector();
        for (int i = 0; i < rows.size(); i++) {
            Attribute row = (Attribute) rows.elementAt(i);
            if (layer == null || row.layer == layer) {
                result.addElement(row);
            }
        }
        return result.elements();
    }

    /**
     * A field of the first selected object of a layer.
     *
     * @param layer the layer, or null for any
     * @param field the field's name ("key", "name", "value" or a field of the row)
     * @return its value, or null when nothing of the layer is selected or it has no such field
     */
    public String valueFor(ItemChangeNotifier layer, String field) {
        Enumeration e = enumerate(layer);
        if (!e.hasMoreElements() || field == null) {
            return null;
        }
        Attribute row = (Attribute) e.nextElement();
        return field.equalsIgnoreCase(Messages.text("name")) ? row.name
                : field.equalsIgnoreCase(Messages.text("value")) ? row.value : row.valueOf(field);
    }
}
