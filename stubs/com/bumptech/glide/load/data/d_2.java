// Stand-in for Glide's DataFetcher: loads one resource's data.
package com.bumptech.glide.load.data;

import java.io.IOException;

public interface d_2 {
    Object loadData() throws IOException;
}
