package org.openstreetmap.gui.jmapviewer;

/**
 * Stand-in for the old tile library's web-Mercator arithmetic: pixel positions in a world of
 * TILE_SIZE x 2^zoom pixels, x growing east from 180 W and y growing south from the world's north
 * edge (latitudes past it are clamped to it).
 */
public final class OsmMercator {
    public static final int TILE_SIZE = 256;
    private static final double MAX_LAT = Math.toDegrees(Math.atan(Math.sinh(Math.PI)));
    private static final double EARTH_RADIUS = 6378137;

    private OsmMercator() {
    }

    private static double worldSize(int zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    public static double LonToX(double lon, int zoom) {
        return (lon + 180) / 360 * worldSize(zoom);
    }

    public static double LatToY(double lat, int zoom) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    public static double XToLon(int x, int zoom) {
        return x / worldSize(zoom) * 360 - 180;
    }

    public static double YToLat(int y, int zoom) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize(zoom)))));
    }

    /** Great-circle distance in metres. */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
    }
}
