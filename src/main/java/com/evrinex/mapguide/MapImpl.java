package com.evrinex.mapguide;

import com.evrinex.mgjava.APILock;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGAddMapLayerObserver;
import com.evrinex.mgjava.MGBufferSetup;
import com.evrinex.mgjava.MGBusyError;
import com.evrinex.mgjava.MGBusyStateChangedObserver;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDigitizeCircleObserver;
import com.evrinex.mgjava.MGDigitizePointObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserverEx;
import com.evrinex.mgjava.MGDigitizePolylineObserver;
import com.evrinex.mgjava.MGDigitizePolylineObserverEx;
import com.evrinex.mgjava.MGDigitizeRectangleObserver;
import com.evrinex.mgjava.MGDoubleClickObjectObserver;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapContext;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapLayerGroup;
import com.evrinex.mgjava.MGMapLoadedObserver;
import com.evrinex.mgjava.MGPageSetup;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGSelection;
import com.evrinex.mgjava.MGSelectionChangedObserver;
import com.evrinex.mgjava.MGViewChangedObserver;
import com.evrinex.mgjava.MGViewChangingObserver;
import com.evrinex.mgjava.MGViewDistanceExObserver;
import com.evrinex.mgjava.MGViewDistanceObserver;
import java.util.Vector;

public class MapImpl extends MapViewerPanel implements MGMap {
    public static final String API_VERSION = Messages.get("6.5");
    public static final String NOT_AVAILABLE = Messages.get("Not available at design time");
    public static final Object NO_OBJECT = null;
    public transient MapState state;
    public transient MGError lastError = new MGError();
    public final transient MGError emptyError = new MGError();
    public transient MGError busyError = null;
    public transient boolean apiExceptionsEnabled = false;
    public transient boolean pending = false;
    public transient boolean designTime = false;
    public transient boolean enabled = true;
    public boolean readOnly = false;
    public final APILock apiLock = new APILock();
    public MGMap parentMap;

    public MapImpl() {
        this(null, null);
    }

    public MapImpl(MGMap parent, MGMapContext context) {
        super(context);
        this.state = new MapState(this);
        this.parentMap = parent;
    }

    public void initialize() {
        super.initialize();
    }

    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    // Lazily creates the error reported when the viewer is busy.
    public MGError getBusyError() {
        if (this.busyError == null)
            this.busyError = new MGBusyError();

        return this.busyError;
    }

    // Throws the last error when API exceptions are enabled and an error is pending.
    public void throwIfError() {
        if (this.apiExceptionsEnabled && this.lastError.getCode() != 0)
            throw this.lastError;
    }

    public void setLastError(MGError error) {
        if (error == null)
            error = new MGError();

        this.lastError = error;
    }

    public void clearLastError() {
        setLastError((MGError)null);
    }

    public MapInfo getMapInfo() {
        return this.state;
    }

    public void aboutDlg() {
        synchronized(apiLock) {
            showAbout();
        }
    }

    public void addMapLayer(String mapLayerXml, MGAddMapLayerObserver observer) {
        synchronized(apiLock) {
            if (mapLayerXml == null)
                return;

            addMapLayerInternal(mapLayerXml, observer);
        }
    }

    public boolean addMapLayers(MGCollection mapLayerXmls, MGAddMapLayerObserver observer) {
        synchronized(apiLock) {
            if (mapLayerXmls == null)
                return false;

            return addMapLayersInternal(mapLayerXmls, observer);
        }
    }

    public void copyMap() {
        synchronized(apiLock) {
            copyMapToClipboard();
        }
    }

    public void copyURL() {
        synchronized(apiLock) {
            copyMapUrl();
        }
    }

    public void copyUrl() {
        synchronized(apiLock) {
            copyMapUrl();
        }
    }

    public Object createObject(String toCreate) {
        synchronized(apiLock) {
            clearLastError();
            try {
                Object object = null;

                if (toCreate == null) {
                    setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                    return object;
                }

                if (toCreate.equalsIgnoreCase(Messages.get("MGCollection")))
                    object = new CollectionImpl(); else if (toCreate.equalsIgnoreCase(Messages.get("MGPoint")))
                    object = new ObjectImpl(this); else if (toCreate.equalsIgnoreCase(Messages.get("MGExtentEx")))
                    object = new ExtentExImpl(this);

                else {
                    setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                    return object;
                }

                return object;
            }
            finally {
                throwIfError();
            }
        }
    }

    public boolean digitizeCircle(String mapName, MGDigitizeCircleObserver observer) {
        synchronized(apiLock) {
            return digitizeCircleInternal(mapName, observer);
        }
    }

