/*
 * A record's identity is its page plus its thumbnail flag, so a hashed set keeps at most one full
 * record and one thumbnail record per page. Ordering uses cacheOrder alone, which is what a
 * PriorityQueue of records polls by.
 */
package pagemodel;

import android.graphics.Bitmap;

/** A rendered page part; equal by page and thumbnail flag, ordered by cache order. */
public final class PageRecord implements Comparable<PageRecord> {
    public final int page;
    public final Bitmap bitmap;
    public final boolean isThumbnail;
    public final int cacheOrder;

    public PageRecord(int page, Bitmap bitmap, boolean isThumbnail, int cacheOrder) {
        this.page = page;
        this.bitmap = bitmap;
        this.isThumbnail = isThumbnail;
        this.cacheOrder = cacheOrder;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PageRecord && ((PageRecord) o).page == page && ((PageRecord) o).isThumbnail == isThumbnail;
    }

    @Override
    public int hashCode() {
        // Page 3 full hashes to 6 and its thumbnail to 7, so distinct non-negative keys never
        // collide.
        return page * 2 + (isThumbnail ? 1 : 0);
    }

    @Override
    public int compareTo(PageRecord o) {
        return Integer.compare(cacheOrder, o.cacheOrder);
    }
}
