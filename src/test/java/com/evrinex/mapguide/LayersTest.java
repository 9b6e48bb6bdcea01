package com.evrinex.mapguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    private final TestMaps host = new TestMaps();
    private MapImpl m;

    @Before
    public void open() {
        m = TestMaps.open(null, host);
    }

    @After
    public void close() {
        host.frame.dispose();
    }

    private static <T> T on(Callable<T> call) {
        return TestMaps.onEdt(call);
    }

    private static void t(Callable<Boolean> call) {
        assertTrue(on(call));
    }

    /** The call answers false, null or "" and sets that error. */
    private void no(Callable<Object> call, int code) {
        Object value = on(call);
        assertTrue(value == null || Boolean.FALSE.equals(value) || "".equals(value));
        assertEquals(code, m.getLastError().getCode());
    }

    private static void eq(Object expected, Callable<Object> call) {
        assertEquals(expected, on(call));
    }

    private void add(String xml) {
        on(() -> { m.addMapLayer(xml, null); return null; });
    }

    /** The layers view's check box of that text, or null. */
    private static JCheckBox row(Component c, String text) {
        JCheckBox found = c instanceof JCheckBox && ((JCheckBox) c).getText().equals(text) ? (JCheckBox) c : null;
        for (Component k : c instanceof Container ? ((Container) c).getComponents() : new Component[0]) {
            found = found != null ? found : row(k, text);
        }
        return found;
    }

    /** The number of the layer's objects its filter lets through. */
    private int shown(String layer) {
        return Collections.list(m.getMapContext().getLayerStore().findLayer(layer).getAttributes()).size();
    }

    @Test
    public void listsAddsFromXmlAndRemovesLayers() {
        t(() -> m.getMapLayers().size() == 3 && m.getLayers().size() == 3 && m.getSymbols().size() == 3
                && ((MGMapLayer) m.getMapLayersEx().item(2)).getName().equals("Cities") && m.getMapLayer("Parks") != null);
        no(() -> m.layerExists("Lakes"), -3);
        final StringBuffer told = new StringBuffer();
        on(() -> { m.addMapLayer("<Layer name='Lakes'><Object key='1' x='2.3' y='48.8'/></Layer>",
                (map, layer) -> told.append(layer.getName())); return null; });
        TestMaps.settle();
        assertEquals("Lakes", told.toString());
        t(() -> m.layerExists("Lakes") && m.getMapLayers().size() == 4);
        assertTrue(row(m.overviewPanel, "Lakes") != null);
        m.readOnly = true;
        no(() -> m.removeMapLayer("Lakes"), -14);
        m.readOnly = false;
        t(() -> m.removeMapLayer("Lakes") && m.getMapLayers().size() == 3);
        assertTrue(row(m.overviewPanel, "Lakes") == null);
        no(() -> m.removeMapLayer("Lakes"), -3);
        no(() -> m.addMapLayers(new CollectionImpl(), null), -3);
        t(() -> m.addMapLayers(new CollectionImpl(new Vector(Arrays.asList("<Layer name='A'/>", 1,
                "<Layer name='B'/>"))), null) && m.getMapLayers().size() == 5);
        t(() -> m.setLayerGroupEnabled("Cities") && m.getLayerCount() == 4);
        t(() -> { m.setLayerSet("Parks,Cities"); return !m.isLayerVisible("Rivers"); });
        no(() -> m.createLayer("Lines", "Parks"), -3);
        eq("Parks", () -> m.createLayer("Redline", "Parks").getName());
    }

    @Test
    public void visibilitySelectabilityLockAndEnabledShowAndReadBack() {
        t(() -> { m.setLayerVisibility("Parks", false); return m.isLayerHidden("Parks") && !m.isLayerVisible("Parks"); });
        assertTrue(!row(m.overviewPanel, "Parks").isSelected());
        t(() -> m.setLayerVisible("Parks", true) && !m.isLayerHidden("Parks") && row(m.overviewPanel, "Parks").isSelected());
        t(() -> m.setLayerVisible2("Parks", false) && !m.isLayerVisible2("Parks") && m.isLayerHidden("Parks"));
        t(() -> m.setLayerEnabled("Rivers", false) && !m.isLayerVisible("Rivers") && !m.isLayerSelectable("Rivers"));
        t(() -> m.setLayerEnabled("Rivers", true) && m.isLayerVisible("Rivers") && m.isLayerLocked("Rivers"));
        t(() -> m.setLayerSelectable2("Cities", false) && !m.isLayerSelectable("Cities"));
        t(() -> { m.setLayerSelectable("Cities", true); m.setLayerLocked("Cities", true);
            return m.isLayerSelectable("Cities") && m.isLayerLocked("Cities"); });
        t(() -> m.setLayerLocked2("Cities", false) && !m.isLayerLocked("Cities"));
        no(() -> m.isLayerVisible("nope"), -99);
    }

    @Test
    public void namesDescriptionKindsPathValueAndFilter() {
        t(() -> m.getLayerLabel("Parks").equals("Parks") && m.setTextValue("Parks", "Green"));
        eq("Green", () -> m.getLayerLabel("Parks"));
        assertTrue(row(m.overviewPanel, "Green") != null);
        t(() -> m.setLayerDescription("Parks", "Woods") && m.getLayerDescription("Parks").equals("Woods"));
        assertEquals("Woods", row(m.overviewPanel, "Green").getToolTipText());
        add("<Layer name='Buf' type='buffer'/>");
        no(() -> m.setLayerComment("Buf", "x"), -15);
        no(() -> m.setLayerComment("Parks", new String(new char[256])), -3);
        eq("SpatialDataFile Polygon Polyline Point", () -> m.getLayerType("Parks") + " "
                + m.getLayerKindName("Parks") + " " + m.getLayerGeometryType("Rivers") + " " + m.getLayerKindName("Cities"));
        t(() -> m.setLayerPath("Parks", "p.sdf") && m.getLayerPath("Parks").equals("p.sdf"));
        no(() -> { m.setLayerValue("Parks", 40); m.setLayerValue("Parks", 140); return null; }, -3);
        t(() -> m.getLayerValue2("Parks") == 40);
        t(() -> m.setLayerFilter("Cities", "where population > 100000") && m.isLayerFiltered("Cities") && shown("Cities") == 2);
        t(() -> { m.clearLayerFilter(); return !m.isLayerFiltered("Cities") && shown("Cities") == 4; });
        t(() -> m.applyLayerFilter("Cities", "name = 'Paris'") && shown("Cities") == 1);
        t(() -> m.assignLayerData("Cities", "") && shown("Cities") == 4);
    }

    @Test
    public void dataSourcesOfEachLayerType() {
        add("<Layer name='Plan' type='dwg' data='DWG' source='s1' file='a.dwg' geometryKey='k'/>");
        add("<Layer name='Sheet' type='dwf' data='DWF' source='w1' path='a.dwf'/>");
        add("<Layer name='Db' data='Database'/>");
        t(() -> m.setSpatialSource("Parks", "S") && m.setSpatialFile("Parks", "F") && m.setSpatialTitle("Parks", "T")
                && m.setSpatialDescription("Parks", "D") && m.setSpatialSpec("Parks", "a=1"));
        eq("S F T D a=1", () -> m.getLayerSource("Parks") + " " + m.getSpatialFile("Parks") + " "
                + m.getSpatialTitle("Parks") + " " + m.getSpatialDescription("Parks") + " " + m.getSpatialSpec("Parks"));
        no(() -> m.getDwgSource("Plan"), -15);
        t(() -> m.lockLayerSetting("Plan", "Geometry", "k") && m.setDwgSource("Plan", "s2")
                && m.setDwgFile("Plan", "b.dwg") && m.setDwgDescription("Plan", "d2"));
        eq("s2 b.dwg d2", () -> m.getDwgSource("Plan") + " " + m.getDwgFile("Plan") + " " + m.getDwgDescription("Plan"));
        t(() -> null != m.getDwgDataSources("Plan"));
        t(() -> null != m.getDataSources("Sheet") && m.setSource("Sheet", "w2"));
        eq("w2 a.dwf DWF", () -> m.getSource("Sheet") + " " + m.getLayerPath("Sheet") + " " + m.getLayerType("Sheet"));
        no(() -> m.getDataSources("Parks"), -15);
        t(() -> null != m.getDatabaseSetup("Db"));
        no(() -> m.getDatabaseSetup("Sheet"), -15);
        no(() -> m.getSpatialSource("Db"), -15);
        t(() -> m.refreshLayer("Parks"));
    }

    @Test
    public void textFieldsOfCaptionAndDataRecords() {
        add("<Layer name='Cap' type='text' data='Caption' captionText='C' legendText='L' alignedText='A' text='T'/>");
        add("<Layer name='Dat' data='Data' access='Secondary' secondaryText='s' primaryValue='p'/>");
        eq("C L A T", () -> m.getCaptionText("Cap") + " " + m.getLegendText("Cap") + " "
                + m.getAlignedTextDefault("Cap") + " " + m.getText("Cap"));
        t(() -> m.setCaptionText("Cap", "C2") && m.setFlagValue("Cap", "T2")
                && m.setAlignedTextWith("Cap", "A2", TextAlignment.DEFAULT));
        eq("C2 T2 A2", () -> m.getCaptionText("Cap") + " " + m.getText("Cap") + " " + m.getAlignedText("Cap", TextAlignment.DEFAULT));
        assertEquals(TextAlignment.DEFAULT.code, on(() -> m.getAlignmentCode("Cap")).intValue());
        eq("s p", () -> m.getSecondaryText("Dat") + " " + m.getCoordinateText("Dat"));
        t(() -> m.setSecondaryText("Dat", "s2") && m.getSecondaryText("Dat").equals("s2"));
        no(() -> m.getCaptionText("Dat"), -15);
        no(() -> m.setAlignedTextWith("Dat", "x", TextAlignment.DEFAULT), -15);
        no(() -> m.getText("nope"), -99);
    }

    @Test
    public void geometryAndSetupLocksAndSetupAdapters() {
        add("<Layer name='Lk' geometryKey='g' setupKey='s'/>");
        add("<Layer name='Ro' data='Database' record='Default' access='Edit'/>");
        t(() -> m.isStyleSet("Lk") && !m.isStyleSet("Parks") && m.isEditable("Lk", "Geometry"));
        no(() -> m.getLayerSetup("Lk"), -5);
        t(() -> m.lockLayerSetting("Lk", "Geometry", "g") && !m.isEditable("Lk", "Geometry"));
        t(() -> m.lockLayerSetting("Lk", "LayerSetup", "s") && m.isLayerSetupLocked("Lk") && null != m.getLayerSetup("Lk"));
        t(() -> m.unlockLayerSetting("Lk", "Geometry") && m.isEditable("Lk", "Geometry"));
        t(() -> m.unlockLayerSetting("Lk", "LayerSetup") && !m.isLayerSetupLocked("Lk"));
        no(() -> m.unlockLayerSetting("Parks", "Geometry"), -5);
        no(() -> m.unlockLayerSetting("Lk", "Style"), -3);
        no(() -> m.isLayerSetupLocked("Ro"), -15);
        no(() -> m.unlockLayerSetting("nope", "Geometry"), -99);
    }

    @Test
    public void groupsListHideMoveRenameAndRemove() {
        eq("Nature", () -> ((MGMapLayerGroup) m.getMapLayerGroups().item(0)).getName());
        no(() -> m.getMapLayerGroup("nope"), -3);
        no(() -> m.createMapLayerGroup("Nature"), -3);
        t(() -> m.getLayersInGroup("Nature").size() == 2 && m.setGroupVisible("Nature", false) && !m.isGroupVisible("Nature")
                && m.isLayerHidden("Parks") && m.isLayerHidden("Rivers") && !m.isLayerHidden("Cities"));
        t(() -> m.setGroupLocked("Nature", true) && m.isGroupLocked("Nature") && m.isLayerLocked("Rivers"));
        t(() -> m.addLayerToGroup("Nature", m.getMapLayer("Cities")) && m.isLayerInGroup("Nature", "Cities")
                && m.getLayerGroup("Cities").getName().equals("Nature"));
        t(() -> m.removeLayerFromGroup("Nature", m.getMapLayer("Cities")) && !m.isLayerInGroup("Nature", "Cities"));
        assertEquals(-3, m.getLastError().getCode());
        t(() -> m.setLayerGroup("Cities", m.getMapLayerGroup("Nature")) && m.removeGroupItem("Nature", "Parks"));
        t(() -> m.getLayersInGroup("Nature").size() == 2 && m.getLayerGroup("Parks") == null);
        t(() -> m.isGroupHidden("Nature") && !m.hasGroupItems("Nature") && m.isGroupFrozen("Nature") && m.hasGroupItems("Nature"));
        t(() -> m.setGroupName("Nature", "Green") && m.getGroupName("Green").equals("Green"));
        t(() -> m.removeMapLayerGroup(m.getMapLayerGroup("Green")) && m.getMapLayerGroups().size() == 0
                && m.layerExists("Rivers") && m.getLayerGroup("Rivers") == null);
        t(() -> m.createMapLayerGroup("Water").getName().equals("Water") && m.getMapLayerGroups().size() == 1);
    }
}
