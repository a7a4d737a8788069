package hec.map.crs;

/** Stand-in for the host map program's coordinate system error. */
public class CRSException extends Exception {

    public CRSException(Throwable cause) {
        super(cause);
    }
}
