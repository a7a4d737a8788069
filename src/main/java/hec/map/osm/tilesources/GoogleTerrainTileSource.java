/*
 * Builds terrain tile URLs by substituting zoom, x and y into a fixed pattern on the HTTPS host.
 */
package hec.map.osm.tilesources;

import java.io.IOException;
import java.text.MessageFormat;

public class GoogleTerrainTileSource extends GoogleTileSource {
    
    MessageFormat urlFormat = new MessageFormat("https://mts1.googleapis.com/vt?lyrs=t@131,r@229000000&src=api&hl=en-US&z={0}&x={1}&y={2}");
    
    public GoogleTerrainTileSource() {
        super("Google Terrain");
    }

    @Override
    public String getTileUrl(int z, int x, int y) throws IOException {
        // Strings keep MessageFormat from grouping digits of large tile indexes; the array order
        // matches {0} zoom, {1} x, {2} y.
        String s = urlFormat.format(new String[]{Integer.toString(z),Integer.toString(x),Integer.toString(y)});
        return s;
    }

  
}
