// Stand-in for Snacky: builds a Material Snackbar on the activity's content view with the given text, action, colours, max lines and duration.
package de.mateware.snacky

import android.app.Activity
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

object Snacky {
    @JvmStatic
    fun builder() = Builder()

    class Builder internal constructor() {
        private var activity: Activity? = null
        private var text: CharSequence = ""
        private var actionText: CharSequence? = null
        private var textColor: Int? = null
        private var backgroundColor: Int? = null
        private var actionTextColor: Int? = null
        private var maxLines: Int? = null
        private var duration = Snackbar.LENGTH_SHORT

        fun setActivity(activity: Activity) = apply { this.activity = activity }
        fun setText(text: CharSequence) = apply { this.text = text }
        fun setActionText(actionText: CharSequence) = apply { this.actionText = actionText }
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setBackgroundColor(color: Int) = apply { backgroundColor = color }
        fun setActionTextColor(color: Int) = apply { actionTextColor = color }
        fun setMaxLines(maxLines: Int) = apply { this.maxLines = maxLines }
        fun setDuration(duration: Int) = apply { this.duration = duration }

        // Only the plain snackbar is built; Snacky's own builder also offers styled success, info,
        // warning and error builds, which this stub lacks.
        fun build(): Snackbar {
            val activity = checkNotNull(activity) { "Snacky needs an activity" }
            val snackbar = Snackbar.make(activity.requireViewById(android.R.id.content), text, duration)
            // The action only dismisses the snackbar.
            actionText?.let { snackbar.setAction(it) {} }
            textColor?.let { snackbar.setTextColor(it) }
            backgroundColor?.let { snackbar.setBackgroundTint(it) }
            actionTextColor?.let { snackbar.setActionTextColor(it) }
            maxLines?.let { snackbar.view.requireViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = it }
            return snackbar
        }
    }
}
