package hec.map;

import javax.swing.Icon;
import javax.swing.UIManager;

/** Stand-in for the host map program's drawing attributes of a layer type. */
public class ModelDrawingAttributeSet {
    private String name;

    public void setName(String name) {
        this.name = name;
    }

    /** The look and feel's icon of that name, or null. */
    public Icon getIcon(String icon) {
        return icon == null ? null : UIManager.getIcon(icon);
    }
}
