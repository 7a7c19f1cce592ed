// Stand-in for Firebase Analytics: keeps the collection switch it is given; sends nothing.
package com.google.firebase.analytics

class FirebaseAnalytics private constructor() {
    /** Null until setAnalyticsCollectionEnabled is called. */
    @Volatile
    var collectionEnabled: Boolean? = null
        private set

    fun setAnalyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    companion object {
        internal val instance = FirebaseAnalytics()
    }
}
