package hec.map;

/**
 * Stand-in for the host map program's map scale: which world rectangle fills a view of so many
 * pixels. The scales are pixels per world unit; the Y scale is negative so north is up.
 */
public class MapScale {
    private final WorldRect world;
    private final int width;
    private final int height;

    public MapScale(WorldRect world, int width, int height) {
        this.world = new WorldRect(world.w, world.n, world.e, world.s);
        this.width = width;
        this.height = height;
    }

    public MapScale(MapScale other) {
        this(other.world, other.width, other.height);
    }

    public WorldRect getWorldRect() {
        return new WorldRect(world.w, world.n, world.e, world.s);
    }

    public LocalRect getViewRect() {
        return new LocalRect(0, 0, width, height);
    }

    public double getXScale() {
        return width / world.width();
    }

    public double getYScale() {
        return -height / world.height();
    }

    public LocalRect wr2lr(WorldRect r) {
        return new LocalRect((int) Math.round((r.w - world.w) * getXScale()), (int) Math.round((r.n - world.n) * getYScale()),
                (int) Math.round((r.e - world.w) * getXScale()), (int) Math.round((r.s - world.n) * getYScale()));
    }
}
