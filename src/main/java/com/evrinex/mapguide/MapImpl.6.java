package com.evrinex.mapguide;

import com.evrinex.mgjava.APILock;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGExtentEx;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapObject;
import com.evrinex.mgjava.MGPoint;
import com.evrinex.mgjava.MGPrintingObserver;
import com.evrinex.mgjava.MGRedlineSetup;
import java.util.Vector;

public class MapImpl extends MapViewerPanel implements MGMap
{
    public static final String version = Messages.get("6.5");

    public static final String notAvailableMessage = Messages.get("Not available at design time");

    public static final Object designTimeValue = null;

    public transient MGError lastError = new MGError();

    public final transient MGError pendingError = new MGError();

    public transient MGError currentError = null;

    public transient MapState mapState2;

    public transient boolean busy = false;

    public transient boolean autoRefreshDisabled = false;

    // When set, the observer and redline getters return the design-time value.
    public transient boolean closed = false;

    public transient boolean enabled = true;

    public boolean readOnly = false;

    public final APILock lock = new APILock();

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

    public boolean applyLayerFilter(String layerName, String filter)
    {
        setupMapArea();

        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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
                        String lowercaseFilter = new StringBuffer().append(Messages.get(" ")).append(filter)
                                .append(Messages.get(" ")).toString();
                        // Only the part after a leading "where" keyword is used as the filter.
                        int start = lowercaseFilter.toLowerCase().indexOf(Messages.get(" where "));
                        if (start != -1)
                        {
                            value = layerDefinition.applyFilter(lowercaseFilter.substring(start + 7).trim());
                        }
                        else
                        {
                            value = layerDefinition.applyFilter(filter);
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

    public boolean isLayerVisible2(String layerName)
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
                    if (applyLabelStyle(layerName, LayerKind.VISIBLE))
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

    public boolean setLayerVisible2(String layerName, boolean visible)
    {
        setupMapArea();

        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (applyLabelStyle(layerName, LayerKind.VISIBLE))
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

    public boolean isLayerSelectable2(String layerName)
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
                    if (applyLabelStyle(layerName, LayerKind.SELECTABLE))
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

    public boolean setLayerSelectable3(String layerName, boolean selectable)
    {
        setupMapArea();

        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }
            boolean value = false;
            LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (layerDefinition != null)
            {
                if (layerDefinition.type == LayerType.FEATURE)
                {
                    if (applyLabelStyle(layerName, LayerKind.SELECTABLE))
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

    public boolean hasGroupItems(String groupID)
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

    public boolean setGroupName(String groupID, String newName)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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

    public boolean removeGroupItem(String groupID, String child)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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

    public boolean setGroupVisible(String groupID, boolean visible)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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

    public boolean setGroupLocked(String groupID, boolean lock)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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

    public boolean isGroupHidden(String groupID)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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

    public boolean isGroupFrozen(String groupID)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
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
            if (!group.contains(layerName))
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

    public MGCollection getLayersInGroup(String groupID)
    {
        setupMapArea();

        try
        {
            Vector layers = new Vector(10);
            MGCollection layerstoReturn = new CollectionImpl();
            String sLayerName = new String("");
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

    public boolean addLayersToGroup(String groupID, MGCollection layers)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
            }
            else if (layers == null)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                boolean changed = false;
                LayerGroup group = findGroup(groupID);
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

    public boolean addLayerToGroup(String groupID, MGMapLayer layer)
    {
        setupMapArea();

        boolean success = false;
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
            }
            else if (layer == null || !hasLayer(layer.getName()))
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

    public boolean removeLayerFromGroup(String groupID, MGMapLayer layer)
    {
        setupMapArea();

        boolean success = false;
        LayerGroup group = findGroup(groupID);
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
            }
            else if (layer == null || !hasLayer(layer.getName()))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else if (!group.contains(layer.getName()))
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
        String layerName = row.layer.getName();
        LayerBinding layer = new LayerBinding(this, layerName);
        ObjectRef obj = new ObjectRef(layer, ((AttributeRow) row).key);
        return obj;
    }

    public MapSettings getDisplaySetup()
    {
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
        return getDataSet().styles;
    }

    private Hit getWorkspace()
    {
        return getHitInfo();
    }

    private ViewInfo updateViewName(String newName)
    {
        ViewInfo data = getMapContext().getViewInfo(false, false, true);
        if (data == null || null == data.name)
        {
            return null;
        }

        if (null != newName)
        {
            if (newName.length() > 0)
            {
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
        if (getDataSet() == null)
        {
            return null;
        }
        return getDataSet().findLayer(layerName);
    }

    private ItemChangeNotifier findLayerByRef(MGMapLayer layerRef)
    {
        return findLayer(layerRef.getName());
    }

    private LabelStyle findLayerState(String layerName)
    {
        ItemChangeNotifier layer = findLayer(layerName);
        if (null == layer)
        {
            return null;
        }
        return layer.getLabelStyle();
    }

    private boolean hasLayer(String layerID)
    {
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
        if (getDataSet() == null)
        {
            return null;
        }
        return getDataSet().findGroup(groupID);
    }

    private boolean hasGroupNamed(String groupName)
    {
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
        return overviewPanel;
    }

    private ConfigState getSpatialIndex()
    {
        LayerStore layerManager = getDataSet();

        if (layerManager != null)
        {
            return layerManager.getConfig();
        }

        return null;
    }

    private LayerStore getDataSet()
    {
        if (getMapContext() == null)
        {
            return null;
        }
        return getMapContext().getLayerStore();
    }

    private Attribute findMapObjectHandle(MGMapObject obj)
    {
        String key = obj.getKey();
        return findAttributeRow(obj.getMapLayer().getName(), key);
    }

    private Attribute findAttributeRow(String layerName, String key)
    {
        ItemChangeNotifier layer = findLayer(layerName);
        if (null != layer)
        {
            return layer.findAttribute(key);
        }
        return null;
    }

    public  MGPoint toMGPoint(MapPosition pos)
    {
        return new ObjectImpl(pos.x, pos.y, this);
    }

    private Session getDefaultSetup()
    {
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
        return mapView;
    }

    private ViewInfo updateViewExtent(String paramName)
    {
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
        MapView mapView = getMapContext();
        if (mapView != null)
        {
            mapView.refresh();
            mapView.getLayerStore().update();
        }
    }

    private boolean addObjectToEditor(AttributeTable editor, MGMapObject obj)
    {
        Attribute row = findMapObjectHandle(obj);
        if (null == row)
        {
            return false;
        }
        editor.add(row, true);
        return true;
    }

    private boolean addObjectsToEditor(Vector objects)
    {
        boolean success = false;
        int size = objects.size();
        AttributeTable editor = getAttributeTable();
        for (int i = 0; i < size; i++)
        {
            success |= addObjectToEditor(
                editor, (MGMapObject) objects.elementAt(i));
        }
        return success;
    }

    private void refreshView2()
    {
        mapState2.notifyListeners();
    }

    private void copyVectorToCollection(Vector vector, MGCollection result)
    {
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
        return index - 47;
    }

    public int encodeIndex(int index)
    {
        return index + 47;
    }

    public boolean isValidUnit(String name, boolean isEmptyAllowed)
    {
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

        return width >= 1 && width <= 16384;
    }

    public boolean isValidColorDepth(int color)
    {

        return color >= 1 && color <= 256;
    }

    public boolean isLayerSetupLocked(String layerName)
    {
        setupMapArea();

        try
        {
            boolean isLocked = false;

            ItemChangeNotifier layer = findLayer(layerName);
            if (layer != null)
            {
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

            boolean locked = true;
            LabelStyle layerState = findLayerState(layerName);
            if (layerState != null)
            {
                int compare = category.compareTo(Messages.get("Geometry"));
                if (compare == 0)
                {
                    locked = !layerState.geometryLocked;
                }
                else
                {
                    compare = category.compareTo(Messages.get("LayerSetup"));
                    if (compare == 0)
                    {
                        locked = !layerState.setupLocked;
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

    public boolean unlockLayerSetting(String layerName, String category)
    {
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
                    if (layerState.geometryState == EditState.AVAILABLE)
                    {
                        locked = true;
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
                            locked = true;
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
            return locked;
        }
        finally
        {
            setupToolbar();
        }
    }

    public boolean lockLayerSetting(
            String layerName, String category, String key)
    {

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
                    setLastError(new MGError(-5, 0, Messages.lockError));

                    if (layerState.geometryState == EditState.AVAILABLE &&
                        layerState.geometryKey.compareTo(key) == 0 &&
                        layerState.geometryLocked == false)
                    {
                        layerState.geometryLocked = true;
                        locked = true;
                    }
                }
                else
                {
                    compare = category.compareTo(Messages.get("LayerSetup"));
                    if (compare == 0)
                    {
                        setLastError(new MGError(-5, 0, Messages.lockError));

                        if (layerState.setupState == SetupState.AVAILABLE &&
                            (layerState.setupKey.compareTo(key) == 0) &&
                            layerState.setupLocked == false)
                        {
                            layerState.setupLocked = true;
                            locked = true;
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
        synchronized (lock)
        {
            mapState2.printingEventsEnabled = true;
        }
    }

    public void disablePrintingEvents()
    {
        synchronized (lock)
        {
            mapState2.printingEventsEnabled = false;
        }
    }

    public MGPrintingObserver getPrintingObserver()
    {
        synchronized (lock)
        {
            if (closed)
            {
                return (MGPrintingObserver) designTimeValue;
            }
            else
            {
                return mapState2.printingObserver;
            }
        }
    }

    public boolean setPrintingObserver(MGPrintingObserver observer)
    {
        synchronized (lock)
        {
            mapState2.printingObserver = observer;
            return true;
        }
    }

    // -----------------
    // layers

    public MGMapLayer createLayer(String name, String description)
    {
        synchronized (lock)
        {
            return getLayer(name, description);
        }
    }

    // -----------------
    // Selection changed event

    public void enableSelectionChangedEvent()
    {
        synchronized (lock)
        {
            mapState2.selectionEventsEnabled = true;
        }
    }

    public void disableSelectionChangedEvent()
    {
        synchronized (lock)
        {
            mapState2.selectionEventsEnabled = false;
        }
    }

    // -----------------
    // Redline

    public MGRedlineSetup getRedlineSetup()
    {
        synchronized (lock)
        {
            if (closed)
            {
                return (MGRedlineSetup) designTimeValue;
            }
            else
            {
                return new RedlineSetupImpl(this);
            }
        }
    }

    public MGExtentEx getMapExtent(boolean visibleLayersOnly, boolean selectableLayersOnly)
    {
        synchronized (lock)
        {
            return getExtent(visibleLayersOnly, selectableLayersOnly);
        }
    }

    public MGCollection getSymbols()
    {
        synchronized (lock)
        {
            return getLayers();
        }
    }

    public boolean redrawExtent(MGExtentEx extent, boolean forceSymbolRedraw)
    {
        synchronized (lock)
        {
            return setExtent(extent, forceSymbolRedraw);
        }
    }

    public boolean redrawLegend()
    {
        synchronized (lock)
        {
            return clearAll();
        }
    }
}
