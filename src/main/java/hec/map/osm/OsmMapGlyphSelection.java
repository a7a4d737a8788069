/*
 * Layer-list entry for the Internet Map layer, with a fixed label and an options menu that opens
 * an OsmMapControlsDialog. The dialog is created once, non-modal, and then reused. Each
 * showOptionDialog gives it the glyph's current OsmMapObject before showing it.
 */
package hec.map.osm;

import hec.map.JLayerSelection;
import hec.map.JLayerSelectionParent;
import hec.map.MapGlyph;
import hec.map.MapPanel;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class OsmMapGlyphSelection extends JLayerSelection {

    OsmMapControlsDialog dlg = null;
    
	
	public OsmMapGlyphSelection(JLayerSelectionParent parent,
            JFrame parentFrame, MapPanel panel, MapGlyph md) {
        super(parent, parentFrame, panel, md);
        addOptionsPopupMenu();
        _layerName.setText("Internet Map");
	}

    @Override
    protected boolean hasChangableLabel() {
        return false; //no name to change for Internet Map
    }

    @Override
    public boolean hasOptionDialog() {
        return true; // Internet Map will always have an option dialog
    }
    
    @Override
    public void showOptionDialog() {
        JFrame parent = _parentFrame;
        // Prefers the JFrame that holds the parent component, falling back to the frame given at
        // construction.
        if ((Object)_parent instanceof Component) {
            Window w = SwingUtilities.windowForComponent((Component)(Object)_parent);
            if (w instanceof JFrame)
                parent = (JFrame)w;
        }
        // show a dialog
        MapGlyph mg = _glyph;
        // Without a glyph there is no map object to edit, so nothing is shown.
        if (mg == null)
            return;
        if(dlg == null) {
            dlg = new OsmMapControlsDialog(parent, false);
        }
        OsmMapObject mapObject = (OsmMapObject)mg.getMap();
        dlg.setOsmMapObject(mapObject);
        dlg.pack();
        dlg.setLocationRelativeTo(parent);
        dlg.setVisible(true);
    }
    
    @Override
    public void closeOptionDialog() {
         if(dlg != null) dlg.setVisible(false);
    }
}
