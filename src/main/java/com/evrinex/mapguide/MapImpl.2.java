package com.evrinex.mapguide;

import com.evrinex.mgjava.APILock;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGAddMapLayerObserver;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDigitizeCircleObserver;
import com.evrinex.mgjava.MGDigitizePointObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserver;
import com.evrinex.mgjava.MGDigitizePolygonObserverEx;
import com.evrinex.mgjava.MGDigitizePolylineObserver;
import com.evrinex.mgjava.MGDigitizePolylineObserverEx;
import com.evrinex.mgjava.MGDigitizeRectangleObserver;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGPoint;

import java.awt.event.ActionEvent;
import java.util.Vector;

public class MapImpl extends MapViewerPanel implements MGMap {
  public static final String version = Messages.get("6.5");
  public static final String notAvailableMessage = Messages.get("Not available at design time");
  public static final Object designTimeValue = null;
  public transient MapState mapState;
  public transient MGError lastError = new MGError();
  public final transient MGError pendingError = new MGError();
  public transient MGError currentError = null;
  public transient boolean busy = false;
  public transient boolean autoRefreshDisabled = false;
  public transient boolean closed = false;
  public transient boolean enabled = true;
  public boolean readOnly = false;
  public final APILock lock = new APILock();

  public double getScaleValue() {
    setupMapArea();
    try {
      return getCenter().x;
    } finally {
      setupToolbar();
    }
  }

