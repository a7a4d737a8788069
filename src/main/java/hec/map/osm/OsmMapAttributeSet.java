/*
 * Drawing attribute set registered under the name "OsmMap". It names no property dialog class. It
 * returns a null icon for any non-empty icon name and asks the superclass only for a null or empty
 * name.
 */
package hec.map.osm;

import hec.map.ModelDrawingAttributeSet;

import javax.swing.Icon;

public class OsmMapAttributeSet extends ModelDrawingAttributeSet {

    /** Connected layer type name. */
    public static final String NAME = "OsmMap";
    
    public OsmMapAttributeSet() {
        super();
        setName(NAME);
    }
    
    public String getDrawPropDialogClassname() {
        return null;
    }
    
    @Override
    public Icon getIcon(String icon) {
        return (icon != null && icon.length() >= 1) ? null : super.getIcon(icon);
    }
    
    private OsmMapGlyph _glyph;
    
    public void setGlyph(OsmMapGlyph glyph) {
        this._glyph = glyph;
    }
}
