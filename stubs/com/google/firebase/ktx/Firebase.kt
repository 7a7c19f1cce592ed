// Stand-in for Firebase's Kotlin entry point: the object the remoteConfig / analytics / crashlytics extension vals hang on.
package com.google.firebase.ktx

object Firebase
