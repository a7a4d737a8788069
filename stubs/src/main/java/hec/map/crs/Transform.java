package hec.map.crs;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import org.opengis.referencing.operation.MathTransform;
import org.opengis.referencing.operation.TransformException;

/** Stand-in for the host map program's transform between two coordinate systems, through Apache SIS. */
public class Transform {
    private final MathTransform transform;

    Transform(MathTransform transform) {
        this.transform = transform;
    }

    /** Transforms n points given as separate x and y arrays. */
    public void transform(double[] xs, double[] ys, int srcOff, double[] xd, double[] yd, int dstOff, int n) throws CRSException {
        double[] points = new double[2 * n];
        for (int i = 0; i < n; i++) {
            points[2 * i] = xs[srcOff + i];
            points[2 * i + 1] = ys[srcOff + i];
        }
        try {
            transform.transform(points, 0, points, 0, n);
        } catch (TransformException ex) {
            throw new CRSException(ex);
        }
        for (int i = 0; i < n; i++) {
            xd[dstOff + i] = points[2 * i];
            yd[dstOff + i] = points[2 * i + 1];
        }
    }

    /**
     * Warps an image whose bounds are given in the source system into the target system. The result
     * has the same size and covers the box around the transformed corners and edge midpoints; each
     * of its pixels takes the source pixel that its centre transforms back to.
     */
    public BufferedImage transform(BufferedImage image, Rectangle2D bounds) throws CRSException {
        double[] xs = {bounds.getMinX(), bounds.getCenterX(), bounds.getMaxX(), bounds.getMaxX(),
            bounds.getMaxX(), bounds.getCenterX(), bounds.getMinX(), bounds.getMinX()};
        double[] ys = {bounds.getMaxY(), bounds.getMaxY(), bounds.getMaxY(), bounds.getCenterY(),
            bounds.getMinY(), bounds.getMinY(), bounds.getMinY(), bounds.getCenterY()};
        transform(xs, ys, 0, xs, ys, 0, 8);
        double west = Double.POSITIVE_INFINITY, east = Double.NEGATIVE_INFINITY;
        double south = Double.POSITIVE_INFINITY, north = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < 8; i++) {
            west = Math.min(west, xs[i]);
            east = Math.max(east, xs[i]);
            south = Math.min(south, ys[i]);
            north = Math.max(north, ys[i]);
        }
        int width = image.getWidth(), height = image.getHeight();
        double[] points = new double[2 * width * height];
        for (int row = 0, k = 0; row < height; row++) {
            for (int col = 0; col < width; col++, k += 2) {
                points[k] = west + (col + 0.5) * (east - west) / width;
                points[k + 1] = north - (row + 0.5) * (north - south) / height;
            }
        }
        try {
            transform.inverse().transform(points, 0, points, 0, width * height);
        } catch (TransformException ex) {
            throw new CRSException(ex);
        }
        BufferedImage warped = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int row = 0, k = 0; row < height; row++) {
            for (int col = 0; col < width; col++, k += 2) {
                int x = (int) Math.floor((points[k] - bounds.getMinX()) / bounds.getWidth() * width);
                int y = (int) Math.floor((bounds.getMaxY() - points[k + 1]) / bounds.getHeight() * height);
                if (x >= 0 && x < width && y >= 0 && y < height) {
                    warped.setRGB(col, row, image.getRGB(x, y));
                }
            }
        }
        return warped;
    }
}
