// Stand-in for Play services Tasks: an already-finished task (success or failure) whose complete listeners are posted on the main looper.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

class Task<T>(val isSuccessful: Boolean, val result: T?, val exception: Exception? = null) {
    val isComplete: Boolean
        get() = true

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<T>): Task<T> {
        Handler(Looper.getMainLooper()).post { if (!activity.isDestroyed) listener.onComplete(this) }
        return this
    }
}

fun interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
