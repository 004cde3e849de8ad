// Stand-in for Glide's AssetPathFetcher: kind 0 opens a file descriptor, else a stream.
package com.bumptech.glide.load.data;

import android.content.res.AssetManager;

import java.io.IOException;

public class j implements d_2 {
    public final AssetManager a;
    public final String b;
    public final int c;

    public j(AssetManager assets, String path, int kind) {
        a = assets;
        b = path;
        c = kind;
    }

    @Override
    public Object loadData() throws IOException {
        return c == 0 ? a.openFd(b) : a.open(b);
    }
}
