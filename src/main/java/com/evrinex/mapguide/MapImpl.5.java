package com.evrinex.mapguide;

import com.evrinex.mgjava.MGAPIErrorException;
import com.evrinex.mgjava.MGError;
import com.evrinex.mgjava.MGMap;

public class MapImpl
    extends MapViewerPanel
    implements MGMap
{
    public static final String version=Messages.get("6.5");
    public static final String notAvailableMessage=Messages.get("Not available at design time");
    public static final Object designTimeValue=null;

    public transient  MGError lastError = new MGError();
    public final transient MGError pendingError = new MGError();
    public transient  MGError currentError = null;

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

    public boolean setFlagValue(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setTextValue(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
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

    public String getDisplayText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null){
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

    public boolean setDisplayValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
        } else {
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

    public boolean setRawValue(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setSecondaryText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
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
        if (isMapReady()) {
            setLastError(setupLayout());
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

    public String getCoordinateText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        AccessMode accessMode = findLayer(commonId).getAccessMode();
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

    public boolean setCoordinateText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
            return false;
        }

        boolean result = false;
        ItemChangeNotifier anyLayer = findLayer(commonId);
        AccessMode accessMode = anyLayer.getAccessMode();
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

    public String getExtraText(String commonId) {
      setupMapArea();
      try {
        String result = Messages.get("");

        AccessMode accessMode = findLayer(commonId).getAccessMode();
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

    public boolean setExtraText(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
            return false;
        }

        boolean result = false;
        ItemChangeNotifier anyLayer = findLayer(commonId);
        AccessMode accessMode = anyLayer.getAccessMode();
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

    public boolean setNote(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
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

    public String getUnit(String commonId) {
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

    public boolean setFilter(String commonId, String value) {
      setupMapArea();
      try {
        if (isMapReady()) {
            setLastError(setupLayout());
            return false;
        }

        boolean result = false;
        LayerRecord layerRec = findLayerDefinition(commonId);

        if (layerRec != null) {
            if (layerRec.expression != null && layerRec.expression.length() != 0){
                setLastError( new MGError(-18, 0, Messages.CONTAINS_EXPRESSION) );
            } else {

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

    public String getAlignedTextDefault(String commonId) {
      return getAlignedText(commonId, TextAlignment.DEFAULT);
    }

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

    public boolean setRecordValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setIndexValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setExtraValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setAltValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setTrailingValue(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setCaptionText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setLegendText(String commonId, String value) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setAlignedText(String commonId, String value) {
      return setAlignedTextWith(commonId, value, TextAlignment.DEFAULT);
    }

    public boolean setAlignedTextWith(String commonId, String value,
            TextAlignment alignment) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

    public boolean setAlignedValue(String commonId, String value,
            TextAlignment alignment) {
      setupMapArea();
      try {
        boolean result = false;

        if (isMapReady()) {
            setLastError(setupLayout());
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

        return result.code;
      } finally {
        setupToolbar();
      }
    }
}
