package row;

import java.util.ArrayList;
import java.util.PriorityQueue;
import pagemodel.PageRecord;

/** The rendered pages kept for a document: thumbnails, and full pages up to CACHE_SIZE. */
public final class PageQueue {
    public static final int CACHE_SIZE = 32;
    public final Object lock = new Object();
    public final Object thumbnails = new ArrayList<PageRecord>();
    public final Object activeQueue = new PriorityQueue<PageRecord>();

    /** Recycles the oldest full pages until one more fits. */
    @SuppressWarnings("unchecked")
    public void trim() {
        PriorityQueue<PageRecord> queue = (PriorityQueue<PageRecord>) activeQueue;
        while (queue.size() >= CACHE_SIZE) queue.poll().bitmap.recycle();
    }
}
