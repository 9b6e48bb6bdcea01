package com.evrinex.mapguide;

import java.util.Vector;

/**
 * A map object's identity and data row: its key (also as {@link #attribute} and {@link #objectId},
 * the names the callers use) and its field values (the MWF's {@code <Value name>} children).
 */
public class AttributeRow {
    /** The object's key, unique in its layer. */
    public final String key;
    /** The object's key. */
    public final String attribute;
    /** The object's key. */
    public final String objectId;
    /** A value the API stores on the row. */
    public String rowValue;
    /** The field values: {name, value} pairs in document order. */
    final Vector values = new Vector();

    AttributeRow(String key) {
        this.key = key;
        this.attribute = key;
        this.objectId = key;
    }

    /** @return the number of field values */
    public int getCount() {
        return values.size();
    }

    /** @return the field value at the index, or null */
    String valueAt(int index) {
        return index >= 0 && index < values.size() ? ((String[]) values.elementAt(index))[1] : null;
    }

    /**
     * The value of a field: "key", "name", or a field of the row (case ignored).
     *
     * @param field the field's name
     * @return the value, or null
     */
    public String valueOf(String field) {
        for (int i = 0; i < values.size(); i++) {
            String[] pair = (String[]) values.elementAt(i);
            if (pair[0].equalsIgnoreCase(field)) {
                return pair[1];
            }
        }
        return field.equalsIgnoreCase(Messages.text("key")) ? key : null;
    }
}
