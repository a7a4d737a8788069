package hec.map.crs;

import org.opengis.util.FactoryException;

/** Stand-in for the host map program's coordinate system service, handing on to Apache SIS. */
public class CRS {
    private static final CRS DEFAULT = new CRS();

    public static CRS getDefault() {
        return DEFAULT;
    }

    public CoordinateReferenceSystem parseWkt(String wkt) throws CRSException {
        try {
            return new CoordinateReferenceSystem(wkt, org.apache.sis.referencing.CRS.fromWKT(wkt));
        } catch (FactoryException ex) {
            throw new CRSException(ex);
        }
    }

    public Transform findTransform(CoordinateReferenceSystem from, CoordinateReferenceSystem to, boolean lenient) throws CRSException {
        try {
            return new Transform(org.apache.sis.referencing.CRS.findOperation(from.crs, to.crs, null).getMathTransform());
        } catch (FactoryException ex) {
            throw new CRSException(ex);
        }
    }
}
