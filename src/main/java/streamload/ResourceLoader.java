package streamload;

import app.dispatch.TaggedDelegate;

import modelload.LoaderHandle;

/** Loads URL models; cache is the kind 9 TaggedDelegate over the shared model cache. */
public final class ResourceLoader implements LoaderHandle {
    public final TaggedDelegate cache;

    public ResourceLoader(TaggedDelegate cache) {
        this.cache = cache;
    }
}
