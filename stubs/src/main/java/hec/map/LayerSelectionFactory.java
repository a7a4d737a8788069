package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JFrame;

/** Stand-in for the host map program's factory of layer list rows, keyed by glyph class. */
public class LayerSelectionFactory {
    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    public static void addMapping(String glyphClass, String selectionClass) {
        MAPPINGS.put(glyphClass, selectionClass);
    }

    /** Creates the row mapped to the glyph's class, or a plain row when none is mapped. */
    public static JLayerSelection createLayerSelection(JLayerSelectionParent parent, JFrame frame, MapPanel panel, MapGlyph glyph)
            throws ReflectiveOperationException {
        String selectionClass = MAPPINGS.get(glyph.getClass().getName());
        if (selectionClass == null) {
            return new JLayerSelection(parent, frame, panel, glyph);
        }
        return (JLayerSelection) Class.forName(selectionClass)
                .getConstructor(JLayerSelectionParent.class, JFrame.class, MapPanel.class, MapGlyph.class)
                .newInstance(parent, frame, panel, glyph);
    }
}
