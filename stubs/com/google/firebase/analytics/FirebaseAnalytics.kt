// Stand-in for Firebase Analytics: the instance that hands its calls to the measurement client [a].
package com.google.firebase.analytics

import com.google.android.gms.internal.measurement.MeasurementClient

class FirebaseAnalytics(@JvmField val a: MeasurementClient)
