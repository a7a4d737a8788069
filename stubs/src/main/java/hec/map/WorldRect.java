package hec.map;

import java.awt.geom.Rectangle2D;
import java.util.Objects;

/**
 * Stand-in for the host map program's world rectangle: bounds in the display coordinate system,
 * north up. Equal by value.
 */
public class WorldRect {
    public double n;
    public double s;
    public double e;
    public double w;

    /** An empty rectangle, to be grown point by point. */
    public WorldRect() {
        this(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }

    public WorldRect(double w, double n, double e, double s) {
        this.w = w;
        this.n = n;
        this.e = e;
        this.s = s;
    }

    public void grow(WorldPt pt) {
        w = Math.min(w, pt.e);
        e = Math.max(e, pt.e);
        s = Math.min(s, pt.n);
        n = Math.max(n, pt.n);
    }

    public double width() {
        return e - w;
    }

    public double height() {
        return n - s;
    }

    public Rectangle2D getRectangle2D() {
        return new Rectangle2D.Double(w, s, width(), height());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof WorldRect)) {
            return false;
        }
        WorldRect r = (WorldRect) o;
        return r.n == n && r.s == s && r.e == e && r.w == w;
    }

    @Override
    public int hashCode() {
        return Objects.hash(n, s, e, w);
    }
}
