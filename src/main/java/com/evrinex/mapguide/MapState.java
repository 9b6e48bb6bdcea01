package com.evrinex.mapguide;

import com.evrinex.mgjava.MGBusyStateChangedObserver;
import com.evrinex.mgjava.MGDigitizeCircleObserver;
import com.evrinex.mgjava.MGDigitizePointObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserverEx;
import com.evrinex.mgjava.MGDigitizePolylineObserver;
import com.evrinex.mgjava.MGDigitizePolylineObserverEx;
import com.evrinex.mgjava.MGDigitizeRectangleObserver;
import com.evrinex.mgjava.MGDoubleClickObjectObserver;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLoadedObserver;
import com.evrinex.mgjava.MGPrintingObserver;
import com.evrinex.mgjava.MGSelectionChangedObserver;
import com.evrinex.mgjava.MGViewChangedObserver;
import com.evrinex.mgjava.MGViewChangingObserver;
import com.evrinex.mgjava.MGViewDistanceExObserver;
import com.evrinex.mgjava.MGViewDistanceObserver;

/**
 * The state the panel, MapImpl and the view share: the host's observers and the event switches.
 * The view calls the observers when their events happen.
 */
public class MapState extends MapInfo {
    /** The panel that shows the map. */
    public MapViewerPanel panel;
    /** The API object the observers are told about (null for a bare panel). */
    public MGMap map;
    /** True when the printing observer is told about printing. */
    public boolean printingEventsEnabled = true;
    /** True when the selection observer is told about selection changes. */
    public boolean selectionEventsEnabled = true;
    /** The host's tracking id. */
    public String trackingId;
    /** Told when the busy state changes. */
    public MGBusyStateChangedObserver busyStateChangedObserver;
    /** Told when a circle is digitized. */
    public MGDigitizeCircleObserver circleObserver;
    /** Told when an object is double-clicked. */
    public MGDoubleClickObjectObserver doubleClickObserver;
    /** Told when the map has loaded. */
    public MGMapLoadedObserver mapLoadedObserver;
    /** Told when a point is digitized. */
    public MGDigitizePointObserver pointObserver;
    /** Told when a polygon is digitized. */
    public MGDigitizePolygonObserver polygonObserver;
    /** Told when a polygon is digitized (extended). */
    public MGDigitizePolygonObserverEx polygonObserverEx;
    /** Told when a polyline is digitized. */
    public MGDigitizePolylineObserver polylineObserver;
    /** Told when a polyline is digitized (extended). */
    public MGDigitizePolylineObserverEx polylineObserverEx;
    /** Told when printing starts and ends. */
    public MGPrintingObserver printingObserver;
    /** Told when a rectangle is digitized. */
    public MGDigitizeRectangleObserver rectangleObserver;
    /** Told when the selection changes. */
    public MGSelectionChangedObserver selectionChangedObserver;
    /** Told when the view has changed. */
    public MGViewChangedObserver viewChangedObserver;
    /** Told when the view is about to change. */
    public MGViewChangingObserver viewChangingObserver;
    /** Told when a distance is measured (extended). */
    public MGViewDistanceExObserver viewDistanceExObserver;
    /** Told when a distance is measured. */
    public MGViewDistanceObserver viewDistanceObserver;

    /**
     * Make the state of a bare panel.
     */
    public MapState() {
    }

    /**
     * Make the state of the given map.
     *
     * @param map the map, which is also the panel
     */
    public MapState(MapImpl map) {
        // MapImpl is both the panel and the API map, so observers receive the same object that
        // shows the map.
        this.panel = map;
        this.map = map;
    }

    /**
     * Tell the selection observer that the selection changed, if selection events are on.
     */
    public void notifySelectionChanged() {
        // Read once into a local, so the null check and the call see the same observer even if the
        // field changes meanwhile.
        MGSelectionChangedObserver observer = this.selectionChangedObserver;
        // Nothing happens when selection events are off or no observer is set.
        if (this.selectionEventsEnabled && observer != null) {
            // map is null in a bare panel's state, so the observer then receives null.
            observer.onSelectionChanged(this.map);
        }
    }
}
