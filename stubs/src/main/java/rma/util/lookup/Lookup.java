package rma.util.lookup;

import java.util.ServiceLoader;

/** Stand-in for the host's service lookup: implementations registered under META-INF/services. */
public class Lookup {
    private static final Lookup DEFAULT = new Lookup();

    public static Lookup getDefault() {
        return DEFAULT;
    }

    /** The first registered implementation of the type, or null. */
    public <T> T lookup(Class<T> type) {
        return ServiceLoader.load(type).findFirst().orElse(null);
    }
}
