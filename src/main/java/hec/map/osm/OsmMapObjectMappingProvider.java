/*
 * Registers OsmMapObject as the map object class for files with the "osm" extension.
 */
package hec.map.osm;

import hec.map.MapObjectFactory;

public class OsmMapObjectMappingProvider implements MapObjectFactory.MapObjectMappingProvider {

    public String getMapObjectClass() {
        return OsmMapObject.class.getName();
    }

    public String getMapExtension() {
        return "osm";
    }
    
}
