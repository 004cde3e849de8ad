package analytics

import com.google.firebase.analytics.FirebaseAnalytics

/** The analytics plugin and the analytics instance its calls go to. */
class AnalyticsPlugin(@JvmField val analytics: FirebaseAnalytics)
