package hec.map;

/** Stand-in for the host map program's world point: a position in the display coordinate system. */
public class WorldPt {
    public double e;
    public double n;
}
