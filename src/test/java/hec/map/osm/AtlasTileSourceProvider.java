package hec.map.osm;

import hec.map.osm.tilesources.NationalAtlasTileSource;

/** The tile source provider registered for the tests: the built-in sources and one WMS source. */
public class AtlasTileSourceProvider extends TileSourceProviderSerivce.SimpleTileSourceProviderServce {

    public AtlasTileSourceProvider() {
        // The tests look this source up by name in any letter case.
        tileSources.add(new NationalAtlasTileSource("National Atlas Rivers", "rivers"));
    }
}
