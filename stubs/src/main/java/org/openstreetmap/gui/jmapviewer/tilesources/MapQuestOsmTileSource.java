package org.openstreetmap.gui.jmapviewer.tilesources;

/** Stand-in for the old tile library's MapQuest street map source. */
public class MapQuestOsmTileSource extends MercatorTileSource {

    public MapQuestOsmTileSource() {
        super("MapQuest-OSM", "http://otile1.mqcdn.com/tiles/1.0.0/osm");
    }
}
