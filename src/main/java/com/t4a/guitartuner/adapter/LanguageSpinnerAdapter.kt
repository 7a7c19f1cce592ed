/*
 * Shows each language entry in a spinner as a row with a flag image and the language name, both in
 * the closed spinner and in its drop-down list. Both getView and getDropDownView pass to one
 * private builder. The builder inflates a new row, finds the flag drawable by a name made from the
 * item's code, and sets the text from the item's name. The list passed in is kept in a field so
 * that rows can be looked up by position.
 */
package com.t4a.guitartuner.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.t4a.guitartuner.R
import com.t4a.guitartuner.utils.FLAG_FILE_PREFIX

/**
 * Class LanguageSpinnerAdapter
 *
 * Adapter for the language spinner items.
 *
 */
class LanguageSpinnerAdapter(context: Context, resource: Int, pickerItems: MutableList<LanguageSpinnerItem>) :
    ArrayAdapter<LanguageSpinnerItem>(context, resource, pickerItems) {

    private var languageSpinnerItems: MutableList<LanguageSpinnerItem> = pickerItems

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return languageSpinnerView(position, convertView, parent)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return languageSpinnerView(position, convertView, parent)
    }

    /**
     * Every call inflates a new row instead of reusing convertView, and the annotation silences
     * the lint warning about that.
     */
    @SuppressLint("ViewHolder")
    private fun languageSpinnerView(position: Int, convertView: View?, parent: ViewGroup): View {

        val spinnerItemLayout =
            (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
                R.layout.language_spinner_item_layout, parent, false
            )

        val flagIcon = spinnerItemLayout.findViewById<AppCompatImageView>(R.id.flagIconView)
        val languageText = spinnerItemLayout.findViewById<AppCompatTextView>(R.id.languageTextView)

        // Flag drawables are named "fl_" followed by the lowercase language code
        val drawableId: String = FLAG_FILE_PREFIX + languageSpinnerItems[position].code.lowercase()
        // The drawable is resolved by name at runtime. For example, code "EN" gives the prefix
        // plus "en". getIdentifier returns 0 when no drawable has that name.
        val flagId = context.resources.getIdentifier(drawableId, "drawable", context.packageName)

        flagIcon.setImageResource(flagId)
        languageText.text = languageSpinnerItems[position].name

        return spinnerItemLayout
    }
}
