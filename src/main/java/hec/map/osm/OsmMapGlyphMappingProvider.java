/*
 * Pairs OsmMapObject's class name with OsmMapGlyph's, so the glyph factory can build this layer
 * for that map object.
 */
package hec.map.osm;

import hec.map.MapGlyphFactory;

public class OsmMapGlyphMappingProvider implements MapGlyphFactory.MapGlyphMappingProvider {
    
    public String getMapObjectInterfaceClass() {
        return OsmMapObject.class.getName();
    }
    
    public String getMapGlyphClass() {
        return OsmMapGlyph.class.getName();
    }
}
