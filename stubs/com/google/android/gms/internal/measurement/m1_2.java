// Stand-in for Play services' event listener wrapper: passes service events to the listener.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import events.MeasurementListener;

public class m1_2 {
    public final MeasurementListener a;

    public m1_2(MeasurementListener listener) {
        a = listener;
    }

    public void onEvent(String origin, String name, Bundle params, long timestamp) {
        a.onEvent(origin, name, params, timestamp);
    }
}
