// Stand-in for Play services' AppMeasurementDynamiteService: the entry point that holds the measurement context a.
package com.google.android.gms.measurement.internal;

import analytics.AnalyticsContext;

public class AppMeasurementDynamiteService {
    public AnalyticsContext a;
}
