/*
 * Turns map tile coordinates into WMS GetMap request URLs. getTileUrl finds the tile edges in
 * longitude and latitude through the OsmMercator helpers, transforms the two corners from imageCRS
 * to bboxCRS with GeoTools, and fills them, with the tile size, into the caller's MessageFormat.
 * The two EPSG systems are decoded once, and the two-argument constructor uses them as defaults.
 */
package hec.map.osm.tilesources;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.geotools.referencing.CRS;
import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;
import org.openstreetmap.gui.jmapviewer.OsmMercator;
import org.openstreetmap.gui.jmapviewer.interfaces.TileSource.TileUpdate;
import org.openstreetmap.gui.jmapviewer.tilesources.AbstractTileSource;

public class WmsTileSource extends AbstractTileSource {
    private static final Logger logger = Logger.getLogger(WmsTileSource.class.getName());

    private MessageFormat urlFormat;
    private final String name;
    /**
     * These stay null if decoding failed in the static block.
     */
    final static CoordinateReferenceSystem epsg4326;
    final static CoordinateReferenceSystem epsg3857;
    protected CoordinateReferenceSystem bboxCRS;
    protected CoordinateReferenceSystem imageCRS;

    static {
        CoordinateReferenceSystem crs4326 = null;
        CoordinateReferenceSystem crs3857 = null;
        try {
            // If the first decode throws, neither system is assigned; the failure is only logged.
            crs3857 = CRS.decode("EPSG:3857");
            crs4326 = CRS.decode("EPSG:4326");
        } catch (FactoryException ex) {
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        epsg4326 = crs4326;
        epsg3857 = crs3857;

    }

    public WmsTileSource(MessageFormat urlFormat,  String name) {
        // By default, corners are computed in EPSG:4326 and the bbox is sent in EPSG:3857.
        this(urlFormat, name, epsg3857, epsg4326);
    }

    public WmsTileSource(MessageFormat urlFormat, String name,  CoordinateReferenceSystem bboxCRS, CoordinateReferenceSystem imageCRS) {
        this.name = name;
        this.urlFormat = urlFormat;
        this.bboxCRS = bboxCRS;
        this.imageCRS = imageCRS;

    }

    @Override
    public String getTileUrl(int zoom, int tilex, int tiley) throws IOException {
        String s = null;

        // tilex+1 gives the east edge and tiley the north edge, because tile rows count downward
        // from the north.
        double txmax180 = tileXToLon(tilex + 1, zoom);
        double txmin180 = tileXToLon(tilex, zoom);
        double tymax180 = tileYToLat(tiley+1,zoom);
        double tymin180 = tileYToLat(tiley,zoom);

        // Two points, each stored as latitude then longitude: the north-west corner first, then
        // the south-east corner.
        double[] tpv = new double[] {tymin180,txmin180,
            tymax180,txmax180
        };

        try {
            // transform the two tile corner points from the image CRS into the bbox CRS
            MathTransform mt = CRS.findMathTransform(imageCRS, bboxCRS);

            double[] tpv2 = new double[4];
            // The transform maps two points, four values, from tpv into tpv2.
            mt.transform(tpv, 0, tpv2, 0, 2);

            // Prints no grouping separators and at most nine fraction digits, with a point whatever
            // the locale. For example, 1234567.1234567891 is printed as 1234567.123456789.
            DecimalFormat df = new DecimalFormat("#########.#########", DecimalFormatSymbols.getInstance(Locale.ROOT));



            // Slots {0} to {3} receive the transformed corner values, and {4} and {5} receive the
            // image width and height, both 256.
            String[] args = new String[]{df.format(tpv2[0]),df.format(tpv2[1]),df.format(tpv2[2]),df.format(tpv2[3]),Integer.toString(getTileSize()),Integer.toString(getTileSize())};
            s = urlFormat.format(args);
            
            logger.finer("returning:" + s + "\n z:" + zoom + " tilex:" + tilex + " tiley:" + tiley);
        } catch (FactoryException ex) {
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        } catch (TransformException ex) {
            Logger.getLogger(WmsTileSource.class.getName()).log(Level.SEVERE, null, ex);
        }
        return s;
    }

    @Override
    public TileUpdate getTileUpdate() {
        // Tiles are refreshed by conditional requests that compare the entity tag.
        return TileUpdate.IfNoneMatch;
    }

    @Override
    public int getTileSize() {
        return 256;
    }

    public double getDistance(double lat1, double lon1, double lat2, double lon2) {
        return OsmMercator.getDistance(lat1, lon1, lat2, lon2);
    }

    public int LonToX(double lon, int zoom) {
        // The cast truncates the fractional pixel coordinate toward zero.
        return (int) OsmMercator.LonToX(lon, zoom);
    }

    public int LatToY(double lat, int zoom) {
        return (int) OsmMercator.LatToY(lat, zoom);
    }

    public double XToLon(int x, int zoom) {
        return OsmMercator.XToLon(x, zoom);
    }

    public double YToLat(int y, int zoom) {
        return OsmMercator.YToLat(y, zoom);
    }

    public double latToTileY(double lat, int zoom) {
        // Dividing a pixel coordinate by the tile size gives a fractional tile index.
        return OsmMercator.LatToY(lat,zoom)/OsmMercator.TILE_SIZE;
    }

    public double lonToTileX(double lon, int zoom) {
        return OsmMercator.LonToX(lon, zoom)/OsmMercator.TILE_SIZE;
    }

    public double tileYToLat(int tiley, int zoom) {
        // Multiplying the tile index by the tile size gives the pixel edge of that tile.
        return OsmMercator.YToLat(tiley*OsmMercator.TILE_SIZE, zoom);
    }

    public double tileXToLon(int tilex, int zoom) {
        return OsmMercator.XToLon(tilex*OsmMercator.TILE_SIZE, zoom);
    }



    @Override
    public int getMaxZoom() {
        // Zoom levels run from 0 to 20.
        return 20;
    }

    @Override
    public int getMinZoom() {
        return 0;
    }



    @Override
    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public String getTileType() {
        // This matches the format=image/png requested in the URL template.
        return "png";
    }

}
