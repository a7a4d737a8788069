package hec.map;

import hec.io.HecFile;

/** Stand-in for the host map program's map identifier: the path of a map file. */
public class MapIdentifier {
    private final String path;
    private boolean mapShown;

    public MapIdentifier() {
        this(null);
    }

    public MapIdentifier(String path) {
        this.path = path;
    }

    public void setMapShown(boolean shown) {
        mapShown = shown;
    }

    /** Map files here are plain files, so there is no HecFile. */
    public HecFile getFile() {
        return null;
    }

    public String getPath() {
        return path;
    }
}
