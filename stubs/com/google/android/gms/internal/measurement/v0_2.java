// Stand-in for Play services' measurement InitializationParams: dynamite version a, extras d.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

public final class v0_2 {
    public final long a;
    public final Bundle d;

    public v0_2(long a, Bundle d) {
        this.a = a;
        this.d = d;
    }
}
