/*
 * Caches one PathStrategy per authority in a shared static map. On the first request for an
 * authority it builds a strategy with two roots, files and cache, taken from the context's
 * directories.
 */
package files;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/** Path strategies by authority; an authority not configured gets the app's files and cache roots. */
public final class RootRegistry {
    public static final HashMap<String, PathStrategy> strategies = new HashMap<>();

    /**
     * Because this is synchronized, two threads asking for the same new authority at once still
     * get one shared instance.
     */
    public static synchronized PathStrategy getStrategy(Context context, String authority) {
        PathStrategy strategy = strategies.get(authority);
        if (strategy == null) {
            strategy = new PathStrategy(authority);
            strategy.roots.put("files", new File(canonical(context.getFilesDir().getPath())));
            strategy.roots.put("cache", new File(canonical(context.getCacheDir().getPath())));
            strategies.put(authority, strategy);
        }
        return strategy;
    }

    public static String canonical(String path) {
        try {
            // getCanonicalPath resolves symlinks and dot segments. If that throws IOException, the
            // absolute path, which keeps them unresolved, is used instead.
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return new File(path).getAbsolutePath();
        }
    }
}
