/*
 * Marshals an OsmMapData bean as XML with JAXB to a stream the caller opens and closes.
 */
package hec.map.osm;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.bind.JAXB;

public class OsmMapDataWriter {
    
    private final OutputStream output;
    
    public OsmMapDataWriter(OutputStream out) {
        this.output = out;
    }
    
    public void write(OsmMapData data) throws IOException {
        JAXB.marshal(data, output);
    }
}
