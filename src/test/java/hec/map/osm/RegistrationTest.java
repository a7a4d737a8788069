/*
 * Checks the factories the host uses: a file name ending in .OSM, in capitals, gives an
 * OsmMapObject whose glyph and layer row are the plug-in's types, and the attribute set name gives
 * an OsmMapAttributeSet. Also checks that the provider registered for the tests is the default
 * one, that lookup by name ignores case, and that empty and null names find nothing.
 */
package hec.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.ModelDrawingAttributeSet;
import hec.map.ModelDrawingAttributeSetFactory;
import hec.map.WorldRect;

import org.junit.Test;

/** What the plug-in registers with the host, and the tile source provider registered with it. */
public class RegistrationTest {

    @Test
    public void theHostReachesTheLayerThroughWhatThePluginRegisters() throws Exception {
        MapObject map = MapObjectFactory.createMapObject(new MapIdentifier("any.OSM"));
        assertTrue(map instanceof OsmMapObject);
        MapPanel panel = new MapPanel(new WorldRect(-1, 1, 1, -1));
        MapGlyph glyph = MapGlyphFactory.createMapGlyph(panel, map);
        assertTrue(glyph instanceof OsmMapGlyph);
        assertTrue(LayerSelectionFactory.createLayerSelection(new JLayerSelectionParent(), null, panel, glyph) instanceof OsmMapGlyphSelection);
        ModelDrawingAttributeSet attributes = ModelDrawingAttributeSetFactory.create(OsmMapAttributeSet.NAME);
        assertTrue(attributes instanceof OsmMapAttributeSet);
        // The base set finds the Swing look-and-feel icon, while the plug-in's set gives null for
        // the same key.
        assertNotNull(new ModelDrawingAttributeSet().getIcon("OptionPane.informationIcon"));
        assertNull(attributes.getIcon("OptionPane.informationIcon"));
    }

    @Test
    public void aRegisteredProviderReplacesTheBuiltInSources() {
        assertTrue(TileSourceProviderSerivce.getDefault() instanceof AtlasTileSourceProvider);
        assertEquals("National Atlas Rivers", OsmMapObject.findTileSourceByName("NATIONAL atlas rivers").getName());
        assertNull(OsmMapObject.findTileSourceByName(""));
        assertNull(OsmMapObject.findTileSourceByName(null));
    }
}
