/*
 * Shows a centred, full-width hint dialog with a title, a message and one button that dismisses
 * it. The init block inflates the layout, fills in the texts and calls show(), so Builder.build()
 * both creates and displays the dialog. Before that, the Builder turns string resource ids into
 * text.
 */
package com.t4a.guitartuner.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.t4a.guitartuner.R

class HintDialog private constructor(context: Context, title: String? = "", message: String? = "") : Dialog(context, R.style.HelpDialogTheme) {

    init {
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_hint, null)

        val titleTextView = dialogView.findViewById<TextView>(R.id.title)
        val messageTextView = dialogView.findViewById<TextView>(R.id.message)
        val okButton = dialogView.findViewById<Button>(R.id.button)

        titleTextView.text = title
        messageTextView.text = message

        okButton.setOnClickListener { dismiss() }

        setContentView(dialogView)

        setCancelable(true)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        window?.attributes?.windowAnimations = R.style.DialogAnimation

        show()
    }

    data class Builder(val context: Context, var title: String? = null, var message: String? = null){

        fun build() = HintDialog(context, title, message)

        fun title(title: Int) = title(context.getString(title))

        /**
         * Private, so a raw string title can only come through the constructor parameter or the
         * title property.
         */
        private fun title(title: String): Builder {
            this.title = title
            return this
        }

        fun message(message: Int) = message(context.getString(message))

        fun message(message: String): Builder {
            this.message = message
            return this
        }
    }
}
