package org.openstreetmap.gui.jmapviewer.tilesources;

/** Stand-in for the old tile library's MapQuest aerial source. */
public class MapQuestOpenAerialTileSource extends MercatorTileSource {

    public MapQuestOpenAerialTileSource() {
        super("MapQuest Open Aerial", "http://otile1.mqcdn.com/tiles/1.0.0/sat");
    }
}
