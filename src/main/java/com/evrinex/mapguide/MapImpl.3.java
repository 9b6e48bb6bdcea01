package com.evrinex.mapguide;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGExtent;
import com.evrinex.mgjava.MGExtentEx;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapLayerGroup;
import com.evrinex.mgjava.MGMapObject;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

public class MapImpl extends MapViewerPanel implements MGMap {
 
    public static final String version = Messages.get("6.5");
    public static final String notAvailableMessage = 
        Messages.get("Not available at design time");
    public static final Object designTimeValue = null;

    public transient MapState mapState2;
    public transient MGError lastError = new MGError();
    public final transient MGError pendingError = new MGError();
    public transient MGError currentError = null;
    public transient boolean busy = false;
    public transient boolean autoRefreshDisabled = false;
    public transient boolean closed = false;

    public MGMapLayer getCurrentLayer() {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {

                String lname = null;
                int offset = 0;
                MapView mapView = getMapContext();
                if (offset < getAttributeTable().size()) {
                    lname =
                        new String(mapView.exportText((ActionEvent) null));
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

    public boolean hasLayer2(String path) {
        setupMapArea();
        try {
            boolean hasLayer = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (path == null || hasGroupNamed(path)) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    hasLayer = (getDataSet().find(path) != null);
                }
            }
            return (hasLayer);
        } finally { 
            setupToolbar();
        }
    }

    public boolean isLayerNameValid(String path) {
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

    public MGCollection getLayerGroups() {
        setupMapArea();
        try {
            MGCollection coll = new CollectionImpl();
            String groupName = new String("");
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
            return (MGCollection) coll;
        } finally { 
            setupToolbar();
        }
    }
        
    public boolean removeLayerGroup (MGMapLayerGroup xGroup) {
        setupMapArea();
        try {
            boolean removed = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (xGroup == null || !hasGroupNamed(xGroup.getName())) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    String path = xGroup.getName();
                    removed = getDataSet().removeGroup(path);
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
    public String getCurrentStyleName() {
        setupMapArea();
        try {
            String styleName = Messages.get("");
            if (getSpatialIndex().mode == StateKind.UNSET) {
                setLastError (new MGAPIErrorException(-5,
                        0, Messages.MSG_NOT_SUPPORTED));
            } else {
                styleName = getSpatialIndex().currentStyleName;
            }
            return styleName;
        } finally { 
            setupToolbar();
        }
    }

    public boolean setCurrentStyleName(String style) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (getSpatialIndex().mode == StateKind.UNSET) {
                    setLastError (new MGAPIErrorException(-5,
                            0, Messages.MSG_NOT_SUPPORTED));
                } else {
                    getSpatialIndex().currentStyleName = style;
                    inProgress = true;
                }

            }
            return (inProgress);
        } finally { 
            setupToolbar();
        }
    }

    public boolean isMapVisible() {
        setupMapArea();
        try {
            boolean visible = true;
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                MapView mapView = getMapContext();
                mapView.visible = visible;
            }
        } finally { 
            setupToolbar();
        }
    }

    public String getDescription() {
        setupMapArea();
        try {
            String description = getMapContext().describe();
            return description;
        } finally { 
            setupToolbar();
        }
    }

