package com.evrinex.mapguide;

import java.util.Vector;

/**
 * A group of layers (the MWF's {@code <Group name layers>}). Showing, hiding, locking and unlocking
 * it does so to its layers.
 */
public class LayerGroup extends GroupInfo {
    /** The group's layers ({@link ItemChangeNotifier}). */
    public final Vector items = new Vector();
    private boolean visible = true;
    private boolean locked;

    LayerGroup(String name) {
        this.name = name;
    }

    /** @return the group's name */
    public String getName() {
        return name;
    }

    /**
     * Rename the group.
     *
     * @param name the new name
     */
    public void setName(String name) {
        this.name = name;
        for (int i = 0; i < items.size(); i++) {
            ((ItemChangeNotifier) items.elementAt(i)).style.group = name;
        }
    }

    /**
     * Put a layer in this group (taking it out of its old one).
     *
     * @param layer the layer (null is ignored)
     */
    public void addLayer(ItemChangeNotifier layer) {
        if (layer == null) {
            return;
        }
        if (layer.group != null && layer.group != this) {
            layer.group.removeLayer(layer);
        }
        if (!items.contains(layer)) {
            items.addElement(layer);
        }
        layer.group = this;
        layer.style.group = name;
    }

    /**
     * Take a layer out of this group.
     *
     * @param layer the layer
     */
    public void removeLayer(ItemChangeNotifier layer) {
        if (layer != null && items.removeElement(layer)) {
            layer.group = null;
            layer.style.group = null;
        }
    }

    /**
     * Take the named layer out of this group.
     *
     * @param name the layer's name
     */
    public void removeItem(String name) {
        removeLayer(find(name));
    }

    /**
     * @param name a layer's name (case ignored)
     * @return whether the layer is in this group
     */
    public boolean contains(String name) {
        return find(name) != null;
    }

    /** @return whether the group is shown */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Show or hide the group and its layers.
     *
     * @param visible true to show
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        for (int i = 0; i < items.size(); i++) {
            ((ItemChangeNotifier) items.elementAt(i)).setVisible(visible);
        }
    }

    /** @return whether the group is locked */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Lock or unlock the group and its layers.
     *
     * @param locked true to lock
     */
    public void setLocked(boolean locked) {
        this.locked = locked;
        for (int i = 0; i < items.size(); i++) {
            ((ItemChangeNotifier) items.elementAt(i)).setLocked(locked);
        }
    }

    private ItemChangeNotifier find(String name) {
        for (int i = 0; i < items.size(); i++) {
            ItemChangeNotifier layer = (ItemChangeNotifier) items.elementAt(i);
            if (layer.name.equalsIgnoreCase(name)) {
                return layer;
            }
        }
        return null;
    }
}
