package hec.map;

/** Stand-in for the host map program's local rectangle: bounds in view pixels, y down. */
public class LocalRect {
    public int l;
    public int t;
    public int r;
    public int b;

    public LocalRect(int l, int t, int r, int b) {
        this.l = l;
        this.t = t;
        this.r = r;
        this.b = b;
    }

    public int width() {
        return r - l;
    }

    public int height() {
        return b - t;
    }
}
