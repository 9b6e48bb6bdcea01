package com.evrinex.mgjava;

import java.util.Vector;

/**
 * The map viewer's API: what a host page's scripts call.
 */
public interface MGMap {
    /** Shows the viewer's About dialog. */
    void aboutDlg();
    /** Adds the layer described by the given layer XML; the observer is told when it is added. */
    void addMapLayer(String mapLayerXml, MGAddMapLayerObserver observer);
    /** Adds the layers described by a collection of layer XML strings. */
    boolean addMapLayers(MGCollection mapLayerXmls, MGAddMapLayerObserver observer);
    /** Copies the map image to the clipboard. */
    void copyMap();
    /** Copies the map's URL to the clipboard. */
    void copyURL();
    /** Copies the map's URL to the clipboard. */
    void copyUrl();
    /** Creates an API object by type name ("MGCollection", "MGPoint", "MGExtentEx"). */
    Object createObject(String toCreate);
    /** Lets the user digitize a circle in the given units. */
    boolean digitizeCircle(String units, MGDigitizeCircleObserver observer);
    /** Lets the user digitize a point. */
    boolean digitizePoint(MGDigitizePointObserver observer);
    /** Lets the user digitize a polygon. */
    boolean digitizePolygon(MGDigitizePolygonObserver observer);
    /** Lets the user digitize a polygon (extended observer). */
    boolean digitizePolygonEx(MGDigitizePolygonObserverEx observer);
    /** Lets the user digitize a polyline. */
    boolean digitizePolyline(MGDigitizePolylineObserver observer);
    /** Lets the user digitize a polyline (extended observer). */
    boolean digitizePolylineEx(MGDigitizePolylineObserverEx observer);
    /** Lets the user digitize a rectangle. */
    boolean digitizeRectangle(MGDigitizeRectangleObserver observer);
    /** Lets the user digitize a two-point line. */
    boolean digitizeLine(MGDigitizePolylineObserverEx observer);
    /** Reports errors through getLastError only. */
    void disableApiExceptions();
    /** Makes API calls throw their errors. */
    void enableApiExceptions();
    /** Returns the API version. */
    String getApiVersion();
    /** Returns the auto-link delay in seconds. */
    int getAutoLinkDelay();
    /** Returns the auto-link layer list. */
    String getAutoLinkLayers();
    /** Returns the auto-link target frame. */
    String getAutoLinkTarget();
    /** Returns whether changes redraw the map at once. */
    boolean getAutoRefresh();
    /** Returns the buffer settings. */
    MGBufferSetup getBufferSetup();
    /** Returns the busy-state observer. */
    MGBusyStateChangedObserver getBusyStateChangedObserver();
    /** Returns the default target frame. */
    String getDefaultTarget();
    /** Returns the display units. */
    String getDisplayUnits();
    /** Returns the double-click observer. */
    MGDoubleClickObjectObserver getDoubleClickObserver();
    /** Returns the error target frame. */
    String getErrorTarget();
    /** Returns the view's height in the given units. */
    double getHeight(String units);
    /** Returns a copy of the last error (code 0: none). */
    MGError getLastError();
    /** Returns the latitude of the view centre. */
    double getLat();
    /** Returns the longitude of the view centre. */
    double getLon();
    /** Returns the named layer, or null. */
    MGMapLayer getMapLayer(String mapLayerName);
    /** Returns the layers as a Vector. */
    Vector getMapLayers();
    /** Returns the layers as a collection. */
    MGCollection getMapLayersEx();
    /** Returns the map-loaded observer. */
    MGMapLoadedObserver getMapLoadedObserver();
    /** Returns the metres per map coordinate unit. */
    double getMCSScaleFactor();
    /** Returns the object-link target frame. */
    String getObjectLinkTarget();
    /** Returns the page settings. */
    MGPageSetup getPageSetup();
    /** Returns the report target frame. */
    String getReportTarget();
    /** Returns the current display scale. */
    double getScale();
    /** Returns the selection. */
    MGSelection getSelection();
    /** Returns the selection observer. */
    MGSelectionChangedObserver getSelectionChangedObserver();
    /** Returns the selection mode. */
    String getSelectionMode();
    /** Returns the map units. */
    String getUnits();
    /** Returns the map's URL. */
    String getUrl();
    /** Returns whether the URL list is shown. */
    boolean getUrlListState();
    /** Returns the URL-list target frame. */
    String getUrlListTarget();
    /** Returns the viewer version. */
    String getVersion();
    /** Returns the view-changed observer. */
    MGViewChangedObserver getViewChangedObserver();
    /** Returns the view-changing observer. */
    MGViewChangingObserver getViewChangingObserver();
    /** Returns the distance observer. */
    MGViewDistanceObserver getViewDistanceObserver();
    /** Returns the extended distance observer. */
    MGViewDistanceExObserver getViewDistanceExObserver();
    /** Returns the viewer type ("Java"). */
    String getViewerType();
    /** Returns the view's width in the given units. */
    double getWidth(String units);
    /** Returns whether the viewer is busy. */
    boolean isBusy();
    /** Converts longitude/latitude to map coordinates. */
    MGPoint lonLatToMcs(double lng, double lat);
    /** Converts map coordinates to longitude/latitude. */
    MGPoint mcsToLonLat(double x, double y);
    /** Shows the page setup dialog. */
    void pageSetupDlg();
    /** Switches to pan mode. */
    void panMode();
    /** Shows the preferences dialog. */
    void preferencesDlg();
    /** Shows the print dialog. */
    void printDlg();
    /** Redraws the map. */
    void refresh();
    /** Removes the named layer. */
    boolean removeMapLayer(String mapLayerName);
    /** Shows the select-objects dialog. */
    void selectMapObjectsDlg();
    /** Switches to select mode. */
    boolean selectMode();
    /** Selects the objects inside a polygon (a Vector of points). */
    boolean selectPolygon(MGMapLayer targetLayerObj, Vector polyPoints);
    /** Selects the objects inside a polygon (a collection of points). */
    boolean selectPolygonEx(MGMapLayer targetLayerObj, MGCollection polyPoints);
    /** Switches to select-polygon mode. */
    void selectPolygonMode();
    /** Selects the objects within a radius of a point. */
    boolean selectRadius(MGMapLayer targetLayerObj, double x, double y, double r, String loc);
    /** Switches to select-radius mode. */
    void selectRadiusMode();
    /** Selects the objects within the selected objects of the given layers. */
    boolean selectWithin(MGCollection mapLayerSelection);
    /** Shows the select-within dialog. */
    void selectWithinDlg();
    /** Sets the auto-link delay in seconds. */
    void setAutoLinkDelay(int seconds);
    /** Sets the auto-link layer list. */
    void setAutoLinkLayers(String targetLayerList);
    /** Sets the auto-link target frame. */
    void setAutoLinkTarget(String target);
    /** Sets whether changes redraw the map at once. */
    void setAutoRefresh(boolean autoRefresh);
    /** Sets the busy-state observer. */
    void setBusyStateChangedObserver(MGBusyStateChangedObserver observer);
    /** Sets the default target frame. */
    void setDefaultTarget(String target);
    /** Sets the double-click observer. */
    boolean setDoubleClickObserver(MGDoubleClickObjectObserver observer);
    /** Sets the error target frame. */
    void setErrorTarget(String target);
    /** Sets the map-loaded observer. */
    boolean setMapLoadedObserver(MGMapLoadedObserver observer);
    /** Sets the map's name. */
    void setName(String name);
    /** Sets the object-link target frame. */
    void setObjectLinkTarget(String target);
    /** Sets the report target frame. */
    void setReportTarget(String target);
    /** Sets the display scale. */
    void setScale(double scalefactor);
    /** Sets the selection observer. */
    boolean setSelectionChangedObserver(MGSelectionChangedObserver observer);
    /** Sets the selection mode. */
    void setSelectionMode(String selectionMode);
    /** Loads the map at the given URL. */
    void setUrl(String url);
    /** Shows or hides the URL list. */
    void setUrlListState(boolean urlListState);
    /** Sets the URL-list target frame. */
    void setUrlListTarget(String target);
    /** Sets the view-changed observer. */
    boolean setViewChangedObserver(MGViewChangedObserver observer);
    /** Sets the view-changing observer. */
    boolean setViewChangingObserver(MGViewChangingObserver observer);
    /** Sets the distance observer. */
    boolean setViewDistanceObserver(MGViewDistanceObserver observer);
    /** Sets the extended distance observer. */
    boolean setViewDistanceExObserver(MGViewDistanceExObserver observer);
    /** Zooms so the view is the given width in the given units. */
    void setWidth(double width, String units);
    /** Stops the current operation. */
    void stopEx();
    /** Creates a buffer layer around the selection. */
    MGMapLayer viewBuffer();
    /** Shows the buffer dialog and returns the buffer layer. */
    MGMapLayer viewBufferDlg();
    /** Lets the user measure a distance in the given units. */
    boolean viewDistance(String units);
    /** Measures a distance from the given point in the given units. */
    boolean viewDistanceEx(MGPoint point, String units, boolean mouseDown);
    /** Shows the named report. */
    void viewReport(String reportLayerName);
    /** Shows the reports dialog. */
    void viewReportsDlg();
    /** Shows the go-to dialog. */
    void zoomGotoDlg();
    /** Centres the view at the given scale on an object (its key or name) of a layer. */
    boolean zoomGotoLocation(String layerName, String key, double scale);
    /** Switches to zoom-in mode. */
    void zoomInMode();
    /** Zooms out. */
    void zoomOut();
    /** Switches to zoom-out mode. */
    void zoomOutMode();
    /** Returns to the previous view. */
    boolean zoomPrevious();
    /** Zooms to a scale (1:scale) centred at the given latitude and longitude. */
    boolean zoomScale(double lat, double lon, double scale);
    /** Shows the zoom-scale dialog. */
    void zoomScaleDlg();
    /** Zooms to the selection. */
    void zoomSelected();
    /** Zooms to a width (in the given units) centred at the given latitude and longitude. */
    boolean zoomWidth(double lat, double lon, double width, String units);
    /** Shows the zoom-width dialog. */
    void zoomWidthDlg();
    /** Creates a layer group. */
    MGMapLayerGroup createMapLayerGroup(String layerGroupName);
    /** Returns the named layer group, or null. */
    MGMapLayerGroup getMapLayerGroup(String layerGroupName);
    /** Returns the layer groups. */
    MGCollection getMapLayerGroups();
    /** Removes a layer group. */
    boolean removeMapLayerGroup(MGMapLayerGroup mapLayerGroup);
    /** Returns the tracking id. */
    String getTrackingID();
    /** Sets the tracking id. */
    boolean setTrackingID(String id);
    /** Sets whether partial drawing is shown. */
    void setIntermediateUpdatesEnabled(boolean enable);
    /** Returns whether partial drawing is shown. */
    boolean getIntermediateUpdatesEnabled();
    /** Returns the mouse mode's name. */
    String getMode();
    /** Returns the map's name. */
    String getMapName();
    /** Sets the map's name. */
    void setMapName(String name);
}