    public boolean setLayerAttribute(String layerPath, String attribute) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
                return false;
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle != null) {
                    layerStyle.setValueText(attribute);
                }
            }
            return true;
        } finally { 
            setupToolbar();
        }
    }

    public double getLayerValue2(String layerPath ) {
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return 0.0;
            }
            double value = layerStyle.getValue();
            return value;
        } finally { 
            setupToolbar();
        }
    }

    public void setLayerValue(String layerPath, double value) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath could not be found */
                } else if (value < 0.0 || value > 100.0) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    layerStyle.setValue(value);
                    MapDataSet mapDataSet = getDataSet();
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
            boolean hidden = !layerStyle.hidden;
            return hidden;
        } finally { 
            setupToolbar();
        }
    }

    public void resetLayer(String layerPath, boolean apply) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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

    public boolean setLayerFilter(String layerPath, String filter) {
        String whereStr = Messages.get("where ");
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath was not found */
                } else {
                    String expression = filter;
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

    public void setLayerVisibility(String layerPath, boolean visible) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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

    public void setLayerSelectable(String layerPath, boolean selectable) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle == null) {
                    /* LayerPath was not found */
                } else {
                    layerStyle.setSelectable(selectable);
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

    public Vector getAttributeRows(LayerBinding binding) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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
    
    public void addLayer(String layerPath) {
        setupMapArea();
        try {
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

    public void removeLayer(String layerPath) {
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

    public String getLayerKindName(String layerPath) {
        String result = Messages.get("Unknown");
        setupMapArea();
        try {
            ItemChangeNotifier layerStyle = findLayer(layerPath);
            if (layerStyle == null) {
                return result;
            }
            LayerKind layerKind = layerStyle.getLayerKind();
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

    public MGMapLayerGroup getLayerGroup(String layerPath) {
        setupMapArea();
        try {
            MapLayerGroupImpl layerGroup = null;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                GroupInfo groupInfo = layerStyle.getInfo();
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

    public boolean setLayerGroup(String layerPath, 
            MGMapLayerGroup xMapLayerGroup) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else if (xMapLayerGroup == null) {
                setLastError (new MGAPIErrorException(-3,
                        1, Messages.MSG_INVALID_ARGUMENT));
            } else {
                LayerGroup layerGroup = 
                            findGroup(xMapLayerGroup.getName());
                if (layerGroup != null) {
                    ItemChangeNotifier layerStyle = findLayer(layerPath);
                    LabelStyle layerState = layerStyle.getStyle();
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

    public boolean setLayerComment(String layerPath, String comment) {
        setupMapArea();
        try {
            boolean inProgress = false;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                ItemChangeNotifier layerStyle = findLayer(layerPath);
                if (layerStyle != null) {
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
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                Attribute attributeRow = 
                    findAttributeRow(layerPath, attribute);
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
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                Attribute attributeRow = 
                    findAttributeRow(layerPath, attribute);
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

    public String getAttributeValue(String layerPath, String attribute) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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

    public void appendParam(String layerPath, String attribute, String value) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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
            int value, boolean queryLabel) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
                return null;
            }
            Attribute attr = findAttributeRow(layerPath, attribute);
            if (null == attr) {
                return null;
            }
            String formattedValue = attr.format(value, queryLabel);

            return formattedValue;
        } finally { 
            setupToolbar();
        }
    }

    public String getStringValue(String layerPath, 
        String attribute, int value) {
        setupMapArea();
        try {
            String text = null;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                Attribute attr = findAttributeRow(layerPath, attribute);
                  
                if (attr != null) {
                    text = attr.getText(value);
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

            if (isMapReady()) {
                setLastError(setupLayout());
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
            if (isMapReady()) {
                setLastError(setupLayout());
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

    
    public int queryObjects(String layerPath, String attribute, 
                MGCollection matches, MGCollection objectIds, 
                int accuracy) {
        setupMapArea();
        try {
            int result = 0;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (matches == null) {
                    setLastError (new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (objectIds == null) {
                    setLastError (new MGAPIErrorException(-3,
                            2, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    findLayerState(layerPath);
                    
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

                        matchType = attr.collectHits(attrHits, 
                            attrHitsIndices, matchesArr, accuracy);

                        int i = 0;
                        int size = attrHits.size();
                        while (i < size) {
                            Hit hit = (Hit)attrHits.elementAt(i);
                            matches.add(new ObjectImpl(hit.layerName, hit.objectId, this));
                            i++;
                        }

                        copyVectorToCollection(attrHitsIndices, objectIds);

                        result = matchType;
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

    public MGCollection getValueCollection(ObjectRef obj) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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

    public int getLayerCount() {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
                return 0;
            }

            AttributeTable table = getAttributeTable();
            return table.size();
        } finally { 
            setupToolbar();
        }
    }

    public void addObject(MGMapObject mapObject, boolean update) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (mapObject == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    if (removeMapObject(mapObject)) {
                        if (update)
                            refreshView2();
                        getMapContext().repaint();
                    }
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public void addObjects(Vector objects, boolean update) {
        setupMapArea();
        try {
            boolean added;
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (objects == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    added = removeMapObjects(objects);
                    if (update && added)
                        refreshView2();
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
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (coll == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else {
                    boolean added = removeMapObjects(collectionToVector(coll));
                    if (update && added)
                        refreshView2();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }

    public void clearAttributes () {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                AttributeTable table = getAttributeTable();
                if (0 < table.size()) {
                    table.clear();
                    getMapContext().repaint();
                }
                refreshView2();
            }
        } finally { 
            setupToolbar();
        }
    }

    public String getAttribute(MGMapLayer layer, String attribute) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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

    public Vector getLayerObjects(LayerBinding binding) {

        setupMapArea();
        try {

            if (isMapReady()) {
                setLastError(setupLayout());
                return null;
            }

            ItemChangeNotifier target = null;
            if (binding != null) {
                target = findLayer(binding.getName());
            }
        
            AttributeTable table = getAttributeTable();
            Vector result = new Vector(table.size() + 1);
            Enumeration attrs = table.enumerate(target);
            while (attrs.hasMoreElements()) {
                Attribute attr = (Attribute) attrs.nextElement();
                ItemChangeNotifier layer = attr.layer;
                binding = new LayerBinding(this, layer.getName());

                result.addElement(new ObjectRef(binding, ((AttributeRow) attr).attribute)); 
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    public MGCollection getLayerObjectCollection(LayerBinding binding) {

        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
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
                result.add(new ObjectRef(binding, ((AttributeRow) attr).attribute)); 
            }
            return result;
        } finally { 
            setupToolbar();
        }
    }

    public void removeObject(MGMapObject mapObject, boolean update) {
        setupMapArea();
        try {
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (mapObject == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (addObjectToEditor(getAttributeTable(), mapObject)) {
                    if (update)
                        refreshView2();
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
            if (isMapReady()) {
                setLastError(setupLayout());
            } else {
                if (objects == null) {
                    setLastError(new MGAPIErrorException(-3,
                            1, Messages.MSG_INVALID_ARGUMENT));
                } else if (addObjectsToEditor(objects)) {
                    if (update)
                        refreshView2();
                    getMapContext().repaint();
                }
            }
        } finally { 
            setupToolbar();
        }
    }
   
}
