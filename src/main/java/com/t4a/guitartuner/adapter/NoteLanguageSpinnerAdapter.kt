/*
 * Shows each note-naming option in a spinner as a two-line row with its name and its note names
 * joined by commas. getView and getDropDownView build the same row from the layout resource given
 * at construction. That layout must contain views with the ids name and description. Each call
 * inflates a new view and does not reuse convertView.
 */
package com.t4a.guitartuner.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatTextView
import com.t4a.guitartuner.R
import com.t4a.guitartuner.utils.NoteLanguages

/**
 * Class NoteLanguageSpinnerAdapter
 *
 * Adapter for the note language spinner items.
 *
 */
class NoteLanguageSpinnerAdapter(context: Context, resource: Int, pickerItems: Array<NoteLanguages>) :
    ArrayAdapter<NoteLanguages>(context, resource, pickerItems) {

    /**
     * The row layout is kept so that both methods inflate the same resource the adapter was
     * created with.
     */
    private var layout: Int = resource
    private var noteLanguageSpinnerItems: Array<NoteLanguages> = pickerItems

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(layout, parent, false)

        val nameView = view.findViewById<AppCompatTextView>(R.id.name)
        val descriptionView = view.findViewById<AppCompatTextView>(R.id.description)

        nameView.text = noteLanguageSpinnerItems[position].name
        // For example, notes C, D and E appear as "C, D, E". Empty notes give an empty
        // description.
        descriptionView.text = noteLanguageSpinnerItems[position].notes.joinToString(", ")

        return view
    }

    /**
     * The drop-down row is built the same way as in getView, so the open list matches the closed
     * spinner.
     */
    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(layout, parent, false)

        val nameView = view.findViewById<AppCompatTextView>(R.id.name)
        val descriptionView = view.findViewById<AppCompatTextView>(R.id.description)

        nameView.text = noteLanguageSpinnerItems[position].name
        descriptionView.text = noteLanguageSpinnerItems[position].notes.joinToString(", ")

        return view
    }
}
