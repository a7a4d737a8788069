package org.geotools.referencing;

import org.opengis.referencing.FactoryException;
import org.opengis.referencing.crs.CoordinateReferenceSystem;
import org.opengis.referencing.operation.MathTransform;

/** Stand-in for GeoTools' CRS utility, handing on to Apache SIS (EPSG:4326 in latitude, longitude order). */
public final class CRS {

    private CRS() {
    }

    public static CoordinateReferenceSystem decode(String code) throws FactoryException {
        try {
            return org.apache.sis.referencing.CRS.forCode(code);
        } catch (org.opengis.util.FactoryException ex) {
            throw new FactoryException(ex);
        }
    }

    public static MathTransform findMathTransform(CoordinateReferenceSystem from, CoordinateReferenceSystem to) throws FactoryException {
        try {
            return org.apache.sis.referencing.CRS.findOperation(from, to, null).getMathTransform();
        } catch (org.opengis.util.FactoryException ex) {
            throw new FactoryException(ex);
        }
    }
}