    public boolean digitizePoint(MGDigitizePointObserver observer) {
        synchronized(apiLock) {
            return digitizePointInternal(observer);
        }
    }

    public boolean digitizePolygon(MGDigitizePolygonObserver observer) {
        synchronized(apiLock) {
            return digitizePolygonInternal(observer);
        }
    }

    public boolean digitizePolygonEx(MGDigitizePolygonObserverEx observer) {
        synchronized(apiLock) {
            return digitizePolygonExInternal(observer);
        }
    }

    public boolean digitizePolyline(MGDigitizePolylineObserver observer) {
        synchronized(apiLock) {
            return digitizePolylineInternal(observer);
        }
    }

    public boolean digitizePolylineEx(MGDigitizePolylineObserverEx observer) {
        synchronized(apiLock) {
            return digitizePolylineExInternal(observer);
        }
    }

    public boolean digitizeRectangle(MGDigitizeRectangleObserver observer) {
        synchronized(apiLock) {
            return digitizeRectangleInternal(observer);
        }
    }

    public boolean digitizeLine(MGDigitizePolylineObserverEx observer) {
        synchronized(apiLock) {
            return digitizeLineInternal(observer);
        }
    }

    public void disableApiExceptions() {
        synchronized(apiLock) {
            this.apiExceptionsEnabled = false;
        }
    }

    public void enableApiExceptions() {
        synchronized(apiLock) {
            this.apiExceptionsEnabled = true;
        }
    }

