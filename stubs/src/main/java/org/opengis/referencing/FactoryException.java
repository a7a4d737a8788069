package org.opengis.referencing;

/**
 * Stand-in for the older GeoAPI's factory error that GeoTools' CRS throws; GeoAPI 3 moved it to
 * org.opengis.util, where Apache SIS throws it.
 */
public class FactoryException extends Exception {

    /**
     * Only the cause constructor is given here; GeoAPI's FactoryException also has constructors
     * taking a message.
     */
    public FactoryException(Throwable cause) {
        super(cause);
    }
}
