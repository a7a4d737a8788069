package hec.map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/** Stand-in for the host map program's layer list: rows stacked top to bottom. */
public class JLayerSelectionParent extends JPanel {

    public JLayerSelectionParent() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
}
