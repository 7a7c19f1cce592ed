// Stand-in for Firebase Crashlytics: keeps the collection switch, the log lines and the custom keys it is given; sends nothing.
package com.google.firebase.crashlytics

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseCrashlytics private constructor() {
    /** Null until setCrashlyticsCollectionEnabled is called. */
    @Volatile
    var collectionEnabled: Boolean? = null
        private set
    val logs: MutableList<String> = CopyOnWriteArrayList()
    val customKeys: MutableMap<String, Any> = ConcurrentHashMap()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    fun log(message: String) {
        logs.add(message)
    }

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
    }

    fun setCustomKey(key: String, value: Int) {
        customKeys[key] = value
    }

    companion object {
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance() = instance
    }
}
