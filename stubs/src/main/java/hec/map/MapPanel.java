package hec.map;

import java.awt.Graphics;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Stand-in for the host map program's map panel: shows a world rectangle, drawing each glyph on
 * every paint. The view keeps the rectangle's centre and width; its height follows the panel's
 * shape. The mouse wheel zooms about the centre.
 */
public class MapPanel extends JPanel {
    private final List<MapGlyph> glyphs = new CopyOnWriteArrayList<>();
    private WorldRect view;

    public MapPanel(WorldRect view) {
        this.view = view;
        addMouseWheelListener(e -> zoom(Math.pow(2, e.getPreciseWheelRotation())));
    }

    public void addGlyph(MapGlyph glyph) {
        glyphs.add(glyph);
        paintMap();
    }

    /** Zooms about the centre: a factor of 2 shows twice the width. */
    public void zoom(double factor) {
        double x = (view.w + view.e) / 2, y = (view.n + view.s) / 2;
        double halfWidth = view.width() * factor / 2, halfHeight = view.height() * factor / 2;
        view = new WorldRect(x - halfWidth, y + halfHeight, x + halfWidth, y - halfHeight);
        paintMap();
    }

    public MapScale getMapScale() {
        double y = (view.n + view.s) / 2;
        double halfHeight = view.width() * getHeight() / getWidth() / 2;
        return new MapScale(new WorldRect(view.w, y + halfHeight, view.e, y - halfHeight), getWidth(), getHeight());
    }

    public JComponent viewport() {
        return this;
    }

    public void paintMap() {
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        MapScale scale = getMapScale();
        for (MapGlyph glyph : glyphs) {
            glyph.draw(g, scale);
        }
    }
}
