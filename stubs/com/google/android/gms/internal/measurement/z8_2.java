// Stand-in for Play services' phenotype flag holder: a() gives the loaded flag set.
package com.google.android.gms.internal.measurement;

public final class z8_2 {
    private static final z8_2 INSTANCE = new z8_2();

    public static z8_2 a() {
        return INSTANCE;
    }
}
