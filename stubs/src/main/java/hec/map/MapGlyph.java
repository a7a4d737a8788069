package hec.map;

import hec.map.crs.CRSException;

import java.awt.Graphics;

/** Stand-in for the host map program's glyph: draws one map object on a map panel. */
public abstract class MapGlyph {
    private final MapPanel mapPanel;
    private final MapObject map;
    private boolean repaintNeeded = true;

    public MapGlyph(MapPanel mapPanel, MapObject map) throws CRSException {
        this.mapPanel = mapPanel;
        this.map = map;
        init();
    }

    protected abstract void init();

    public abstract void draw(Graphics graphics, MapScale mapScale);

    public MapObject getMap() {
        return map;
    }

    public MapPanel getMapPanel() {
        return mapPanel;
    }

    public WorldRect getBounds() {
        return map.getExtent();
    }

    public void close() {
    }

    public boolean isRepaintNeeded() {
        return repaintNeeded;
    }

    public void setRepaintNeeded(boolean repaintNeeded) {
        this.repaintNeeded = repaintNeeded;
    }
}
