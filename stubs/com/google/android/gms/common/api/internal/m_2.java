// Stand-in for Play services' RemoteCall: runs a call against a client, completing a task.
package com.google.android.gms.common.api.internal;

public interface m_2 {
    void accept(Object client, Object completionSource);
}
