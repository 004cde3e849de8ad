// Stand-in for Play services' Continuation: work run when a Task finishes, giving the next result.
package com.google.android.gms.tasks;

public interface Continuation<T, R> {
    R then(Task<T> task) throws Exception;
}
