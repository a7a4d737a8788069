/*
 * The display system is set before the map panel and the map object are made; the frame, layer row
 * and panel are built on the Swing event thread, and the program stops with
 * IllegalArgumentException when no map object is registered for the file.
 */
package example;

import hec.map.DisplayCoordinateReferenceSystem;
import hec.map.JLayerSelectionParent;
import hec.map.LayerSelectionFactory;
import hec.map.MapGlyph;
import hec.map.MapGlyphFactory;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.MapObjectFactory;
import hec.map.MapPanel;
import hec.map.WorldRect;
import hec.map.crs.CRS;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Example that plays the host map program's part, and no more: opens a map file through the map
 * object a plug-in registers for its extension, and shows the layer list and the map.
 * Usage: HostExample FILE.osm. Settings: -Dmap.crs=mercator shows the map in WGS 84 /
 * Pseudo-Mercator instead of latitude/longitude; -Dmap.view=W,N,E,S sets the first view in that
 * system.
 */
public final class HostExample {
    private static final String LAT_LON = "GEOGCS[\"WGS 84\", DATUM[\"WGS_1984\", SPHEROID[\"WGS 84\", 6378137, 298.257223563]],"
            + " PRIMEM[\"Greenwich\", 0], UNIT[\"degree\", 0.017453292519943295]]";
    private static final String MERCATOR = "PROJCS[\"WGS 84 / Pseudo-Mercator\", " + LAT_LON + ","
            + " PROJECTION[\"Popular Visualisation Pseudo Mercator\"], UNIT[\"metre\", 1]]";

    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        boolean mercator = "mercator".equalsIgnoreCase(System.getProperty("map.crs"));
        DisplayCoordinateReferenceSystem.getDefault().setCoordinateReferenceSystem(CRS.getDefault().parseWkt(mercator ? MERCATOR : LAT_LON));
        String[] view = System.getProperty("map.view", mercator ? "-14000000,6500000,-7300000,2800000" : "-125,50,-66,24").split(",");
        MapPanel panel = new MapPanel(new WorldRect(Double.parseDouble(view[0]), Double.parseDouble(view[1]),
                Double.parseDouble(view[2]), Double.parseDouble(view[3])));
        MapObject map = MapObjectFactory.createMapObject(new MapIdentifier(args[0]));
        if (map == null) {
            throw new IllegalArgumentException("No map object is registered for " + args[0]);
        }
        map.load();
        MapGlyph glyph = MapGlyphFactory.createMapGlyph(panel, map);
        SwingUtilities.invokeAndWait(() -> {
            try {
                JFrame frame = new JFrame("Map: " + args[0]);
                JLayerSelectionParent layers = new JLayerSelectionParent();
                layers.add(LayerSelectionFactory.createLayerSelection(layers, frame, panel, glyph));
                panel.addGlyph(glyph);
                panel.setPreferredSize(new Dimension(900, 600));
                frame.getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, layers, panel), BorderLayout.CENTER);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.pack();
                frame.setVisible(true);
            } catch (ReflectiveOperationException ex) {
                throw new IllegalStateException(ex);
            }
        });
    }
}
