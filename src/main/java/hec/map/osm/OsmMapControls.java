/*
 * Swing panel with one combo box for choosing the map's tile source. The constructor fills the
 * combo model once from the tile source provider's list. setOsmMapObject must be called before
 * fillForm or saveForm, because both read or write that object's tile source. fillForm selects the
 * first entry whose name matches the current source, ignoring case, and leaves the selection as it
 * was when nothing matches.
 */
package hec.map.osm;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

import org.openstreetmap.gui.jmapviewer.interfaces.TileSource;

public class OsmMapControls extends JPanel {
    
    OsmMapObject mMapObject = null;
    DefaultComboBoxModel model;
    
    public OsmMapControls() {
        initComponents();
        model = new DefaultComboBoxModel();
        for (TileSource ts : TileSourceProviderSerivce.getDefault().getTilesSources()) {
            model.addElement(ts);
        }
        this.mTileSourceComboBox.setModel(model);
    }
    
    public void fillForm() {
        TileSource ts = mMapObject.getTileSource();
        for(int i = 0; i < model.getSize(); i++) {
            if(ts.getName().equalsIgnoreCase(((TileSource)model.getElementAt(i)).getName())) {
                mTileSourceComboBox.setSelectedIndex(i);
                break;
            }
        }
    }
    
    public void saveForm() {
        // setTileSource saves the name and notifies listeners, so the map glyph redraws. If
        // nothing is selected, the index is -1 and getElementAt returns null, which setTileSource
        // ignores.
        mMapObject.setTileSource((TileSource)model.getElementAt(mTileSourceComboBox.getSelectedIndex()));
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {

        jLabel1 = new JLabel();
        mTileSourceComboBox = new JComboBox();

        jLabel1.setText("Map Source:");

        // GroupLayout puts the label and the combo box on one baseline row, and the combo box
        // stretches from a 316-pixel preferred width.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(mTileSourceComboBox, 0, 316, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(mTileSourceComboBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(269, Short.MAX_VALUE))
        );
    }

    public void setOsmMapObject(OsmMapObject mo) {
        this.mMapObject = mo;
    }
    
    private JLabel jLabel1;
    private JComboBox mTileSourceComboBox;
}