    public String getApiVersion() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return API_VERSION;
            }
        }
    }

    public int getAutoLinkDelay() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 1234321;
            }
            else {
                return readAutoLinkDelay();
            }
        }
    }

    public String getAutoLinkLayers() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readAutoLinkLayers();
            }
        }
    }

    public String getAutoLinkTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readAutoLinkTarget();
            }
        }
    }

    public boolean getAutoRefresh() {
        synchronized(apiLock) {
            boolean res = false;
            MapView mapContext = getMapContext();
            if (null != mapContext) {
                res = mapContext.isAutoRefresh();
            }
            return res;
        }
    }

    public MGBufferSetup getBufferSetup() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGBufferSetup)NO_OBJECT;

            else
                return new BufferSetupImpl(this);

        }
    }

    public MGBusyStateChangedObserver getBusyStateChangedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGBusyStateChangedObserver)NO_OBJECT;

            else
                return this.state.busyStateChangedObserver;

        }
    }

    public String getDefaultTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readDefaultTarget();
            }
        }
    }

    public String getDisplayUnits() {
        synchronized(apiLock) {
            return readDisplayUnits();
        }
    }

    public MGDoubleClickObjectObserver getDoubleClickObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGDoubleClickObjectObserver)NO_OBJECT;

            else
                return this.state.doubleClickObserver;

        }
    }

    public String getErrorTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readErrorTarget();
            }
        }
    }

    public double getHeight(String units) {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                try {
                    return readHeight(units);
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    public MGError getLastError() {
        synchronized(apiLock) {
            try {
                return (MGError)this.lastError.clone();
            }
            catch (CloneNotSupportedException e) {
                return this.lastError;
            }

        }
    }

    public double getLat() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                try {
                    return readLat();
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    public double getLon() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                try {
                    return readLon();
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    public MGMapLayer getMapLayer(String mapLayerName) {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGMapLayer)NO_OBJECT;
            return hasLayer(mapLayerName) ? new LayerBinding(this, mapLayerName)
                   : null;
        }
    }

    
    public Vector getMapLayers() {
        synchronized(apiLock) {
            if (this.designTime)
                return (Vector)NO_OBJECT;
            Vector vResult = null;
            return readMapLayers();
        }
    }

    public MGCollection getMapLayersEx() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGCollection)NO_OBJECT;
            MGCollection vResult = null;
            return readMapLayersEx();
        }
    }

    public MGMapLoadedObserver getMapLoadedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGMapLoadedObserver)NO_OBJECT;

            else
                return this.state.mapLoadedObserver;

        }
    }

    public double getMCSScaleFactor() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                return readMcsScaleFactor();
            }
        }
    }

    public String getObjectLinkTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readObjectLinkTarget();
            }
        }
    }

    public MGPageSetup getPageSetup() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGPageSetup)NO_OBJECT;

            else
                return new PageSetupImpl(this, getSymbolTable());

        }
    }

    public String getReportTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readReportTarget();
            }
        }
    }

    public double getScale() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                try {
                    return readScale();
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    public MGSelection getSelection() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGSelection)NO_OBJECT;

            else
                return new SelectionImpl(this);

        }
    }

    public MGSelectionChangedObserver getSelectionChangedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGSelectionChangedObserver)NO_OBJECT;

            else
                return this.state.selectionChangedObserver;

        }
    }

    public String getSelectionMode() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readSelectionMode();
            }
        }
    }

    public String getUnits() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readUnits();
            }
        }
    }

    public String getUrl() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readUrl();
            }
        }
    }

    public boolean getUrlListState() {
        synchronized(apiLock) {
            if (this.designTime) {
                return false;
            }
            else {
                return readUrlListState().equalsIgnoreCase(Messages.get("on"));
            }
        }
    }

    public String getUrlListTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readUrlListTarget();
            }
        }
    }

    public String getVersion() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return readVersion();
            }
        }
    }

    public MGViewChangedObserver getViewChangedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewChangedObserver)NO_OBJECT;

            else
                return this.state.viewChangedObserver;

        }
    }

    public MGViewChangingObserver getViewChangingObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewChangingObserver)NO_OBJECT;

            else
                return this.state.viewChangingObserver;

        }
    }

    public MGViewDistanceObserver getViewDistanceObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewDistanceObserver)NO_OBJECT;

            else
                return this.state.viewDistanceObserver;

        }
    }

    public MGViewDistanceExObserver getViewDistanceExObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewDistanceExObserver)NO_OBJECT;

            else
                return this.state.viewDistanceExObserver;

        }
    }

    public String getViewerType() {
        synchronized(apiLock) {
            return Messages.get("Java");
        }
    }

    public double getWidth(String units) {
        synchronized(apiLock) {
            if (this.designTime)
                return 123.321;
            else {
                try {
                    return readWidth(units);
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    public boolean isBusy() {
        this.clearLastError();

        return this.isBusyNow();
    }

    public MGPoint lonLatToMcs(double lng, double lat) {
        synchronized(apiLock) {
            MGPoint loc = null;
            return lonLatToMcsInternal(lng, lat);
        }
    }

    public MGPoint mcsToLonLat(double x, double y) {
        synchronized(apiLock) {
            MGPoint loc = null;
            return mcsToLonLatInternal(x, y);
        }
    }

    public void pageSetupDlg() {
        synchronized(apiLock) {
            showPageSetupDialog();
        }
    }

    public void panMode() {
        synchronized(apiLock) {
            setPanMode();
        }
    }

    public void preferencesDlg() {
        synchronized(apiLock) {
            showPreferencesDialog();
        }
    }

    public void printDlg() {
        synchronized(apiLock) {
            printMap();
        }
    }

    public void refresh() {
        synchronized(apiLock) {
            refreshMap();
        }
    }

    public boolean removeMapLayer(String mapLayerName) {
        synchronized(apiLock) {
            return removeMapLayerInternal(mapLayerName);
        }
    }

    public void selectMapObjectsDlg() {
        synchronized(apiLock) {
            showSelectMapObjectsDialog();
        }
    }

    public boolean selectMode() {
        synchronized(apiLock) {
            return setSelectMode();
        }
    }

    public boolean selectPolygon(MGMapLayer targetLayerObj, Vector polyPoints) {
        synchronized(apiLock) {
            double lats[] = null;
            double longs[] = null;
            if (polyPoints != null) {
                int iSize = polyPoints.size();
                lats = new double[iSize];
                longs = new double[iSize];
                for (int i = 0; i < iSize; i++) {
                    Object oPoint = polyPoints.elementAt(i);
                    if (!(oPoint instanceof MGPoint)) {
                        lats = longs = null;
                        break;
                    }

                    lats[i] = ((MGPoint)oPoint).getX();
                    longs[i] = ((MGPoint)oPoint).getY();

                }

            }
            return selectPolygonInternal(targetLayerObj, longs, lats);
        }
    }

    public boolean selectPolygonEx(MGMapLayer targetLayerObj, MGCollection polyPoints) {
        synchronized(apiLock) {
            Vector polyV = null;

            if (polyPoints != null) {
                polyV = collectionToVector(polyPoints);
            }

            return selectPolygon(targetLayerObj, polyV);
        }
    }

    public void selectPolygonMode() {
        synchronized(apiLock) {
            setSelectPolygonMode();
        }
    }

    public boolean selectRadius(MGMapLayer targetLayerObj, double x, double y, double r, String loc) {
        synchronized(apiLock) {
            return selectRadiusInternal(targetLayerObj, x, y, r, loc);
        }
    }

    public void selectRadiusMode() {
        synchronized(apiLock) {
            setSelectRadiusMode();
        }
    }

    public boolean selectWithin(MGCollection mapLayerSelection) {
        synchronized(apiLock) {
            return selectWithinInternal(mapLayerSelection);
        }
    }

    public void selectWithinDlg() {
        synchronized(apiLock) {
            showSelectWithinDialog();
        }
    }

    public void setAutoLinkDelay(int seconds) {
        synchronized(apiLock) {
            writeAutoLinkDelay(seconds);
        }
    }

    public void setAutoLinkLayers(String targetLayerList) {
        synchronized(apiLock) {
            writeAutoLinkLayers(targetLayerList);
        }
    }

    public void setAutoLinkTarget(String target) {
        synchronized(apiLock) {
            writeAutoLinkTarget(target);
        }
    }

    public void setAutoRefresh(boolean autoRefresh) {
        synchronized(apiLock) {
            if (this.readOnly == true) {
                setLastError(new MGError(-14, 0, Messages.READ_ONLY));
                return;
            }
            MapView mapContext = getMapContext();
            if (null != mapContext) {
                mapContext.autoRefresh = autoRefresh;
            }
        }
    }

    public void setBusyStateChangedObserver(MGBusyStateChangedObserver observer) {
        synchronized(apiLock) {
            this.state.busyStateChangedObserver = observer;
        }
    }

    public void setDefaultTarget(String target) {
        synchronized(apiLock) {
            writeDefaultTarget(target);
        }
    }

    public boolean setDoubleClickObserver(MGDoubleClickObjectObserver observer) {
        synchronized(apiLock) {
            this.state.doubleClickObserver = observer;
        }
        return true;
    }

    public void setErrorTarget(String target) {
        synchronized(apiLock) {
            writeErrorTarget(target);
        }
    }

    public boolean setMapLoadedObserver(MGMapLoadedObserver observer) {
        synchronized(apiLock) {
            this.state.mapLoadedObserver = observer;
        }
        return true;
    }

    public void setName(String p) {
        synchronized(apiLock) {
            if (!this.designTime)
                setMapName(p);
        }
    }

    public void setObjectLinkTarget(String target) {
        synchronized(apiLock) {
            writeObjectLinkTarget(target);
        }
    }

    public void setReportTarget(String target) {
        synchronized(apiLock) {
            writeReportTarget(target);
        }
    }

    public void setScale(double scalefactor) {
        synchronized(apiLock) {
            if (!this.designTime)
                writeScale(scalefactor);
        }
    }

    public boolean setSelectionChangedObserver(MGSelectionChangedObserver observer) {
        synchronized(apiLock) {
            this.state.selectionChangedObserver = observer;
        }
        return true;
    }

    public void setSelectionMode(String selectionMode) {
        synchronized(apiLock) {
            writeSelectionMode(selectionMode);
        }
    }

    public void setUrl(String url) {
        synchronized(apiLock) {
            writeUrl(url);
        }
    }

    public void setUrlListState(boolean urlListState) {
        synchronized(apiLock) {
            writeUrlListState(urlListState);
        }
    }

    public void setUrlListTarget(String target) {
        synchronized(apiLock) {
            writeUrlListTarget(target);
        }
    }

    public boolean setViewChangedObserver(MGViewChangedObserver observer) {
        synchronized(apiLock) {
            this.state.viewChangedObserver = observer;
        }
        return true;
    }

    public boolean setViewChangingObserver(MGViewChangingObserver observer) {
        synchronized(apiLock) {
            this.state.viewChangingObserver = observer;
        }
        return true;
    }

    public boolean setViewDistanceObserver(MGViewDistanceObserver observer) {
        synchronized(apiLock) {
            this.state.viewDistanceObserver = observer;
        }
        return true;
    }

    public boolean setViewDistanceExObserver(MGViewDistanceExObserver observer) {
        synchronized(apiLock) {
            this.state.viewDistanceExObserver = observer;
        }
        return true;
    }

    public void setWidth(double width, String units) {
        synchronized(apiLock) {
            if (!this.designTime)
                writeWidth(width, units);
        }
    }

    public void stopEx() {
        synchronized(apiLock) {
            stopInternal();
        }
    }

    public MGMapLayer viewBuffer() {
        synchronized(apiLock) {
            return viewBufferInternal();
        }
    }

    public MGMapLayer viewBufferDlg() {
        synchronized(apiLock) {
            return showViewBufferDialog();
        }
    }

    public boolean viewDistance(String units) {
        synchronized(apiLock) {
            return viewDistanceInternal(units);
        }
    }

    public boolean viewDistanceEx(MGPoint cutTemp, String units, boolean mouseDown) {
        synchronized(apiLock) {
            return viewDistanceExInternal(cutTemp, units, mouseDown);
        }
    }

    public void viewReport(String reportLayerName) {
        synchronized(apiLock) {
            if (reportLayerName != null)
                viewReportInternal(reportLayerName);
        }
    }

    public void viewReportsDlg() {
        synchronized(apiLock) {
            showViewReportsDialog();
        }
    }

    public void zoomGotoDlg() {
        synchronized(apiLock) {
            showZoomGotoDialog();
        }
    }

    public boolean zoomGotoLocation(String sMapCoordinates, String sLngLatCoordinates, double scaleFactor) {
        synchronized(apiLock) {
            return zoomGotoLocationInternal(sMapCoordinates, sLngLatCoordinates, scaleFactor);
        }
    }

    public void zoomInMode() {
        synchronized(apiLock) {
            setZoomInMode();
        }
    }

    public void zoomOut() {
        synchronized(apiLock) {
            zoomOutInternal();
        }
    }

    public void zoomOutMode() {
        synchronized(apiLock) {
            setZoomOutMode();
        }
    }

    public boolean zoomPrevious() {
        synchronized(apiLock) {
            return zoomPreviousInternal();
        }
    }

    public boolean zoomScale(double scaleFactor, double centerX, double centerY) {
        synchronized(apiLock) {
            return zoomScaleInternal(scaleFactor, centerX, centerY);
        }
    }

    public void zoomScaleDlg() {
        synchronized(apiLock) {
            showZoomScaleDialog();
        }
    }

    public void zoomSelected() {
        synchronized(apiLock) {
            zoomSelectedInternal();
        }
    }

    public boolean zoomWidth(double length, double centerX, double centerY, String units) {
        synchronized(apiLock) {
            return zoomWidthInternal(length, centerX, centerY, units);
        }
    }

    public void zoomWidthDlg() {
        synchronized(apiLock) {
            showZoomWidthDialog();
        }
    }

    public MGMapLayerGroup createMapLayerGroup(String layerGroupName) {
        synchronized(apiLock) {
            MapLayerGroupImpl obj = null;
            if (hasLayer2(layerGroupName)) {
                obj = new MapLayerGroupImpl(this, layerGroupName);
            }
            return obj;
        }
    }

    public MGMapLayerGroup getMapLayerGroup(String layerGroupName) {
        synchronized(apiLock) {
            MapLayerGroupImpl obj = null;
            if (isLayerNameValid(layerGroupName)) {
                obj = new MapLayerGroupImpl(this, layerGroupName);
            }
            return obj;
        }
    }

    
    public MGCollection getMapLayerGroups() {
        synchronized(apiLock) {
            MGCollection vResult = getLayerGroups();

            return vResult;
        }
    }

    public boolean removeMapLayerGroup(MGMapLayerGroup mapLayerGroup) {
        synchronized(apiLock) {
            return removeLayerGroup(mapLayerGroup);
        }
    }

    public String getTrackingID() {
        synchronized(apiLock) {
            return readTrackingId();
        }
    }

    public boolean setTrackingID(String id) {
        synchronized(apiLock) {
            return writeTrackingId(id);
        }
    }

    public void setIntermediateUpdatesEnabled(boolean enable) {
        synchronized(apiLock) {
            writeIntermediateUpdatesEnabled(enable);
        }
    }

    public boolean getIntermediateUpdatesEnabled() {
        synchronized(apiLock) {
            return readIntermediateUpdatesEnabled();
        }
    }

    public String getMode() {
        synchronized(apiLock) {
            return readMode();
        }
    }

    public void printMap() {
        clearLastError();
        try {
            if (isBusyNow()) {
                setLastError(getBusyError());
                return;
            }
            getMapContext().showPrintDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void copyMapUrl() {
        getMapContext().copyUrlToClipboard(null);
    }

    public void copyMapToClipboard() {
        clearLastError();
        try {
            if (isBusyNow()) {
                setLastError(getBusyError());
                return;
            }
            MapClipboard.copyMap();
        }
        finally {
            throwIfError();
        }
    }

    public void showAbout() {
        clearLastError();
        try {
            if (isBusyNow()) {
                setLastError(getBusyError());
                return;
            }
            getMapContext().showAboutDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public String getMapName() {
        clearLastError();
        try {
            return getMapDocument().name;
        }
        finally {
            throwIfError();
        }
    }

    public void setMapName(String name) {
        clearLastError();
        try {
            if (name == null) {
                setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                return;
            }
            MapDocument document = getMapDocument();
            if (null == document)
                return;
            document.name = name;
        }
        finally {
            throwIfError();
        }
    }

    public double readLat() {
        clearLastError();
        try {
            return getViewCenter().lat;
        }
        finally {
            throwIfError();
        }
    }
}
