/*
 * Checks, on the Swing event thread, that the layer row's option dialog shows the map's current
 * tile source in its combo box, and that choosing another source and pressing OK hides the dialog,
 * sets the source on the map object and writes its name into the map file. Components are reached
 * by a depth-first search of the dialog's component tree rather than through fields of the dialog.
 */
package hec.map.osm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.WorldRect;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The layer row's options dialog picks the map source and saves it into the map file. */
public class OsmMapGlyphSelectionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Depth-first in component order: a child that passes the test is returned at once, otherwise
     * the first match inside that child is taken, so the OK button is found by its text even when
     * it sits inside a button panel; null when nothing in the tree matches.
     */
    private static Component find(Container container, Predicate<Component> wanted) {
        for (Component child : container.getComponents()) {
            Component found = wanted.test(child) ? child : child instanceof Container ? find((Container) child, wanted) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theDialogShowsTheCurrentSourceAndOkSavesTheChoice() throws Exception {
        OsmMapObject map = (OsmMapObject) MapObjectFactory.createMapObject(new MapIdentifier(folder.newFile("map.osm").getPath()));
        map.setTileSource(OsmMapObject.findTileSourceByName("Cycle Map"));
        MapPanel panel = new MapPanel(new WorldRect(-1, 1, 1, -1));
        MapGlyph glyph = MapGlyphFactory.createMapGlyph(panel, map);
        // The row and its dialog are Swing components, so they are built and driven on the event
        // thread; an assertion that fails inside comes back from invokeAndWait wrapped in an
        // InvocationTargetException, which fails the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                OsmMapGlyphSelection row = (OsmMapGlyphSelection) LayerSelectionFactory.createLayerSelection(new JLayerSelectionParent(), null, panel, glyph);
                row.showOptionDialog();
                JComboBox<?> sources = (JComboBox<?>) find(row.dlg, c -> c instanceof JComboBox);
                assertSame(map.getTileSource(), sources.getSelectedItem());
                sources.setSelectedItem(OsmMapObject.findTileSourceByName("Google Satellite"));
                ((JButton) find(row.dlg, c -> c instanceof JButton && "OK".equals(((JButton) c).getText()))).doClick();
                assertFalse(row.dlg.isVisible());
            } catch (ReflectiveOperationException ex) {
                throw new AssertionError(ex);
            }
        });
        // Checked after the event thread is done: the object in memory and the name read back from
        // the file must both have changed.
        assertEquals("Google Satellite", map.getTileSource().getName());
        assertEquals("Google Satellite", OsmMapObject.readDataSourceName(map.getMapIdentifier()));
    }
}
