package hec.map.osm;

import hec.map.osm.tilesources.GoogleSatelliteTileSource;
import hec.map.osm.tilesources.GoogleStreetMapTileSource;
import hec.map.osm.tilesources.GoogleTerrainTileSource;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.BingAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.MapQuestOpenAerialTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.MapQuestOsmTileSource;
import org.openstreetmap.gui.jmapviewer.tilesources.OsmTileSource;

import rma.util.lookup.Lookup;

/**
 * Service that provides instance of Tile Source, like Bing, Mapnik, Mapquest, etc.
 * see {@link SimpleTileSourceProviderServce}
 */
public abstract class TileSourceProviderSerivce {

    private static TileSourceProviderSerivce instance;

    protected TileSourceProviderSerivce() {
    }

    /**
     * returns default provided tile, which should be Mapnik, can be anything
     * @return
     */
    public abstract TileSource getDefaultTileSource();

    /**
     * returns a list of tile source services, Accuracy of this method should
     * be determined by implemented code i.e. if there is an implementation, that
     * provides unique instances of tile source services, great.
     * @return
     */
    public abstract Collection<TileSource> getTilesSources();

    /**
     * Returns the registered service, or a simple built-in one when none is registered.
     * @return
     */
    public static TileSourceProviderSerivce getDefault() {
        // The instance is created on first use without synchronization, so concurrent first calls
        // may each run the lookup.
        if (instance == null) {
            TileSourceProviderSerivce service = (TileSourceProviderSerivce) Lookup.getDefault().lookup(TileSourceProviderSerivce.class);

            // When no service is registered, the fixed built-in list is used.
            if (service == null) {
                instance = new SimpleTileSourceProviderServce();
            } else {
                instance = service;
            }

        }
        return instance;
    }

    /**
     * Simple implementation of {@link TileSourceProviderSerivce} with a fixed set of tile sources.
     */
    static class SimpleTileSourceProviderServce extends TileSourceProviderSerivce {

        TileSource defaultSource = null;
        File cacheDir = null;
        /**
         * A set is used, so sources that compare as equal are kept only once.
         */
        Set<TileSource> tileSources = new HashSet<TileSource>();

        public SimpleTileSourceProviderServce() {
            // The Mapnik source is both the default and a member of the list, so the default
            // always appears in the list.
            defaultSource = new OsmTileSource.Mapnik();
            tileSources.add(defaultSource);
            tileSources.add(new GoogleStreetMapTileSource());
            tileSources.add(new GoogleSatelliteTileSource());
            tileSources.add(new GoogleTerrainTileSource());
            tileSources.add(new OsmTileSource.CycleMap());
            tileSources.add(new BingAerialTileSource());
            tileSources.add(new MapQuestOsmTileSource());
            tileSources.add(new MapQuestOpenAerialTileSource());
        }

        @Override
        public Collection<TileSource> getTilesSources() {
            // Callers get a read-only view and cannot add or remove sources.
            return Collections.unmodifiableSet(tileSources);
        }

        @Override
        public TileSource getDefaultTileSource() {
            return defaultSource;
        }
    }
}
