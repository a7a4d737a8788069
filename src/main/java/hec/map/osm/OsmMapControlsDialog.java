package hec.map.osm;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog around an OsmMapControls panel: OK saves the chosen source into the map object and hides
 * the dialog, Cancel only hides it.
 */
public class OsmMapControlsDialog extends JDialog {
    
    public OsmMapControlsDialog(JFrame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }
    
    /**
     * Hands the object to the panel and fills the form from it.
     */
    public void setOsmMapObject(OsmMapObject mo) {
        // The panel must hold the object before fillForm, which fills the form from it.
        mControls.setOsmMapObject(mo);
        mControls.fillForm();
    }
    
    private void initComponents() {
        setTitle("Internet Map");
        mControls = new OsmMapControls();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Saves before hiding. A caller blocked on a modal dialog resumes once it is
                // hidden, so by then the choice is already in the map object.
                mControls.saveForm();
                setVisible(false);
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The map object is left untouched. Edits stay in the form until the next
                // setOsmMapObject refills it.
                setVisible(false);
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(okButton);
        buttons.add(cancelButton);
        getContentPane().add(mControls, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // Pressing Enter anywhere in the dialog acts as OK, so it saves too.
        getRootPane().setDefaultButton(okButton);
    }
    
    private OsmMapControls mControls;
}
