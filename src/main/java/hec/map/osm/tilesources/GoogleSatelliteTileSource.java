/*
 * Builds satellite tile URLs by filling zoom, x and y into a fixed MessageFormat pattern.
 */
package hec.map.osm.tilesources;

import java.io.IOException;
import java.text.MessageFormat;

public class GoogleSatelliteTileSource extends GoogleTileSource {

    MessageFormat urlFormat = new MessageFormat("http://mt1.google.com/vt/lyrs=y&x={1}&y={2}&z={0}");

    public GoogleSatelliteTileSource() {
        super("Google Satellite");
    }

    @Override
    public String getTileUrl(int z, int x, int y) throws IOException {
        // Passing strings rather than Integers stops MessageFormat from adding locale grouping, so
        // 1000 is not written as 1,000.
        String s = urlFormat.format(new String[]{Integer.toString(z),Integer.toString(x),Integer.toString(y)});
        return s;
    }
}
