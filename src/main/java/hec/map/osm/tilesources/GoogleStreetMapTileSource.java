/*
 * Builds street map tile URLs from a fixed MessageFormat pattern, with the source name passed to
 * GoogleTileSource.
 */
package hec.map.osm.tilesources;

import java.io.IOException;
import java.text.MessageFormat;

public class GoogleStreetMapTileSource extends GoogleTileSource  {
    MessageFormat urlFormat = new MessageFormat("http://mt1.google.com/vt/lyrs=8bit,m@174000000&hl=en&src=app&s=Galil&z={0}&x={1}&y={2}");
    
    public GoogleStreetMapTileSource() {
        super("Google Street Map");
    }

    @Override
    public String getTileUrl(int z, int x, int y) throws IOException {
        // The array order sets {0} to zoom, {1} to x and {2} to y; integers are formatted as
        // strings, so no grouping separators appear.
        String s = urlFormat.format(new String[]{Integer.toString(z),Integer.toString(x),Integer.toString(y)});
        return s;
    }
    
}
