package hec.map;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/** Stand-in for the host map program's layer list row: the layer's name, with a right-click menu. */
public class JLayerSelection extends JPanel {
    protected JLayerSelectionParent _parent;
    protected JFrame _parentFrame;
    protected MapGlyph _glyph;
    protected JLabel _layerName;

    public JLayerSelection(JLayerSelectionParent parent, JFrame parentFrame, MapPanel panel, MapGlyph glyph) {
        super(new BorderLayout());
        _parent = parent;
        _parentFrame = parentFrame;
        _glyph = glyph;
        _layerName = new JLabel(glyph.getMap().getName());
        _layerName.setInheritsPopupMenu(true);
        add(_layerName);
    }

    /** Adds the right-click menu whose "Options..." entry opens the option dialog. */
    protected void addOptionsPopupMenu() {
        JPopupMenu menu = new JPopupMenu();
        JMenuItem options = new JMenuItem("Options...");
        options.setEnabled(hasOptionDialog());
        options.addActionListener(e -> showOptionDialog());
        menu.add(options);
        setComponentPopupMenu(menu);
    }

    protected boolean hasChangableLabel() {
        return true;
    }

    public boolean hasOptionDialog() {
        return false;
    }

    public void showOptionDialog() {
    }

    public void closeOptionDialog() {
    }
}
