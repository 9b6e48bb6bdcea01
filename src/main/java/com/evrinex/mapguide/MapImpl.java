/*
 * Implements the map viewer's scripting interface on top of the inherited viewer panel. Each MGMap
 * call becomes work on the MapView returned by getMapContext and on the LayerStore behind it.
 * Public interface methods take the apiLock monitor and delegate to helper methods. Those helpers
 * clear lastError on entry, record any failure with setLastError, and on exit throw lastError when
 * API exceptions are enabled and its code is nonzero. Most helpers refuse to act while isMapBusy
 * reports true, and a few writers also refuse when readOnly is set. Observers and the tracking id
 * live in the shared mapState object, while layer settings are reached through live layer entries
 * and their LayerRecord definitions.
 */
package com.evrinex.mapguide;

import com.evrinex.mgjava.APILock;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGAddMapLayerObserver;
import com.evrinex.mgjava.MGBufferSetup;
import com.evrinex.mgjava.MGBusyError;
import com.evrinex.mgjava.MGBusyStateChangedObserver;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDatabaseSetup;
import com.evrinex.mgjava.MGDigitizeCircleObserver;
import com.evrinex.mgjava.MGDigitizePointObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserverEx;
import com.evrinex.mgjava.MGDigitizePolylineObserver;
import com.evrinex.mgjava.MGDigitizePolylineObserverEx;
import com.evrinex.mgjava.MGDigitizeRectangleObserver;
import com.evrinex.mgjava.MGDoubleClickObjectObserver;
import com.evrinex.mgjava.MGDwfDataSources;
import com.evrinex.mgjava.MGDwgDataSources;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGExtent;
import com.evrinex.mgjava.MGExtentEx;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapContext;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapLayerGroup;
import com.evrinex.mgjava.MGMapLayerSetup;
import com.evrinex.mgjava.MGMapLoadedObserver;
import com.evrinex.mgjava.MGMapObject;
import com.evrinex.mgjava.MGPageSetup;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGPrintingObserver;
import com.evrinex.mgjava.MGRedlineSetup;
import com.evrinex.mgjava.MGSelection;
import com.evrinex.mgjava.MGSelectionChangedObserver;
import com.evrinex.mgjava.MGViewChangedObserver;
import com.evrinex.mgjava.MGViewChangingObserver;
import com.evrinex.mgjava.MGViewDistanceExObserver;
import com.evrinex.mgjava.MGViewDistanceObserver;
import java.util.Enumeration;
import java.util.Vector;

/**
 * State is split three ways: the error fields declared here, the inherited mapState object built
 * in the constructor, and the MapView and LayerStore reached through getMapContext. Interface
 * methods serialize on apiLock, but isBusy and all the internal helpers take no lock of their own,
 * so they depend on the caller for ordering.
 */
public class MapImpl extends MapViewerPanel implements MGMap {
    /**
     * Both strings pass through Messages.get, so the reported text follows that lookup.
     * NOT_AVAILABLE is the answer the string getters give while designTime is set; API_VERSION is
     * returned otherwise.
     */
    public static final String API_VERSION = Messages.get("6.5");
    public static final String NOT_AVAILABLE = Messages.get("Not available at design time");
    /**
     * Always null. Casts such as (MGBufferSetup)NO_OBJECT let every design-time getter return null
     * through this one named constant, whatever its declared return type.
     */
    public static final Object NO_OBJECT = null;
    /**
     * Holds the outcome of the most recent call. clearLastError replaces it with a new default
     * MGError, setLastError stores a failure, and throwIfError throws it. Callers only ever
     * receive a clone through getLastError, never this instance.
     */
    public transient MGError lastError = new MGError();
    public final transient MGError emptyError = new MGError();
    /**
     * Built on first use by getBusyError and then kept, so every later busy refusal records the
     * same MGBusyError object instead of allocating a new one.
     */
    public transient MGError busyError = null;
    /**
     * Off by default. Failures are then only recorded and have to be polled through getLastError,
     * until enableApiExceptions switches throwIfError on.
     */
    public transient boolean apiExceptionsEnabled = false;
    public transient boolean pending = false;
    /**
     * While true, most getters return fixed values, NOT_AVAILABLE or null without touching the
     * view, and setName, setScale and setWidth do nothing at all.
     */
    public transient boolean designTime = false;
    public transient boolean enabled = true;
    /**
     * Read by exactly six places: setAutoRefresh, removeMapLayerInternal, loadLink,
     * refreshMapContext, setDisplayMode and zoomGotoLocationInternal. Each of them records the -14
     * READ_ONLY error instead of acting.
     */
    public boolean readOnly = false;
    /**
     * Monitor taken by every synchronized interface method. Java monitors are reentrant, so a
     * helper reached from a locked method can take it again without deadlock; setScale reaching
     * writeScale, which then calls getAutoRefresh, is one example.
     */
    public final APILock apiLock = new APILock();
    /**
     * Stored from the two-argument constructor's first argument; it is null when the no-argument
     * constructor is used.
     */
    public MGMap parentMap;

    public MapImpl() {
        // Delegates with no parent map and a null context, so mapState is still created through
        // the main constructor.
        this(null, null);
    }

    public MapImpl(MGMap parent, MGMapContext context) {
        // The language requires super(context) to run first. mapState is then created around this
        // object, so it already exists before any interface method or observer setter can reach
        // it.
        super(context);
        this.mapState = new MapState(this);
        this.parentMap = parent;
    }

    public void initialize() {
        super.initialize();
    }

    /**
     * Lifecycle hooks with empty bodies; onStart, onStop and onDestroy change no state in this
     * class.
     */
    public void onStart() {}

    public void onStop() {}

    public void onDestroy() {}

    // Lazily creates the error reported when the viewer is busy.
    public MGError getBusyError() {
        // Lazy creation: the first call builds the MGBusyError and later calls return that same
        // object, so comparing errors by identity works for busy refusals.
        if (this.busyError == null)
            this.busyError = new MGBusyError();

        return this.busyError;
    }

    // Throws the last error when API exceptions are enabled and an error is pending.
    public void throwIfError() {
        // The method has no throws clause, so MGError must be an unchecked throwable. Helpers call
        // this from finally blocks, where a throw replaces whatever value the try block was about
        // to return.
        if (this.apiExceptionsEnabled && this.lastError.getCode() != 0)
            throw this.lastError;
    }

    public void setLastError(MGError error) {
        // A null argument is replaced by a fresh MGError, which keeps lastError non-null so
        // throwIfError and getLastError can always dereference it.
        if (error == null)
            error = new MGError();

        this.lastError = error;
    }

    /**
     * Resets the error by passing null to setLastError, which installs a new default MGError
     * rather than leaving the field empty.
     */
    public void clearLastError() {
        setLastError((MGError)null);
    }

    /**
     * Returns the mapState object as is, so callers work with the live MapState that also holds
     * the observers.
     */
    public MapInfo getMapInfo() {
        return this.mapState;
    }

    /**
     * Dialog entry points all share this shape: take apiLock, then call a helper that clears the
     * error, refuses while busy and runs the exit check.
     */
    public void aboutDlg() {
        synchronized(apiLock) {
            showAbout();
        }
    }

    /**
     * A null XML string returns silently without touching lastError; only the helper's busy
     * refusal records an error on this path.
     */
    public void addMapLayer(String mapLayerXml, MGAddMapLayerObserver observer) {
        synchronized(apiLock) {
            if (mapLayerXml == null)
                return;

            addMapLayerInternal(mapLayerXml, observer);
        }
    }

    /**
     * A null collection answers false without recording an error. addMapLayersInternal then keeps
     * only the String entries of the collection.
     */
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

    /**
     * copyURL and copyUrl are two spellings that both lock and call copyMapUrl, so they behave
     * identically.
     */
    public void copyUrl() {
        synchronized(apiLock) {
            copyMapUrl();
        }
    }

    /**
     * Matches the requested type name case-insensitively against three Messages lookups. Anything
     * else, null included, records the -3 argument error and returns null; a successful match
     * returns a new, unshared object.
     */
    public Object createObject(String toCreate) {
        synchronized(apiLock) {
            // Clearing first means the finally block only ever throws an error that was raised
            // during this call.
            clearLastError();
            try {
                Object object = null;

                if (toCreate == null) {
                    setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                    return object;
                }

                // An MGCollection request gets a CollectionImpl, MGPoint an ObjectImpl bound to
                // this map, and MGExtentEx an ExtentExImpl bound to this map.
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
                // Runs on every exit path, early returns included, so with exceptions enabled an
                // unknown type name throws here instead of returning null.
                throwIfError();
            }
        }
    }

    /**
     * Each digitize entry point only locks and forwards. The start helpers refuse while busy,
     * store the observer in mapState, and then switch the view into the matching digitize mode.
     */
    public boolean digitizeCircle(String units, MGDigitizeCircleObserver observer) {
        synchronized(apiLock) {
            return startCircleDigitize(units, observer);
        }
    }

    public boolean digitizePoint(MGDigitizePointObserver observer) {
        synchronized(apiLock) {
            return startPointDigitize(observer);
        }
    }

    public boolean digitizePolygon(MGDigitizePolygonObserver observer) {
        synchronized(apiLock) {
            return startPolygonDigitize(observer);
        }
    }

    public boolean digitizePolygonEx(MGDigitizePolygonObserverEx observer) {
        synchronized(apiLock) {
            return startPolygonDigitizeEx(observer);
        }
    }

    public boolean digitizePolyline(MGDigitizePolylineObserver observer) {
        synchronized(apiLock) {
            return startPolylineDigitize(observer);
        }
    }

    public boolean digitizePolylineEx(MGDigitizePolylineObserverEx observer) {
        synchronized(apiLock) {
            return startPolylineDigitizeEx(observer);
        }
    }

    public boolean digitizeRectangle(MGDigitizeRectangleObserver observer) {
        synchronized(apiLock) {
            return startRectangleDigitize(observer);
        }
    }

    /**
     * Reuses the polyline Ex observer type but starts the view's alternate polyline mode through
     * startLineDigitize, not the ordinary polyline mode.
     */
    public boolean digitizeLine(MGDigitizePolylineObserverEx observer) {
        synchronized(apiLock) {
            return startLineDigitize(observer);
        }
    }

    /**
     * Flipping the flag under the lock keeps it ordered with calls in progress; it only affects
     * the next throwIfError that runs.
     */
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

    /**
     * Design time answers NOT_AVAILABLE; run time answers API_VERSION. Neither branch touches
     * lastError.
     */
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

