/*
 * A WMS source whose URL appends the given layers and an empty styles parameter to a fixed GetMap
 * template.
 */
package hec.map.osm.tilesources;

import java.text.MessageFormat;

public class NationalAtlasTileSource extends WmsTileSource {

    /**
     * The bbox is filled as {0},{3},{2},{1}, reordering the two transformed corner points.
     */
    public static final String URL = "http://webservices.nationalatlas.gov/wms?request=GetMap&transparent=TRUE&format=image%2Fpng&bgcolor=0xFFFFFF&version=1.1.1&bbox={0},{3},{2},{1}&width={4}&height={5}&srs=EPSG:102113";

    public NationalAtlasTileSource(String name, String layers) {
        super(new MessageFormat(URL + "&layers=" + layers + "&styles="), name);
    }



   


}
