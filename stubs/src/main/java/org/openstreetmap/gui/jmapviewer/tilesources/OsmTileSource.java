package org.openstreetmap.gui.jmapviewer.tilesources;

/** Stand-in for the old tile library's OpenStreetMap sources. */
public class OsmTileSource {

    public static class Mapnik extends MercatorTileSource {
        public Mapnik() {
            super("Mapnik", "http://tile.openstreetmap.org");
        }
    }

    public static class CycleMap extends MercatorTileSource {
        public CycleMap() {
            // Fixed host, where the library's cycle map rotates subdomains a, b and c.
            super("Cycle Map", "http://tile.opencyclemap.org/cycle");
        }
    }
}
