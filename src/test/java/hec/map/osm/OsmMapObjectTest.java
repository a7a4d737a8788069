/*
 * Checks the map file round trip: setting a source fires a TileSource property change and saves
 * the name, so a fresh object loaded from the same file gets that source. A saved name matches
 * whatever its case, an empty file or an unknown name leaves the provider's default, and a null
 * source is ignored with no event and no write.
 */
package hec.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import hec.map.MapIdentifier;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The map file: the chosen source is saved as XML and restored by name on load. */
public class OsmMapObjectTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A new object for each call, so every load reads the file afresh instead of keeping earlier
     * state.
     */
    private static OsmMapObject open(File file) throws IOException {
        OsmMapObject map = new OsmMapObject(new MapIdentifier(file.getPath()));
        map.load();
        return map;
    }

    private static String defaultName() {
        return TileSourceProviderSerivce.getDefault().getDefaultTileSource().getName();
    }

    @Test
    public void aChosenSourceIsWrittenAndRestoredOnLoad() throws IOException {
        // The file does not exist yet when first loaded; saving the chosen source creates it.
        File file = new File(folder.getRoot(), "map.osm");
        OsmMapObject map = open(file);
        List<PropertyChangeEvent> events = new ArrayList<>();
        map.addPropertyChangeListener(events::add);
        map.setTileSource(OsmMapObject.findTileSourceByName("Google Satellite"));
        assertEquals("TileSource", events.get(0).getPropertyName());
        assertEquals("Google Satellite", open(file).getTileSource().getName());
    }

    @Test
    public void aSavedNameInOtherCaseMatches() throws IOException {
        File file = folder.newFile("map.osm");
        OsmMapObject.writeDataSourceName(new MapIdentifier(file.getPath()), "CYCLE map");
        assertEquals("Cycle Map", open(file).getTileSource().getName());
    }

    @Test
    public void anEmptyFileOrAnUnknownNameKeepsTheDefault() throws IOException {
        File file = folder.newFile("map.osm");
        assertEquals(defaultName(), open(file).getTileSource().getName());
        OsmMapObject.writeDataSourceName(new MapIdentifier(file.getPath()), "No Such Source");
        assertEquals(defaultName(), open(file).getTileSource().getName());
    }

    @Test
    public void aNullSourceChangesNothingAndFiresNothing() throws IOException {
        File file = folder.newFile("map.osm");
        OsmMapObject map = open(file);
        List<PropertyChangeEvent> events = new ArrayList<>();
        map.addPropertyChangeListener(events::add);
        map.setTileSource(null);
        // assertSame: still the very default instance, not merely one with the same name.
        assertSame(TileSourceProviderSerivce.getDefault().getDefaultTileSource(), map.getTileSource());
        assertTrue(events.isEmpty());
        // Length 0 shows that setting null wrote nothing to the file.
        assertEquals(0, file.length());
    }
}
