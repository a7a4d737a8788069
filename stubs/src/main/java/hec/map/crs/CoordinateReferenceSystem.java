package hec.map.crs;

/** Stand-in for the host map program's coordinate system: WKT text and the Apache SIS system it defines. */
public class CoordinateReferenceSystem {
    private final String wkt;
    final org.opengis.referencing.crs.CoordinateReferenceSystem crs;

    CoordinateReferenceSystem(String wkt, org.opengis.referencing.crs.CoordinateReferenceSystem crs) {
        this.wkt = wkt;
        this.crs = crs;
    }

    public String toWKT() {
        return wkt;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CoordinateReferenceSystem && ((CoordinateReferenceSystem) o).wkt.equals(wkt);
    }

    @Override
    public int hashCode() {
        return wkt.hashCode();
    }
}
