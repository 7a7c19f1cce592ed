/*
 * A text span that applies a given Typeface to the paint both when text is drawn and when it is
 * measured, so measured size matches the drawn text. It also imitates any bold or italic style
 * that the paint's previous typeface had but the new one lacks.
 */
package com.t4a.guitartuner.utils

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class CustomTypefaceSpan(family: String, private val newType: Typeface) : TypefaceSpan(family) {
    override fun updateDrawState(ds: TextPaint) {
        applyCustomTypeFace(ds, newType)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyCustomTypeFace(paint, newType)
    }

    private fun applyCustomTypeFace(paint: Paint, tf: Typeface) {
        // A null typeface counts as style 0, so nothing is faked.
        val oldStyle = paint.typeface?.style ?: 0
        // Styles the old typeface had but the new one lacks are faked
        val fake = oldStyle and tf.style.inv()
        if (fake and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }
        if (fake and Typeface.ITALIC != 0) {
            paint.textSkewX = -0.25f
        }
        paint.typeface = tf
    }
}
