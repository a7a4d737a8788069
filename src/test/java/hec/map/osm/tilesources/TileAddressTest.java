/*
 * Checks the tile URLs of the three Google sources for a fixed zoom, x and y, and the bounding box
 * in the WMS URL of a NationalAtlasTileSource tile.
 */
package hec.map.osm.tilesources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** Each source builds its tile addresses in the form its server asks. */
public class TileAddressTest {

    @Test
    public void googleAddressesPutZoomXAndYInTheirPlaces() throws IOException {
        assertEquals("http://mt1.google.com/vt/lyrs=8bit,m@174000000&hl=en&src=app&s=Galil&z=12&x=1234&y=5678",
                new GoogleStreetMapTileSource().getTileUrl(12, 1234, 5678));
        assertEquals("http://mt1.google.com/vt/lyrs=y&x=1234&y=5678&z=12", new GoogleSatelliteTileSource().getTileUrl(12, 1234, 5678));
        assertEquals("https://mts1.googleapis.com/vt?lyrs=t@131,r@229000000&src=api&hl=en-US&z=12&x=1234&y=5678",
                new GoogleTerrainTileSource().getTileUrl(12, 1234, 5678));
    }

    @Test
    public void aWmsBoundingBoxIsTheTileInWebMercatorMetresWrittenWithPointsInAnyLocale() throws IOException {
        Locale locale = Locale.getDefault();
        // German formatting writes decimals with a comma, which would run into the commas between
        // bbox numbers, so the address must be built the same in any locale; the default is
        // restored in finally so other tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        String url;
        try {
            url = new NationalAtlasTileSource("Rivers", "rivers").getTileUrl(3, 6, 2);
        } finally {
            Locale.setDefault(locale);
        }
        // Captures the four bbox numbers, the last one ending at the next parameter.
        Matcher bbox = Pattern.compile("bbox=([^,]+),([^,]+),([^,]+),([^&]+)&width=256&height=256").matcher(url);
        assertTrue(url, bbox.find());
        // zoom 3 tiles are 40075016.686 / 8 metres wide; column 6 starts 2 tiles east of 0, row 2 ends 2 tiles north of 0
        double tile = 5009377.0857;
        // Order is west, south, east, north: x spans 2 to 3 tiles east of 0, and y 1 to 2 tiles
        // north, since at zoom 3 row 4 begins at the equator.
        assertEquals(2 * tile, Double.parseDouble(bbox.group(1)), 0.01);
        assertEquals(1 * tile, Double.parseDouble(bbox.group(2)), 0.01);
        assertEquals(3 * tile, Double.parseDouble(bbox.group(3)), 0.01);
        assertEquals(2 * tile, Double.parseDouble(bbox.group(4)), 0.01);
    }
}
