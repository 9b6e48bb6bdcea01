package com.evrinex.mapguide;

import java.util.Vector;

/**
 * A redline layer (the MWF's {@code type="redline"}): it makes {@link MarkupObject}s, which it shows
 * once they are added.
 */
public class EditableLayer extends ItemChangeNotifier {
    private final Vector pending = new Vector();
    private int lastKey;

    EditableLayer(String name, LayerRecord record) {
        super(name, LayerKind.REDLINE, record);
    }

    /**
     * Make a redline object, not yet shown: give it a shape, then add it.
     *
     * @param key its key (null or empty: a new number)
     * @param name its name
     * @param value its value (for example a URL)
     * @return the object
     */
    public MarkupObject createObject(String key, String name, String value) {
        if (key == null || key.length() == 0 || findAttribute(key) != null) {
            do {
                key = String.valueOf(++lastKey);
            } while (findAttribute(key) != null);
        }
        MarkupObject object = new MarkupObject(key, this);
        object.name = name;
        object.value = value;
        pending.addElement(object);
        return object;
    }

    /**
     * @param key an object's key
     * @return the object, shown or not yet, or null
     */
    public Attribute findAttribute(String key) {
        Attribute found = super.findAttribute(key);
        for (int i = 0; found == null && i < pending.size(); i++) {
            MarkupObject m = (MarkupObject) pending.elementAt(i);
            found = m.key.equals(key) ? m : null;
        }
        return found;
    }

    /**
     * Remove every object.
     *
     * @param deleted receives in [0] whether there were any
     */
    public void clearObjects(boolean[] deleted) {
        deleted[0] = !objects.isEmpty();
        objects.removeAllElements();
        notifyChanged();
    }

    /**
     * Show objects this layer made.
     *
     * @param markups the objects ({@link MarkupObject})
     * @param redrawn receives in [0] whether the map shows a change
     * @return whether any was added
     */
    public boolean addObjects(Vector markups, boolean[] redrawn) {
        boolean added = false;
        for (int i = 0; i < markups.size(); i++) {
            MarkupObject m = (MarkupObject) markups.elementAt(i);
            if (m.owner == this && !objects.contains(m)) {
                pending.removeElement(m);
                m.layer = this;
                objects.addElement(m);
                added = true;
            }
        }
        redrawn[0] = added && !hidden;
        if (added) {
            notifyChanged();
        }
        return added;
    }

    /** Take the shown objects' points into the record (its points and vertices), then show the change. */
    public void notifyChanged() {
        data.record.collectPoints(objects);
        super.notifyChanged();
    }
}