  public double getScaleFactor() {
    setupMapArea();
    try {
      return getMapContext().getScale(false);
    } finally {
      setupToolbar();
    }
  }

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
      if (0 != s.length()) {
        return s;
      }
      return null;
    } finally {
      setupToolbar();
    }
  }

  public void clearState() {}

  public String getNameString() {
    setupMapArea();
    try {
      clearState();
      return TextConstants.NAME;
    } finally {
      setupToolbar();
    }
  }

  public double getLayerScale(String s) {
    setupMapArea();
    try {
      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return Double.NaN;
      }
      if(s == null || s.length() == 0) s = getMapContext().getUnits(false, false, true).name;
      return getLayerData(s).x;
    } finally {
      setupToolbar();
    }
  }

  public double getLayerOffset(String s) {
    setupMapArea();
    try {
      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return Double.NaN;
      }
      if(s == null || s.length() == 0) s = getMapContext().getUnits(false, false, true).name;
      return getLayerValue(s).y;
    } finally {
      setupToolbar();
    }
  }

  public void setScale(double d) {
    setupMapArea();
    try {
      MapView context;
      ScaleChange scalechange;
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }
      if(Double.isNaN(d) || d <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      context = getMapContext();
      scalechange = context.createScaleChange(d);
      if(null != scalechange) {
        context.clearView();
        context.applyScaleChange(scalechange, getAutoRefresh());
      }
    } finally {
      setupToolbar();
    }
  }

  public void loadLink(String s) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
      } else if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
      } else if(null == s) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
      } else {
        super.loadLink(new Link(s));
      }
    } finally {
      setupToolbar();
    }
  }

  public void setScaleWithUnits(double d, String s) {
    setupMapArea();
    try {
      MapView context;
      ScaleChange scalechange;
      if(isMapReady()) {
        setLastError(setupLayout());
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
      d = Units.convert(d, s, false);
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

  public Vector getLayerBindings() {
    setupMapArea();
    try {
      Vector vector;
      String s = new String("");
      vector = getDataSource().getLayerNames();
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

  public MGCollection getLayerCollection() {
    setupMapArea();
    try {
      Object obj;
      Vector vector;
      obj = new CollectionImpl();
      String s = new String("");
      vector = getDataSource().getLayerNames();
      if(null == vector) return null;
      int i = vector.size();

      int j = 0;
      do {
        if(j >= i) break;
        String s1 = (String)vector.elementAt(j);
        ((MGCollection) (obj)).add(new LayerBinding(this, s1));
        j++;
      } while(true);

      return (MGCollection) obj;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPointDigitize(MGDigitizePointObserver g) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.pointObserver = g;
      getMapContext().digitizePoint();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startRectangleDigitize(MGDigitizeRectangleObserver e) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }
      mapState.rectangleObserver = e;
      getMapContext().digitizeRectangle();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startCircleDigitize(String s, MGDigitizeCircleObserver f) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }
      if(isValidUnit(s, false)) {
        mapState.circleObserver = f;
        getMapContext().digitizeCircle(s);
        return true;
      }
      setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
      return false;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolylineDigitize(MGDigitizePolylineObserver h) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.polylineObserver = h;
      mapState.polylineObserverEx = null;
      getMapContext().digitizePolyline();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolygonDigitize(MGDigitizePolygonObserver i) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.polygonObserver = i;
      mapState.polygonObserverEx = null;
      getMapContext().digitizePolygon();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolylineDigitizeEx(MGDigitizePolylineObserverEx j) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.polylineObserverEx = j;
      mapState.polylineObserver = null;
      getMapContext().digitizePolyline();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolygonDigitizeEx(MGDigitizePolygonObserverEx k) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.polygonObserverEx = k;
      mapState.polygonObserver = null;
      getMapContext().digitizePolygon();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public boolean startPolylineDigitizeAlt(MGDigitizePolylineObserverEx j) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      mapState.polylineObserverEx = j;
      mapState.polylineObserver = null;
      getMapContext().digitizePolylineAlt();
      return true;
    } finally {
      setupToolbar();
    }
  }

  public void cancelDigitize() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onCancelDigitize((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public boolean stopDigitize() {
    boolean flag = false;
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
      } else {
        getMapContext().onRefresh((ActionEvent)null);
        flag = true;
      }
    } finally {
      setupToolbar();
    }
    return flag;
  }

  public boolean setLayerVisibility(String s) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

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

  public boolean setLayerPoint(MGPoint mgpoint, String s, boolean flag) {
    setupMapArea();
    boolean flag1 = false;
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onStopPointEdit((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void stopLineEdit() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onStopLineEdit((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public boolean startSelection() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      getMapContext().onStartSelection((ActionEvent)null);
      return true;
    } finally {
      setupToolbar();
    }
  }

  public void resetMapContext() {
    setupMapArea();
    try {
      getMapContext().onResetMapContext(null);
    } finally {
      setupToolbar();
    }
  }

  public String getMapContextName() {
    Object obj = null;
    setupMapArea();
    String name;
    try {
      name = getMapContext().getUnits(false, true, true).name;
    } finally {
      setupToolbar();
    }
    return name.toUpperCase();
  }

  public void clearLayerSelection() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
      if(isMapReady()) {
        setLastError(setupLayout());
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
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onZoomToLayer((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomToSelection() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onZoomToSelection((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void refreshMapContext() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
      } else if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
      } else {
        getMapContext().onRefresh((ActionEvent)null);
        refreshView();
      }
    } finally {
      setupToolbar();
    }
  }

  public void zoomToExtent() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onPanToLayer((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void setDisplayMode() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onPanToSelection((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomIn() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onZoomIn((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void zoomOut() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onZoomOut((ActionEvent)null);
    } finally {
      setupToolbar();
    }
  }

  public void setMapView() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onSetMapView(null);
    } finally {
      setupToolbar();
    }
  }

  public boolean addLayerCollection(MGCollection mgcollection) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
      for(int j = 0; j < i; j++) {
        MGMapLayer mgmaplayer = (MGMapLayer)mgcollection.item(j);
        String s = mgmaplayer.getName();
        layerdata = findLayer(s);
        vector.addElement(layerdata);
      }

      return getMapContext().applyLayers(vector);
    } finally {
      setupToolbar();
    }
  }

  public void setLayerSet(String s) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().setLayerSet(s);
    } finally {
      setupToolbar();
    }
  }

  public MGMapLayer getActiveLayer() {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return null;
      }

      getMapContext().onSelectActiveLayer((ActionEvent)null);
      return null;
    } finally {
      setupToolbar();
    }
  }

  public boolean addPointWithScale(double d, double d1, double d2, String s) {
    setupMapArea();
    try {
      double ad[];
      double d3;
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      if(Double.isNaN(d)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }
      if(Double.isNaN(d1)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(d2) || d2 <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 4, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(s == null || s.length() == 0)
        s = getMapContext().getUnits(false, false, true).name;

      MapView mapview = getMapContext();
      ad = mapview.getProjection().toMapCoordinates(d, d1);
      if(ad == null) {
        return false;
      }

      d3 = Units.convert(d2, s, false);
      d3 /= mapview.getProjection().getUnitScale();
      Hit hit = new Hit(ad[0], ad[1]);
      ScaleChange scalechange = mapview.createScaleChangeFromDistance(hit, d3);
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

  public boolean addPointAtScale(double d, double d1, double d2) {
    setupMapArea();
    try {
      double ad[];
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      if(Double.isNaN(d)) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(d1)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(d2) || d2 <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      MapView mapview = getMapContext();
      ad = mapview.getProjection().toMapCoordinates(d, d1);
      if(ad == null) {
        return false;
      }

      Hit hit = new Hit(ad[0], ad[1]);
      ScaleChange scalechange = mapview.createScaleChange(hit, d2);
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

  public boolean setLayerWidth(String s, String s1, double d) {
    boolean flag = false;
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return flag;
      }

      if(readOnly) {
        setLastError(new MGError(-14, 0, Messages.READ_ONLY));
        return flag;
      }

      if(Double.isNaN(d) || d <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return flag;
      }

      if(s == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return flag;
      }

      LayerList layerlist = getMapContext().getProjection().getLayerList();
      boolean found = false;
      int i = 0;
      do {
        if(i >= layerlist.size()) break;
        if(s.equalsIgnoreCase(layerlist.get(i).name)) {
          found = true;
          break;
        }
        i++;
      } while(true);

      if(!found) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return flag;
      }
      if(s1 == null) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return flag;
      }

      flag = getMapContext().setLayerWidth(s, s1, d);
      return flag;
    } finally {
      setupToolbar();
    }
  }

  public double getMapScaleMeters() {
    setupMapArea();
    try {
      return getMapContext().getProjection().getUnitScale();
    } finally {
      setupToolbar();
    }
  }

  public MGPoint toPoint(double d, double d1) {
    setupMapArea();
    try {
      double ad[] = getMapContext().getProjection().toMapCoordinates(d1, d);
      if(ad == null) {
        return null;
      }

      return new ObjectImpl(ad[0], ad[1], this);
    } finally {
      setupToolbar();
    }
  }

  public MGPoint toPointClamped(double d, double d1) {
    setupMapArea();
    try {
      double ad[] = getMapContext().getProjection().toLonLat(d, d1);
      if(ad == null) {
        return null;
      }

      if(!getMapContext().getProjection().isArbitrary() && (ad[0] < -180D || ad[0] > 180D || ad[1] < -90D || ad[1] > 90D)) {
        return null;
      }

      return new ObjectImpl(ad[0], ad[1], this);
    } finally {
      setupToolbar();
    }
  }

  public boolean setLayerRange(MGMapLayer mgmaplayer, double ad[], double ad1[]) {
    setupMapArea();
    try {
      String s;
      if(isMapReady()) {
        setLastError(setupLayout());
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
      return getMapContext().setLayerRange(s, ad1, ad);
    } finally {
      setupToolbar();
    }
  }

  public boolean setLayerBounds(MGMapLayer mgmaplayer, double d, double d1, double d2, String s) {
    setupMapArea();
    try {
      String s1;
      if(isMapReady()) {
        setLastError(setupLayout());
        return false;
      }

      if(Double.isNaN(d)) {
        setLastError(new MGAPIErrorException(-3, 2, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(d1)) {
        setLastError(new MGAPIErrorException(-3, 3, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(Double.isNaN(d2) || d2 <= 0.0D) {
        setLastError(new MGAPIErrorException(-3, 4, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(!isValidUnit(s, true)) {
        setLastError(new MGAPIErrorException(-3, 5, Messages.INVALID_ARGUMENT));
        return false;
      }

      if(s == null || s.length() == 0)
        s = getMapContext().getUnits(false, false, true).name.toUpperCase();

      s1 = null;
      if(mgmaplayer != null) s1 = mgmaplayer.getName();
      return getMapContext().setLayerBounds(s1, d, d1, d2, s);
    } finally {
      setupToolbar();
    }
  }

  public void setActiveLayerName(String s) {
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

      super.autolinkLayers = s;
      getMapContext().updateAutolink();
    } finally {
      setupToolbar();
    }
  }

  public void setAutolinkTarget(String s) {
    setupMapArea();
    try {
      super.setAutolinkTarget2(s);
    } finally {
      setupToolbar();
    }
  }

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

  public void setDefaultTarget(String s) {
    setupMapArea();
    try {
      super.setDefaultTarget2(s);
    } finally {
      setupToolbar();
    }
  }

  public void setErrorTarget(String s) {
    setupMapArea();
    try {
      super.setErrorTarget2(s);
    } finally {
      setupToolbar();
    }
  }

  public void setObjectLinkTarget(String s) {
    setupMapArea();
    try {
      super.setObjectLinkTarget2(s);
    } finally {
      setupToolbar();
    }
  }

  public void setFooterFlag(boolean flag) {
    setupMapArea();
    try {
      // bit 0x10 of the display flags holds this setting
      int i = super.displayFlags;
      if(flag)
        super.displayFlags = i | 0x10;
      else
        super.displayFlags = i & -17;
    } finally {
      setupToolbar();
    }
  }

  public void setReportTarget(String s) {
    setupMapArea();
    try {
      super.setUrlListTarget2(s);
    } finally {
      setupToolbar();
    }
  }

  public void setUrlListTarget(String s) {
    setupMapArea();
    try {
      super.setReportTarget2(s);
    } finally {
      setupToolbar();
    }
  }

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

  public String getDefaultTarget() {
    setupMapArea();
    try {
      return super.defaultTarget;
    } finally {
      setupToolbar();
    }
  }

  public String getErrorTarget() {
    setupMapArea();
    try {
      return super.errorTarget;
    } finally {
      setupToolbar();
    }
  }

  public String getObjectLinkTarget() {
    setupMapArea();
    try {
      return super.objectLinkTarget;
    } finally {
      setupToolbar();
    }
  }

  public String getFooterFlagText() {
    setupMapArea();
    try {
      if(0 < (displayFlags & 0x10)) return Messages.get("on");
      else return Messages.get("off");
    } finally {
      setupToolbar();
    }
  }

  public String getUrlListTarget() {
    setupMapArea();
    try {
      return super.urlListTarget;
    } finally {
      setupToolbar();
    }
  }

  public String getReportTarget() {
    setupMapArea();
    try {
      return super.reportTarget;
    } finally {
      setupToolbar();
    }
  }

  public String getAnchorName() {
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

  public void setAnchorName(String s) {
    setupMapArea();
    try {
      if(s == null) {
        setLastError(new MGAPIErrorException(-3, 1, Messages.INVALID_ARGUMENT));
        return;
      }
      AnchorSetting anchorsetting = session;
      AnchorType anchortype;
      try {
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
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().onResetView(null);
    } finally {
      setupToolbar();
    }
  }

  public void addLayerObserver(String s, MGAddMapLayerObserver mgaddmaplayerobserver) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
        return;
      }

      getMapContext().addLayer(s, mgaddmaplayerobserver);
    } finally {
      setupToolbar();
    }
  }

  public boolean addLayersWithObserver(MGCollection mgcollection, MGAddMapLayerObserver mgaddmaplayerobserver) {
    setupMapArea();
    try {
      boolean flag = false;
      if(isMapReady()) {
        setLastError(setupLayout());
      } else {
        CollectionImpl collectionimpl = new CollectionImpl();
        int i = mgcollection.size();
        int j = 0;
        do {
          if(j >= i) break;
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

  public boolean setLayerGroupEnabled(String s) {
    setupMapArea();
    try {
      if(isMapReady()) {
        setLastError(setupLayout());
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
}
