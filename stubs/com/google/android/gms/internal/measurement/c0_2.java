// Stand-in for Play services' install referrer service interface.
package com.google.android.gms.internal.measurement;

public interface c0_2 {
}
