package com.evrinex.mapguide;

/**
 * Holds a layer's record of settings ({@link ItemChangeNotifier#data}).
 */
public class LayerDataHolder {
    /** The layer's settings. */
    public LayerRecord record;
    private final ItemChangeNotifier layer;

    LayerDataHolder(ItemChangeNotifier layer, LayerRecord record) {
        this.layer = layer;
        this.record = record;
        record.layer = layer;
    }

    /**
     * Give the layer new settings and show them.
     *
     * @param record the settings (null is ignored)
     */
    public void setRecord(LayerRecord record) {
        if (record != null) {
            this.record = record;
            record.layer = layer;
            layer.notifyChanged();
        }
    }
}
