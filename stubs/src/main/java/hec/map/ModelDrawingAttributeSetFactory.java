package hec.map;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the host map program's factory of drawing attribute sets, keyed by layer type name. */
public class ModelDrawingAttributeSetFactory {
    private static final Map<String, String> MAPPINGS = new ConcurrentHashMap<>();

    public static void addMapping(String name, String className) {
        MAPPINGS.put(name, className);
    }

    /** Creates the attribute set mapped to the name, or null when none is mapped. */
    public static ModelDrawingAttributeSet create(String name) throws ReflectiveOperationException {
        String className = MAPPINGS.get(name);
        return className == null ? null : (ModelDrawingAttributeSet) Class.forName(className).getConstructor().newInstance();
    }
}