    /**
     * At design time the fixed value 1234321 is returned instead of the stored autolink delay; at
     * run time the panel's autolinkDelay is read.
     */
    public int getAutoLinkDelay() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 1234321;
            }
            else {
                return getAutolinkDelay();
            }
        }
    }

    public String getAutoLinkLayers() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return getAutolinkLayers();
            }
        }
    }

    public String getAutoLinkTarget() {
        synchronized(apiLock) {
            if (this.designTime) {
                return NOT_AVAILABLE;
            }
            else {
                return getAutolinkTarget();
            }
        }
    }

    /**
     * Reads the flag from the MapView without touching lastError, and reports false when there is
     * no view. writeScale, writeWidth and the zoom helpers call it to choose the refresh flag
     * passed to applyScaleChange.
     */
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

    /**
     * Each run-time call builds a new BufferSetupImpl around this map, so no two callers share one
     * setup object.
     */
    public MGBufferSetup getBufferSetup() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGBufferSetup)NO_OBJECT;

            else
                return new BufferSetupImpl(this);

        }
    }

    /**
     * Observer getters return whatever the matching setter last stored in mapState, or null at
     * design time.
     */
    public MGBusyStateChangedObserver getBusyStateChangedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGBusyStateChangedObserver)NO_OBJECT;

            else
                return this.mapState.busyStateChangedObserver;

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

    /**
     * Unlike its neighbours, this getter ignores designTime and always asks the view for its
     * display units.
     */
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
                return this.mapState.doubleClickObserver;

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

    /**
     * Returns 123.321 at design time. At run time any Exception escaping readHeight becomes NaN,
     * and an invalid unit also yields NaN from readHeight itself, so NaN covers both failure
     * routes.
     */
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

    /**
     * Hands out a clone so callers cannot alter the stored error. If cloning is refused, the
     * stored instance itself is returned.
     */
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

    /**
     * readLat answers with the y coordinate of the map centre; an Exception on the way becomes
     * NaN.
     */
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

    /**
     * readLon answers with the x coordinate of the map centre; an Exception on the way becomes
     * NaN.
     */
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

    /**
     * A LayerBinding is created only after hasLayer confirms the name in the LayerStore. An
     * unknown name gives null and leaves lastError untouched.
     */
    public MGMapLayer getMapLayer(String mapLayerName) {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGMapLayer)NO_OBJECT;
            return hasLayer(mapLayerName) ? new LayerBinding(this, mapLayerName)
                   : null;
        }
    }

    
    /**
     * Returns one new LayerBinding per layer name, built by getLayerBindings, as a Vector; null at
     * design time.
     */
    public Vector getMapLayers() {
        synchronized(apiLock) {
            if (this.designTime)
                return (Vector)NO_OBJECT;
            Vector vResult = null;
            return getLayerBindings();
        }
    }

    /**
     * Same layer list as getMapLayers but built as an MGCollection by getLayerCollection.
     */
    public MGCollection getMapLayersEx() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGCollection)NO_OBJECT;
            MGCollection vResult = null;
            return getLayerCollection();
        }
    }

    public MGMapLoadedObserver getMapLoadedObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGMapLoadedObserver)NO_OBJECT;

            else
                return this.mapState.mapLoadedObserver;

        }
    }

    /**
     * Returns the projection's unit scale, the same factor that readViewSize multiplies by and
     * writeWidth divides by.
     */
    public double getMCSScaleFactor() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                return getMapScaleMeters();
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

    /**
     * Each run-time call builds a PageSetupImpl around this map and the view's symbol table.
     */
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

    /**
     * getScaleFactor reads the view scale; 123.321 at design time and NaN when an Exception
     * escapes.
     */
    public double getScale() {
        synchronized(apiLock) {
            if (this.designTime) {
                return 123.321;
            }
            else {
                try {
                    return getScaleFactor();
                }
                catch (Exception e) {
                    return Double.NaN;
                }
            }
        }
    }

    /**
     * Each run-time call builds a new SelectionImpl around this map.
     */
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
                return this.mapState.selectionChangedObserver;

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

    /**
     * True only when readUrlListState answers the "on" lookup, compared ignoring case; bit 0x10 of
     * displayFlags decides that answer.
     */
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
                return this.mapState.viewChangedObserver;

        }
    }

    public MGViewChangingObserver getViewChangingObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewChangingObserver)NO_OBJECT;

            else
                return this.mapState.viewChangingObserver;

        }
    }

    public MGViewDistanceObserver getViewDistanceObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewDistanceObserver)NO_OBJECT;

            else
                return this.mapState.viewDistanceObserver;

        }
    }

    public MGViewDistanceExObserver getViewDistanceExObserver() {
        synchronized(apiLock) {
            if (this.designTime)
                return (MGViewDistanceExObserver)NO_OBJECT;

            else
                return this.mapState.viewDistanceExObserver;

        }
    }

    /**
     * Fixed answer from a Messages lookup, independent of designTime and of the view.
     */
    public String getViewerType() {
        synchronized(apiLock) {
            return Messages.get("Java");
        }
    }

    /**
     * Returns 123.321 at design time; at run time readWidth answers, and any Exception escaping it
     * becomes NaN.
     */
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

    /**
     * Takes no lock, unlike the surrounding interface methods. It clears lastError and then asks
     * isMapBusy.
     */
    public boolean isBusy() {
        this.clearLastError();

        return this.isMapBusy();
    }

    /**
     * Arguments arrive longitude first and are passed on in that order; lonLatToMcsInternal
     * reorders them for the projection.
     */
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
            refreshMapContext();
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

    /**
     * Converts a Vector of MGPoint into two parallel coordinate arrays of the same length. A
     * single non-point entry abandons both arrays, so selectPolygonInternal reports a missing
     * array instead of selecting with a partial outline.
     */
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
                        // Both arrays are dropped together so selectPolygonInternal sees null and
                        // records its argument error for the first of them.
                        lats = longs = null;
                        break;
                    }

                    // X goes into lats and Y into longs. selectPolygonInternal receives (longs,
                    // lats) and hands the view (lats, longs), so the two swaps cancel and the view
                    // receives the X array first and the Y array second.
                    lats[i] = ((MGPoint)oPoint).getX();
                    longs[i] = ((MGPoint)oPoint).getY();

                }

            }
            return selectPolygonInternal(targetLayerObj, longs, lats);
        }
    }

    /**
     * collectionToVector turns an empty collection into null. That null reaches selectPolygon,
     * which leaves both arrays null, and selectPolygonInternal then records -3 with 2 for its
     * first coordinate array.
     */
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

    /**
     * Forwards the delay in seconds; setAutolinkDelayValue rejects negatives and refreshes the
     * view's autolink on success.
     */
    public void setAutoLinkDelay(int seconds) {
        synchronized(apiLock) {
            setAutolinkDelayValue(seconds);
        }
    }

    public void setAutoLinkLayers(String targetLayerList) {
        synchronized(apiLock) {
            writeAutoLinkLayers(targetLayerList);
        }
    }

    public void setAutoLinkTarget(String target) {
        synchronized(apiLock) {
            setAutolinkTarget(target);
        }
    }

    /**
     * Writes autoRefresh straight into the MapView field. readOnly blocks the change with -14.
     * This method neither clears lastError first nor calls throwIfError, so even with exceptions
     * enabled the refusal is only recorded.
     */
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

    /**
     * Observer setters replace the stored observer outright; passing null removes it.
     */
    public void setBusyStateChangedObserver(MGBusyStateChangedObserver observer) {
        synchronized(apiLock) {
            this.mapState.busyStateChangedObserver = observer;
        }
    }

    public void setDefaultTarget(String target) {
        synchronized(apiLock) {
            writeDefaultTarget(target);
        }
    }

    /**
     * Always reports true, whatever observer is passed, null included.
     */
    public boolean setDoubleClickObserver(MGDoubleClickObjectObserver observer) {
        synchronized(apiLock) {
            this.mapState.doubleClickObserver = observer;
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
            this.mapState.mapLoadedObserver = observer;
        }
        return true;
    }

    /**
     * Ignored at design time. At run time setMapName rejects null with -3 and renames the
     * LayerStore document.
     */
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

    /**
     * Ignored at design time; at run time writeScale validates the value and applies it.
     */
    public void setScale(double scalefactor) {
        synchronized(apiLock) {
            if (!this.designTime)
                writeScale(scalefactor);
        }
    }

    public boolean setSelectionChangedObserver(MGSelectionChangedObserver observer) {
        synchronized(apiLock) {
            this.mapState.selectionChangedObserver = observer;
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
            loadLink(url);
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
            this.mapState.viewChangedObserver = observer;
        }
        return true;
    }

    public boolean setViewChangingObserver(MGViewChangingObserver observer) {
        synchronized(apiLock) {
            this.mapState.viewChangingObserver = observer;
        }
        return true;
    }

    public boolean setViewDistanceObserver(MGViewDistanceObserver observer) {
        synchronized(apiLock) {
            this.mapState.viewDistanceObserver = observer;
        }
        return true;
    }

    public boolean setViewDistanceExObserver(MGViewDistanceExObserver observer) {
        synchronized(apiLock) {
            this.mapState.viewDistanceExObserver = observer;
        }
        return true;
    }

    public void setWidth(double width, String units) {
        synchronized(apiLock) {
            if (!this.designTime)
                writeWidth(width, units);
        }
    }

    /**
     * stopInternal clears lastError but has no exit check, so stopping never throws from here.
     */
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

    /**
     * A null layer name returns silently; otherwise viewReportInternal asks the view and records
     * -3 when the view refuses.
     */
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

    /**
     * The two strings reach zoomGotoLocationInternal as a layer name and a key: the first is
     * matched against the projection's layers, the second passed to the view.
     */
    public boolean zoomGotoLocation(String sMapCoordinates, String sLngLatCoordinates, double scaleFactor) {
        synchronized(apiLock) {
            return zoomGotoLocationInternal(sMapCoordinates, sLngLatCoordinates, scaleFactor);
        }
    }

    /**
     * Delegates to zoomIn, which refuses while busy and otherwise calls the view's onZoomIn
     * handler.
     */
    public void zoomInMode() {
        synchronized(apiLock) {
            zoomIn();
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

    public boolean zoomScale(double lat, double lon, double scale) {
        synchronized(apiLock) {
            return zoomScaleInternal(lat, lon, scale);
        }
    }

    public void zoomScaleDlg() {
        synchronized(apiLock) {
            showZoomScaleDialog();
        }
    }

    public void zoomSelected() {
        synchronized(apiLock) {
            zoomToSelection();
        }
    }

    public boolean zoomWidth(double lat, double lon, double width, String units) {
        synchronized(apiLock) {
            return zoomWidthInternal(lat, lon, width, units);
        }
    }

    public void zoomWidthDlg() {
        synchronized(apiLock) {
            showZoomWidthDialog();
        }
    }

    /**
     * Builds a MapLayerGroupImpl only after createLayerGroup succeeds; otherwise returns null with
     * the reason in lastError.
     */
    public MGMapLayerGroup createMapLayerGroup(String layerGroupName) {
        synchronized(apiLock) {
            MapLayerGroupImpl obj = null;
            if (createLayerGroup(layerGroupName)) {
                obj = new MapLayerGroupImpl(this, layerGroupName);
            }
            return obj;
        }
    }

    /**
     * hasLayerGroup records -3 for an unknown group, and null comes back.
     */
    public MGMapLayerGroup getMapLayerGroup(String layerGroupName) {
        synchronized(apiLock) {
            MapLayerGroupImpl obj = null;
            if (hasLayerGroup(layerGroupName)) {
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

    /**
     * The tracking id lives only in mapState; reading it clears lastError.
     */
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

    /**
     * Maps onto the display setup's auto-update flag through setAutoUpdate; nothing happens when
     * no display setup can be obtained.
     */
    public void setIntermediateUpdatesEnabled(boolean enable) {
        synchronized(apiLock) {
            setAutoUpdate(enable);
        }
    }

    public boolean getIntermediateUpdatesEnabled() {
        synchronized(apiLock) {
            return isAutoUpdate();
        }
    }

    public String getMode() {
        synchronized(apiLock) {
            return readMode();
        }
    }

    /**
     * Hand-written form of the clear, refuse-if-busy, exit-check sequence that refuseIfBusy later
     * packages; the print dialog opens only when idle.
     */
    public void printMap() {
        clearLastError();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return;
            }
            getMapContext().showPrintDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Has no error bracket and no busy check, so the URL is copied even while busy and lastError
     * keeps what an earlier call left.
     */
    public void copyMapUrl() {
        getMapContext().copyUrlToClipboard(null);
    }

    /**
     * Same clear, busy check and exit check as printMap, with the static MapClipboard.copyMap
     * doing the work.
     */
    public void copyMapToClipboard() {
        clearLastError();
        try {
            if (isMapBusy()) {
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
            if (isMapBusy()) {
                setLastError(getBusyError());
                return;
            }
            getMapContext().showAboutDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Reads the document name straight from the LayerStore inside the error bracket.
     */
    public String getMapName() {
        clearLastError();
        try {
            return getDataSet().name;
        }
        finally {
            throwIfError();
        }
    }

    /**
     * null is rejected with -3 before any lookup, so a null name never reaches the document.
     */
    public void setMapName(String name) {
        clearLastError();
        try {
            if (name == null) {
                setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                return;
            }
            LayerStore document = getDataSet();
            // A missing LayerStore returns without recording an error, so the rename is silently
            // skipped.
            if (null == document)
                return;
            document.name = name;
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Reads y of the map centre as latitude, with the clear and exit checks around it.
     */
    public double readLat() {
        clearLastError();
        try {
            return getMapCenter().y;
        }
        finally {
            throwIfError();
        }
    }

    // Entry and exit of the internal calls: clear the error, throw the error.
    private void setupMapArea() {
        // Every helper calls this first, so an error left over from an earlier call can never be
        // thrown by a later one.
        clearLastError();
    }

    private void setupToolbar() {
        // Helpers call this from finally. A throw there discards the value the try block was
        // returning, so with exceptions enabled a failed getter delivers the error rather than its
        // fallback value.
        throwIfError();
    }

    // Clears the last error and sets the busy error while the view is busy; true when busy.
    private boolean refuseIfBusy() {
        clearLastError();
        if (!isMapBusy())
            return false;
        setLastError(getBusyError());
        return true;
    }

    // The width (x) and height (y) of the view in the given units.
    public Hit readViewSize(String units) {
        // Multiplies each view dimension by the projection unit scale, then converts with
        // Units.convert and the direction flag true. For example, a width of 1000 with unit scale
        // 2.5 becomes 2500 before conversion.
        MapView mapView = getMapContext();
        double[] size = mapView.getViewSize();
        double metres = mapView.getProjection().getUnitScale();
        return new Hit(Units.convert(size[0] * metres, units, true), Units.convert(size[1] * metres, units, true));
    }

    /**
     * Mode switches use refuseIfBusy instead of a hand-written busy check; when busy the view is
     * left untouched and the busy error is recorded.
     */
    public void setPanMode() {
        try {
            if (!refuseIfBusy())
                getMapContext().panMode();
        }
        finally {
            throwIfError();
        }
    }

    public void setSelectPolygonMode() {
        try {
            if (!refuseIfBusy())
                getMapContext().selectPolygonMode();
        }
        finally {
            throwIfError();
        }
    }

    public void setSelectRadiusMode() {
        try {
            if (!refuseIfBusy())
                getMapContext().selectRadiusMode();
        }
        finally {
            throwIfError();
        }
    }

    public void setZoomOutMode() {
        try {
            if (!refuseIfBusy())
                getMapContext().zoomOutMode();
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Short-circuit: the view's back action runs only when not busy, and its boolean becomes the
     * answer. A busy map answers false with the busy error recorded.
     */
    public boolean zoomPreviousInternal() {
        try {
            return !refuseIfBusy() && getMapContext().back(null);
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Has no busy check, so stop reaches the view even while busy, and no exit check, so nothing
     * is thrown here.
     */
    public void stopInternal() {
        clearLastError();
        getMapContext().stop(null);
    }

    /**
     * Checks run busy first, then readOnly, then the view's removal. A refusal from the view
     * records -3 with 1, meaning an unknown or unremovable name reports an argument error.
     */
    public boolean removeMapLayerInternal(String name) {
        try {
            if (refuseIfBusy())
                return false;
            if (this.readOnly) {
                setLastError(new MGError(-14, 0, Messages.READ_ONLY));
                return false;
            }
            if (!getMapContext().removeLayer(name)) {
                setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
                return false;
            }
            return true;
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Records -3 with 1 when the view refuses the report for the given layer name; the busy check
     * comes first.
     */
    public void viewReportInternal(String layerName) {
        try {
            if (refuseIfBusy())
                return;
            if (!getMapContext().viewReport(layerName))
                setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        }
        finally {
            throwIfError();
        }
    }

    /**
     * Reads and writes of the tracking id only clear lastError; they never throw, and
     * writeTrackingId accepts any value and always reports true.
     */
    public String readTrackingId() {
        clearLastError();
        return this.mapState.trackingId;
    }

    public boolean writeTrackingId(String id) {
        clearLastError();
        this.mapState.trackingId = id;
        return true;
    }

    public String readMode() {
        clearLastError();
        return getMapContext().getModeName();
    }

    /**
     * A null documentUrl answers with the Messages lookup of the empty string instead of null;
     * otherwise the URL's external form.
     */
    public String readUrl() {
        clearLastError();
        return this.documentUrl == null ? Messages.get("") : this.documentUrl.toExternalForm();
    }

    /**
     * Reads the static Install.version; nothing here depends on the view.
     */
    public String readVersion() {
        clearLastError();
        return Install.version;
    }

    /**
     * Dialog helpers share one pattern: refuseIfBusy, then the view's matching show method with a
     * null argument, then the exit check.
     */
    public void showPageSetupDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showPageSetupDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showPreferencesDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showPreferencesDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showSelectMapObjectsDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showSelectMapObjectsDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showSelectWithinDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showSelectWithinDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    /**
     * The dialog answers with a layer name. null means no buffer layer and gives null; any other
     * name is wrapped in a LayerBinding.
     */
    public MGMapLayer showViewBufferDialog() {
        try {
            if (refuseIfBusy())
                return null;
            String name = getMapContext().showViewBufferDialog(null);
            return name == null ? null : new LayerBinding(this, name);
        }
        finally {
            throwIfError();
        }
    }

    public void showViewReportsDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showViewReportsDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showZoomGotoDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showZoomGotoDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showZoomScaleDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showZoomScaleDialog(null);
        }
        finally {
            throwIfError();
        }
    }

    public void showZoomWidthDialog() {
        try {
            if (!refuseIfBusy())
                getMapContext().showZoomWidthDialog(null);
        }
        finally {
            throwIfError();
        }
    }


  /**
   * Reads x of the map centre as longitude inside the clear and exit bracket.
   */
  public double readLon() {
    setupMapArea();
    try {
      return getMapCenter().x;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Reads the view scale through getScale(false) inside the error bracket.
   */
  public double getScaleFactor() {
    setupMapArea();
    try {
      return getMapContext().getScale(false);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Upper-cases the name of the units object from getUnits(false, false, true); readDisplayUnits
   * uses getUnits(false, true, true) instead.
   */
  public String getUnitsName() {
    setupMapArea();
    try {
      return getMapContext().getUnits(false, false, true).name.toUpperCase();
    } finally {
      setupToolbar();
    }
  }

  public String getCoordinateSystemName() {
    setupMapArea();
    try {
      String s = getMapContext().getCoordinateSystemCode();
      // An empty coordinate system code is reported as null rather than as an empty string.
      if (0 != s.length()) {
        return s;
      }
      return null;
    } finally {
      setupToolbar();
    }
  }

  public void clearState() {}

  /**
   * Calls the empty clearState hook before answering with the fixed TextConstants.NAME.
   */
  public String getNameString() {
    setupMapArea();
    try {
      clearState();
      return TextConstants.NAME;
    } finally {
      setupToolbar();
    }
  }

  /**
   * null and "" pass validation and are replaced by the view's own unit name. An unknown unit such
   * as "yd" records -3 and returns NaN.
   */
  public double readWidth(String s) {
    setupMapArea();
    try {
      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return Double.NaN;
      }
      // The fallback unit name comes from getUnits(false, false, true), the same call getUnitsName
      // uses but without upper-casing.
      if(s == null || s.length() == 0) s = getMapContext().getUnits(false, false, true).name;
      return readViewSize(s).x;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Same steps as readWidth but returns the y component of readViewSize, the view height.
   */
  public double readHeight(String s) {
    setupMapArea();
    try {
      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return Double.NaN;
      }
      if(s == null || s.length() == 0) s = getMapContext().getUnits(false, false, true).name;
      return readViewSize(s).y;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Rejects a busy map, then NaN and non-positive scales, so 0 or -1 record -3 with 1. A null
   * ScaleChange from the view leaves the display unchanged with no error.
   */
  public void writeScale(double d) {
    setupMapArea();
    try {
      MapView context;
      ScaleChange scalechange;
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }
      // Double.isNaN is needed because NaN <= 0.0 is false and would otherwise slip past the range
      // test.
      if(Double.isNaN(d) || d <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      context = getMapContext();
      scalechange = context.createScaleChange(d);
      // The view is cleared before the change is applied, and getAutoRefresh decides the refresh
      // flag passed to applyScaleChange.
      if(null != scalechange) {
        context.clearView();
        context.applyScaleChange(scalechange, getAutoRefresh());
      }
    } finally {
      setupToolbar();
    }
  }

  /**
   * Checks run in a fixed order, so a busy map reports busy even when readOnly is set or the URL
   * is null.
   */
  public void loadLink(String s) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
      } else if(null == s) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
      } else {
        // super.loadLink is the panel's own method; calling loadLink here without super would
        // recurse into this String overload.
        super.loadLink(new Link(s));
      }
    } finally {
      setupToolbar();
    }
  }

  /**
   * A bad width records -3 with 1 and a bad unit -3 with 2; a busy map is refused before either
   * check.
   */
  public void writeWidth(double d, String s) {
    setupMapArea();
    try {
      MapView context;
      ScaleChange scalechange;
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      if(Double.isNaN(d) || d <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return;
      }
      if(s == null || s.length() == 0) {
        s = getMapContext().getUnits(false, false, true).name;
      }
      // Converts with the direction flag false, the opposite of readViewSize, then divides by the
      // unit scale to obtain a width in view units. For example, 5000 after conversion with unit
      // scale 2 asks the view for 2500.
      d = Units.convert(d, s, false);
      // A non-positive conversion result returns silently, without recording an error.
      if(d <= 0.0D) {
        return;
      }
      context = getMapContext();
      scalechange = context.createScaleChangeFromDistance(d / context.getProjection().getUnitScale());
      if(null != scalechange) {
        context.clearView();
        context.applyScaleChange(scalechange, getAutoRefresh());
      }
    } finally {
      setupToolbar();
    }
  }

  /**
   * An unknown name records -3 and answers false; a found layer answers true without changing
   * lastError.
   */
  public boolean layerExists(String s) {
    setupMapArea();
    try {
      boolean flag = true;
      if(null == findLayer(s)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        flag = false;
      }

      return flag;
    } finally {
      setupToolbar();
    }
  }

  /**
   * The do/while with an explicit break is a plain index loop over the layer names. Each name
   * becomes a new LayerBinding, and the result Vector is sized to match. A null name list gives
   * null.
   */
  public Vector getLayerBindings() {
    setupMapArea();
    try {
      Vector vector;
      vector = getDataSet().getLayerNames();
      if(null == vector) return null;
      int i = vector.size();
      Vector vector1 = new Vector(i);
      int j = 0;
      do {
        if(j >= i) break;
        String s1 = (String)vector.elementAt(j);
        vector1.addElement(new LayerBinding(this, s1));
        j++;
      } while(true);

      return vector1;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Same walk as getLayerBindings but collects into a CollectionImpl. A null name list gives null
   * rather than the empty collection.
   */
  public MGCollection getLayerCollection() {
    setupMapArea();
    try {
      MGCollection obj;
      Vector vector;
      obj = new CollectionImpl();
      vector = getDataSet().getLayerNames();
      if(null == vector) return null;
      int i = vector.size();

      int j = 0;
      do {
        if(j >= i) break;
        String s1 = (String)vector.elementAt(j);
        obj.add(new LayerBinding(this, s1));
        j++;
      } while(true);

      return obj;
    } finally {
      setupToolbar();
    }
  }

  /**
   * The observer is stored before the view enters point digitizing, so it is already in place once
   * the mode starts.
   */
  public boolean startPointDigitize(MGDigitizePointObserver observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.pointObserver = observer;
      getMapContext().digitizePoint();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startRectangleDigitize(MGDigitizeRectangleObserver observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }
      mapState.rectangleObserver = observer;
      getMapContext().digitizeRectangle();
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * The unit must be non-empty here because isValidUnit is called with false. null or "" records
   * -3, whereas readWidth falls back to the view's unit.
   */
  public boolean startCircleDigitize(String s, MGDigitizeCircleObserver observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }
      // The observer is stored only after the unit passes, so a rejected call leaves the previous
      // circle observer in mapState.
      if(isValidUnit(s, false)) {
        mapState.circleObserver = observer;
        getMapContext().digitizeCircle(s);
        return true;
      }
      setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
      return false;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Plain and Ex polyline observers exclude each other: storing one clears the other, so mapState
   * never holds both kinds at once.
   */
  public boolean startPolylineDigitize(MGDigitizePolylineObserver observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.polylineObserver = observer;
      mapState.polylineObserverEx = null;
      getMapContext().digitizePolyline();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolygonDigitize(MGDigitizePolygonObserver observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.polygonObserver = observer;
      mapState.polygonObserverEx = null;
      getMapContext().digitizePolygon();
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Mirror of startPolylineDigitize: stores the Ex observer, clears the plain one, and starts the
   * same view polyline mode.
   */
  public boolean startPolylineDigitizeEx(MGDigitizePolylineObserverEx observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.polylineObserverEx = observer;
      mapState.polylineObserver = null;
      getMapContext().digitizePolyline();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolygonDigitizeEx(MGDigitizePolygonObserverEx observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.polygonObserverEx = observer;
      mapState.polygonObserver = null;
      getMapContext().digitizePolygon();
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Stores the Ex observer like startPolylineDigitizeEx but starts the view's alternate polyline
   * mode, digitizePolylineAlt.
   */
  public boolean startLineDigitize(MGDigitizePolylineObserverEx observer) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      mapState.polylineObserverEx = observer;
      mapState.polylineObserver = null;
      getMapContext().digitizePolylineAlt();
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Refuses while busy; otherwise the view's onCancelDigitize handler runs.
   */
  public void cancelDigitize() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onCancelDigitize(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * The view's onRefresh handler does the stopping. flag turns true only when that call is made,
   * and it is returned after the exit check.
   */
  public boolean stopDigitize() {
    boolean flag = false;
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else {
        getMapContext().onRefresh(null);
        flag = true;
      }
    } finally {
      setupToolbar();
    }
    return flag;
  }

  /**
   * Accepts the wider distance list (in, ft, mi, cm, m, km) or an empty unit. An empty unit falls
   * back to the view's unit name before measure starts.
   */
  public boolean viewDistanceInternal(String s) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      // An unknown unit such as "yd" records -3 with 1 and answers false.
      if(!isValidDistanceUnit(s)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(s == null || s.length() == 0) {
        s = getMapContext().getUnits(false, false, true).name;
      }
      getMapContext().measure(s);
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * A bad unit records -3 with 2. Otherwise the point, the unit (or the view's unit when empty)
   * and the mouse-down flag go to measure, and the answer turns true.
   */
  public boolean viewDistanceExInternal(MGPoint mgpoint, String s, boolean flag) {
    setupMapArea();
    boolean flag1 = false;
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else {
        boolean flag2 = isValidDistanceUnit(s);
        if(mgpoint != null && !(mgpoint instanceof MGPoint)) {
          setLastError(new MGError(-3, 1, Messages.INVALID_ARGUMENT));
        } else if(!flag2) {
          setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        } else {
          if(s == null || s.length() == 0) {
            s = getMapContext().getUnits(false, false, true).name;
          }
          getMapContext().measure(mgpoint, s, flag);
          flag1 = true;
        }
      }
      return flag1;
    } finally {
      setupToolbar();
    }
  }

  public void stopPointEdit() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onStopPointEdit(null);
    } finally {
      setupToolbar();
    }
  }

  public void stopLineEdit() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onStopLineEdit(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Refuses while busy; otherwise the view's onStartSelection handler runs and true comes back.
   */
  public boolean setSelectMode() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      getMapContext().onStartSelection(null);
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Has no busy check, so the view's onResetMapContext handler runs even while busy.
   */
  public void resetMapContext() {
    setupMapArea();
    try {
      getMapContext().onResetMapContext(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Reads the display units with getUnits(false, true, true).
   */
  public String readDisplayUnits() {
    setupMapArea();
    String name;
    try {
      name = getMapContext().getUnits(false, true, true).name;
    } finally {
      setupToolbar();
    }
    // The upper-casing happens after the finally block, so it only runs when the exit check did
    // not throw.
    return name.toUpperCase();
  }

  /**
   * Layer selection and filter clearing share the busy check, then call the view's matching
   * handler with a null argument.
   */
  public void clearLayerSelection() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onClearLayerSelection(null);
    } finally {
      setupToolbar();
    }
  }

  public void clearLayerFilter() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onClearLayerFilter(null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomToLayer() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onZoomToLayer(null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomToSelection() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onZoomToSelection(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Refresh needs the map idle and writable. After the view's onRefresh handler it also runs
   * refreshView, which refreshes the view and updates the LayerStore.
   */
  public void refreshMapContext() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
      } else {
        getMapContext().onRefresh(null);
        // refreshView runs after onRefresh, so the LayerStore update sees the view's refreshed
        // state.
        refreshView();
      }
    } finally {
      setupToolbar();
    }
  }

  public void zoomToExtent() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().zoomToExtent();
    } finally {
      setupToolbar();
    }
  }

  public void panToLayer() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onPanToLayer(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Needs the map idle and writable, like refreshMapContext, before the view's changeDisplayMode
   * runs.
   */
  public void setDisplayMode() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
      } else {
        getMapContext().changeDisplayMode();
      }
    } finally {
      setupToolbar();
    }
  }

  public void panToSelection() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onPanToSelection(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Zoom, pan and home-view helpers share the same shape: busy check, then the view's matching
   * handler with a null argument.
   */
  public void zoomIn() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onZoomIn(null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomOutInternal() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onZoomOut(null);
    } finally {
      setupToolbar();
    }
  }

  public void setHomeView() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onSetHomeView(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Null or empty collections are rejected with -3 before any lookup. The view's selectWithin
   * answer becomes the result.
   */
  public boolean selectWithinInternal(MGCollection mgcollection) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(mgcollection == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      int i = mgcollection.size();
      if(i == 0) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      Vector vector = new Vector(i);
      LayerData layerdata = null;
      // Each item is cast to MGMapLayer and resolved by name. A name that matches no layer puts
      // null into the vector handed to the view.
      for(int j = 0; j < i; j++) {
        MGMapLayer mgmaplayer = (MGMapLayer)mgcollection.item(j);
        String s = mgmaplayer.getName();
        layerdata = findLayer(s);
        vector.addElement(layerdata);
      }

      return getMapContext().selectWithin(vector);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Refuses while busy; otherwise the layer set name goes to the view unchanged.
   */
  public void setLayerSet(String s) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().setLayerSet(s);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Always returns null. When idle it only triggers the view's onSelectActiveLayer handler.
   */
  public MGMapLayer selectActiveLayer() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return null;
      }

      getMapContext().onSelectActiveLayer(null);
      return null;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Validates each argument in order, recording -3 with 1 for lat, 2 for lon, 3 for width and 4
   * for units. The target point is then projected, the width is turned into view units, and the
   * scale change is applied only if the bounds accept it. Failures after validation answer false
   * without an error.
   */
  public boolean zoomWidthInternal(double lat, double lon, double width, String units) {
    setupMapArea();
    try {
      double ad[];
      double d3;
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(Double.isNaN(lat)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }
      if(Double.isNaN(lon)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(width) || width <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(!isValidUnit(units, true)) {
        setLastError(new MGAPIErrorException(-3, 4, Messages.INVALID_ARGUMENT));
        return false;
      }

      // An empty unit falls back to the view's unit name, so the later conversion always has a
      // name.
      if(units == null || units.length() == 0)
        units = getMapContext().getUnits(false, false, true).name;

      MapView mapview = getMapContext();
      // toMapCoordinates takes latitude first. A null answer ends the zoom with false and no
      // recorded error.
      ad = mapview.getProjection().toMapCoordinates(lat, lon);
      if(ad == null) {
        return false;
      }

      // Same conversion as writeWidth: Units.convert with false, then divide by the unit scale.
      // For example, 3000 after conversion with unit scale 1.5 gives 2000 view units.
      d3 = Units.convert(width, units, false);
      d3 /= mapview.getProjection().getUnitScale();
      Hit hit = new Hit(ad[0], ad[1]);
      ScaleChange scalechange = mapview.createScaleChangeFromDistance(hit, d3);
      if(null == scalechange) {
        return false;
      }

      // The bounds may veto the change, and the view is only cleared once the change is known to
      // be accepted, so a vetoed zoom leaves the display intact.
      if(!mapview.getBounds().accepts(scalechange)) {
        return false;
      }

      mapview.clearView();
      mapview.applyScaleChange(scalechange, getAutoRefresh());
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Same validation order as zoomWidthInternal without a unit: 1 for lat, 2 for lon, 3 for scale.
   * Projection failure, a null ScaleChange or a bounds veto answer false without an error.
   */
  public boolean zoomScaleInternal(double lat, double lon, double scale) {
    setupMapArea();
    try {
      double ad[];
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(Double.isNaN(lat)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(lon)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(scale) || scale <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      MapView mapview = getMapContext();
      ad = mapview.getProjection().toMapCoordinates(lat, lon);
      if(ad == null) {
        return false;
      }

      Hit hit = new Hit(ad[0], ad[1]);
      ScaleChange scalechange = mapview.createScaleChange(hit, scale);
      if(null == scalechange) {
        return false;
      }

      if(!mapview.getBounds().accepts(scalechange)) {
        return false;
      }

      mapview.clearView();
      mapview.applyScaleChange(scalechange, getAutoRefresh());
      return true;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Checks busy, readOnly, scale and the layer name, and checks the key only after the name is
   * found. A null key therefore reports -3 with 2 only for an existing layer.
   */
  public boolean zoomGotoLocationInternal(String layerName, String key, double scale) {
    boolean flag = false;
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return flag;
      }

      if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
        return flag;
      }

      if(Double.isNaN(scale) || scale <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return flag;
      }

      if(layerName == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return flag;
      }

      LayerList layerlist = getMapContext().getProjection().layers();
      boolean found = false;
      int i = 0;
      // Case-insensitive linear search of the projection's layer list. With layers "Roads" and
      // "Parcels", the name "parcels" is found at i = 1.
      do {
        if(i >= layerlist.size()) break;
        if(layerName.equalsIgnoreCase(layerlist.get(i).name)) {
          found = true;
          break;
        }
        i++;
      } while(true);

      if(!found) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return flag;
      }
      // A null key is checked only after the layer search, so with an unknown layer the error
      // carries 1, not 2.
      if(key == null) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return flag;
      }

      flag = getMapContext().zoomGotoLocation(layerName, key, scale);
      return flag;
    } finally {
      setupToolbar();
    }
  }

  /**
   * Returns the projection's unit scale directly inside the error bracket.
   */
  public double getMapScaleMeters() {
    setupMapArea();
    try {
      return getMapContext().getProjection().getUnitScale();
    } finally {
      setupToolbar();
    }
  }

  /**
   * The projection takes (lat, lon) while this method receives (lon, lat), so the order is swapped
   * in the call below.
   */
  public MGPoint lonLatToMcsInternal(double lon, double lat) {
    setupMapArea();
    try {
      // A null answer from the projection gives a null point with no recorded error.
      double ad[] = getMapContext().getProjection().toMapCoordinates(lat, lon);
      if(ad == null) {
        return null;
      }

      return new ObjectImpl(ad[0], ad[1], this);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Converts map coordinates to longitude and latitude. A null answer from the projection gives
   * null.
   */
  public MGPoint mcsToLonLatInternal(double x, double y) {
    setupMapArea();
    try {
      double ad[] = getMapContext().getProjection().toLonLat(x, y);
      if(ad == null) {
        return null;
      }

      // Results outside longitude -180..180 or latitude -90..90 are discarded unless the
      // projection is arbitrary. For example, (190, 10) gives null while (179.5, -89) passes.
      if(!getMapContext().getProjection().isArbitrary() && (ad[0] < -180D || ad[0] > 180D || ad[1] < -90D || ad[1] > 90D)) {
        return null;
      }

      return new ObjectImpl(ad[0], ad[1], this);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Missing coordinate arrays record -3 with 2 or 3. A null layer passes a null name to the view,
   * which then decides what to select.
   */
  public boolean selectPolygonInternal(MGMapLayer mgmaplayer, double ad[], double ad1[]) {
    setupMapArea();
    try {
      String s;
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(ad == null) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(ad1 == null) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      s = null;
      if(mgmaplayer != null) s = mgmaplayer.getName();
      return getMapContext().selectPolygon(s, ad1, ad);
    } finally {
      setupToolbar();
    }
  }

  /**
   * x, y, radius and units are checked in order with error values 2 to 5. The radius must be a
   * positive number, so 0, -3 or NaN are refused.
   */
  public boolean selectRadiusInternal(MGMapLayer layer, double x, double y, double radius, String units) {
    setupMapArea();
    try {
      String s1;
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(Double.isNaN(x)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(y)) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(radius) || radius <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 4, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(!isValidUnit(units, true)) {
        setLastError(new MGAPIErrorException(-3, 5, Messages.INVALID_ARGUMENT));
        return false;
      }

      // An empty unit is replaced by the view's unit name upper-cased, unlike the width helpers,
      // which pass the name unchanged.
      if(units == null || units.length() == 0)
        units = getMapContext().getUnits(false, false, true).name.toUpperCase();

      s1 = null;
      if(layer != null) s1 = layer.getName();
      return getMapContext().selectRadius(s1, x, y, radius, units);
    } finally {
      setupToolbar();
    }
  }

  /**
   * The string is looked up as one layer name. Unless findLayer finds it, -3 is recorded and the
   * setting stays unchanged.
   */
  public void writeAutoLinkLayers(String s) {
    setupMapArea();
    try {
      if(s == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }

      if(findLayer(s) == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }

      // The panel field is written first and the view's autolink is then refreshed, so the update
      // reads the new layer.
      super.autolinkLayers = s;
      getMapContext().updateAutolink();
    } finally {
      setupToolbar();
    }
  }

  public void setAutolinkTarget(String s) {
    setupMapArea();
    try {
      super.setAutolinkTarget(s);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Zero is accepted; only negative delays such as -1 are rejected with -3, and a valid delay is
   * followed by an autolink refresh.
   */
  public void setAutolinkDelayValue(int i) {
    setupMapArea();
    try {
      if(i < 0) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }

      super.setAutolinkDelay(i);
      getMapContext().updateAutolink();
    } finally {
      setupToolbar();
    }
  }

  /**
   * Target writers pass the value straight to the panel's store methods inside the error bracket,
   * with no validation here.
   */
  public void writeDefaultTarget(String s) {
    setupMapArea();
    try {
      super.storeDefaultTarget(s);
    } finally {
      setupToolbar();
    }
  }

  public void writeErrorTarget(String s) {
    setupMapArea();
    try {
      super.storeErrorTarget(s);
    } finally {
      setupToolbar();
    }
  }

  public void writeObjectLinkTarget(String s) {
    setupMapArea();
    try {
      super.storeObjectLinkTarget(s);
    } finally {
      setupToolbar();
    }
  }

  public void writeUrlListState(boolean flag) {
    setupMapArea();
    try {
      // bit 0x10 of the display flags holds this setting
      int i = super.displayFlags;
      // Setting ORs the bit in and clearing ANDs with its complement, so the other flag bits are
      // kept; for example 0x03 becomes 0x13 and back again.
      if(flag)
        super.displayFlags = i | 0x10;
      else
        super.displayFlags = i & ~0x10;
    } finally {
      setupToolbar();
    }
  }

  public void writeUrlListTarget(String s) {
    setupMapArea();
    try {
      super.storeUrlListTarget(s);
    } finally {
      setupToolbar();
    }
  }

  public void writeReportTarget(String s) {
    setupMapArea();
    try {
      super.storeReportTarget(s);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Autolink and target getters read the panel fields inside the error bracket and return them
   * unchanged, null included.
   */
  public String getAutolinkLayers() {
    setupMapArea();
    try {
      return super.autolinkLayers;
    } finally {
      setupToolbar();
    }
  }

  public String getAutolinkTarget() {
    setupMapArea();
    try {
      return super.autolinkTarget;
    } finally {
      setupToolbar();
    }
  }

  public int getAutolinkDelay() {
    setupMapArea();
    try {
      return autolinkDelay;
    } finally {
      setupToolbar();
    }
  }

  public String readDefaultTarget() {
    setupMapArea();
    try {
      return super.defaultTarget;
    } finally {
      setupToolbar();
    }
  }

  public String readErrorTarget() {
    setupMapArea();
    try {
      return super.errorTarget;
    } finally {
      setupToolbar();
    }
  }

  public String readObjectLinkTarget() {
    setupMapArea();
    try {
      return super.objectLinkTarget;
    } finally {
      setupToolbar();
    }
  }

  /**
   * 0 < (flags & 0x10) holds exactly when the bit is set; for example 0x13 gives the "on" lookup
   * and 0x03 gives "off".
   */
  public String readUrlListState() {
    setupMapArea();
    try {
      if(0 < (displayFlags & 0x10)) return Messages.get("on");
      else return Messages.get("off");
    } finally {
      setupToolbar();
    }
  }

  public String readUrlListTarget() {
    setupMapArea();
    try {
      return super.urlListTarget;
    } finally {
      setupToolbar();
    }
  }

  public String readReportTarget() {
    setupMapArea();
    try {
      return super.reportTarget;
    } finally {
      setupToolbar();
    }
  }

  /**
   * With no session the answer is null. Otherwise the global AnchorSetting decides: CENTROID and
   * INTERSECTION map to their names, and any other type maps to null.
   */
  public String readSelectionMode() {
    setupMapArea();
    try {
      if(null == session)
        return null;

      AnchorType anchortype = AnchorSetting.getAnchorType();
      if(anchortype == AnchorType.CENTROID) {
        return Messages.get("Centroid");
      }

      if(anchortype != AnchorType.INTERSECTION) {
        return null;
      }

      return Messages.get("Intersection");
    } finally {
      setupToolbar();
    }
  }

  /**
   * A null mode records -3 before parsing is attempted.
   */
  public void writeSelectionMode(String s) {
    setupMapArea();
    try {
      if(s == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      AnchorType anchortype;
      try {
        // Upper-cases before parsing, so "centroid" and "Centroid" parse alike. A parse failure
        // records -3 and leaves the global anchor type unchanged.
        anchortype = AnchorType.parse(s.toUpperCase());
      } catch(InvalidAnchorException invalidanchorexception) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      AnchorSetting.setAnchorType(anchortype);
    } finally {
      setupToolbar();
    }
  }

  public void resetView() {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().onResetView(null);
    } finally {
      setupToolbar();
    }
  }

  /**
   * No null check here; addMapLayer filters null before calling in. The view's addLayer gets the
   * XML and the observer together.
   */
  public void addMapLayerInternal(String s, MGAddMapLayerObserver mgaddmaplayerobserver) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return;
      }

      getMapContext().addLayer(s, mgaddmaplayerobserver);
    } finally {
      setupToolbar();
    }
  }

  /**
   * Non-String items are dropped into a new CollectionImpl. For example, ["a", 5, "b"] sends ["a",
   * "b"] to the view, while [5] records -3 and answers false.
   */
  public boolean addMapLayersInternal(MGCollection mgcollection, MGAddMapLayerObserver mgaddmaplayerobserver) {
    setupMapArea();
    try {
      boolean flag = false;
      if(isMapBusy()) {
        setLastError(getBusyError());
      } else {
        CollectionImpl collectionimpl = new CollectionImpl();
        int i = mgcollection.size();
        int j = 0;
        do {
          if(j >= i) break;
          // item(j) is called twice per entry, once for the type test and once for the add.
          if(mgcollection.item(j) instanceof String)
            collectionimpl.add(mgcollection.item(j));
          j++;
        } while(true);

        if(collectionimpl.size() == 0) {
          setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        } else {
          flag = getMapContext().addLayers(collectionimpl, mgaddmaplayerobserver);
        }
      }
      return flag;
    } finally {
      setupToolbar();
    }
  }

  /**
   * The layer must exist before the view is asked, and getAutoRefresh supplies the view's refresh
   * flag.
   */
  public boolean selectLayer(String s) {
    setupMapArea();
    try {
      if(isMapBusy()) {
        setLastError(getBusyError());
        return false;
      }

      if(findLayer(s) == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      return getMapContext().selectLayer(s, getAutoRefresh());
    } finally {
      setupToolbar();
    }
  }

 


    /**
     * Returns null only when busy. Otherwise a LayerBinding comes back even when no buffer was
     * made, in which case its name is null.
     */
    public MGMapLayer viewBufferInternal() {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {

                String lname = null;
                MapView mapView = getMapContext();
                // The view is only asked for a buffer when the attribute table holds rows; an
                // empty name from the view is turned into null.
                if (0 < getAttributeTable().size()) {
                    lname =
                        mapView.viewBuffer(null);
                    if (0 == lname.length()) {
                        lname = null;
                    }
                }
                return (new LayerBinding(this, lname));
            }
            return (null);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A null path, or one already used by a group, records -3. Otherwise success depends on
     * findOrCreateGroup returning a group.
     */
    public boolean createLayerGroup(String path) {
        setupMapArea();
        try {
            boolean hasLayer = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (path == null || hasGroupNamed(path)) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    hasLayer = (getDataSet().findOrCreateGroup(path) != null);
                }
            }
            return (hasLayer);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * An unknown group records -3; a known one answers true without touching lastError.
     */
    public boolean hasLayerGroup(String path) {
        setupMapArea();
        try {
            boolean isValid = false;
            if (hasGroupNamed(path)) {
                isValid = true;
            } else {
                setLastError (new MGAPIErrorException(-3,
                        1, Messages.MSG_INVALID_ARGUMENT));
            }
            return (isValid);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing group vector gives an empty collection rather than null. Each LayerGroup becomes a
     * MapLayerGroupImpl named after it.
     */
    public MGCollection getLayerGroups() {
        setupMapArea();
        try {
            MGCollection coll = new CollectionImpl();
            String groupName;
            Vector groups = getDataSet().groups;
            if (groups == null) {
                return coll;
            }
            for (int i = 0; i < groups.size(); i++) {
                LayerGroup group = (LayerGroup) groups.elementAt(i);
                groupName = group.getName();
                MapLayerGroupImpl mgGroup = 
                                    new MapLayerGroupImpl(this, groupName);
                coll.add(mgGroup);
            }
            return coll;
        } finally { 
            setupToolbar();
        }
    }
        
    /**
     * A null group or an unknown name records -3. Otherwise the LayerStore removes the group by
     * name.
     */
    public boolean removeLayerGroup (MGMapLayerGroup xGroup) {
        setupMapArea();
        try {
            boolean removed = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (xGroup == null || !hasGroupNamed(xGroup.getName())) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    String path = xGroup.getName();
                    removed = getDataSet().removeGroup(path);
                    // The non-short-circuit & evaluates isAutoRefresh even after a failed removal;
                    // the redraw itself needs both to be true.
                    if (removed & getMapContext().getState().config.isAutoRefresh()) {
                        RedrawHandler redrawHandler = getLayerRedrawer();
                        if (redrawHandler != null) {
                            redrawHandler.redraw();
                        }
                    }
                }
            }
            return removed;
        } finally { 
            setupToolbar();
        }
    }
    /**
     * An UNSET style mode records -5 and answers the Messages empty-string lookup; otherwise the
     * current style name.
     */
    public String getCurrentStyleName() {
        setupMapArea();
        try {
            String styleName = Messages.get("");
            if (getStyleConfig().mode == StateKind.UNSET) {
                setLastError (new MGAPIErrorException(-5,
                        0, Messages.MSG_NOT_SUPPORTED));
            } else {
                styleName = getStyleConfig().currentStyleName;
            }
            return styleName;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * The name is stored as given, null included, once the style mode is set; the answer is true
     * in that case.
     */
    public boolean setCurrentStyleName(String style) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (getStyleConfig().mode == StateKind.UNSET) {
                    setLastError (new MGAPIErrorException(-5,
                            0, Messages.MSG_NOT_SUPPORTED));
                } else {
                    getStyleConfig().currentStyleName = style;
                    inProgress = true;
                }

            }
            return (inProgress);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Defaults to true when busy; otherwise reads the view's visible field.
     */
    public boolean isMapVisible() {
        setupMapArea();
        try {
            boolean visible = true;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                MapView mapView = getMapContext();
                visible = mapView.visible;
            }
            return (visible);
        } finally { 
            setupToolbar();
        }
    }

    public void setMapVisible(boolean visible) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                MapView mapView = getMapContext();
                mapView.visible = visible;
            }
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Returns the view's describe() text inside the error bracket.
     */
    public String getDescription() {
        setupMapArea();
        try {
            String description = getMapContext().describe();
            return description;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing layer records -99 with LAYER_NOT_FOUND; a found one gets the attribute as its
     * value text.
     */
    public boolean setLayerAttribute(String layerPath, String attribute) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return false;
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle != null) {
                    layerStyle.setValueText(attribute);
                } else {
                    setLastError(new MGError(-99, 0, Messages.LAYER_NOT_FOUND));
                    return false;
                }
            }
            return true;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing layer answers 0.0 with no error recorded.
     */
    public double getLayerOpacity(String layerPath ) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return 0.0;
            }
            double value = layerStyle.getOpacity();
            return value;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Accepts 0 to 100 inclusive, so 100.5 or -1 record -3 while 100 passes. A missing layer is
     * skipped silently. After setting, the LayerStore is told to update that layer.
     */
    public void setLayerOpacity(String layerPath, double value) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath could not be found */
                } else if (value < 0.0 || value > 100.0) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    layerStyle.setOpacity(value);
                    LayerStore mapDataSet = getDataSet();
                    mapDataSet.update(layerStyle);
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public boolean isLayerHidden(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return false;
            }
            boolean hidden = layerStyle.hidden;
            return hidden;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * apply false records -15 and changes nothing; with apply true a found layer is reset and a
     * missing one is skipped.
     */
    public void resetLayer(String layerPath, boolean apply) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (!apply) {
                    setLastError (new MGError(-15,
                            0, Messages.MSG_GENERIC));
                } else {
                    ItemChangeNotifier layerStyle = findLayer(layerPath);
                    if ( layerStyle != null) {
                        layerStyle.reset();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public String getLayerLabel(String layerPath) {
        setupMapArea();
        try {
            String label = null;
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle != null) {
                label = layerStyle.getText();
            }
            return label;
         } finally { 
            setupToolbar();
        }
    }

    /**
     * Strips a leading "where " case-insensitively: "WHERE pop > 5" becomes "pop > 5". The answer
     * is true once the filter text is stored.
     */
    public boolean setLayerFilter(String layerPath, String filter) {
        String whereStr = Messages.get("where ");
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath was not found */
                } else {
                    String expression = filter;
                    // indexOf(...) == 0 means the keyword only counts at the very start, so "a
                    // where b" is stored whole.
                    if (expression.toLowerCase().indexOf(whereStr) == 0) {
                        expression =
                                expression.substring(whereStr.length()).trim();
                    }
                    layerStyle.setFilterText(expression);
                    inProgress = true;
                }
            }
            return (inProgress);
        } finally { 
            setupToolbar();
        }
    }

    public boolean isLayerFiltered(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return false;
            }
            boolean filtered = layerStyle.isFiltered();
            return filtered;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A found layer has its visibility set, and the overview panel is then asked to redraw.
     */
    public void setLayerVisibility(String layerPath, boolean visible) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath was not found */
                } else {
                    layerStyle.setVisible(visible);
                    RedrawHandler redrawHandler = getLayerRedrawer();
                    if (redrawHandler != null) {
                        redrawHandler.redraw();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public boolean isLayerEditable(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return false;
            }
            boolean editable = layerStyle.isEditable();
            return editable;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing layer is skipped silently; otherwise the flag is stored on the layer.
     */
    public void setLayerSelectable(String layerPath, boolean selectable) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath was not found */
                } else {
                    layerStyle.setSelectable(selectable);
                    // Turning selectability off clears the whole view selection, not only this
                    // layer's objects.
                    if (selectable == false) {
                        MapView mapView = getMapContext();
                        mapView.selection.clear();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public boolean hasAttribute(String layerPath, String attribute) {
        setupMapArea();
        try {
            boolean hasAttr = findAttributeRow(layerPath, attribute) != null;
            return (hasAttr);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Produces one ObjectRef per attribute of the layer, each tied to the caller's binding. An
     * unknown layer or a busy map gives null.
     */
    public Vector getAttributeRows(LayerBinding binding) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            LayerData lData = findLayer(binding.getName());
            if (lData == null)
                return null;
            Vector result = new Vector();
            AttributeRow rowObj = null;
            Enumeration attrs = lData.getAttributes();
            while (attrs.hasMoreElements()) {
                rowObj = (Attribute) attrs.nextElement();
                result.addElement(new ObjectRef(binding, rowObj.attribute));
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    public MGCollection getAttributeCollection(LayerBinding binding) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            LayerData lData = findLayer(binding.getName());
            if (lData == null)
                return null;
            MGCollection result = new CollectionImpl();
            AttributeRow attr = null;
            Enumeration attrs = lData.getAttributes();
            while (attrs.hasMoreElements()) {
                attr = (Attribute) attrs.nextElement();
                result.add(new ObjectRef(binding, attr.attribute));

            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * isInView receives the current MapView; a missing layer answers false.
     */
    public boolean isLayerInView(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return false;
            }
            boolean inView = layerStyle.isInView(getMapContext());
            return inView;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing layer or label style answers false.
     */
    public boolean isStyleSet(String layerPath) {
        setupMapArea();
        try {
            LabelStyle lState = findLayerState(layerPath);
            if (lState == null) {
                return false;
            }
            boolean set = lState.isSet();
            return set;
        } finally { 
            setupToolbar();
        }
    }

    public void setLayerLocked(String layerPath, boolean locked) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* Could not find layerPath */
                } else {
                    layerStyle.setLocked(locked);
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public String getLayerSource(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return null;
            }
            String source = layerStyle.getSource();
            return source;
        } finally { 
            setupToolbar();
        }
    }

    public void setLayerSource(String layerPath, String source) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* Could not find layerPath */
                } else {
                    layerStyle.setSource(source);
                    RedrawHandler redrawHandler = getLayerRedrawer();
                    if (redrawHandler != null) {
                        redrawHandler.redraw();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }
    
    /**
     * Checks.verify runs before the lookup. The overview panel is told the layer was added only
     * when both the layer and the panel exist.
     */
    public void addToLayersView(String layerPath) {
        setupMapArea();
        try {
            // Runs before any lookup, so its checks apply even when the layer does not exist.
            Checks.verify();
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle != null) {
                ChangeNotifier changeNotifier = getLayerRedrawer();
                if (changeNotifier != null) {
                    changeNotifier.onAdded(layerStyle);
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public void removeFromLayersView(String layerPath) {
        setupMapArea();
        try {
            Checks.verify();
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle != null) {
                ChangeNotifier changeNotifier = getLayerRedrawer();
                if (changeNotifier != null) {
                    changeNotifier.onRemoved(layerStyle);
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public boolean isLayerEnabled(String layerPath) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return false;
            }
            boolean enabled = layerStyle.isEnabled();
            return enabled;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Maps the layer's access mode onto a display name from Messages. Unknown modes and missing
     * layers give the "Unknown" lookup.
     */
    public String getLayerGeometryType(String layerPath) {
        String result = Messages.get("Unknown");
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return result;
            }
            AccessMode accessMode = layerStyle.getAccessMode();
            if (accessMode == AccessMode.POINT) {
                result = Messages.get("Point");
            } else if (accessMode == AccessMode.TEXT) {
                result = Messages.get("Text");
            } else if (accessMode == AccessMode.POLYLINE) {
                result = Messages.get("Polyline");
            } else if (accessMode == AccessMode.POLYGON) {
                result = Messages.get("Polygon");
            } else if (accessMode == AccessMode.RASTER) {
                result = Messages.get("Raster");
            } else if (accessMode == AccessMode.DRAWING) {
                result = Messages.get("Drawing");
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Maps the layer kind onto its display name. Kinds not listed, and missing layers, keep the
     * "Unknown" lookup.
     */
    public String getLayerKindName(String layerPath) {
        String result = Messages.get("Unknown");
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return result;
            }
            LayerKind layerKind = layerStyle.getKind();
            if (layerKind == LayerKind.POINT) {
                result = Messages.get("Point");
            } else if (layerKind == LayerKind.TEXT) {
                result = Messages.get("Text");
            } else if (layerKind == LayerKind.POLYLINE) {
                result = Messages.get("Polyline");
            } else if (layerKind == LayerKind.POLYGON) {
                result = Messages.get("Polygon");
            } else if (layerKind == LayerKind.BUFFER) {
                result = Messages.get("Buffer");
            } else if (layerKind == LayerKind.REDLINE) {
                result = Messages.get("Redline");
            } else if (layerKind == LayerKind.DWG) {
                result = Messages.get("AutoCAD DWG");
            } else if (layerKind == LayerKind.THEME) {
                result = Messages.get("VISION* Theme");
            } else if (layerKind == LayerKind.RASTER) {
                result = Messages.get("Raster");
            } else if (layerKind == LayerKind.DWF) {
                result = Messages.get("AutoCAD DWF");
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing layer or a layer without group info gives null without an error; otherwise a group
     * object named after the group.
     */
    public MGMapLayerGroup getLayerGroup(String layerPath) {
        setupMapArea();
        try {
            MapLayerGroupImpl layerGroup = null;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                GroupInfo groupInfo = layerStyle == null ? null : layerStyle.getInfo();
                if (groupInfo != null) {
                    String groupName = groupInfo.name;
                    layerGroup = new MapLayerGroupImpl(this, groupName); 
                }
            }
            return layerGroup;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Both the group and the layer must exist. The group name is copied into the layer's label
     * style, which is written back with setStyle.
     */
    public boolean setLayerGroup(String layerPath, 
            MGMapLayerGroup xMapLayerGroup) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else if (xMapLayerGroup == null) {
                setLastError (new MGAPIErrorException(-3,
                        1, Messages.MSG_INVALID_ARGUMENT));
            } else {
                LayerGroup layerGroup = 
                            findGroup(xMapLayerGroup.getName());
                if (layerGroup != null && findLayer(layerPath) != null) {
                    ItemChangeNotifier layerStyle = findLayer(layerPath);
                    // The label style is fetched, changed and stored back; writing only the group
                    // field would bypass setStyle.
                    LabelStyle layerState = layerStyle.getLabelStyle();
                    layerState.group = layerGroup.getName();
                    layerStyle.setStyle(layerState);
                    if (getMapContext().getState().config.isAutoRefresh()) {
                        RedrawHandler redrawHandler = getLayerRedrawer();
                        if (redrawHandler != null) {
                            redrawHandler.redraw();
                        }
                    }
                    inProgress = true;
                } else {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                }
            }
            return (inProgress);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Buffer and redline layers are refused with -15. Comments up to 255 characters are accepted
     * and 256 records -3. A missing layer gives false with no error.
     */
    public boolean setLayerComment(String layerPath, String comment) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle != null) {
                    // isKind is checked for two kinds, so any other kind of layer goes on to the
                    // length test.
                    if (layerStyle.isKind(LayerKind.BUFFER) ||
                            layerStyle.isKind(LayerKind.REDLINE)) {
                        setLastError (new MGError(-15,
                                0, Messages.MSG_GENERIC));
                    } else if (comment.length() > 255) {
                        setLastError (new MGAPIErrorException(-3,
                                1, Messages.MSG_INVALID_ARGUMENT));
                    } else {
                        layerStyle.setComment(comment);
                        inProgress = true;
                    }
                }
            }
            return (inProgress);
        } finally { 
            setupToolbar();
        }
    }

    public MGExtent getLayerExtent(String layerPath, String attribute) {
        double world[];
        MGExtent result = null;

        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                Attribute attributeRow = 
                    findAttributeRow(layerPath, attribute);
                if (attributeRow == null) {
                    setLastError(new MGError(-99, 0, Messages.MSG_UNKNOWN));
                    return null;
                }
                // ExtentImpl is built from the values at indices 1, 0, 3 and 2, in that order.
                world = attributeRow.toDoubles(false, 0, true);
                result = new ExtentImpl(world[1], world[0], 
                    world[3], world[2], this);
            } 
            return result;
        } finally { 
            setupToolbar();
        }
    }

    public MGExtentEx getLayerExtentEx(String layerPath, String attribute, 
            boolean selection, int coordinates, boolean highAccuracy) {
        double world[];
        MGExtentEx result = null;

        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                Attribute attributeRow = 
                    findAttributeRow(layerPath, attribute);
                if (attributeRow == null) {
                    setLastError(new MGError(-99, 0, Messages.MSG_UNKNOWN));
                    return null;
                }
                world = attributeRow.toDoubles(selection,   
                                    coordinates, highAccuracy);
                result = new ExtentExImpl(world[0], world[1], 
                                    world[2], world[3], this);
            } 
            return result;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing row answers null without an error; otherwise the row's value field.
     */
    public String getAttributeValue(String layerPath, String attribute) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            Attribute attr = findAttributeRow(layerPath, attribute);
            if (null == attr) {
                return null;
            }

            return attr.value;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * A missing row returns silently and no value is written.
     */
    public void setAttributeValue(String layerPath, String attribute, String value) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return;
            }
            Attribute attr = findAttributeRow(layerPath, attribute);
            if (null == attr) {
                return;
            }
            attr.value = value;
        } finally { 
            setupToolbar();
        }
    }

    public void setAttributeRowValue(String layerPath, 
        String attribute, String value) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                AttributeRow attr = findAttributeRow(layerPath, attribute);
                if (null != attr) {
                    attr.rowValue = value;
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public String getAttributeRowValue(String layerPath, String attribute) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            AttributeRow attr = findAttributeRow(layerPath, attribute);
            if (null == attr) {
                return null;
            }
            return (attr.rowValue);
        } finally { 
            setupToolbar();
        }
    }

    public String getFormattedValue(String layerPath, String attribute, 
            int index, boolean queryLabel) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            Attribute attr = findAttributeRow(layerPath, attribute);
            if (null == attr) {
                return null;
            }
            String formattedValue = attr.format(index, queryLabel);

            return formattedValue;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Records -15 whenever no text comes back, whether the row was missing or getText returned
     * null.
     */
    public String getStringValue(String layerPath, 
        String attribute, int index) {
        setupMapArea();
        try {
            String text = null;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                Attribute attr = findAttributeRow(layerPath, attribute);
                  
                if (attr != null) {
                    text = attr.getText(index);
                }
                if (text == null) {
                    setLastError(new MGError(-15,
                            0, Messages.MSG_GENERIC));
                }
            }
            return (text);
        } finally { 
            setupToolbar();
        }
    }
    
    public double getNumericValue(String layerPath, String attr, int index) {
        setupMapArea();
        try {
            double[] value = new double[1];
            value[0] = 0;

            if (isMapBusy()) {
                setLastError(getBusyError());
                return 0;
            }

            Attribute aRow = findAttributeRow(layerPath, attr);
            if (aRow != null) {
                if (!aRow.toDouble(value, index)) {
                    setLastError(new MGError(-15, 0, Messages.MSG_GENERIC));
                }
            } else {
                setLastError(new MGError(-99, 0, Messages.MSG_UNKNOWN));
            }

            return value[0];
        } finally { 
            setupToolbar();
        }
    }

    public double getDecimalValue(String layerPath, String attr, int index) {
        setupMapArea();
        try {
            double[] value = new double[1];
            value[0] = 0;
            if (isMapBusy()) {
                setLastError(getBusyError());
                return 0;
            }

            Attribute aRow = findAttributeRow(layerPath, attr);
            if (aRow != null) {
                if (!aRow.toDecimal(value, index)) {
                    setLastError(new MGError(-15, 0, Messages.MSG_GENERIC));
                }
            } else {
                setLastError(new MGError(-99, 0, Messages.MSG_UNKNOWN));
            }
            return (value[0]);
        } finally { 
            setupToolbar();
        }
    }

    
    /**
     * Fills two caller-supplied collections, matches and objectIds, and returns the match type. A
     * null first collection records -3 with 1 and a null second one -3 with 2.
     */
    public int queryObjects(String layerPath, String attribute, 
                MGCollection matches, MGCollection objectIds, 
                int accuracy) {
        setupMapArea();
        try {
            int result = 0;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (matches == null) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (objectIds == null) {
                    setLastError (new MGAPIErrorException(-3,
                            2, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    findLayerState(layerPath);
                    
                    // Both output collections are emptied before searching, so a missing attribute
                    // leaves them empty instead of holding an earlier query's results.
                    matches.removeAll();
                    
                    objectIds.removeAll();
                    int matchType = 0;
                    Attribute attr = findAttributeRow(layerPath, attribute);
                    if (attr == null) {
                        /* Attribute was not found */
                    } else {
                        int[] matchesArr = new int[1];
                        Vector attrHits = new Vector();
                        Vector attrHitsIndices = new Vector();

                        // collectHits fills two parallel vectors and reports a match type. Each
                        // hit becomes an ObjectRef in matches, and the indices are copied into
                        // objectIds.
                        matchType = attr.collectHits(attrHits, 
                            attrHitsIndices, matchesArr, accuracy);

                        int i = 0;
                        int size = attrHits.size();
                        while (i < size) {
                            Hit hit = (Hit)attrHits.elementAt(i);
                            matches.add(new ObjectRef(hit.layerName, hit.objectId, this));
                            i++;
                        }

                        copyVectorToCollection(attrHitsIndices, objectIds);

                        result = matchType;
                        // A match type below 1 records -15 but is still returned, so callers see
                        // both the code and the error.
                        if (matchType < 1) {
                           setLastError (new MGError(-15,
                                   0, Messages.MSG_GENERIC));
                        }
                    }
                }
            }
            return (result);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * One ValueRef per value index 0 to count-1; a missing row gives null.
     */
    public MGCollection getValueCollection(ObjectRef obj) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            AttributeRow attr = findAttributeRow(obj.binding.getName(), obj.attribute);
            MGCollection coll = null;
            if (attr != null) {
                int valCount = attr.getCount();
                coll = new CollectionImpl();
                for (int i = 0; i < valCount; i++) {
                    coll.add(new ValueRef(obj, i));
                }
            }
            return coll;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Reports the size of the view's attribute table, or 0 when busy.
     */
    public int getSelectedObjectCount() {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return 0;
            }

            AttributeTable table = getAttributeTable();
            return table.size();
        } finally { 
            setupToolbar();
        }
    }

    /**
     * The view is repainted only when the object was found and added; the selection event fires
     * only when update is also true.
     */
    public void addObject(MGMapObject mapObject, boolean update) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (mapObject == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    if (addObjectToSelection(getAttributeTable(), mapObject)) {
                        if (update)
                            notifySelectionChanged();
                        getMapContext().repaint();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Repaints even when nothing was added; the selection event needs both update and at least one
     * addition.
     */
    public void addObjects(Vector objects, boolean update) {
        setupMapArea();
        try {
            boolean added;
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (objects == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    added = addObjectsToSelection(objects);
                    if (update && added)
                        notifySelectionChanged();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public void addObjects(MGCollection coll, boolean update) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (coll == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    boolean added = addObjectsToSelection(collectionToVector(coll));
                    if (update && added)
                        notifySelectionChanged();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    /**
     * The selection event fires on every non-busy call, even when the table was already empty; the
     * repaint only happens when rows were removed.
     */
    public void clearSelection () {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                AttributeTable table = getAttributeTable();
                if (0 < table.size()) {
                    table.clear();
                    getMapContext().repaint();
                }
                notifySelectionChanged();
            }
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Without a layer, layerStyle stays null and is passed to valueFor as is.
     */
    public String getSelectedObjectValue(MGMapLayer layer, String attribute) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }
            ItemChangeNotifier layerStyle = null;
            if (layer != null) {
                layerStyle = findLayerByRef(layer);
            }
            AttributeTable table = getAttributeTable();
            String result = table.valueFor(layerStyle, attribute);
            return (result);
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Without a binding, target stays null and is passed to enumerate unchanged. Busy gives null.
     */
    public Vector getSelectedObjects(LayerBinding binding) {

        setupMapArea();
        try {

            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }

            ItemChangeNotifier target = null;
            if (binding != null) {
                target = findLayer(binding.getName());
            }
        
            AttributeTable table = getAttributeTable();
            // Capacity is the table size plus one, enough for every row enumerate could return.
            Vector result = new Vector(table.size() + 1);
            Enumeration attrs = table.enumerate(target);
            while (attrs.hasMoreElements()) {
                Attribute attr = (Attribute) attrs.nextElement();
                ItemChangeNotifier layer = attr.layer;
                // Each ObjectRef gets a fresh LayerBinding named after the row's own layer,
                // replacing the caller's binding variable.
                binding = new LayerBinding(this, layer.getName());

                result.addElement(new ObjectRef(binding, attr.attribute)); 
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    public MGCollection getSelectedObjectCollection(LayerBinding binding) {

        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
                return null;
            }

            ItemChangeNotifier target = null;
            if (binding != null) {
                target = findLayer(binding.getName());
            }
            AttributeTable table = getAttributeTable();
            MGCollection result = new CollectionImpl();
            Enumeration attrs = table.enumerate(target);
            while (attrs.hasMoreElements()) {
                Attribute attr = (Attribute) attrs.nextElement();
                ItemChangeNotifier layer = attr.layer;
                binding = new LayerBinding(this, layer.getName());
                result.add(new ObjectRef(binding, attr.attribute)); 
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    /**
     * Removal goes through findMapObjectHandle; repaint only follows a successful removal, and the
     * event also needs update.
     */
    public void removeObject(MGMapObject mapObject, boolean update) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (mapObject == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (removeMapObject(mapObject)) {
                    if (update)
                        notifySelectionChanged();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public void removeObjects(Vector objects, boolean update) {
        setupMapArea();
        try {
            if (isMapBusy()) {
                setLastError(getBusyError());
            } else {
                if (objects == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (removeMapObjects(objects)) {
                    if (update)
                        notifySelectionChanged();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }
   




    /**
     * Add the given collection to the map.
     */
    public void addCollection(final MGCollection newCollection, final boolean refresh)
    {
        // Same steps as addObjects for a collection, except that the repaint happens only when
        // something was added.
        setupMapArea();
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else if (null == newCollection)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                if (addObjectsToSelection(collectionToVector(newCollection)))
                {
                    if (refresh)
                    {
                        notifySelectionChanged();
                    }
                    getMapContext().repaint();
                }
            }
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the coordinate system. */
    public boolean setCoordinateSystem(final String coorSys)
    {
        // Rejects null or empty codes with -3. The code is validated against the view's layer list
        // before it is stored in the display setup.
        setupMapArea();
        try
        {
            if (null == coorSys || coorSys.length() == 0)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return false;
            }
            // One-element out array handed to the validator together with the code and the layer
            // list.
            final ItemChangeNotifier[] plist = new ItemChangeNotifier[1];
            if (!MapSettings.validate(coorSys, this.getMapContext().getLayerList(), plist))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }
            settings.coordinateSystem = coorSys;
            return true;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the coordinate system. */
    public String getCoordinateSystem()
    {
        setupMapArea();
        try
        {
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return null;
            }
            return settings.coordinateSystem;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the initial scale. */
    public void setInitialScale(final double scale)
    {
        // NaN and non-positive values are rejected, so 0 records -3. Nothing is stored when no
        // display setup exists.
        setupMapArea();
        try
        {
            if (Double.isNaN(scale) || scale <= 0.0)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return;
            }
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return;
            }
            settings.scale = scale;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the initial scale. */
    public double getInitialScale()
    {
        // Answers 0 when no display setup exists; otherwise the stored initial scale.
        setupMapArea();
        try
        {
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return 0;
            }
            return settings.scale;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set whether of not dynamic image update is enable. */
    public void setAutoUpdate(final boolean enable)
    {
        // Writes through the display setup's own setter; a missing setup makes this a silent
        // no-op.
        setupMapArea();
        try
        {
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return;
            }
            settings.setAutoUpdate(enable);
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return true if dynamic image update is enabled. */
    public boolean isAutoUpdate()
    {
        setupMapArea();
        try
        {
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return false;
            }
            return settings.isAutoUpdate();
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the distances units. */
    public void setUnits(final String units)
    {
        // Requires a non-empty unit. mi, km, ft and m map onto DistanceUnit values ignoring case,
        // and isValidUnit accepts exactly these four, so every value that passes hits a branch.
        setupMapArea();
        try
        {
            if (!isValidUnit(units, false))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return;
            }
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return;
            }
            // Each comparison goes through a Messages lookup of the upper-case code, while
            // isValidUnit uses the lower-case lookups.
            if (units.equalsIgnoreCase(Messages.get("MI")))
            {
                settings.units = DistanceUnit.MILES;
            }
            else if (units.equalsIgnoreCase(Messages.get("KM")))
            {
                settings.units = DistanceUnit.KILOMETERS;
            }
            else if (units.equalsIgnoreCase(Messages.get("FT")))
            {
                settings.units = DistanceUnit.FEET;
            }
            else if (units.equalsIgnoreCase(Messages.get("M")))
            {
                settings.units = DistanceUnit.METERS;
            }
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the distance units. */
    public String readUnits()
    {
        // Reverse mapping of setUnits; any other DistanceUnit, and a missing setup, give null.
        setupMapArea();
        try
        {
            final MapSettings settings = this.getDisplaySetup();
            if (null == settings)
            {
                return null;
            }
            final DistanceUnit units = settings.units;

            if (units == DistanceUnit.MILES)
            {
                return Messages.get("MI");
            }
            else if (units == DistanceUnit.KILOMETERS)
            {
                return Messages.get("KM");
            }
            else if (units == DistanceUnit.FEET)
            {
                return Messages.get("FT");
            }
            else if (units == DistanceUnit.METERS)
            {
                return Messages.get("M");
            }
            else
            {
                return null;
            }
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Returns a layer setup object for the given layer, or `null`
     * otherwise.
     */
    public MGMapLayerSetup getLayerSetup(final String layerName)
    {
        // Returns an adapter only when isLayerSetupLocked reports true. That call runs its own
        // error bracket and may record -15, -5 or -99 along the way.
        setupMapArea();
        try
        {
            LayerSetupAdapter result = null;
            if (isLayerSetupLocked(layerName))
            {
                final LayerBinding layer = new LayerBinding(this, layerName);
                result = new LayerSetupAdapter(layer);
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Return the type name of a layer.
     */
    public String getLayerType(final String layerName)
    {
        // Unmatched layer types keep the empty-string lookup with no error; only a missing layer
        // records -99.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType type = layer.layerType;
                if (type == LayerType.DATABASE)
                {
                    result = Messages.get("Database");
                }
                else if (type == LayerType.SPATIAL_FILE)
                {
                    result = Messages.get("SpatialDataFile");
                }
                else if (type == LayerType.RASTER_FILE)
                {
                    result = Messages.get("RasterImageFile");
                }
                else if (type == LayerType.VISION_THEME)
                {
                    result = Messages.get("VisionTheme");
                }
                else if (type == LayerType.DWG)
                {
                    result = Messages.get("DWG");
                }
                else if (type == LayerType.DWF)
                {
                    result = Messages.get("DWF");
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Return the description for a layer.
     */
    public String getLayerDescription(final String layerName)
    {
        // A missing layer records -99 and answers the empty lookup; otherwise the record's
        // description.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                result = layer.description;
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the description for a layer.
     */
    public boolean setLayerDescription(final String layerName, final String newDescription)
    {
        // Refuses while busy. A missing layer records -99 and answers false.
        setupMapArea();
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (null != layerDefinition)
            {
                layerDefinition.description = newDescription;
                final ItemChangeNotifier layerElement = findLayer(layerName);
                if (null != layerElement)
                {
                    // After the record changes, the live layer entry is told through notifyChanged
                    // so its listeners see the new description.
                    layerElement.notifyChanged();
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
                return false;
            }
            return true;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the layer path. */
    public String getLayerPath(final String layerName)
    {
        // Spatial file layers answer with their file; raster, theme, LayerType.DWG and
        // LayerType.DWF layers with their path; other types record -15.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType type = layer.layerType;
                if (LayerType.SPATIAL_FILE == type)
                {
                    result = layer.file;
                }
                else if (type == LayerType.RASTER_FILE
                        || type == LayerType.VISION_THEME
                        || type == LayerType.DWG
                        || type == LayerType.DWF)
                {
                    result = layer.path;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the layer path. */
    public boolean setLayerPath(final String layerName, final String newPath)
    {
        // Spatial file layers take the new path as their file directly. The other path-bearing
        // types go through setPath, which may refuse, and notifyChanged only follows a success.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (LayerType.SPATIAL_FILE == layerType)
                {
                    layer.file = newPath;
                    result = true;
                }
                else
                {
                    if (layerType == LayerType.RASTER_FILE
                            || layerType == LayerType.VISION_THEME
                            || layerType == LayerType.DWG
                            || layerType == LayerType.DWF)
                    {
                        result = layer.setPath(newPath);
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                    }
                }
                if (result)
                {
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Reload data for a vector layer. */
    public boolean refreshLayer(final String layerName)
    {
        // Spatial file layers always refresh. DWG layers refresh only when the live layer's kind
        // is not UNKNOWN, and other types record -15. The live layer is read only on the DWG path.
        setupMapArea();
        try
        {
            boolean result = false;
            final ItemChangeNotifier layerElement = this.findLayer(layerName);
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE)
                {
                    result = layer.refresh();
                }
                else if ((layerType == LayerType.DWG)
                        && (layerElement.getKind() != LayerKind.UNKNOWN))
                {
                    result = layer.refresh();
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the visible, selectable and locked states of a spatial file layer together. */
    public boolean setLayerEnabled(final String layerName, final boolean enable)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    // One VisibilityState is written to visible, selectable and locked alike, so
                    // enabling also sets locked to VISIBLE.
                    final VisibilityState setting = enable ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
                    layer.visible = setting;
                    layer.selectable = setting;
                    layer.locked = setting;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /*
     * return a component object that reflects the databse layer setup.
     */
    public MGDatabaseSetup getDatabaseSetup(final String layerName)
    {
        // Database and spatial file layers get a DatabaseSetupAdapter wrapping a LayerSetupAdapter
        // over a fresh binding; other types record -15.
        setupMapArea();
        try
        {
            DatabaseSetupAdapter result = null;
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.DATABASE || layerType == LayerType.SPATIAL_FILE)
                {
                    final LayerBinding layerBinding = new LayerBinding(this, layerName);
                    final LayerSetupAdapter layerSetup = new LayerSetupAdapter(layerBinding);
                    result = new DatabaseSetupAdapter(layerSetup);
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* return a component object that reflects the DWG data sources layer setup.
    */
    public MGDwgDataSources
    getDwgDataSources(final String layerName)
    {
        // Only LayerType.DWG records get an adapter; others record -15 and a missing layer -99.
        setupMapArea();
        try
        {
            DwgDataSourcesAdapter result = null;
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG)
                {
                    final LayerBinding layerBinding = new LayerBinding(this, layerName);
                    result = new DwgDataSourcesAdapter(layerBinding);
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* return the visibility of a vector layer. */
    public boolean isLayerVisible(final String layerName)
    {
        // Spatial file and DWG layers report whether their stored state equals VISIBLE; other
        // types record -15 and answer false.
        setupMapArea();
        try
        {
            boolean result = false;
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE
                        || layerType == LayerType.DWG)
                {
                    result = (VisibilityState.VISIBLE == layer.visible);
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* Returns the source of a spatial layer.
     */
    public String getSpatialSource(final String layerName)
    {
        // Only spatial file layers expose their source; other types record -15 and keep the empty
        // lookup.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    result = layer.source;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* Returns the source of a DWG layer.
     */
    public String getDwgSource(final String layerName)
    {
        // Answers the DWG source only for records that pass the check below, and the empty lookup
        // otherwise.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                // DWG layers qualify only when isEditable reports false for AccessMode.WRITE.
                // isEditable runs its own clear and exit bracket inside this one, so it can reset
                // or throw lastError mid-call.
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    result = layer.source;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }

            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* Returns the file of a spatial layer.
     */
    public String getSpatialFile(final String layerName)
    {
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    result = layer.file;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /* Returns the file for a DWG layer.
     */
    public String getDwgFile(final String layerName)
    {
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    result = layer.file;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the title for a Spatial layer. */
    public String getSpatialTitle(final String layerName)
    {
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    result = layer.title;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the description for a Spatial Source. If linked source exists error is raised */
    public String getSpatialDescription(final String layerName)
    {
        // Needs a spatial file layer without a linked source; null and empty linked sources both
        // count as none. A linked source records -18.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    // The null test comes first, so length() is only called on a non-null linked
                    // source.
                    if (null == layer.linkedSource || 0 == layer.linkedSource.length())
                    {
                        result = layer.sourceDescription;
                    }
                    else
                    {
                        setLastError(new MGError(-18, 0, Messages.linkedSourceError));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the description for a Dwg Source. */
    public String getDwgDescription(final String layerName)
    {
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    result = layer.sourceDescription;
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the spatial representation.  Fails if linked source exists */
    public String getSpatialSpec(final String layerName)
    {
        // Formats the stored spatialSpec under the same linked-source rule as
        // getSpatialDescription.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    if (null == layer.linkedSource || 0 == layer.linkedSource.length())
                    {
                        result = layer.spatialSpec.format();
                    }
                    else
                    {
                        setLastError(new MGError(-18, 0, Messages.linkedSourceError));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the selectable state a layer. */
    public boolean isLayerSelectable(final String layerName)
    {
        // selectable is stored as a VisibilityState, and VISIBLE counts as selectable.
        setupMapArea();
        try
        {
            boolean result = false;
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE || layerType == LayerType.DWG)
                {
                    result = (layer.selectable == VisibilityState.VISIBLE);
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the lock state a layer. */
    public boolean isLayerLocked(final String layerName)
    {
        // locked is also a VisibilityState, and VISIBLE counts as locked; DWG layers must also
        // pass the AccessMode.WRITE test.
        setupMapArea();
        try
        {
            boolean result = false;
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE || (layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE)))
                {
                    result = (layer.locked == VisibilityState.VISIBLE);
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the layer visibility state. */
    public boolean setLayerVisible(final String layerName, final boolean value)
    {
        // Stores VISIBLE or HIDDEN from the boolean, then notifies the live layer entry when one
        // exists.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE || (layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE)))
                {
                    layer.visible = value ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the spatial source.
     */
    public boolean setSpatialSource(final String layerName, final String source)
    {
        // Spatial source setters share one shape: busy check, record lookup, type check,
        // assignment, then notifyChanged on the live layer.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    layer.source = source;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the DWG source.
     */
    public boolean setDwgSource(final String layerName, final String source)
    {
        // DWG setters add the isEditable test on AccessMode.WRITE to the type check, with its
        // nested error bracket.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    layer.source = source;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the File for a spatial file.
     */
    public boolean setSpatialFile(final String layerName, final String newFilePath)
    {
        // Stores the new file path on spatial file layers only; other types record -15.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    layer.file = newFilePath;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the File for DWG source.
     */
    public boolean setDwgFile(final String layerName, final String newFilePath)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    layer.file = newFilePath;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the title for a spatial source.
     */
    public boolean setSpatialTitle(final String layerName, final String newTitle)
    {
        // Stores the title on spatial file layers only, then notifies the live layer.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    layer.title = newTitle;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the description for a spatial source.  Fails if linked source exists
     */
    public boolean setSpatialDescription(final String layerName,
                                         final String newDescription)
    {
        // Same linked-source rule as getSpatialDescription: a non-empty linked source records -18
        // and leaves the description unchanged.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    if (null == layer.linkedSource || 0 == layer.linkedSource.length())
                    {
                        layer.sourceDescription = newDescription;
                        result = true;
                        final ItemChangeNotifier layerElement = this.findLayer(layerName);
                        if (null != layerElement)
                        {
                            layerElement.notifyChanged();
                        }
                    }
                    else
                    {
                        setLastError(new MGError(-18, 0, Messages.linkedSourceError));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Set the description for a DWG source.
     */
    public boolean setDwgDescription(final String layerName,
                                     final String newDescription)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE))
                {
                    layer.sourceDescription = newDescription;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the spatial representation.  Fails if linked source exists */
    public boolean setSpatialSpec(final String layerName, final String spec)
    {
        // Same linked-source rule as setSpatialDescription before the spec is replaced.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    if (null == layer.linkedSource || 0 == layer.linkedSource.length())
                    {
                        // SpatialSpec.parse converts the text before it is stored, so the record
                        // always holds a parsed spec.
                        layer.spatialSpec = SpatialSpec.parse(spec);
                        result = true;
                        final ItemChangeNotifier layerElement = this.findLayer(layerName);
                        if (null != layerElement)
                        {
                            layerElement.notifyChanged();
                        }
                    }
                    else
                    {
                        setLastError(new MGError(-18, 0, Messages.linkedSourceError));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the selectable state a layer. */
    public boolean setVectorLayerSelectable(final String layerName, final boolean value)
    {
        // Stores VISIBLE or HIDDEN as the selectable state for spatial file layers and for DWG
        // layers that pass the AccessMode.WRITE test.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE
                        || (layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE)))
                {
                    layer.selectable = value ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the lock state of a layer. */
    public boolean setVectorLayerLocked(final String layerName, final boolean value)
    {
        // Same gate as setVectorLayerSelectable; locking a DWG layer additionally clears its edit
        // source.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                if (layerType == LayerType.SPATIAL_FILE
                        || (layerType == LayerType.DWG && !isEditable(layerName, AccessMode.WRITE)))
                {
                    layer.locked = value ? VisibilityState.VISIBLE : VisibilityState.HIDDEN;
                    // Locking a DWG layer clears its edit source.
                    if (layerType == LayerType.DWG && value)
                    {
                        layer.setEditSource(Messages.get(""));
                    }
                    result = true;
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.unsupportedOperation));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * return the name of the layer.
     */
    public String getLayerName(final String layerName)
    {
        // Answers the name stored in the record; a missing layer records -99 and gives the empty
        // lookup.
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                result = layer.name;
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Assign a filter to a layer.
     */
    public boolean assignLayerFilter(final String layerName, final String filter)
    {
        // Unlike setFilter, there is no keyword stripping and no expression check; the record's
        // setFilter result decides the answer.
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                result = layer.setFilter(filter);
                if (result)
                {
                    final ItemChangeNotifier layerElement = this.findLayer(layerName);
                    if (null != layerElement)
                    {
                        layerElement.notifyChanged();
                    }
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return result;
        }
        finally
        {
            setupToolbar();
        }
    }



    /**
     * A missing layer records -99 with LAYER_NOT_FOUND and answers the empty lookup; otherwise the
     * record's text.
     */
    public String getText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
          result = layerRec.text;
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * The record's setText decides success, and notifyChanged only follows a true result.
     */
    public boolean setText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
          result = layerRec.setText(value);
          if(result) {
            ItemChangeNotifier anyLayer = findLayer(commonId);
            if (anyLayer != null) {
                anyLayer.notifyChanged();
            }
          }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same shape as getText but answers the record's label.
     */
    public String getLabel(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
          result = layerRec.label;
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    public boolean setLabel(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
          result = layerRec.setLabel(value);
          if(result) {
            ItemChangeNotifier anyLayer = findLayer(commonId);
            if (anyLayer != null) {
                anyLayer.notifyChanged();
            }
          }
        } else {
          setLastError( new MGError( -99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * LABEL layers format their labelSpec and all others their displaySpec. A missing layer
     * answers the empty lookup without an error.
     */
    public String getDisplayText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
          // The layer type picks which spec is formatted; no expression check applies here.
          if (layerRec.layerType == LayerType.LABEL) {
            result = layerRec.labelSpec.format();
          } else {
            result = layerRec.displaySpec.format();
          }
        }
        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * The spec is validated before the layer lookup, so an invalid spec reports -3 even for an
     * unknown layer, and an unknown layer with a valid spec gives false with no error.
     */
    public boolean setDisplayText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
            // SpatialSpec.isValid guards the parse calls below, so they only ever see text that
            // passed validation.
            if (!SpatialSpec.isValid(value)){
              setLastError( new MGAPIErrorException(-3, 1, Messages.INVALID_ALIGNMENT) );
            } else{

              LayerRecord layerRec = findLayerDefinition(commonId);

              if (layerRec != null){
                if (layerRec.layerType == LayerType.LABEL) {
                  layerRec.labelSpec = SpatialSpec.parse(value);
                  result = true;
                } else {
                  result = layerRec.setDisplaySpec(SpatialSpec.parse(value));
                }

                if(result) {
                  ItemChangeNotifier anyLayer = findLayer(commonId);
                  if (anyLayer != null) {
                      anyLayer.notifyChanged();
                  }
                }
              }
            }
        }
        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * A layer with a non-empty expression refuses raw access with -18; otherwise the record's raw
     * value.
     */
    public String getRawValue(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null ) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                result = layerRec.rawValue;
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same expression rule as getRawValue before setRawValue runs; notifyChanged only follows a
     * true result.
     */
    public boolean setRawValue(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
          } else {
              result = layerRec.setRawValue(value);
              if(result) {
                  ItemChangeNotifier anyLayer = findLayer(commonId);
                  if (anyLayer != null) {
                      anyLayer.notifyChanged();
                  }
              }
          }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND));
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Only DATA layers expose secondary text; other types record -15 and keep the empty lookup.
     */
    public String getSecondaryText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.layerType == LayerType.DATA) {
            result = layerRec.secondaryText;
          } else {
            setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
          }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Refuses while busy, then applies the DATA type rule before setSecondaryText.
     */
    public boolean setSecondaryText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.layerType == LayerType.DATA) {

            result = layerRec.setSecondaryText(value);
            if(result) {
              ItemChangeNotifier anyLayer = findLayer(commonId);
              if (anyLayer != null) {
                  anyLayer.notifyChanged();
              }
            }

          } else {
            setLastError(new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
          }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Tertiary text follows the same DATA-only rule as getSecondaryText.
     */
    public String getTertiaryText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.layerType == LayerType.DATA) {
            result = layerRec.tertiaryText;
          } else {
            setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
          }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    public boolean setTertiaryText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.layerType == LayerType.DATA) {

            result = layerRec.setTertiaryText(value);
            if(result) {
              ItemChangeNotifier anyLayer = findLayer(commonId);
              if (anyLayer != null) {
                  anyLayer.notifyChanged();
              }
            }

          } else {
            setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
          }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Needs an empty expression, a DATA record and the live layer's access mode SECONDARY. The
     * access mode comes from the live entry, not from the record as in getPrimaryValue.
     */
    public String getCoordinateText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        ItemChangeNotifier anyLayer = findLayer(commonId);
        // A missing live layer leaves accessMode null, which fails the SECONDARY test and records
        // -15.
        AccessMode accessMode = anyLayer == null ? null : anyLayer.getAccessMode();
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA
                        && accessMode == AccessMode.SECONDARY) {
                    result = layerRec.primaryValue;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Writes the record's primary value under the same three conditions as getCoordinateText; the
     * live layer found first is the one notified.
     */
    public boolean setCoordinateText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        ItemChangeNotifier anyLayer = findLayer(commonId);
        AccessMode accessMode = anyLayer == null ? null : anyLayer.getAccessMode();
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.expression != null && layerRec.expression.length() != 0) {
              setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
          } else if ((layerRec.layerType == LayerType.DATA)
                  && (accessMode == AccessMode.SECONDARY)) {
              result = layerRec.setPrimaryValue(value);
              if(result) {
                  if (anyLayer != null) {
                      anyLayer.notifyChanged();
                  }
              }
          } else {
              setLastError( new MGError( -15, 0, Messages.WRONG_LAYER_TYPE) );
          }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same three conditions as getCoordinateText but answers the record's secondary value.
     */
    public String getExtraText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        ItemChangeNotifier anyLayer = findLayer(commonId);
        AccessMode accessMode = anyLayer == null ? null : anyLayer.getAccessMode();
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA && accessMode == AccessMode.SECONDARY) {
                    result = layerRec.secondaryValue;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same three conditions; setSecondaryValue decides success, and notifyChanged only follows a
     * true result.
     */
    public boolean setExtraText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        ItemChangeNotifier anyLayer = findLayer(commonId);
        AccessMode accessMode = anyLayer == null ? null : anyLayer.getAccessMode();
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.expression != null && layerRec.expression.length() != 0){
            setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
          } else {
            if (layerRec.layerType == LayerType.DATA && accessMode == AccessMode.SECONDARY) {
              result = layerRec.setSecondaryValue(value);
              if(result) {
                if (anyLayer != null) {
                  anyLayer.notifyChanged();
                }
              }
            } else {
              setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
          }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * The note is refused with -18 when the record carries a non-empty expression.
     */
    public String getNote(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                result = layerRec.note;
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same expression rule as getNote before setNote runs.
     */
    public boolean setNote(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
          if (layerRec.expression != null && layerRec.expression.length() != 0){
            setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
          } else {
            result = layerRec.setNote(value);
            if(result) {
              ItemChangeNotifier anyLayer = findLayer(commonId);
              if (anyLayer != null) {
                anyLayer.notifyChanged();
              }
            }
          }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * The filter is refused with -18 under the same expression rule.
     */
    public String getFilter(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                result = layerRec.filter;
            }
        } else {
          setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Strips everything up to and including " where ", found anywhere in the text, before storing
     * the filter; text without the keyword is stored unchanged.
     */
    public boolean setFilter(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapBusy()) {
            setLastError(getBusyError());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {

                // Padding with spaces lets " where " match at the very start too: "where a=1"
                // becomes " where a=1 ", found at 0, and the substring from index 7 trims to
                // "a=1".
                String tempFilter = Messages.get(" ") + value + Messages.get(" ");
                int whereIndex = tempFilter.toLowerCase().indexOf(Messages.get(" where "));
                if (whereIndex != -1) { // Does filter contain explicit "where stmt"?
                    // keep only the text after " where "
                    tempFilter = tempFilter.substring(whereIndex + 7);
                    result = layerRec.setFilter(tempFilter.trim());
                } else {
                    result = layerRec.setFilter(value);
                }

                if(result) {
                    ItemChangeNotifier anyLayer = findLayer(commonId);
                    if (anyLayer != null) {
                        anyLayer.notifyChanged();
                    }
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Needs an empty expression, a DATA record and the record's own accessMode PRIMARY; anything
     * else records -18, -15 or -99.
     */
    public String getPrimaryValue(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA
                        && layerRec.accessMode == AccessMode.PRIMARY) {
                    result = layerRec.primaryValue;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
                }
            }
        } else {
            setLastError( new MGError( -99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Same rule as getPrimaryValue but answers the secondary value.
     */
    public String getSecondaryValue(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA && layerRec.accessMode == AccessMode.PRIMARY) {
                    result = layerRec.secondaryValue;
                } else {
                    setLastError( new MGError( -15, 0, Messages.WRONG_LAYER_TYPE) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    public String getTertiaryValue(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA && layerRec.accessMode == AccessMode.PRIMARY) {

                    result = layerRec.tertiaryValue;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE ) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Requires the record's accessMode to be SECONDARY, the reverse of the primary-value getters.
     */
    public String getAltValue(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {
                if (layerRec.layerType == LayerType.DATA && layerRec.accessMode == AccessMode.SECONDARY) {
                    result = layerRec.altValue;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    public String getTrailingText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
                if (layerRec.layerType == LayerType.DATA && layerRec.accessMode == AccessMode.SECONDARY) {
                    result = layerRec.trailingText;
                } else {
                    setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE ) );
                }
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Only CAPTION layers expose caption text; other types record -15.
     */
    public String getCaptionText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION) {
                result = layerRec.captionText;
            } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Starts from a literal empty string rather than the Messages lookup used by its neighbours.
     */
    public String getLegendText(String commonId) {
      setupMapArea();
      try {
        String result = "";

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION) {
                result = layerRec.legendText;
            } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Uses TextAlignment.DEFAULT, so only records whose alignment is DEFAULT answer with text.
     */
    public String getAlignedTextDefault(String commonId) {
      return getAlignedText(commonId, TextAlignment.DEFAULT);
    }

    /**
     * Caption and text layers answer only when the requested alignment equals the record's own;
     * anything else records -15.
     */
    public String getAlignedText(String commonId, TextAlignment alignment) {
      setupMapArea();
      try {
        String result = "";

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if ((layerRec.layerType == LayerType.CAPTION
                    || layerRec.layerType == LayerType.TEXT)
                    && alignment == layerRec.alignment) {
                result = layerRec.alignedText;
            } else {
                setLastError( new MGError( -15, 0, Messages.WRONG_LAYER_TYPE) );
            }
        } else {
            setLastError(new MGError( -99, 0, Messages.LAYER_NOT_FOUND) );
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Only CAPTION layers whose alignment matches answer; text layers are refused here, unlike
     * getAlignedText.
     */
    public String getAlignedValue(String commonId, TextAlignment alignment) {
      setupMapArea();
      try {
        String result = "";

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION
                    && alignment == layerRec.alignment) {
                result = layerRec.alignedValue;
            } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
        } else {
            setLastError(new MGError(-99, 0, Messages.LAYER_NOT_FOUND));
        }

        return result;
      } finally {
        setupToolbar();
      }
    }

    /**
     * Writes the primary value only for DATA records in PRIMARY mode without an expression;
     * notifyChanged follows only a true result.
     */
    public boolean setPrimaryValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
              if (layerRec.layerType == LayerType.DATA
                      && (layerRec.accessMode == AccessMode.PRIMARY)) {
                result = layerRec.setPrimaryValue(value);
                if(result) {
                    ItemChangeNotifier anyLayer = findLayer(commonId);
                    if (anyLayer != null) {
                        anyLayer.notifyChanged();
                    }
                }
              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * Same gate as setPrimaryValue before setTertiaryValue runs.
     */
    public boolean setTertiaryValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0) {
              setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
              if (layerRec.layerType == LayerType.DATA
                      && (layerRec.accessMode == AccessMode.PRIMARY)) {
                result = layerRec.setTertiaryValue(value);

                ItemChangeNotifier anyLayer = findLayer(commonId);
                if (anyLayer != null) {
                    anyLayer.notifyChanged();
                }

              } else {
                setLastError( new MGError( -15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    public boolean setSecondaryValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
              if (layerRec.layerType == LayerType.DATA
                      && (layerRec.accessMode == AccessMode.PRIMARY)) {
                result = layerRec.setSecondaryValue(value);
                if(result) {
                    ItemChangeNotifier anyLayer = findLayer(commonId);
                    if (anyLayer != null) {
                        anyLayer.notifyChanged();
                    }
                }
              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * Assigns the field directly, so the answer is true whenever the checks pass.
     */
    public boolean setAltValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
              if (layerRec.layerType == LayerType.DATA
                      && (layerRec.accessMode == AccessMode.SECONDARY)) {
                layerRec.altValue = value;
                result = true;

                ItemChangeNotifier anyLayer = findLayer(commonId);
                if (anyLayer != null) {
                    anyLayer.notifyChanged();
                }

              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    public boolean setTrailingText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION ) );
            } else {
              if (layerRec.layerType == LayerType.DATA
                      && (layerRec.accessMode == AccessMode.SECONDARY)) {
                layerRec.trailingText = value;
                result = true;

                ItemChangeNotifier anyLayer = findLayer(commonId);
                if (anyLayer != null) {
                    anyLayer.notifyChanged();
                }

              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * The answer is set to true once the CAPTION check passes; setCaptionText's own outcome is not
     * read.
     */
    public boolean setCaptionText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION) {
              layerRec.setCaptionText(value);

              result = true;

              ItemChangeNotifier anyLayer = findLayer(commonId);
              if (anyLayer != null) {
                  anyLayer.notifyChanged();
              }

            } else {
              setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * Same shape as setCaptionText for the legend text.
     */
    public boolean setLegendText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
          LayerRecord layerRec = findLayerDefinition(commonId);

          if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION) {
              layerRec.setLegendText(value);

              result = true;

              ItemChangeNotifier anyLayer = findLayer(commonId);
              if (anyLayer != null) {
                  anyLayer.notifyChanged();
              }

            } else {
              setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
          } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
          }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * Delegates with TextAlignment.DEFAULT as the alignment.
     */
    public boolean setAlignedText(String commonId, String value) {
      return setAlignedTextWith(commonId, value, TextAlignment.DEFAULT);
    }

    /**
     * Sets the alignment before the text, so the record holds the new alignment when the text
     * arrives; caption and text layers both qualify.
     */
    public boolean setAlignedTextWith(String commonId, String value,
            TextAlignment alignment) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
            LayerRecord layerRec = findLayerDefinition(commonId);

            if (layerRec != null) {
              if (layerRec.layerType == LayerType.CAPTION
                      || layerRec.layerType == LayerType.TEXT) {
                layerRec.setAlignment(alignment);
                layerRec.setAlignedText(value);

                result = true;

                ItemChangeNotifier anyLayer = findLayer(commonId);
                if (anyLayer != null) {
                    anyLayer.notifyChanged();
                }

              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            } else {
              setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
            }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * Caption layers only; the alignment is stored before the value.
     */
    public boolean setAlignedValue(String commonId, String value,
            TextAlignment alignment) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapBusy()) {
            setLastError(getBusyError());
        } else {
            LayerRecord layerRec = findLayerDefinition(commonId);

            if (layerRec != null) {
              if (layerRec.layerType == LayerType.CAPTION) {
                layerRec.setAlignment(alignment);
                layerRec.setAlignedValue(value);

                result = true;

                ItemChangeNotifier anyLayer = findLayer(commonId);
                if (anyLayer != null) {
                    anyLayer.notifyChanged();
                }

              } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
              }
            } else {
              setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
            }
        }

        return result;
      } finally {
        setupToolbar();
      }

    }

    /**
     * DEFAULT's code is returned when the layer is missing or not a caption, with the matching
     * error recorded.
     */
    public int getAlignmentCode(String commonId) {
      setupMapArea();
      try {
        CodedConstant result = TextAlignment.DEFAULT;

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.layerType == LayerType.CAPTION) {
                result = layerRec.alignment;
            } else {
                setLastError( new MGError(-15, 0, Messages.WRONG_LAYER_TYPE) );
            }
        } else {
            setLastError( new MGError(-99, 0, Messages.LAYER_NOT_FOUND) );
        }

        // CodedConstant exposes a numeric code field; that field, not the constant itself, is
        // returned.
        return result.code;
      } finally {
        setupToolbar();
      }
    }














    /**
     * FEATURE layers answer only when applyStyle(name, EDIT) returns false. A true answer, or any
     * other type, records -15.
     */
    public String getLayerValue(String layerName)
    {
        setupMapArea();

        try
        {
            String value = Messages.get("");
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (!applyStyle(layerName, AccessMode.EDIT))
                    {
                        value = layerDefinition.value;
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Needs a FEATURE record, applyStyle false and an ACTIVE state. The filter then gets the same
     * " where " stripping as setFilter.
     */
    public boolean applyLayerFilter(String layerName, String filter)
    {
        setupMapArea();

        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if ((!applyStyle(layerName, AccessMode.EDIT))
                            && (layerDefinition.state == VisibilityState.ACTIVE))
                    {
                        // Both ends are padded with a space so the keyword is also found at the
                        // start of the filter; the offset 7 is the length of " where ".
                        String paddedFilter = new StringBuffer().append(Messages.get(" ")).append(filter)
                                .append(Messages.get(" ")).toString();
                        // Only the part after a leading "where" keyword is used as the filter.
                        int start = paddedFilter.toLowerCase().indexOf(Messages.get(" where "));
                        if (start != -1)
                        {
                            value = layerDefinition.setFilter(paddedFilter.substring(start + 7).trim());
                        }
                        else
                        {
                            value = layerDefinition.setFilter(filter);
                        }

                        if (value)
                        {
                            ItemChangeNotifier layer = findLayer(layerName);
                            if (layer != null)
                            {
                                layer.notifyChanged();
                            }
                        }
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * FEATURE layers with the VISIBLE ability answer with the record's enabled flag; others record
     * -15.
     */
    public boolean isFeatureLayerVisible(String layerName)
    {
        setupMapArea();

        try
        {
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (hasAbility(layerName, LayerKind.VISIBLE))
                    {
                        value = layerDefinition.enabled;
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * setEnabled decides success, and the live layer is notified only after a true result.
     */
    public boolean setFeatureLayerVisible(String layerName, boolean visible)
    {
        setupMapArea();

        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (hasAbility(layerName, LayerKind.VISIBLE))
                    {
                        value = layerDefinition.setEnabled(visible);
                        if (value)
                        {
                            ItemChangeNotifier mapLayer = findLayer(layerName);
                            if (mapLayer != null)
                            {
                                mapLayer.notifyChanged();
                            }
                        }
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * FEATURE layers with the SELECTABLE ability answer with the record's enabled flag; others
     * record -15.
     */
    public boolean isFeatureLayerSelectable(String layerName)
    {
        setupMapArea();

        try
        {
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (hasAbility(layerName, LayerKind.SELECTABLE))
                    {
                        value = layerDefinition.enabled;
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Gated on the SELECTABLE ability; the record's setEnabled stores the flag.
     */
    public boolean setFeatureLayerSelectable(String layerName, boolean selectable)
    {
        setupMapArea();

        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
                return false;
            }
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (hasAbility(layerName, LayerKind.SELECTABLE))
                    {
                        value = layerDefinition.setEnabled(selectable);
                        if (value)
                        {
                            ItemChangeNotifier mapLayer = findLayer(layerName);
                            if (mapLayer != null)
                            {
                                mapLayer.notifyChanged();
                            }
                        }
                    }
                    else
                    {
                        setLastError(new MGError(-15, 0, Messages.notAllowed));
                    }
                }
                else
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return value;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * groupID is resolved through findGroup; the answer is the group's current name, or null for
     * an unknown id.
     */
    public String getGroupName(String groupID)
    {
        setupMapArea();

        try
        {
            LayerGroup group = findGroup(groupID);
            if (null == group)
            {
                return null;
            }
            return group.getName();
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * An unknown group answers false with no error recorded.
     */
    public boolean isGroupVisible(String groupID)
    {
        setupMapArea();

        boolean isVisible = false;
        try
        {
            LayerGroup group = findGroup(groupID);
            if (null != group)
            {
                isVisible = group.isVisible();
            }
            return isVisible;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean isGroupLocked(String groupID)
    {
        setupMapArea();

        boolean isLocked = false;
        try
        {
            LayerGroup group = findGroup(groupID);
            if (null != group)
            {
                isLocked = group.isLocked();
            }
            return isLocked;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * True when overviewPanel.isEmpty reports false for the group's items; an unknown group
     * answers false.
     */
    public boolean isGroupExpanded(String groupID)
    {
        setupMapArea();

        boolean hasContents = false;
        try
        {
            LayerGroup group = findGroup(groupID);
            if (null != group)
            {
                hasContents = !overviewPanel.isEmpty(group.items);
            }
            return hasContents;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * A new name already used by any group records -3, even when it is this group's own name. An
     * unknown group id answers false silently.
     */
    public boolean setGroupName(String groupID, String newName)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else if (hasGroupNamed(newName))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    group.setName(newName);
                    success = true;
                }
            }

            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * With auto redraw on, the overview panel redraws after the item is removed; an unknown group
     * answers false silently.
     */
    public boolean removeGroupItem(String groupID, String child)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    group.removeItem(child);

                    if (getMapContext().getLayerStore().settings.isAutoRedraw())
                    {
                        RedrawHandler redrawable = getLayerRedrawer();
                        if (redrawable != null)
                        {
                            redrawable.redraw();
                        }
                    }
                    success = true;
                }
            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * With auto redraw on, it redraws the overview, refreshes the view and updates the LayerStore,
     * in that order.
     */
    public boolean setGroupVisible(String groupID, boolean visible)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    group.setVisible(visible);

                    MapView mapView = getMapContext();

                    if (mapView.getLayerStore().settings.isAutoRedraw())
                    {
                        RedrawHandler redrawable = getLayerRedrawer();
                        if (redrawable != null)
                        {
                            redrawable.redraw();
                        }
                        // The view refresh follows the overview redraw, and the LayerStore update
                        // comes last.
                        mapView.refresh();
                        mapView.getLayerStore().update();
                    }

                    success = true;
                }
            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * The lock flag is stored before any redraw, and success does not depend on the redraw
     * happening.
     */
    public boolean setGroupLocked(String groupID, boolean lock)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    group.setLocked(lock);
                    success = true;

                    if (getMapContext().getLayerStore().settings.isAutoRedraw())
                    {
                        RedrawHandler redrawable = getLayerRedrawer();
                        if (redrawable != null)
                        {
                            redrawable.redraw();
                        }
                    }
                }

            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * The answer comes straight from overviewPanel.setExpanded with false; expandGroup is the same
     * call with true.
     */
    public boolean collapseGroup(String groupID)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    success = overviewPanel.setExpanded(group.items, false);
                }

            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean expandGroup(String groupID)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                if (group != null)
                {
                    success = overviewPanel.setExpanded(group.items, true);
                }

            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Checks the layer before the group, and prints a diagnostic line to standard output next to
     * each -3 it records.
     */
    public boolean isLayerInGroup(String groupID, String layerName)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            LayerGroup group = findGroup(groupID);
            if (layerName == null || !hasLayer(layerName))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                System.out.println(Messages.get("null or not valid"));
                return success;
            }
            if (group == null || !group.contains(layerName))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                System.out.println(Messages.get("layer not in group"));
                return success;
            }
            success = true;
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * collectLayerNames fills the vector in place, and each name becomes a LayerBinding in the
     * result.
     */
    public MGCollection getLayersInGroup(String groupID)
    {
        setupMapArea();

        try
        {
            Vector layers = new Vector(10);
            MGCollection layerstoReturn = new CollectionImpl();
            String sLayerName;
            getDataSet().collectLayerNames(groupID, layers);
            if (null == layers)
            {
                return layerstoReturn;
            }
            for (int i = 0; i < layers.size(); i++)
            {
                sLayerName = (String) layers.elementAt(i);
                layerstoReturn.add(new LayerBinding(this, sLayerName));
            }

            return layerstoReturn;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Each item is cast to MGMapLayer. Names that resolve to no layer are skipped, and success
     * needs at least one addition. The group is looked up once to validate and again to use.
     */
    public boolean addLayersToGroup(String groupID, MGCollection layers)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else if (layers == null || findGroup(groupID) == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                boolean changed = false;
                LayerGroup group = findGroup(groupID);
                // Items are cast without a type test, so every element must be an MGMapLayer.
                for (int i = 0; i < layers.size(); i++)
                {
                    ItemChangeNotifier mapLayer = findLayerByRef((MGMapLayer) (layers
                            .item(i)));
                    if (mapLayer != null)
                    {
                        group.addLayer(mapLayer);
                        changed = true;
                    }
                }

                if (changed)
                {
                    if (getMapContext().getLayerStore().settings.isAutoRedraw())
                    {
                        RedrawHandler redrawable = getLayerRedrawer();
                        if (redrawable != null)
                        {
                            redrawable.redraw();
                        }
                    }
                    success = true;
                }
            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * The layer must exist by name and the group by id before the layer entry is added to the
     * group.
     */
    public boolean addLayerToGroup(String groupID, MGMapLayer layer)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else if (layer == null || !hasLayer(layer.getName()) || findGroup(groupID) == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                LayerGroup group = findGroup(groupID);
                group.addLayer(findLayerByRef(layer));

                if (getMapContext().getLayerStore().settings.isAutoRedraw())
                {
                    RedrawHandler redrawable = getLayerRedrawer();
                    if (redrawable != null)
                    {
                        redrawable.redraw();
                    }
                }
                success = true;
            }
            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /**
     * Layer existence and group membership are both checked before removal, each failure recording
     * -3 with 1.
     */
    public boolean removeLayerFromGroup(String groupID, MGMapLayer layer)
    {
        setupMapArea();

        boolean success = false;
        LayerGroup group = findGroup(groupID);
        try
        {
            if (isMapBusy())
            {
                setLastError(getBusyError());
            }
            else if (layer == null || !hasLayer(layer.getName()))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else if (group == null || !group.contains(layer.getName()))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                group.removeLayer(findLayerByRef(layer));

                if (getMapContext().getLayerStore().settings.isAutoRedraw())
                {
                    RedrawHandler redrawable = getLayerRedrawer();
                    if (redrawable != null)
                    {
                        redrawable.redraw();
                    }
                }

                success = true;
            }

            return success;
        }
        finally
        {
            setupToolbar();
        }
    }

    /////////////////////////////////////////////////////////////////////////
    // API to map attribute rows to MapObjects and vice versa
    /////////////////////////////////////////////////////////////////////////

    private boolean removeMapObject(MGMapObject obj)
    {
        // Resolves the object to its attribute row by layer name and key. Unresolvable objects
        // answer false and leave the table alone.
        AttributeTable attributeTable = getAttributeTable();
        Attribute row = findMapObjectHandle(obj);
        if (null == row)
        {
            return false;
        }
        attributeTable.remove(row);
        return true;
    }

    private boolean removeMapObjects(Vector objects)
    {
        // |= keeps evaluating removeMapObject for every element, so all removals are attempted;
        // the answer is true when any one succeeded.
        boolean success = false;
        int size = objects.size();
        for (int i = 0; i < size; i++)
        {
            success |= removeMapObject((MGMapObject) objects.elementAt(i));
        }
        return success;
    }

    private Vector collectionToVector(MGCollection collection)
    {
        // An empty collection becomes null, not an empty Vector, so callers receive null for size
        // 0.
        int size = collection.size();
        if (0 == size)
        {
            return null;
        }
        Vector objects = new Vector(size);
        for (int i = 0; i < size; i++)
        {
            objects.addElement(collection.item(i));
        }
        return objects;
    }

    public MGMapObject createMapObject(Attribute row)
    {
        // Wraps a row as an ObjectRef keyed by the row's key, bound to a new binding for the row's
        // layer.
        String layerName = row.layer.getName();
        LayerBinding layer = new LayerBinding(this, layerName);
        return new ObjectRef(layer, row.key);
    }

    public MapSettings getDisplaySetup()
    {
        // Lazily initialised from the session on first need; later calls find the setup already
        // present.
        MapSettings result = getDataSet().displaySetup;
        if (null == result)
        {
            getDataSet().initDisplaySetup(getDefaultSetup());
            result = getDataSet().displaySetup;
        }

        return result;
    }

    public StyleStore getStyleTable()
    {
        // Returns the LayerStore's style store directly.
        return getDataSet().styles;
    }

    private Hit getWorkspace()
    {
        // Same value as getMapCenter.
        return getMapCenter();
    }

    private ViewInfo updateViewName(String newName)
    {
        // Only a non-empty new name that differs ignoring case changes anything: the old name is
        // removed from the secondary list, the new one inserted, and the name updated. Renaming
        // "North" to "South" edits both; "north" leaves everything as it was.
        ViewInfo data = getMapContext().getViewInfo(false, false, true);
        if (data == null || null == data.name)
        {
            return null;
        }

        if (null != newName)
        {
            if (newName.length() > 0)
            {
                // The case-insensitive comparison means a change of case alone is not treated as a
                // rename.
                if (!data.name.equalsIgnoreCase(newName))
                {
                    String oldName = NameUtil.removeName(data.secondary, data.name, false);

                    data.secondary = NameUtil.insertName(
                        oldName, newName, false);
                    data.name = newName;
                }
            }
        }

        return data;
    }

    private ItemChangeNotifier findLayer(String layerName)
    {
        // Null-safe: with no LayerStore the answer is null instead of an exception.
        if (getDataSet() == null)
        {
            return null;
        }
        return getDataSet().findLayer(layerName);
    }

    private ItemChangeNotifier findLayerByRef(MGMapLayer layerRef)
    {
        // layerRef must be non-null; only its name is used for the lookup.
        return findLayer(layerRef.getName());
    }

    private LabelStyle findLayerState(String layerName)
    {
        // Returns the live layer's label style, or null when the layer is missing.
        ItemChangeNotifier layer = findLayer(layerName);
        if (null == layer)
        {
            return null;
        }
        return layer.getLabelStyle();
    }

    private boolean hasLayer(String layerID)
    {
        // True only when a LayerStore exists and finds the id.
        boolean itemExists = false;

        LayerStore layerManager = getDataSet();

        if (layerManager != null)
        {
            if (layerManager.findLayer(layerID) != null)
            {
                itemExists = true;
            }
        }

        return itemExists;
    }

    private LayerGroup findGroup(String groupID)
    {
        // Null when there is no LayerStore; otherwise the store's own group lookup by id.
        if (getDataSet() == null)
        {
            return null;
        }
        return getDataSet().findGroup(groupID);
    }

    private boolean hasGroupNamed(String groupName)
    {
        // Looks the group up by name with false as the second argument; a missing LayerStore
        // answers false.
        boolean itemExists = false;

        LayerStore layerManager = getDataSet();

        if (layerManager != null)
        {
            if (layerManager.findGroupByName(groupName, false) != null)
            {
                itemExists = true;
            }
        }

        return itemExists;
    }

    private ChangeNotifier getLayerRedrawer()
    {
        // The overview panel serves as the redraw handler and change notifier. Callers store the
        // result as RedrawHandler, so the ChangeNotifier type is usable as one.
        return overviewPanel;
    }

    private ConfigState getStyleConfig()
    {
        // Null when there is no LayerStore; otherwise the store's configuration state.
        LayerStore layerManager = getDataSet();

        if (layerManager != null)
        {
            return layerManager.getConfig();
        }

        return null;
    }

    private LayerStore getDataSet()
    {
        // Every layer and group lookup passes through here, so no MapView means no LayerStore and
        // the lookups answer null.
        if (getMapContext() == null)
        {
            return null;
        }
        return getMapContext().getLayerStore();
    }

    private Attribute findMapObjectHandle(MGMapObject obj)
    {
        // Resolves by the object's layer name and key, so both must match an existing row.
        String key = obj.getKey();
        return findAttributeRow(obj.getMapLayer().getName(), key);
    }

    private Attribute findAttributeRow(String layerName, String key)
    {
        // A missing layer answers null before any attribute search.
        ItemChangeNotifier layer = findLayer(layerName);
        if (null != layer)
        {
            return layer.findAttribute(key);
        }
        return null;
    }

    public  MGPoint toMGPoint(MapPosition pos)
    {
        // Copies x and y into a new ObjectImpl bound to this map.
        return new ObjectImpl(pos.x, pos.y, this);
    }

    private Session getDefaultSetup()
    {
        // The session field doubles as the default setup used by getDisplaySetup.
        return session;
    }

    private SymbolTable getSymbolTable()
    {
        return getMapContext().getSymbolTable();
    }

    private AttributeTable getAttributeTable()
    {
        return getMapContext().getAttributeTable();
    }

    public MapView getMapContext()
    {
        // Returns the inherited mapView field; nearly every helper starts from here.
        return mapView;
    }

    private ViewInfo updateViewExtent(String paramName)
    {
        // Same steps as updateViewName but edits the primary name list.
        ViewInfo data = getMapContext().getViewInfo(false, false, true);
        if (data == null || null == data.name)
        {
            return null;
        }

        if (null != paramName)
        {
            if (paramName.length() > 0)
            {
                if (!data.name.equalsIgnoreCase(paramName))
                {
                    String oldName = NameUtil.removeName(data.primary, data.name, false);

                    data.primary = NameUtil.insertName(
                        oldName, paramName, false);
                    data.name = paramName;
                }
            }
        }

        return data;
    }

    private void refreshView()
    {
        // A missing view is skipped. Otherwise the view is refreshed before the LayerStore update.
        MapView mapView = getMapContext();
        if (mapView != null)
        {
            mapView.refresh();
            mapView.getLayerStore().update();
        }
    }

    private boolean addObjectToSelection(AttributeTable editor, MGMapObject obj)
    {
        // An unresolvable object answers false; a found row is added to the table with the flag
        // true.
        Attribute row = findMapObjectHandle(obj);
        if (null == row)
        {
            return false;
        }
        editor.add(row, true);
        return true;
    }

    private boolean addObjectsToSelection(Vector objects)
    {
        // |= attempts every object and answers true when any was added; all rows go into the same
        // table.
        boolean success = false;
        int size = objects.size();
        AttributeTable editor = getAttributeTable();
        for (int i = 0; i < size; i++)
        {
            success |= addObjectToSelection(
                editor, (MGMapObject) objects.elementAt(i));
        }
        return success;
    }

    private void notifySelectionChanged()
    {
        // Delegates to mapState, which owns the selection observer.
        mapState.notifySelectionChanged();
    }

    private void copyVectorToCollection(Vector vector, MGCollection result)
    {
        // Clears result first, so an empty vector leaves it empty rather than holding old entries.
        result.removeAll();
        int size = vector.size();
        if (0 == size)
        {
            return;
        }
        for (int i = 0; i < size; i++)
        {
            result.add(vector.elementAt(i));
        }
    }

    public int decodeIndex(int index)
    {
        // decodeIndex undoes encodeIndex: encodeIndex(3) is 50 and decodeIndex(50) is 3.
        return index - 47;
    }

    public int encodeIndex(int index)
    {
        // Adds the same offset that decodeIndex subtracts.
        return index + 47;
    }

    public boolean isValidUnit(String name, boolean isEmptyAllowed)
    {
        // With isEmptyAllowed false, null and "" are rejected; with true, they are accepted. Any
        // other name must be mi, ft, m or km ignoring case, so "KM" passes and "in" fails.
        if (!isEmptyAllowed)
        {
            if (name == null)
            {
                return false;
            }
            if (name.length() == 0)
            {
                return false;
            }
        }
        // The two flag branches cover null and empty completely, so name is non-null by the time
        // equalsIgnoreCase is called.
        if (isEmptyAllowed)
        {
            if (name == null)
            {
                return true;
            }
            if (name.length() == 0)
            {
                return true;
            }
        }

        // Only these four units are accepted; isValidDistanceUnit also accepts in and cm.
        if (name.equalsIgnoreCase(Messages.get("mi")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("ft")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("m")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("km")))
        {
            return true;
        }

        return false;
    }

    private boolean isValidDistanceUnit(String name)
    {

        // Always accepts null and "", then in, ft, mi, cm, m and km ignoring case; "yd" fails.
        if (name == null)
        {
            return true;
        }
        if (name.length() == 0)
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("in")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("ft")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("mi")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("cm")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("m")))
        {
            return true;
        }

        if (name.equalsIgnoreCase(Messages.get("km")))
        {
            return true;
        }

        return false;
    }

    public boolean isValidRasterSize(int width)
    {

        // Inclusive range: 1 and 16384 pass, while 0 and 16385 fail.
        return width >= 1 && width <= 16384;
    }

    public boolean isValidColorDepth(int depth)
    {

        // Inclusive range: 1 and 256 pass, while 0 and 257 fail.
        return depth >= 1 && depth <= 256;
    }

    public boolean isLayerSetupLocked(String layerName)
    {
        // EDIT layers of DEFAULT type are refused with -15. Otherwise the answer is true only when
        // the label style's setupLocked is set, else -5 is recorded. A missing label style answers
        // false with no error.
        setupMapArea();

        try
        {
            boolean isLocked = false;

            ItemChangeNotifier layer = findLayer(layerName);
            if (layer != null)
            {
                // Both conditions must hold for the refusal; an EDIT layer of another type goes on
                // to the label-style test.
                if (layer.getAccessMode() == AccessMode.EDIT &&
                    layer.hasType(LayerType.DEFAULT))
                {
                    setLastError(new MGError(-15, 0, Messages.notAllowed));
                }
                else
                {
                    LabelStyle state = layer.getLabelStyle();
                    if (state != null)
                    {
                        if (!state.setupLocked)
                        {
                            setLastError(new MGError(-5, 0, Messages.lockError));
                        }
                        else
                        {
                            isLocked = true;
                        }
                    }
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }

            return isLocked;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean isEditable(String layerName, String category)
    {
        // The category must equal the "Geometry" or "LayerSetup" lookup exactly, case-sensitively.
        // Other values record -3 and still answer true, and null arguments also answer true.
        setupMapArea();

        try
        {
            if (layerName == null)
            {
                setLastError(new MGAPIErrorException(-3, 0, Messages.invalidArgument));
                return true;
            }

            if (category == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return true;
            }

            boolean editable = true;
            LabelStyle layerState = findLayerState(layerName);
            if (layerState != null)
            {
                // compareTo is case-sensitive, so "geometry" falls through to the LayerSetup test
                // and then records -3.
                int compare = category.compareTo(Messages.get("Geometry"));
                if (compare == 0)
                {
                    editable = !layerState.geometryLocked;
                }
                else
                {
                    compare = category.compareTo(Messages.get("LayerSetup"));
                    if (compare == 0)
                    {
                        editable = !layerState.setupLocked;
                    }
                    else
                    {
                        setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                    }

                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }

            return editable;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean unlockLayerSetting(String layerName, String category)
    {
        // Unlocking needs the category's state to be AVAILABLE but no key, unlike
        // lockLayerSetting.
        setupMapArea();

        try
        {
            if (layerName == null)
            {
                setLastError(new MGAPIErrorException(-3, 0, Messages.invalidArgument));
                return false;
            }

            if (category == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }

            boolean unlocked = false;
            LabelStyle layerState = findLayerState(layerName);
            if (layerState != null)
            {
                int compare = category.compareTo(Messages.get("Geometry"));
                if (compare == 0)
                {
                    if (layerState.geometryState == EditState.AVAILABLE)
                    {
                        unlocked = true;
                        layerState.geometryLocked = false;
                    }
                    else
                    {
                        setLastError(new MGError(-5, 0, Messages.lockError));
                    }
                }
                else
                {
                    compare = category.compareTo(Messages.get("LayerSetup"));
                    if (compare == 0)
                    {
                        if (layerState.setupState == SetupState.AVAILABLE)
                        {
                            unlocked = true;
                            layerState.setupLocked = false;
                        }
                        else
                        {
                            setLastError(new MGError(-5, 0, Messages.lockError));
                        }
                    }
                    else
                    {
                        setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                    }
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return unlocked;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean lockLayerSetting(
            String layerName, String category, String key)
    {

        // Locking needs the AVAILABLE state, an exact key match and the setting currently
        // unlocked, so a second lock with the right key fails with -5.
        setupMapArea();

        try
        {
            if (layerName == null)
            {
                setLastError(new MGAPIErrorException(-3, 0, Messages.invalidArgument));
                return false;
            }

            if (category == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }

            boolean locked = false;
            LabelStyle layerState = findLayerState(layerName);
            if (layerState != null)
            {
                int compare = category.compareTo(Messages.get("Geometry"));
                if (compare == 0)
                {
                    // compareTo on the stored key means the key argument must be non-null and
                    // identical, case included.
                    if (layerState.geometryState == EditState.AVAILABLE &&
                        layerState.geometryKey.compareTo(key) == 0 &&
                        layerState.geometryLocked == false)
                    {
                        layerState.geometryLocked = true;
                        locked = true;
                    }
                    else
                    {
                        setLastError(new MGError(-5, 0, Messages.lockError));
                    }
                }
                else
                {
                    compare = category.compareTo(Messages.get("LayerSetup"));
                    if (compare == 0)
                    {
                        if (layerState.setupState == SetupState.AVAILABLE &&
                            (layerState.setupKey.compareTo(key) == 0) &&
                            layerState.setupLocked == false)
                        {
                            layerState.setupLocked = true;
                            locked = true;
                        }
                        else
                        {
                            setLastError(new MGError(-5, 0, Messages.lockError));
                        }
                    }
                    else
                    {
                        setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                    }
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
            }
            return locked;
        }
        finally
        {
            setupToolbar();
        }
    }

    private LayerRecord findLayerDefinition(String layerName)
    {
        // Walks LayerStore, live layer, data holder and then record; any missing link answers
        // null.
        LayerRecord layerConfig = null;
        LayerStore dataSet = getDataSet();
        if (dataSet != null)
        {
            ItemChangeNotifier layer = dataSet.findLayer(layerName);
            if (layer != null)
            {
                LayerDataHolder layerInstance = layer.data;
                if (layerInstance != null)
                {
                    layerConfig = layerInstance.record;
                }
            }
        }
        return layerConfig;
    }

    private void setLayerDefinition(String layerName, LayerRecord data)
    {
        // Any missing link in the same chain makes this a silent no-op.
        LayerStore dataSet = getDataSet();
        if (dataSet != null)
        {
            ItemChangeNotifier layer = dataSet.findLayer(layerName);
            if (layer != null)
            {
                LayerDataHolder layerInstance = layer.data;
                if (layerInstance != null)
                {
                    layerInstance.setRecord(data);
                }
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////
    //
    //  API Extensions
    //
    /////////////////////////////////////////////////////////////////////////

    // -----------------
    // Printing Events

    public void enablePrintingEvents()
    {
        // Printing event switches only flip a flag in mapState under the lock.
        synchronized (apiLock)
        {
            mapState.printingEventsEnabled = true;
        }
    }

    public void disablePrintingEvents()
    {
        synchronized (apiLock)
        {
            mapState.printingEventsEnabled = false;
        }
    }

    /**
     * Returns the stored printing observer, or null at design time.
     */
    public MGPrintingObserver getPrintingObserver()
    {
        synchronized (apiLock)
        {
            if (designTime)
            {
                return (MGPrintingObserver) NO_OBJECT;
            }
            else
            {
                return mapState.printingObserver;
            }
        }
    }

    public boolean setPrintingObserver(MGPrintingObserver observer)
    {
        synchronized (apiLock)
        {
            mapState.printingObserver = observer;
            return true;
        }
    }

    // -----------------
    // layers

    public MGMapLayer createLayer(String name, String description)
    {
        // Forwards name as the collection name and description as the key, so name must be
        // "Redline" and description must name a layer the view has.
        synchronized (apiLock)
        {
            return getLayer(name, description);
        }
    }

    // -----------------
    // Selection changed event

    public void enableSelectionChangedEvent()
    {
        // Selection event switches only flip a flag in mapState under the lock.
        synchronized (apiLock)
        {
            mapState.selectionEventsEnabled = true;
        }
    }

    public void disableSelectionChangedEvent()
    {
        synchronized (apiLock)
        {
            mapState.selectionEventsEnabled = false;
        }
    }

    // -----------------
    // Redline

    public MGRedlineSetup getRedlineSetup()
    {
        // Each run-time call builds a new RedlineSetupImpl around this map; null at design time.
        synchronized (apiLock)
        {
            if (designTime)
            {
                return (MGRedlineSetup) NO_OBJECT;
            }
            else
            {
                return new RedlineSetupImpl(this);
            }
        }
    }

    /**
     * Forwards both flags to getExtent, which asks the view for the extent bounds.
     */
    public MGExtentEx getMapExtent(boolean visibleLayersOnly, boolean selectableLayersOnly)
    {
        synchronized (apiLock)
        {
            return getExtent(visibleLayersOnly, selectableLayersOnly);
        }
    }

    public MGCollection getSymbols()
    {
        // Forwards to getLayers, which wraps the view's layer list.
        synchronized (apiLock)
        {
            return getLayers();
        }
    }

    public boolean redrawExtent(MGExtentEx extent, boolean forceSymbolRedraw)
    {
        synchronized (apiLock)
        {
            // Forwards to setExtent; the flag becomes setExtent's refresh argument.
            return setExtent(extent, forceSymbolRedraw);
        }
    }

    public boolean redrawLegend()
    {
        synchronized (apiLock)
        {
            // Forwards to clearAll, which clears the view when idle.
            return clearAll();
        }
    }



	public MGMapLayer getLayer (String collectionName, String key)
	{
		// Only the "Redline" collection name, ignoring case, is accepted, with -3 and 1 otherwise.
		// The key must name a layer the view has, with -3 and 2 otherwise.
		setupMapArea ();
		try {
			if (isMapBusy ()) {
				setLastError (getBusyError ());
				return null;
			}
			// collectionName is dereferenced directly, so it must be non-null.
			if (!collectionName.equalsIgnoreCase (Messages.get ("Redline")))  {
				setLastError (new MGAPIErrorException (-3, 1,                                       Messages.invalidArgument));
				return null;
			}
			if (!getMapContext().hasLayer (key)) {
				setLastError (new MGAPIErrorException (-3, 2,                                       Messages.invalidArgument));
				return null;
			}
			return new LayerBinding (this, key);
		} finally {
			 setupToolbar ();
		}
	}
public MGExtentEx getExtent (boolean px, boolean selected)
{
	// Busy gives null; otherwise the view's four bounds become an ExtentExImpl bound to this map.
	setupMapArea ();
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return null;
		}
		// minX, minY, maxX, maxY
		double bounds[] = getMapContext().getExtentBounds (px, selected);
		// The bounds are passed in their array order, matching the constructor's argument order.
		return new ExtentExImpl (bounds[0], bounds[1], bounds[2], bounds[3], this);
	} finally {
		 setupToolbar ();
	}
}
public MGCollection getLayers ()
{
	// Wraps the view's layer list, converted to a Vector, in a CollectionImpl.
	setupMapArea ();
	try {
		Vector v = getMapContext().getLayerList().toVector();
		return new CollectionImpl(v);
	} finally {
		 setupToolbar ();
	}
}
public boolean setExtent (MGExtentEx extent, boolean alwaysRefresh)
{
	// Passes the extent's corners and the refresh flag to the view; a false answer records -3 with
	// 1.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			ret = getMapContext().setExtent (extent.getMinX(), extent.getMinY(), extent.getMaxX(), extent.getMaxY(),alwaysRefresh);
			if (!ret) {
				setLastError (new MGError (-3, 1,                                      Messages.invalidArgument));
			}
		}
	} finally {
		 setupToolbar ();
	}
	return ret;
}
public boolean clearAll ()
{
	// Refuses while busy; otherwise the view is cleared and true comes back.
	setupMapArea ();
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return false;
		}
		getMapContext().clear();
		return true;
	} finally {
		 setupToolbar ();
	}
}
public MGMapObject getObject (LayerBinding binding, String key, String name, String value)
{
	// Only EditableLayer entries can create objects; others record -15. A missing layer gives null
	// without an error.
	setupMapArea ();
	ObjectRef ret = null;
	try {
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			ItemChangeNotifier layer = findLayer (binding.getName ());
			if (layer != null) {
				if (!(layer instanceof EditableLayer))
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				else {
					// The new row's objectId keys the returned ObjectRef, which shares the
					// caller's binding.
					AttributeRow r = ((EditableLayer) layer).createObject (key, name, value);
					ret = new ObjectRef (binding, r.objectId);
				}
			}
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean clearObjects (String name)
{
	// An unknown layer answers false without an error; a non-editable one records -15.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			if (!(layer instanceof EditableLayer)) {
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				return false;
			}
			// set when the view needs to be redrawn
			boolean deleted[] = new boolean[1];
			((EditableLayer) layer).clearObjects (deleted);
			ret = true;
			// The selection event fires only when something was deleted and auto refresh is on.
			if (deleted[0] && getAutoRefresh())
				notifySelectionChanged ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addObject (String name, MGMapObject mapObject)
{
	// The layer must be editable and the object must resolve to a MarkupObject owned by that same
	// layer; a match is wrapped in a one-element vector for addObjects.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			if (!(layer instanceof EditableLayer)) {
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				return false;
			}
			if (mapObject == null) {
				setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
				return false;
			}
			Attribute r = findMapObjectHandle (mapObject);
			// The instanceof test also rejects a null row, so an unresolvable object records -3
			// here.
			if (!(r instanceof MarkupObject) || r.owner != layer) {
				setLastError (new MGError (-3, 1,                            Messages.invalidArgument));
				return false;
			}
			Vector vec = new Vector();
			vec.addElement (r);
			boolean redrawn[] = new boolean[1];
			ret = ((EditableLayer) layer).addObjects (vec, redrawn);
			if (redrawn[0] && getAutoRefresh())
				notifySelectionChanged ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addObjects (String name, MGCollection mapObjects)
{
	// Items that are not map objects, not markup, or owned by another layer are skipped silently;
	// -3 is recorded only when none remain.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			if (!(layer instanceof EditableLayer)) {
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				return false;
			}
			Vector vec = new Vector();
			for (int i = 0; i < mapObjects.size(); i++) {
				if (mapObjects.item(i) instanceof MGMapObject) {
					Attribute r = findMapObjectHandle ((MGMapObject) mapObjects.item(i));
					if (r instanceof MarkupObject) {
						MarkupObject r2 = (MarkupObject) r;
						if (r2.owner == layer)
							vec.addElement (r2);
					}
				}
			}
			// The empty check covers both an empty input collection and one whose items were all
			// skipped.
			if (vec.isEmpty()) {
				setLastError (new MGError (-3, 1,                            Messages.invalidArgument));
				return false;
			}
			boolean redrawn[] = new boolean[1];
			ret = ((EditableLayer) layer).addObjects (vec, redrawn);
			if (redrawn[0] && getAutoRefresh())
				notifySelectionChanged ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * One IndexedObjectRef per index 0 to count-1; a missing layer gives an empty collection.
 */
public MGCollection getObjects (LayerBinding binding)
{
	setupMapArea ();
	try {
		MGCollection ret = new CollectionImpl ();
		ItemChangeNotifier layer = findLayer (binding.getName ());
		if (layer != null) {
			int num = layer.getObjectCount();
			for (int i = 0; i < num; i++)
				ret.add (new IndexedObjectRef (i, binding));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addSymbol (String layerName, String key, MGPoint point, boolean printLandscape, double scale, String distanceUnit, int pageWidth)
{
	// Checks run in order: busy, row exists, point given, positive scale, distance unit, page
	// width, markup row.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		Attribute r = findAttributeRow (layerName, key);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(point instanceof MGPoint)) {
			setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
			return false;
		}
		if (scale <= 0) {
			setLastError (new MGError (-3, 3,                           Messages.invalidArgument));
			return false;
		}
		if (!isValidDistanceUnit (distanceUnit)) {
			setLastError (new MGError (-3, 4,                           Messages.invalidArgument));
			return false;
		}
		// Page widths below 4 are rejected with -3 and 5; 4 itself passes.
		if (pageWidth < 4) {
			setLastError (new MGError (-3, 5,                           Messages.invalidArgument));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		// The point's coordinates are copied into a Hit before reaching the markup row.
		Hit h = new Hit (point.getX(), point.getY());
		((MarkupObject) r).addSymbol (h, printLandscape, scale, distanceUnit, pageWidth);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addPolyline (String name, String key, MGCollection points, MGCollection blocks, boolean printLandscape)
{
	// toVectors' code, 1 for a bad point and 2 for a bad block entry, becomes the second error
	// value. Fewer than two points records -3 with 1.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		Attribute r = findAttributeRow (name, key);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Vector v = new Vector();
		Vector counts = new Vector();
		int error = toVectors (points, blocks, v, counts);
		if (error != 0) {
			setLastError (new MGAPIErrorException (-3, error,                                  Messages.invalidArgument));
			return false;
		}
		// Two points is the minimum here; addPolygon needs three.
		if (v.size() < 2) {
			setLastError (new MGAPIErrorException (-3, 1,                                  Messages.invalidArgument));
			return false;
		}
		((MarkupObject) r).addPolyline (v, counts, printLandscape);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addPolygon (String name, String key, MGCollection points, MGCollection blocks, boolean printLandscape)
{
	// Same steps as addPolyline, except that fewer than three points records -3 with 1.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		Attribute r = findAttributeRow (name, key);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Vector v = new Vector();
		Vector counts = new Vector();
		int error = toVectors (points, blocks, v, counts);
		if (error != 0) {
			setLastError (new MGAPIErrorException (-3, error,                                  Messages.invalidArgument));
			return false;
		}
		if (v.size() < 3) {
			setLastError (new MGAPIErrorException (-3, 1,                                  Messages.invalidArgument));
			return false;
		}
		((MarkupObject) r).addPolygon (v, counts, printLandscape);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addMarker (String name, String key, MGPoint point, boolean printLandscape)
{
	// The point is checked before the row here, the reverse of addSymbol's order.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		if (!(point instanceof MGPoint)) {
			setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
			return false;
		}
		Attribute r = findAttributeRow (name, key);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Hit h = new Hit (point.getX(), point.getY());
		((MarkupObject) r).addMarker (h, printLandscape);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addLabel (String name, String key, MGPoint point, boolean printLandscape, String position)
{
	// Same order as addMarker; position is passed through unchecked.
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapBusy ()) {
			setLastError (getBusyError ());
			return ret;
		}
		if (!(point instanceof MGPoint)) {
			setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
			return false;
		}
		Attribute r = findAttributeRow (name, key);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Hit h = new Hit (point.getX(), point.getY());
		((MarkupObject) r).addLabel (h, printLandscape, position);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * Copies the points and block numbers into the given vectors.
 * Returns 0 on success, 1 for a non-point entry, 2 for a non-number entry.
 */
private int toVectors (MGCollection points, MGCollection blocks, Vector v, Vector counts)
{
	// Stops at the first bad point, and block numbers are only checked after every point passed.
	// Points [p, p, "x"] return 1 with two Hits already in v.
	int error = 0;
	for (int i = 0; i < points.size(); i++) {
		Object p = points.item(i);
		if (!(p instanceof MGPoint)) {
			error = 1;
			break;
		}
		MGPoint p2 = (MGPoint) p;
		v.addElement (new Hit (p2.getX(), p2.getY()));
	}
	if (error != 0)
		return error;
	// blocks must be non-null because size() is called on it.
	for (int i = 0; i < blocks.size(); i++) {
		Object n = blocks.item(i);
		if (!(n instanceof Number)) {
			error = 2;
			break;
		}
		Number n2 = (Number) n;
		// Each Number is truncated by intValue, so 2.9 becomes 2.
		counts.addElement (new Integer (n2.intValue()));
	}
	return error;
}
public double getRangeMin (String name, int rangeType)
{
	// A missing layer answers 0.0 with no error; getRangeMax behaves the same.
	setupMapArea ();
	try {
		double ret = 0.0;
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			ret = layer.getRangeMin (rangeType);
		}
		return ret;
	} finally {
		setupToolbar ();
	}
}
public double getRangeMax (String name, int rangeType)
{
	setupMapArea ();
	try {
		double ret = 0.0;
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			ret = layer.getRangeMax (rangeType);
		}
		return ret;
	} finally {
		setupToolbar ();
	}
}
public boolean setRange (String name, int rangeType, double low, double high)
{
	// A busy map is refused first. The low bound is then checked, and a found layer is refreshed
	// after a successful setRange.
	setupMapArea ();
	try {
		boolean ret = false;
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			// low must lie between 0 and high, so (5, 3) or (-1, 3) record -3 with 1.
			if (low < 0 || low > high)
				setLastError (new MGAPIErrorException (-3, 1,                                  Messages.invalidArgument));
			else if (high < 0)
				setLastError (new MGAPIErrorException (-3, 2,                                  Messages.invalidArgument));
			else {
				ItemChangeNotifier layer = findLayer (name);
				if (layer != null) {
					ret = layer.setRange (rangeType, low, high);
					if (ret) {
						if (layer != null)
							layer.refresh ();
					}
				}
			}
		}
		return ret;
	} finally {
		setupToolbar ();
	}
}
private boolean applyStyle (String name, AccessMode mode)
{
	// A missing layer answers false, which getLayerValue and applyLayerFilter read as permission.
	boolean ret = false;
	ItemChangeNotifier layer = findLayer (name);
	if (layer != null)
		ret = layer.applyStyle (mode);
	return ret;
}
private boolean hasAbility (String name, LayerKind ability)
{
	// A missing layer answers false, which the feature-layer checks turn into -15.
	boolean ret = false;
	ItemChangeNotifier layer = findLayer (name);
	if (layer != null)
		ret = layer.hasAbility (ability);
	return ret;
}
public String getRedlineText (String value)
{
	// Only TEXT layers whose label style is editable and which carry no label give their text. A
	// label present records -18, and a non-editable style records -5.
	setupMapArea ();
	try {
		String ret;
		ret = Messages.get ("");
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (value);
			if (layerType == LayerType.TEXT) {
				if (state.editable) {
					if (rec.label != null && rec.label.length() != 0)
						setLastError (new MGError (-18, 0, Messages.labelConflict));
					else
						ret = rec.text;
				} else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean setRedlineText (String value, String text)
{
	// The record is looked up before the busy check, and style is reapplied from the record after
	// the text changes.
	setupMapArea ();
	try {
		boolean ret;
		ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT) {
					if (state.editable) {
						if (rec.label != null && rec.label.length() != 0)
							setLastError (new MGError (-18, 0, Messages.labelConflict));
						else {
							rec.setText (text);
							applyStyle (value, rec);
							ret = true;
						}
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public double getRedlineWidth (String value)
{
	// TEXT and SYMBOL layers with an editable style answer their width; others answer 0.0 with an
	// error.
	setupMapArea ();
	try {
		double ret = 0.0;
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (value);
			if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
				if (state.editable)
					ret = rec.width;
				else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		setupToolbar ();
	}
}
/**
 * Same gates as getRedlineWidth, with the busy check after the record lookup.
 */
public boolean setRedlineWidth (String value, double width)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setWidth (width);
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		setupToolbar ();
	}
}
public boolean isVisible (String layerName)
{
	// Starts at true, so a refused or missing layer reports visible alongside its recorded error.
	setupMapArea ();
	try {
		boolean ret;
		ret = true;
		LayerRecord rec = findLayerDefinition (layerName);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (layerName);
			if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
				if (state.editable)
					ret = rec.visible == VisibilityState.VISIBLE;
				else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * TEXT or SYMBOL layers with an editable style store the flag through the record's setVisible.
 */
public boolean setVisible (String layerName, boolean visible)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (layerName);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (layerName);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setVisible (visible);
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public MGCollection getPoints (String value)
{
	// Wraps the record's points in a new CollectionImpl; refusals answer null.
	setupMapArea ();
	try {
		CollectionImpl ret = null;
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (value);
			if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
				if (state.editable) {
					ret = new CollectionImpl (rec.points);
				} else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * Same gates as the other redline setters; the font name is stored as given.
 */
public boolean setFont (String value, String fontName)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setFont (fontName);
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * rec.reset runs only for editable TEXT or SYMBOL layers.
 */
public boolean reset (String value)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.reset();
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public MGCollection getVertices (String value)
{
	// Wraps the record's vertices in a new CollectionImpl under the same gates as getPoints.
	setupMapArea ();
	try {
		CollectionImpl ret = null;
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (value);
			if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
				if (state.editable) {
					ret = new CollectionImpl (rec.vertices);
				} else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * Stores the label through the record's setLabel, under the same gates.
 */
public boolean setRedlineLabel (String value, String label)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setLabel (label);
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * rec.delete runs only when all the gates pass; the answer is true afterwards.
 */
public boolean delete (String value)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.delete();
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * Answers the record's label under the editable TEXT or SYMBOL rule.
 */
public String getRedlineLabel (String value)
{
	setupMapArea ();
	try {
		String ret;
		ret = Messages.get ("");
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
			LabelStyle state = findLayerState (value);
			if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
				if (state.editable)
					ret = rec.label;
				else
					setLastError (new MGError (-5, 0, Messages.notEditable));
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
/**
 * Stores the description through the record's setter under the same gates.
 */
public boolean setDescription (String value, String description)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapBusy ())
			setLastError (getBusyError ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setDescription (description);
						ret = true;
					} else
						setLastError (new MGError (-5, 0, Messages.notEditable));
				} else
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			} else
				setLastError (new MGError (-99, 0, Messages.layerNotFound));
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public MGDwfDataSources getDataSources (String value)
{
	// LayerType.DWF records get a DataSources object over a fresh binding; other types record -15.
	setupMapArea ();
	try {
		DataSources ret = null;
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.layerType;
			if (layerType == LayerType.DWF) {
				LayerBinding binding = new LayerBinding (this, value);
				ret = new DataSources (binding);
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public String getSource (String value)
{
	// The type test uses the live layer's isOfType, not the record's field.
	setupMapArea ();
	try {
		String ret;
		ret = Messages.get ("");
		LayerRecord rec = findLayerDefinition (value);
		ItemChangeNotifier layer = findLayer (value);
		if (rec != null) {
			if (layer.isOfType (LayerType.DWF))
				ret = rec.source;
			else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean setSource (String value, String source)
{
	// The busy check only runs after the record is found, so a missing layer reports -99 even
	// while the map is busy.
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		ItemChangeNotifier layer = findLayer (value);
		if (rec != null) {
			if (isMapBusy ()) {
				setLastError (getBusyError ());
				return false;
			}
			if (layer.isOfType (LayerType.DWF)) {
				rec.setSource (source);
				ret = true;
			} else
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
		} else
			setLastError (new MGError (-99, 0, Messages.layerNotFound));
		return ret;
	} finally {
		 setupToolbar ();
	}
}

}
