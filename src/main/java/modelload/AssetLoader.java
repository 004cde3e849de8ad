/*
 * Turns an android_asset file URI into a data fetcher by cutting the path prefix and handing the
 * rest, with the AssetManager, to the LoaderSource.
 */
package modelload;

import android.content.res.AssetManager;
import android.net.Uri;

import com.bumptech.glide.load.data.d_2;

/** Loads file:///android_asset/ URIs through fetchers from source. */
public final class AssetLoader implements LoaderHandle {
    public final int kind;
    public final AssetManager assets;
    public final LoaderSource source;

    public AssetLoader(int kind, AssetManager assets, LoaderSource source) {
        this.kind = kind;
        this.assets = assets;
        this.source = source;
    }

    /**
     * For example, the path /android_asset/img/x.png is passed on as img/x.png.
     */
    public d_2 fetcherFor(Uri uri) {
        // "/android_asset/" is 15 characters.
        return source.buildFetcher(assets, uri.getPath().substring(15));
    }
}
