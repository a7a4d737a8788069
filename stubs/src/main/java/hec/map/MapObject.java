package hec.map;

import java.io.IOException;

/** Stand-in for the host map program's map object: one layer's data, opened from a map file. */
public abstract class MapObject {
    private final MapIdentifier identifier;

    public MapObject(MapIdentifier identifier) {
        this.identifier = identifier;
    }

    public MapIdentifier getMapIdentifier() {
        return identifier;
    }

    public abstract WorldRect getExtent();

    public abstract String getName();

    public abstract void load() throws IOException;

    public abstract void unload();
}
