/*
 * Unmarshals an OsmMapData bean with JAXB from a stream the caller opens and later closes.
 */
package hec.map.osm;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXB;

public class OsmMapDataReader {
    
    private final InputStream input;
    
    
    public OsmMapDataReader(InputStream in) {
        this.input = in;
    }
    
    public OsmMapData read() throws IOException {
        return JAXB.unmarshal(input, OsmMapData.class);
    }
}
