// Stand-in for Firebase Remote Config: keeps the settings and defaults it is given; fetches always fail (no server), so values come from the defaults.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task

class FirebaseRemoteConfig private constructor() {
    @Volatile
    var configSettings: FirebaseRemoteConfigSettings? = null
        private set

    @Volatile
    var defaults: Map<String, Any> = emptyMap()
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        configSettings = settings
        return Task(true, null)
    }

    fun setDefaultsAsync(defaults: Map<String, Any>): Task<Void?> {
        this.defaults = defaults.toMap()
        return Task(true, null)
    }

    /**
     * Always a failed task, unlike the library, which fetches from the server, so getLong only
     * ever reads the defaults.
     */
    fun fetchAndActivate(): Task<Boolean> = Task(false, null, Exception("Remote Config stand-in: no server"))

    fun getLong(key: String): Long = when (val value = defaults[key]) {
        is Number -> value.toLong()
        is String -> value.toLongOrNull() ?: 0L
        else -> 0L
    }

    companion object {
        private val instance = FirebaseRemoteConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        var minimumFetchIntervalInSeconds: Long = 43200L
        fun build() = FirebaseRemoteConfigSettings(minimumFetchIntervalInSeconds)
    }
}
