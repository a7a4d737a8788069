package hec.map;

import hec.map.crs.CoordinateReferenceSystem;

/** Stand-in for the host map program's display coordinate system, which the host sets. */
public class DisplayCoordinateReferenceSystem {
    private static final DisplayCoordinateReferenceSystem DEFAULT = new DisplayCoordinateReferenceSystem();
    private volatile CoordinateReferenceSystem crs;

    public static DisplayCoordinateReferenceSystem getDefault() {
        return DEFAULT;
    }

    public CoordinateReferenceSystem getCoordinateRefereceSystem() {
        return crs;
    }

    public void setCoordinateReferenceSystem(CoordinateReferenceSystem crs) {
        this.crs = crs;
    }
}
