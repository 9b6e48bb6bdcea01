package com.evrinex.mapguide;

import com.evrinex.mgjava.APILock;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDatabaseSetup;
import com.evrinex.mgjava.MGDwgDataSources;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayerSetup;

/**
 * This class represents the MGMap component.
 */
public class MapImpl extends MapViewerPanel implements MGMap
{
    /** Version of this component. */
    public static final String version = Messages.get("6.5");
    public static final String notAvailableMessage = Messages.get("Not available at design time");
    public static final Object designTimeValue = null;

    public transient MGError lastError = new MGError();
    public final transient MGError pendingError = new MGError();
    public transient MGError currentError = null;
    public transient boolean busy = false;
    public transient boolean autoRefreshDisabled = false;
    public transient boolean closed = false;
    public transient boolean enabled = true;
    public boolean readOnly = false;

    public final APILock lock = new APILock();

    /**
     * Add the given collection to the map.
     */
    public void addCollection(final MGCollection newCollection, final boolean refresh)
    {
        setupMapArea();
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
            }
            else if (null == newCollection)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
            }
            else
            {
                if (addObjectsToEditor(collectionToVector(newCollection)))
                {
                    if (refresh)
                    {
                        refreshView2();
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
        setupMapArea();
        try
        {
            if (null == coorSys || coorSys.length() == 0)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return false;
            }
            final ItemChangeNotifier[] plist = new ItemChangeNotifier[1];
            if (!MapSettings.validate(coorSys, this.getMapContext().getLayerCollection(), plist))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return false;
            }
            State.coordinateSystem = coorSys;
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
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return null;
            }
            return State.coordinateSystem;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the map scale. */
    public void setScale2(final double scale)
    {
        setupMapArea();
        try
        {
            if (Double.isNaN(scale) || scale <= 0.0)
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return;
            }
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return;
            }
            State.scale = scale;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the map scale. */
    public double getScale2()
    {
        setupMapArea();
        try
        {
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return 0;
            }
            return State.scale;
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set whether of not dynamic image update is enable. */
    public void setAutoUpdate(final boolean enable)
    {
        setupMapArea();
        try
        {
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return;
            }
            State.setAutoUpdate(enable);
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
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return false;
            }
            return State.isAutoUpdate();
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Set the distances units. */
    public void setUnits(final String units)
    {
        setupMapArea();
        try
        {
            if (!isValidUnit(units, false))
            {
                setLastError(new MGAPIErrorException(-3, 1, Messages.invalidArgument));
                return;
            }
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return;
            }
            if (units.equalsIgnoreCase(Messages.get("MI")))
            {
                State.units = DistanceUnit.MILES;
            }
            else if (units.equalsIgnoreCase(Messages.get("KM")))
            {
                State.units = DistanceUnit.KILOMETERS;
            }
            else if (units.equalsIgnoreCase(Messages.get("FT")))
            {
                State.units = DistanceUnit.FEET;
            }
            else if (units.equalsIgnoreCase(Messages.get("M")))
            {
                State.units = DistanceUnit.METERS;
            }
        }
        finally
        {
            setupToolbar();
        }
    }

    /** Return the distance units. */
    public String getUnits2()
    {
        setupMapArea();
        try
        {
            final MapSettings State = this.getDisplaySetup();
            if (null == State)
            {
                return null;
            }
            final DistanceUnit UnitsCode = State.units;

            if ((UnitsCode == DistanceUnit.MILES))
            {
                return Messages.get("MI");
            }
            else if ((UnitsCode == DistanceUnit.KILOMETERS))
            {
                return Messages.get("KM");
            }
            else if ((UnitsCode == DistanceUnit.FEET))
            {
                return Messages.get("FT");
            }
            else if ((UnitsCode == DistanceUnit.METERS))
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
        setupMapArea();
        try
        {
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }

            final LayerRecord layerDefinition = findLayerDefinition(layerName);
            if (null != layerDefinition)
            {
                layerDefinition.description = newDescription;
                final ItemChangeNotifier layerElement = findLayer(layerName);
                if (null != layerElement)
                {
                    layerElement.notifyChanged();
                }
            }
            else
            {
                setLastError(new MGError(-99, 0, Messages.layerNotFound));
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    final VisibilityState setting = enable ? VisibilityState.HIDDEN : VisibilityState.VISIBLE;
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
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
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
                        result = layer.spatialSpec.toText();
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                if (layer.layerType == LayerType.SPATIAL_FILE)
                {
                    if (null == layer.linkedSource || 0 == layer.linkedSource.length())
                    {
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
    public boolean setLayerSelectable2(final String layerName, final boolean value)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
    public boolean setLayerLocked(final String layerName, final boolean value)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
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
        setupMapArea();
        try
        {
            String result = Messages.get("");
            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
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
    public boolean assignLayerData(final String layerName, final String filter)
    {
        setupMapArea();
        try
        {
            boolean result = false;
            if (isMapReady())
            {
                setLastError(setupLayout());
                return false;
            }

            final LayerRecord layer = findLayerDefinition(layerName);
            if (null != layer)
            {
                final LayerType layerType = layer.layerType;
                result = layer.applyFilter(filter);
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
}
