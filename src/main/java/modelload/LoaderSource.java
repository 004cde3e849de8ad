/*
 * Creates a data fetcher for an asset path that is read through the given AssetManager.
 */
package modelload;

import android.content.res.AssetManager;

import com.bumptech.glide.load.data.d_2;

public interface LoaderSource {
    d_2 buildFetcher(AssetManager assets, String path);
}
