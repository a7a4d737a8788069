package hec.map;

import rma.util.lookup.Lookup;

/** Stand-in for the host map program's map object factory: opens a map file by its extension. */
public class MapObjectFactory {

    /** What a plug-in registers so that map files with its extension open as its map object. */
    public interface MapObjectMappingProvider {
        String getMapObjectClass();

        String getMapExtension();
    }

    /** Creates the map object registered for the file's extension, or null when none is. */
    public static MapObject createMapObject(MapIdentifier identifier) throws ReflectiveOperationException {
        MapObjectMappingProvider provider = Lookup.getDefault().lookup(MapObjectMappingProvider.class);
        if (provider == null || !identifier.getPath().toLowerCase().endsWith("." + provider.getMapExtension().toLowerCase())) {
            return null;
        }
        return (MapObject) Class.forName(provider.getMapObjectClass()).getConstructor(MapIdentifier.class).newInstance(identifier);
    }
}
