// Stand-in for Tika's TotalCounter: a pipes iterator that can count its documents.
package org.apache.tika.pipes.pipesiterator;

public interface TotalCounter {
    void startTotalCount();
}
