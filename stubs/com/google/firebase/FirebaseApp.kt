// Stand-in for Firebase core: initializeApp only records that it was called; nothing reaches a server.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor() {
    companion object {
        private val app = FirebaseApp()

        @Volatile
        var isInitialized = false
            private set

        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp? {
            isInitialized = true
            return app
        }
    }
}
