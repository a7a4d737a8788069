package hec.map.osm;

import hec.io.HecFile;
import hec.map.MapIdentifier;
import hec.map.MapObject;
import hec.map.WorldRect;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

/**
 * Map layer whose only persistent state is the chosen tile source name, stored as XML in its map
 * file.
 */
public class OsmMapObject extends MapObject {
    
    private static final Logger logger = Logger.getLogger(OsmMapObject.class.getName());
    PropertyChangeSupport mSupport = new PropertyChangeSupport(this);
    TileSource mTileSource = null;
    
    public OsmMapObject() {
        this(new MapIdentifier());
    }
    
    /**
     * Starts with the provider's default source; load may replace it with the saved one.
     */
    public OsmMapObject(MapIdentifier identifier) {
        super(identifier);
        identifier.setMapShown(true);
        mTileSource = TileSourceProviderSerivce.getDefault().getDefaultTileSource();
    }
    
    
    /**
     * Set defined TileSource for rendering.
     *
     * If newVal is null, this newVal will be ignored. PropertyChange event will not be fired.
     * @param newVal
     */
    public void setTileSource(TileSource newVal) {
        if(newVal != null) {
            TileSource oldVal = mTileSource;
            mTileSource = newVal;
            
            try {
                // The choice is saved at once; a write failure is logged and the change still goes
                // ahead and is announced.
                writeDataSourceName(getMapIdentifier(), mTileSource.getName());
            } catch (IOException ex) {
                logger.log(Level.SEVERE, null, ex);
            }
            
            mSupport.firePropertyChange("TileSource", oldVal, mTileSource);
        }
    }
    
    @Override
    public WorldRect getExtent() {
        // No fixed extent: the tile layer covers whatever area is in view.
        return null;
    }
    
    @Override
    public String getName() {
        return "Internet Map";
    }
    
    
    /**
     * Convenience method that gets the length of a file either from the {@link HecFile} or the {@link File}.
     *
     * @param id
     * @return length of file or -1L if there is no identifier or file
     */
    private static long getFileLength(final MapIdentifier id) {
        // -1 signals that there is neither identifier nor file to measure.
        long len = -1L;
        if (id != null) {
            final HecFile hecFile = id.getFile();
            if (hecFile != null) {
                len = hecFile.length();
            } else {
                String path = id.getPath();
                if (path != null) {
                    final File absFile = new File(path);
                    len = absFile.length();
                }
            }
        }
        return len;
    }
    
    private static InputStream openInputStream(final MapIdentifier identifier) throws FileNotFoundException {
        InputStream input = null;
        if(identifier != null) {
            HecFile hecFile = identifier.getFile();
            if(hecFile != null) {
                // A HecFile takes precedence over a plain path, matching getFileLength and
                // openOutputStream.
                input = hecFile.getDataInputStream();
            } else {
                String path = identifier.getPath();
                if(path != null) {
                    input = new FileInputStream(path);
                }
            }
        }
        return input;
    }
    
    private static OutputStream openOutputStream(final MapIdentifier identifier) throws FileNotFoundException {
        OutputStream output = null;
        if(identifier != null) {
            HecFile hecFile = identifier.getFile();
            if(hecFile != null) {
                output = hecFile.getDataOutputStream();
            } else {
                String path = identifier.getPath();
                if(path != null) {
                    output = new FileOutputStream(path);
                }
            }
        }
        return output;
    }
    
    /**
     * Try to find a mapsource loaded by the TileSourceProviderService.
     *
     * @param fullName
     * @return
     */
    public static TileSource findTileSourceByName(String fullName) {
        // Returns null for a null or empty name, or when no loaded source matches ignoring case.
        TileSource result = null;
        if(fullName != null && !fullName.isEmpty()) {
            Collection<TileSource> tileSources = TileSourceProviderSerivce.getDefault().getTilesSources();
            if(tileSources != null && !tileSources.isEmpty()) {
                for(TileSource ts : tileSources) {
                    if(ts != null && ts.getName().equalsIgnoreCase(fullName)) {
                        result = ts;
                        break;
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Reads the name of the saved TileSource from the map file, or returns null if there is none.
     */
    public static String readDataSourceName(final MapIdentifier maps) throws IOException {
        String sourceName = null;
        // An empty or missing file is treated as having no saved source instead of a parse error.
        if(maps != null  && getFileLength(maps) > 0) {
            InputStream input = null;
            try {
                input = openInputStream(maps);
                if(input != null){
                    OsmMapDataReader in = new OsmMapDataReader(input);
                    OsmMapData data = in.read();
                    if(data != null) {
                        sourceName = data.getDataSourceName();
                    }
                }
            } finally {
                // The stream is always closed; a close failure is rethrown and replaces any
                // earlier exception.
                try {
                    if(input != null) input.close();
                } catch (IOException ioe) {
                    throw ioe;
                }
            }
        }
        return sourceName;
    }
    
    /**
     * A simple Jaxb annotated bean will be used to marshal this data.
     *
     * @param maps The identifier of the map file.
     * @param sourceName the content to write.
     */
    public static void writeDataSourceName(final MapIdentifier maps , String sourceName) throws IOException {
        // Overwrites the whole file with a single XML element holding the name.
        if(maps != null) {
            OutputStream output = null;
            try {
                output = openOutputStream(maps);
                if(output != null){
                    OsmMapData data = new OsmMapData();
                    data.setDataSourceName(sourceName);
                    OsmMapDataWriter out = new OsmMapDataWriter(output);
                    out.write(data);
                    
                }
            } finally {
                try {
                    if(output != null) output.close();
                } catch (IOException ioe) {
                    throw ioe;
                }
            }
        }
        
    }
    
    @Override
    public void load() throws IOException {
        // we load the last set tilesource that is saved to our file for future use.
        TileSource theLast = this.findTileSourceByName(readDataSourceName(getMapIdentifier()));
        // if it is still in the TileSourceProviderService then use it.. else continue using the one we may have already set
        if(theLast != null) {
            // Set directly, so no property change fires and the file is not rewritten while
            // loading.
            mTileSource = theLast;
        }
    }
    
    @Override
    public void unload() {
    }
    
    
    public void addPropertyChangeListener(PropertyChangeListener pcl) {
        mSupport.addPropertyChangeListener(pcl);
    }
    
    public void removePropertyChangeListener(PropertyChangeListener pcl) {
        mSupport.removePropertyChangeListener(pcl);
    }
    
    public TileSource getTileSource() {
        return mTileSource;
    }
    
    
}
