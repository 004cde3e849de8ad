package com.google.firebase.firestore.local;

/**
 * Health monitor settings of a preference store: the sample window a and the preference keys b
 * (window start), c (count) and d (value).
 */
public final class u0_2 {
    public Object e_2;
    public long a;
    public String b;
    public String c;
    public String d;
}
