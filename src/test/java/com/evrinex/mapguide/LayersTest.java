/*
 * Tests the layer and layer-group calls of MapImpl against the sample map, which TestMaps opens
 * fresh before each test and disposes afterwards. Every map call goes through on, and the helpers
 * turn its answer into an assertion: t expects true, eq expects an exact value, and no expects
 * false, null or "" along with a given getLastError code. row reads effects in the layers view's
 * check boxes, and shown reads them in the layer store's filtered object count. The tests rely on
 * the sample having three layers, Parks, Rivers and Cities, with Parks and Rivers in the group
 * Nature.
 */
package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evrinex.mgjava.MGAddMapLayerObserver;
import com.evrinex.mgjava.MGMap;
import com.evrinex.mgjava.MGMapLayer;
import com.evrinex.mgjava.MGMapLayerGroup;
import java.awt.Component;
import java.awt.Container;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.concurrent.Callable;
import javax.swing.JCheckBox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Issue 7: layers and layer groups through the API, on the sample map. */
public class LayersTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own host and frame.
     */
    private final TestMaps host = new TestMaps();
    private MapImpl m;

    @Before
    public void open() {
        // Each test starts from the unchanged three-layer sample, so no test depends on changes
        // made by another.
        m = TestMaps.open(host);
    }

    @After
    public void close() {
        // The next test builds a new host, so disposing here keeps frames from piling up across
        // tests.
        host.frame.dispose();
    }

    private static Object on(Callable call) {
        // Tests read the value TestMaps.onEdt hands back as the call's answer.
        return TestMaps.onEdt(call);
    }

    private static void t(Callable call) {
        // A null answer fails with NullPointerException and a non-Boolean one with
        // ClassCastException, not with an assertion message.
        assertTrue(((Boolean) on(call)).booleanValue());
    }

    /** The call answers false, null or "" and sets that error. */
    private void no(Callable call, int code) {
        Object value = on(call);
        // The three accepted shapes let one helper cover methods that return booleans, objects or
        // strings; true or a non-empty string fails.
        assertTrue(value == null || Boolean.FALSE.equals(value) || "".equals(value));
        // The code is read after the call, so this checks the code the failing call left; a code
        // of 0 asserts that the call cleared any earlier error.
        assertEquals(code, m.getLastError().getCode());
    }

    private static void eq(Object expected, Callable call) {
        // assertEquals compares with equals, so string answers are compared by content.
        assertEquals(expected, on(call));
    }

    private void add(String xml) {
        // The answer is ignored and no observer is passed; this only puts extra layers in before a
        // test's checks.
        on(new Callable() {
            public Object call() {
                m.addMapLayer(xml, null);
                return null;
            }
        });
    }

    /** The layers view's check box of that text, or null. */
    private static JCheckBox row(Component c, String text) {
        // A match at this node is kept, but the loop still runs over its children.
        JCheckBox found = c instanceof JCheckBox && ((JCheckBox) c).getText().equals(text) ? (JCheckBox) c : null;
        // A non-container yields an empty array, so the loop body never runs for leaves.
        for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            // Once found is set, no further recursion happens, so the first match in depth-first
            // pre-order wins.
            found = found != null ? found : row(k, text);
        }
        return found;
    }

    /** The number of the layer's objects its filter lets through. */
    private int shown(String layer) {
        // Collections.list copies the enumeration only to get its size. For example, the sample's
        // unfiltered Cities gives 4.
        return Collections.list(m.getMapContext().getLayerStore().findLayer(layer).getAttributes()).size();
    }

    @Test
    public void listsAddsFromXmlAndRemovesLayers() {
        t(new Callable() {
            public Object call() {
                // Item 2 of getMapLayersEx is Cities, so Cities is the third layer in order.
                return m.getMapLayers().size() == 3 && m.getLayers().size() == 3 && m.getSymbols().size() == 3
                    && ((MGMapLayer) m.getMapLayersEx().item(2)).getName().equals("Cities") && m.getMapLayer("Parks") != null;
            }
        });
        // Lakes is not in the sample yet, so layerExists answers false and sets -3.
        no(new Callable() {
            public Object call() {
                return m.layerExists("Lakes");
            }
        }, -3);
        // The buffer is final so the anonymous observer can capture it and record the name of each
        // layer it is told about.
        final StringBuffer told = new StringBuffer();
        on(new Callable() {
            public Object call() {
                m.addMapLayer("<Layer name='Lakes'><Object key='1' x='2.3' y='48.8'/></Layer>", new MGAddMapLayerObserver() {
                    public void onAddMapLayer(MGMap map, MGMapLayer layer) {
                        told.append(layer.getName());
                    }
                });
                return null;
            }
        });
        // settle runs before the check, so the observer's append has to have happened by then.
        TestMaps.settle();
        assertEquals("Lakes", told.toString());
        t(new Callable() {
            public Object call() {
                return m.layerExists("Lakes") && m.getMapLayers().size() == 4;
            }
        });
        // Adding the layer also adds a check box with its name to the layers view.
        assertTrue(row(m.overviewPanel, "Lakes") != null);
        // While readOnly is set, removal is refused with -14 and Lakes stays; the flag is reset
        // before the real removal.
        m.readOnly = true;
        no(new Callable() {
            public Object call() {
                return m.removeMapLayer("Lakes");
            }
        }, -14);
        m.readOnly = false;
        t(new Callable() {
            public Object call() {
                return m.removeMapLayer("Lakes") && m.getMapLayers().size() == 3;
            }
        });
        assertTrue(row(m.overviewPanel, "Lakes") == null);
        // A second removal of the same layer finds nothing and sets -3.
        no(new Callable() {
            public Object call() {
                return m.removeMapLayer("Lakes");
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                // An empty collection is refused with -3.
                return m.addMapLayers(new CollectionImpl(), null);
            }
        }, -3);
        t(new Callable() {
            public Object call() {
                // The non-string 1 in the middle does not stop A and B from being added: the count
                // goes from 3 to 5 and the call still answers true.
                return m.addMapLayers(new CollectionImpl(new Vector(Arrays.asList("<Layer name='A'/>", 1,
                    "<Layer name='B'/>"))), null) && m.getMapLayers().size() == 5;
            }
        });
        t(new Callable() {
            public Object call() {
                // Selecting Cities selects all four of its objects.
                return m.selectLayer("Cities") && m.getSelectedObjectCount() == 4;
            }
        });
        t(new Callable() {
            public Object call() {
                // Rivers is left out of the comma-separated set, so it is no longer visible.
                m.setLayerSet("Parks,Cities");
                return !m.isLayerVisible("Rivers");
            }
        });
        no(new Callable() {
            public Object call() {
                // createLayer with "Lines" fails with -3, while "Redline" returns a layer whose
                // name is the second argument, Parks.
                return m.createLayer("Lines", "Parks");
            }
        }, -3);
        eq("Parks", new Callable() {
            public Object call() {
                return m.createLayer("Redline", "Parks").getName();
            }
        });
    }

    @Test
    public void visibilitySelectabilityLockAndEnabledShowAndReadBack() {
        t(new Callable() {
            public Object call() {
                m.setLayerVisibility("Parks", false);
                // isLayerHidden and isLayerVisible read one state and always give opposite answers
                // here.
                return m.isLayerHidden("Parks") && !m.isLayerVisible("Parks");
            }
        });
        // The Parks check box follows the hidden state and is unselected.
        assertTrue(!row(m.overviewPanel, "Parks").isSelected());
        t(new Callable() {
            public Object call() {
                // Showing the layer again restores both flags and reselects its check box.
                return m.setLayerVisible("Parks", true) && !m.isLayerHidden("Parks") && row(m.overviewPanel, "Parks").isSelected();
            }
        });
        t(new Callable() {
            public Object call() {
                // Feature-layer visibility is the same state: hiding through it makes
                // isLayerHidden true.
                return m.setFeatureLayerVisible("Parks", false) && !m.isFeatureLayerVisible("Parks") && m.isLayerHidden("Parks");
            }
        });
        t(new Callable() {
            public Object call() {
                // Disabling Rivers makes it both invisible and unselectable.
                return m.setLayerEnabled("Rivers", false) && !m.isLayerVisible("Rivers") && !m.isLayerSelectable("Rivers");
            }
        });
        t(new Callable() {
            public Object call() {
                // After Rivers is enabled again it is visible and reports itself locked.
                return m.setLayerEnabled("Rivers", true) && m.isLayerVisible("Rivers") && m.isLayerLocked("Rivers");
            }
        });
        t(new Callable() {
            public Object call() {
                // setVectorLayerSelectable writes the flag that isLayerSelectable reads.
                return m.setVectorLayerSelectable("Cities", false) && !m.isLayerSelectable("Cities");
            }
        });
        t(new Callable() {
            public Object call() {
                // The answers of these two setters are ignored; only the read-backs are checked.
                m.setLayerSelectable("Cities", true);
                m.setLayerLocked("Cities", true);
                return m.isLayerSelectable("Cities") && m.isLayerLocked("Cities");
            }
        });
        t(new Callable() {
            public Object call() {
                // setVectorLayerLocked clears a lock that setLayerLocked set.
                return m.setVectorLayerLocked("Cities", false) && !m.isLayerLocked("Cities");
            }
        });
        no(new Callable() {
            public Object call() {
                // An unknown layer name gives -99 as well as the failing answer.
                return m.isLayerVisible("nope");
            }
        }, -99);
    }

    @Test
    public void namesDescriptionKindsPathValueAndFilter() {
        t(new Callable() {
            public Object call() {
                // The label starts out equal to the layer name before it is changed to Green.
                return m.getLayerLabel("Parks").equals("Parks") && m.setLabel("Parks", "Green");
            }
        });
        eq("Green", new Callable() {
            public Object call() {
                return m.getLayerLabel("Parks");
            }
        });
        // The check box text follows the label, so the row is now found under Green.
        assertTrue(row(m.overviewPanel, "Green") != null);
        t(new Callable() {
            public Object call() {
                return m.setLayerDescription("Parks", "Woods") && m.getLayerDescription("Parks").equals("Woods");
            }
        });
        // The description becomes the row's tooltip.
        assertEquals("Woods", row(m.overviewPanel, "Green").getToolTipText());
        add("<Layer name='Buf' type='buffer'/>");
        // A buffer-type layer refuses a comment with -15.
        no(new Callable() {
            public Object call() {
                return m.setLayerComment("Buf", "x");
            }
        }, -15);
        no(new Callable() {
            public Object call() {
                // A 256-character comment is refused with -3.
                return m.setLayerComment("Parks", new String(new char[256]));
            }
        }, -3);
        eq("SpatialDataFile Polygon Polyline Point", new Callable() {
            public Object call() {
                // The four answers are Parks' type, Parks' kind, Rivers' geometry and Cities'
                // kind, joined by spaces.
                return m.getLayerType("Parks") + " "
                    + m.getLayerKindName("Parks") + " " + m.getLayerGeometryType("Rivers") + " " + m.getLayerKindName("Cities");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.setLayerPath("Parks", "p.sdf") && m.getLayerPath("Parks").equals("p.sdf");
            }
        });
        // Wells has one object at (2.0, 48.95), a point where the sample draws nothing, with a
        // depth value "120 m".
        add("<Layer name='Wells'><Object key='w' x='2.0' y='48.95'><Value name='depth'>120 m</Value></Object></Layer>");
        on(new Callable() {
            public Object call() {
                MapView view = m.getMapContext();
                // The Parks pixel at (2.24, 48.865) is sampled before the opacity change to give a
                // baseline.
                int opaque = TestMaps.colourAt(view, 2.24, 48.865, 0);
                m.setLayerOpacity("Parks", 40);
                // The low eight bits of that pixel must rise once opacity drops to 40.
                assertTrue((TestMaps.colourAt(view, 2.24, 48.865, 0) & 0xFF) > (opaque & 0xFF));
                // ink is 0 in the 40 by 12 area around the Wells object until setLayerAttribute
                // picks depth, and then ink appears.
                assertEquals(0, TestMaps.ink(view, 2.0, 48.95, 40, 12));
                assertTrue(m.setLayerAttribute("Wells", "depth") && TestMaps.ink(view, 2.0, 48.95, 40, 12) > 0);
                // setRange with a first argument of 1 and 0 to 1000 removes the ink; with 0 the
                // point's pixel turns white, 0xFFFFFF, until zooming to scale 500 there makes it
                // draw again.
                assertTrue(m.setRange("Wells", 1, 0, 1000) && TestMaps.ink(view, 2.0, 48.95, 40, 12) == 0);
                assertTrue(m.setRange("Wells", 0, 0, 1000) && TestMaps.colourAt(view, 2.0, 48.95, 0) == 0xFFFFFF);
                m.zoomScale(48.95, 2.0, 500);
                assertTrue(TestMaps.colourAt(view, 2.0, 48.95, 0) != 0xFFFFFF && TestMaps.ink(view, 2.0, 48.95, 40, 12) > 0);
                return null;
            }
        });
        no(new Callable() {
            public Object call() {
                // The first call with 40 is valid; the second, with 140, leaves -3.
                m.setLayerOpacity("Parks", 40);
                m.setLayerOpacity("Parks", 140);
                return null;
            }
        }, -3);
        t(new Callable() {
            public Object call() {
                // The refused 140 was not stored, so the opacity is still 40.
                return m.getLayerOpacity("Parks") == 40;
            }
        });
        t(new Callable() {
            public Object call() {
                // The population filter leaves 2 of Cities' 4 objects.
                return m.setLayerFilter("Cities", "where population > 100000") && m.isLayerFiltered("Cities") && shown("Cities") == 2;
            }
        });
        t(new Callable() {
            public Object call() {
                // clearLayerFilter takes no layer name, and afterwards all 4 objects are back.
                m.clearLayerFilter();
                return !m.isLayerFiltered("Cities") && shown("Cities") == 4;
            }
        });
        t(new Callable() {
            public Object call() {
                // Matching on name leaves only 1 object.
                return m.applyLayerFilter("Cities", "name = 'Paris'") && shown("Cities") == 1;
            }
        });
        t(new Callable() {
            public Object call() {
                // Assigning an empty filter also brings back all 4 objects.
                return m.assignLayerFilter("Cities", "") && shown("Cities") == 4;
            }
        });
    }

    @Test
    public void dataSourcesOfEachLayerType() {
        // These extra layers cover the DWG, DWF and database data kinds, beside the sample's
        // spatial-data layers.
        add("<Layer name='Plan' type='dwg' data='DWG' source='s1' file='a.dwg' geometryKey='k'/>");
        add("<Layer name='Sheet' type='dwf' data='DWF' source='w1' path='a.dwf'/>");
        add("<Layer name='Db' data='Database'/>");
        t(new Callable() {
            public Object call() {
                return m.setSpatialSource("Parks", "S") && m.setSpatialFile("Parks", "F") && m.setSpatialTitle("Parks", "T")
                    && m.setSpatialDescription("Parks", "D") && m.setSpatialSpec("Parks", "a=1");
            }
        });
        eq("S F T D a=1", new Callable() {
            public Object call() {
                // getLayerSource returns what setSpatialSource wrote.
                return m.getLayerSource("Parks") + " " + m.getSpatialFile("Parks") + " "
                    + m.getSpatialTitle("Parks") + " " + m.getSpatialDescription("Parks") + " " + m.getSpatialSpec("Parks");
            }
        });
        no(new Callable() {
            public Object call() {
                // Before Plan is locked with its geometry key, getDwgSource fails with -15.
                return m.getDwgSource("Plan");
            }
        }, -15);
        t(new Callable() {
            public Object call() {
                // Once locked with the key k given in its XML, Plan accepts the DWG setters.
                return m.lockLayerSetting("Plan", "Geometry", "k") && m.setDwgSource("Plan", "s2")
                    && m.setDwgFile("Plan", "b.dwg") && m.setDwgDescription("Plan", "d2");
            }
        });
        eq("s2 b.dwg d2", new Callable() {
            public Object call() {
                return m.getDwgSource("Plan") + " " + m.getDwgFile("Plan") + " " + m.getDwgDescription("Plan");
            }
        });
        t(new Callable() {
            public Object call() {
                return null != m.getDwgDataSources("Plan");
            }
        });
        t(new Callable() {
            public Object call() {
                // Only the source changes to w2; the DWF layer's path and type stay as given in
                // its XML.
                return null != m.getDataSources("Sheet") && m.setSource("Sheet", "w2");
            }
        });
        eq("w2 a.dwf DWF", new Callable() {
            public Object call() {
                return m.getSource("Sheet") + " " + m.getLayerPath("Sheet") + " " + m.getLayerType("Sheet");
            }
        });
        no(new Callable() {
            public Object call() {
                // A spatial-data layer such as Parks has no data sources and gives -15.
                return m.getDataSources("Parks");
            }
        }, -15);
        t(new Callable() {
            public Object call() {
                // Only a Database layer answers getDatabaseSetup; the DWF layer below gives -15.
                return null != m.getDatabaseSetup("Db");
            }
        });
        no(new Callable() {
            public Object call() {
                return m.getDatabaseSetup("Sheet");
            }
        }, -15);
        no(new Callable() {
            public Object call() {
                // Spatial calls on the Database layer also give -15.
                return m.getSpatialSource("Db");
            }
        }, -15);
        t(new Callable() {
            public Object call() {
                return m.refreshLayer("Parks");
            }
        });
    }

    @Test
    public void textFieldsOfCaptionAndDataRecords() {
        // Cap is a caption layer with four text attributes; Dat is a data layer with Secondary
        // access.
        add("<Layer name='Cap' type='text' data='Caption' captionText='C' legendText='L' alignedText='A' text='T'/>");
        add("<Layer name='Dat' data='Data' access='Secondary' secondaryText='s' primaryValue='p'/>");
        eq("C L A T", new Callable() {
            public Object call() {
                // The getters return the XML attributes in the order captionText, legendText,
                // alignedText, text.
                return m.getCaptionText("Cap") + " " + m.getLegendText("Cap") + " "
                    + m.getAlignedTextDefault("Cap") + " " + m.getText("Cap");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.setCaptionText("Cap", "C2") && m.setText("Cap", "T2")
                    && m.setAlignedTextWith("Cap", "A2", TextAlignment.DEFAULT);
            }
        });
        eq("C2 T2 A2", new Callable() {
            public Object call() {
                return m.getCaptionText("Cap") + " " + m.getText("Cap") + " " + m.getAlignedText("Cap", TextAlignment.DEFAULT);
            }
        });
        // getAlignmentCode returns an Integer equal to the code of the alignment used above.
        assertEquals(TextAlignment.DEFAULT.code, ((Integer) on(new Callable() {
            public Object call() {
                return m.getAlignmentCode("Cap");
            }
        })).intValue());
        eq("s p", new Callable() {
            public Object call() {
                // On Dat, getCoordinateText returns the primaryValue attribute, p.
                return m.getSecondaryText("Dat") + " " + m.getCoordinateText("Dat");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.setSecondaryText("Dat", "s2") && m.getSecondaryText("Dat").equals("s2");
            }
        });
        no(new Callable() {
            public Object call() {
                // Both getters must answer "" for an unknown layer, since a null would turn into
                // the text "null"; the -99 checked is the one the second call left.
                return m.getCoordinateText("nope") + m.getExtraText("nope");
            }
        }, -99);
        no(new Callable() {
            public Object call() {
                // Because of ||, setExtraText runs only when setCoordinateText answered false, and
                // both must fail.
                return m.setCoordinateText("nope", "p") || m.setExtraText("nope", "x");
            }
        }, -99);
        no(new Callable() {
            public Object call() {
                // Caption and aligned-text calls on a data layer give -15.
                return m.getCaptionText("Dat");
            }
        }, -15);
        no(new Callable() {
            public Object call() {
                return m.setAlignedTextWith("Dat", "x", TextAlignment.DEFAULT);
            }
        }, -15);
        no(new Callable() {
            public Object call() {
                return m.getText("nope");
            }
        }, -99);
    }

    @Test
    public void geometryAndSetupLocksAndSetupAdapters() {
        // Lk carries a geometry key g and a setup key s; Ro is a Database layer with Edit access.
        add("<Layer name='Lk' geometryKey='g' setupKey='s'/>");
        add("<Layer name='Ro' data='Database' record='Default' access='Edit'/>");
        t(new Callable() {
            public Object call() {
                // isStyleSet is true for Lk, which has keys, and false for Parks; Lk's geometry is
                // editable before it is locked.
                return m.isStyleSet("Lk") && !m.isStyleSet("Parks") && m.isEditable("Lk", "Geometry");
            }
        });
        no(new Callable() {
            public Object call() {
                // While the setup is unlocked, getLayerSetup fails with -5.
                return m.getLayerSetup("Lk");
            }
        }, -5);
        t(new Callable() {
            public Object call() {
                // Locking with the matching key g leaves error 0 and makes the geometry read-only.
                return m.lockLayerSetting("Lk", "Geometry", "g") && m.getLastError().getCode() == 0
                    && !m.isEditable("Lk", "Geometry");
            }
        });
        t(new Callable() {
            public Object call() {
                // Locking the setup with s makes getLayerSetup return a value.
                return m.lockLayerSetting("Lk", "LayerSetup", "s") && m.isLayerSetupLocked("Lk") && null != m.getLayerSetup("Lk");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.unlockLayerSetting("Lk", "Geometry") && m.isEditable("Lk", "Geometry");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.unlockLayerSetting("Lk", "LayerSetup") && !m.isLayerSetupLocked("Lk");
            }
        });
        // Parks has no keys, so unlocking fails with -5.
        no(new Callable() {
            public Object call() {
                return m.unlockLayerSetting("Parks", "Geometry");
            }
        }, -5);
        no(new Callable() {
            public Object call() {
                // "Style" is not an accepted setting name and gives -3.
                return m.unlockLayerSetting("Lk", "Style");
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                // On the Database layer Ro the setup-lock query gives -15.
                return m.isLayerSetupLocked("Ro");
            }
        }, -15);
        no(new Callable() {
            public Object call() {
                // An unknown layer gives -99.
                return m.unlockLayerSetting("nope", "Geometry");
            }
        }, -99);
    }

    @Test
    public void groupsListHideMoveRenameAndRemove() {
        eq("Nature", new Callable() {
            public Object call() {
                // Item 0 of the sample's group list is Nature.
                return ((MGMapLayerGroup) m.getMapLayerGroups().item(0)).getName();
            }
        });
        no(new Callable() {
            public Object call() {
                // An unknown group name gives -3.
                return m.getMapLayerGroup("nope");
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                // Creating a group whose name already exists gives -3.
                return m.createMapLayerGroup("Nature");
            }
        }, -3);
        t(new Callable() {
            public Object call() {
                // Group names match ignoring case. Hiding Nature hides its members Parks and
                // Rivers but not Cities.
                return m.getLayersInGroup("nature").size() == 2 && m.setGroupVisible("NATURE", false) && !m.isGroupVisible("Nature")
                    && m.isLayerHidden("Parks") && m.isLayerHidden("Rivers") && !m.isLayerHidden("Cities");
            }
        });
        t(new Callable() {
            public Object call() {
                // Locking the group locks its member Rivers.
                return m.setGroupLocked("Nature", true) && m.isGroupLocked("Nature") && m.isLayerLocked("Rivers");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.addLayerToGroup("Nature", m.getMapLayer("Cities")) && m.isLayerInGroup("Nature", "Cities")
                    && m.getLayerGroup("Cities").getName().equals("Nature");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.removeLayerFromGroup("Nature", m.getMapLayer("Cities")) && !m.isLayerInGroup("Nature", "Cities");
            }
        });
        // This read happens off the event thread; -3 is still set after the chain above, whose
        // last call answered false.
        assertEquals(-3, m.getLastError().getCode());
        no(new Callable() {
            public Object call() {
                return m.isLayerInGroup("nope", "Cities");
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                return m.addLayerToGroup("nope", m.getMapLayer("Cities"));
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                return m.addLayersToGroup("nope", new CollectionImpl(m.getMapLayers()));
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                return m.removeLayerFromGroup("nope", m.getMapLayer("Cities"));
            }
        }, -3);
        no(new Callable() {
            public Object call() {
                // getLayerGroup answers null for an unknown layer but must leave code 0, so the
                // earlier -3 does not survive this call.
                return m.getLayerGroup("nope");
            }
        }, 0);
        no(new Callable() {
            public Object call() {
                return m.setLayerGroup("nope", m.getMapLayerGroup("Nature"));
            }
        }, -3);
        t(new Callable() {
            public Object call() {
                // Cities moves into Nature and Parks leaves it, so the group still has two layers.
                return m.setLayerGroup("Cities", m.getMapLayerGroup("Nature")) && m.removeGroupItem("Nature", "Parks");
            }
        });
        t(new Callable() {
            public Object call() {
                return m.getLayersInGroup("Nature").size() == 2 && m.getLayerGroup("Parks") == null;
            }
        });
        t(new Callable() {
            public Object call() {
                return m.collapseGroup("Nature") && !m.isGroupExpanded("Nature") && m.expandGroup("Nature") && m.isGroupExpanded("Nature");
            }
        });
        t(new Callable() {
            public Object call() {
                // After the rename, getGroupName finds the group by its new name.
                return m.setGroupName("Nature", "Green") && m.getGroupName("Green").equals("Green");
            }
        });
        t(new Callable() {
            public Object call() {
                // Removing the group, looked up in lower case, keeps its layers on the map without
                // a group and leaves no groups.
                return m.removeMapLayerGroup(m.getMapLayerGroup("green")) && m.getMapLayerGroups().size() == 0
                    && m.layerExists("Rivers") && m.getLayerGroup("Rivers") == null;
            }
        });
        t(new Callable() {
            public Object call() {
                return m.createMapLayerGroup("Water").getName().equals("Water") && m.getMapLayerGroups().size() == 1;
            }
        });
    }
}
