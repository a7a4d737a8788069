package hec.map;

import rma.util.lookup.Lookup;

/** Stand-in for the host map program's glyph factory: finds the glyph that draws a map object. */
public class MapGlyphFactory {

    /** What a plug-in registers so that its map objects are drawn by its glyph. */
    public interface MapGlyphMappingProvider {
        String getMapObjectInterfaceClass();

        String getMapGlyphClass();
    }

    /** Creates the glyph registered for the map object's class, or null when none is. */
    public static MapGlyph createMapGlyph(MapPanel panel, MapObject map) throws ReflectiveOperationException {
        MapGlyphMappingProvider provider = Lookup.getDefault().lookup(MapGlyphMappingProvider.class);
        if (provider == null) {
            return null;
        }
        Class<?> mapClass = Class.forName(provider.getMapObjectInterfaceClass());
        if (!mapClass.isInstance(map)) {
            return null;
        }
        return (MapGlyph) Class.forName(provider.getMapGlyphClass()).getConstructor(MapPanel.class, mapClass).newInstance(panel, map);
    }
}
