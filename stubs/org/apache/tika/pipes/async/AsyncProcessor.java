// Stand-in for Tika's AsyncProcessor: keeps the iterator's total counter once counting starts.
package org.apache.tika.pipes.async;

import org.apache.tika.pipes.pipesiterator.TotalCounter;

public class AsyncProcessor {
    public TotalCounter totalCounter;

    public static void a(AsyncProcessor processor, TotalCounter counter) {
        counter.startTotalCount();
        processor.totalCounter = counter;
    }
}
