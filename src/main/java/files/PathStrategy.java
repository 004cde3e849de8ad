package files;

import java.io.File;
import java.util.HashMap;

/** The named roots (canonical directories) that an authority may serve files from. */
public final class PathStrategy {
    public final String authority;
    public final HashMap<String, File> roots = new HashMap<>();

    public PathStrategy(String authority) {
        this.authority = authority;
    }
}
