package com.evrinex.mapguide;
import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGCollection;
import com.evrinex.mgjava.MGDwfDataSources;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGExtentEx;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapObject;
import com.evrinex.mgjava.MGPoint;
import java.util.Vector;

/**
 * MapImpl implements the MGMap interface.
 */
public class MapImpl extends MapViewerPanel implements MGMap
{
	/** Version information */
	public static final String version = Messages.get ("6.5");
	/** Design time message */
	public static final String notAvailableMessage = Messages.get ("Not available at design time");
	/** Design time default */
	public static final Object designTimeValue  = null;

	public transient MapState mapState2;
	public transient MGError		lastError	= new MGError();
	public final transient MGError	pendingError = new MGError();
	public transient MGError		currentError = null;
	public transient boolean		autoRefreshDisabled = false;

	public MGMapLayer getLayer (String collectionName, String key)
	{
		setupMapArea ();
		try {
			if (isMapReady ()) {
				setLastError (setupLayout ());
				return null;
			}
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
	setupMapArea ();
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return null;
		}
		// minX, minY, maxX, maxY
		double bounds[] = getMapContext().getExtentBounds (px, selected);
		return new ExtentExImpl (bounds[0], bounds[1], bounds[2], bounds[3], this);
	} finally {
		 setupToolbar ();
	}
}
public MGCollection getLayers ()
{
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
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ())
			setLastError (setupLayout ());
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
	setupMapArea ();
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return false;
		}
		getMapContext().clear();
		return true;
	} finally {
		 setupToolbar ();
	}
}
public MGMapObject getObject (LayerBinding binding, String layerName, String filter, String match)
{
	setupMapArea ();
	ObjectRef ret = null;
	try {
		if (isMapReady ())
			setLastError (setupLayout ());
		else {
			ItemChangeNotifier layer = findLayer (binding.getName ());
			if (layer != null) {
				if (!(layer instanceof EditableLayer))
					setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				else {
					AttributeRow r = ((EditableLayer) layer).createObject (layerName, filter, match);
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
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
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
			if (deleted[0] && mapState2.autoRefresh)
				refreshView2 ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addObject (String name, MGMapObject rxObject)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			if (!(layer instanceof EditableLayer)) {
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				return false;
			}
			if (rxObject == null) {
				setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
				return false;
			}
			Attribute r = findMapObjectHandle (rxObject);
			if (!(r instanceof MarkupObject) || r.owner != layer) {
				setLastError (new MGError (-3, 1,                            Messages.invalidArgument));
				return false;
			}
			Vector vec = new Vector();
			vec.addElement ((MarkupObject) r);
			boolean redrawn[] = new boolean[1];
			ret = ((EditableLayer) layer).addObjects (vec, redrawn);
			if (redrawn[0] && mapState2.autoRefresh)
				refreshView2 ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addObjects (String name, MGCollection rxObjects)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			if (!(layer instanceof EditableLayer)) {
				setLastError (new MGError (-15, 0, Messages.wrongLayerType));
				return false;
			}
			Vector vec = new Vector();
			for (int i = 0; i < rxObjects.size(); i++) {
				if (rxObjects.item(i) instanceof MGMapObject) {
					Attribute r = findMapObjectHandle ((MGMapObject) rxObjects.item(i));
					if (r instanceof MarkupObject) {
						MarkupObject r2 = (MarkupObject) r;
						if (r2.owner == layer)
							vec.addElement (r2);
					}
				}
			}
			if (vec.isEmpty()) {
				setLastError (new MGError (-3, 1,                            Messages.invalidArgument));
				return false;
			}
			boolean redrawn[] = new boolean[1];
			ret = ((EditableLayer) layer).addObjects (vec, redrawn);
			if (redrawn[0] && mapState2.autoRefresh)
				refreshView2 ();
		}
		return ret;
	} finally {
		 setupToolbar ();
	}
}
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
public boolean addSymbol (String dataSourceName, String layerName, MGPoint point, boolean printLandscape, double scale, String distanceUnit, int pageWidth)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		Attribute r = findAttributeRow (dataSourceName, layerName);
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
		if (pageWidth < 4) {
			setLastError (new MGError (-3, 5,                           Messages.invalidArgument));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Hit h = new Hit (point.getX(), point.getY());
		((MarkupObject) r).addSymbol (h, printLandscape, scale, distanceUnit, pageWidth);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addPolyline (String name, String source, MGCollection points, MGCollection blocks, boolean printLandscape)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		Attribute r = findAttributeRow (name, source);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Vector v = new Vector();
		Vector ids = new Vector();
		int error = toVectors (points, blocks, v, ids);
		if (error != 0) {
			setLastError (new MGAPIErrorException (-3, error,                                  Messages.invalidArgument));
			return false;
		}
		if (v.size() < 3) {
			setLastError (new MGAPIErrorException (-3, 1,                                  Messages.invalidArgument));
			return false;
		}
		((MarkupObject) r).addPolyline (v, ids, printLandscape);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addPolygon (String name, String source, MGCollection points, MGCollection blocks, boolean printLandscape)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		Attribute r = findAttributeRow (name, source);
		if (r == null) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		if (!(r instanceof MarkupObject)) {
			setLastError (new MGError (-15, 0, Messages.wrongLayerType));
			return false;
		}
		Vector v = new Vector();
		Vector ids = new Vector();
		int error = toVectors (points, blocks, v, ids);
		if (error != 0) {
			setLastError (new MGAPIErrorException (-3, error,                                  Messages.invalidArgument));
			return false;
		}
		if (v.size() < 2) {
			setLastError (new MGAPIErrorException (-3, 1,                                  Messages.invalidArgument));
			return false;
		}
		((MarkupObject) r).addPolygon (v, ids, printLandscape);
		ret = true;
		return ret;
	} finally {
		 setupToolbar ();
	}
}
public boolean addMarker (String name, String source, MGPoint point, boolean printLandscape)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		if (!(point instanceof MGPoint)) {
			setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
			return false;
		}
		Attribute r = findAttributeRow (name, source);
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
public boolean addLabel (String name, String source, MGPoint point, boolean printLandscape, String position)
{
	setupMapArea ();
	boolean ret = false;
	try {
		if (isMapReady ()) {
			setLastError (setupLayout ());
			return ret;
		}
		if (!(point instanceof MGPoint)) {
			setLastError (new MGError (-3, 1,                           Messages.invalidArgument));
			return false;
		}
		Attribute r = findAttributeRow (name, source);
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
private int toVectors (MGCollection points, MGCollection blocks, Vector v, Vector ids)
{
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
	for (int i = 0; i < blocks.size(); i++) {
		Object n = blocks.item(i);
		if (!(n instanceof Number)) {
			error = 2;
			break;
		}
		Number n2 = (Number) n;
		ids.addElement (new Integer (n2.intValue()));
	}
	return error;
}
public double getNumber (String name, int numberType)
{
	setupMapArea ();
	try {
		double ret = 0.0;
		ItemChangeNotifier layer = findLayer (name);
		if (layer != null) {
			ret = layer.getRangeMin (numberType);
		}
		return ret;
	} finally {
		setupToolbar ();
	}
}
public double getRange (String name, int rangeType)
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
	setupMapArea ();
	try {
		boolean ret = false;
		if (isMapReady ())
			setLastError (setupLayout ());
		else {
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
	boolean ret = false;
	ItemChangeNotifier layer = findLayer (name);
	if (layer != null)
		ret = layer.applyStyle (mode);
	return ret;
}
private boolean applyLabelStyle (String name, LayerKind mode)
{
	boolean ret = false;
	ItemChangeNotifier layer = findLayer (name);
	if (layer != null)
		ret = layer.applyLabelStyle (mode);
	return ret;
}
public String getText2 (String value)
{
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
public boolean setText (String value, String text)
{
	setupMapArea ();
	try {
		boolean ret;
		ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public double getWidth2 (String value)
{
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
public boolean setWidth2 (String value, double width2)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
		else {
			if (rec != null) {
				LayerType layerType = rec.type;
				LabelStyle state = findLayerState (value);
				if (layerType == LayerType.TEXT || layerType == LayerType.SYMBOL) {
					if (state.editable) {
						rec.setWidth (width2);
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
					ret = rec.visible;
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
public boolean setVisible (String layerName, boolean visible)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (layerName);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public boolean setFont (String value, String fontName)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public boolean reset (String value)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public boolean setLabel (String value, String label)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public boolean delete (String value)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
public String getLabel2 (String value)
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
public boolean setDescription (String value, String description)
{
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		if (isMapReady ())
			setLastError (setupLayout ());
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
	setupMapArea ();
	try {
		DataSources ret = null;
		LayerRecord rec = findLayerDefinition (value);
		if (rec != null) {
			LayerType layerType = rec.type;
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
	setupMapArea ();
	try {
		boolean ret = false;
		LayerRecord rec = findLayerDefinition (value);
		ItemChangeNotifier layer = findLayer (value);
		if (rec != null) {
			if (isMapReady ()) {
				setLastError (setupLayout ());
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
