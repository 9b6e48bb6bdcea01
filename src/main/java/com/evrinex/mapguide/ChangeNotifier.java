package com.evrinex.mapguide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The layers view: a check box for each layer of the document, checked while the layer is
 * shown; clicking it shows or hides the layer. Layers taken out of the view ({@link #onRemoved})
 * and layers of collapsed groups get no row.
 */
public class ChangeNotifier extends MapPanelBase implements RedrawHandler {
    private final JPanel rows = new JPanel();
    /**
     * Layers taken out by onRemoved. The set outlives redraws and is cleared only when
     * updateControls sees a new document.
     */
    private final Set<ItemChangeNotifier> removed = new HashSet<ItemChangeNotifier>();
    /**
     * Layers of collapsed groups. Like removed, it is cleared only when the document changes.
     */
    private final Set<ItemChangeNotifier> collapsed = new HashSet<ItemChangeNotifier>();
    private boolean controlsEnabled = true;
    /**
     * The document the rows were last built from. updateControls compares it with document to
     * decide whether the rows must be rebuilt.
     */
    private LayerStore shown;

    /**
     * Make the empty layers view.
     */
    public ChangeNotifier() {
        super.setLayout(new BorderLayout());
        rows.setLayout(new BoxLayout(rows, BoxLayout.Y_AXIS));
        add(new JScrollPane(rows), BorderLayout.CENTER);
    }

    /**
     * Set the map view whose layers are shown.
     *
     * @param mapView the view
     */
    public void setMapView(MapView mapView) {
        this.view = mapView;
    }

    /**
     * Set the view's preferred size.
     *
     * @param width  the width
     * @param height the height
     */
    public void setPanelSize(int width, int height) {
        setPreferredSize(new Dimension(width, height));
        revalidate();
    }

    /**
     * Disable the check boxes (while the viewer is busy).
     */
    public void disableControls() {
        setControlsEnabled(false);
    }

    /**
     * Enable the check boxes unless the view is busy; rebuild the rows if the document changed.
     */
    public void updateControls() {
        // A missing view counts as not busy, so the rows stay enabled.
        controlsEnabled = view == null || !view.isBusy();
        // A new document has new layer objects, so the old removed and collapsed entries would
        // match nothing. They are dropped before rebuilding, and redraw applies controlsEnabled to
        // each new row.
        if (document != shown) {
            removed.clear();
            collapsed.clear();
            redraw();
        } else {
            setControlsEnabled(controlsEnabled);
        }
    }

    private void setControlsEnabled(boolean enabled) {
        controlsEnabled = enabled;
        // Only rows that exist now are changed. Rows made later take controlsEnabled in redraw.
        for (Component row : rows.getComponents()) {
            row.setEnabled(enabled);
        }
    }

    /**
     * Tell if the view has a control to give the focus to.
     *
     * @return true if there is a layer row
     */
    public boolean hasFocusTarget() {
        return rows.getComponentCount() > 0;
    }

    /**
     * Return the control that takes the focus: the first layer row, or the view itself.
     *
     * @return the component
     */
    public Component focusTarget() {
        return hasFocusTarget() ? rows.getComponent(0) : this;
    }

    /**
     * Show a layer in the view again.
     *
     * @param layer the layer
     */
    public void onAdded(ItemChangeNotifier layer) {
        // The rows are rebuilt only when the layer was actually in the set. Adding a layer that
        // was never removed does nothing.
        if (removed.remove(layer)) {
            redraw();
        }
    }

    /**
     * Take a layer out of the view.
     *
     * @param layer the layer
     */
    public void onRemoved(ItemChangeNotifier layer) {
        // A layer that is already removed is not redrawn again.
        if (removed.add(layer)) {
            redraw();
        }
    }

    /**
     * Tell if none of the given layers has a row in the view.
     *
     * @param items the layers ({@link ItemChangeNotifier})
     * @return true if the view shows none of them
     */
    public boolean isEmpty(Vector items) {
        for (int i = 0; i < items.size(); ++i) {
            Object item = items.elementAt(i);
            // Elements that are not layers are skipped, so an empty vector, or one with no layers,
            // counts as empty.
            if (item instanceof ItemChangeNotifier && !removed.contains(item) && !collapsed.contains(item)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Expand or collapse a group: show or hide the rows of its layers.
     *
     * @param items    the group's layers ({@link ItemChangeNotifier})
     * @param expanded true to show their rows
     * @return true if the group has layers
     */
    public boolean setExpanded(Vector items, boolean expanded) {
        for (int i = 0; i < items.size(); ++i) {
            // Every element must be an ItemChangeNotifier, or the cast throws ClassCastException.
            // The rows are rebuilt even for an empty group, which returns false.
            ItemChangeNotifier layer = (ItemChangeNotifier) items.elementAt(i);
            if (expanded) {
                collapsed.remove(layer);
            } else {
                collapsed.add(layer);
            }
        }
        redraw();
        return !items.isEmpty();
    }

    /**
     * Rebuild the rows from the document's layers, top layer first.
     */
    public void redraw() {
        rows.removeAll();
        shown = document;
        LayerList layers = document != null ? document.layers() : null;
        // LayerList draws its first layer at the bottom, so walking from the last index puts the
        // top layer first. Without a document or layers the loop starts at -1 and makes no rows.
        for (int i = layers != null ? layers.size() - 1 : -1; i >= 0; --i) {
            final ItemChangeNotifier layer = layers.get(i);
            if (removed.contains(layer) || collapsed.contains(layer)) {
                continue;
            }
            final JCheckBox box = new JCheckBox(layer.getText(), layer.isVisible());
            box.setOpaque(false);
            box.setToolTipText(layer.data.record.description);
            box.setEnabled(controlsEnabled);
            // The view's own key listeners are added to each row, so keys still reach them while a
            // check box has the focus.
            for (java.awt.event.KeyListener keys : getKeyListeners()) box.addKeyListener(keys);
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent event) {
                    // The layer captured here is the one the row was built for. After redraw, old
                    // boxes are dropped with their listeners.
                    layer.setVisible(box.isSelected());
                }
            });
            rows.add(box);
        }
        // Rows were removed and added after layout, so Swing must lay out and paint the panel
        // again.
        revalidate();
        repaint();
    }
}
