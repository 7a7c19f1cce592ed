/*
 * Shows the detected frequency as digits arranged around a fixed decimal point. The background
 * colour reflects the tuning state; when the microphone is off, a red message appears instead.
 * onSizeChanged works out font sizes, the baseline and most x positions from the view size,
 * setFrequency adds the x of the integer part, and dispatchDraw reads all of them. Each setter
 * stores one value and calls invalidate.
 */
package com.t4a.guitartuner.ui.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import androidx.core.graphics.ColorUtils

import com.t4a.guitartuner.R
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.color
import com.t4a.guitartuner.utils.round

class FrequencyView : View {

    private val dejaVuFont = Typeface.createFromAsset(context.assets, FONT_NAME)

    private val bgRect = Rect()
    private val textBoundRect = Rect()

    private val bgPaint = Paint()
    private val textPaint = Paint()

    // frequency
    private var frequency: Double = 0.0

    private var greenRange: Boolean = false
    private var chromaticMode: Boolean = false
    private var micEnabled: Boolean = false

    /**
     * Placeholders until onSizeChanged scales them to the view height.
     */
    private var textSizeBig: Float = 120.0f
    private var textSizeSmall: Float = 60.0f
    private var textSizeMedium: Float = 80.0f
    private var textBaseline: Float = 0.0f
    /**
     * Set only by setFrequency, because it depends on how wide the integer part is.
     */
    private var textBeforePos: Float = 0.0f
    private var textDotPos: Float = 0.0f
    private var textAfterPos: Float = 0.0f
    private var textHzPos: Float = 0.0f
    private var textMargin: Float = 0.0f
    private var textErrorDisabledXPos: Float = 0.0f
    private var textErrorDisabledYPos: Float = 0.0f

    init {
        setWillNotDraw(false)

        // Replaced on every dispatchDraw, which picks the colour again each time.
        bgPaint.color = ColorUtils.setAlphaComponent(color(R.color.tuner_dark_grey), 160)

        textPaint.isFakeBoldText = false
        textPaint.typeface = dejaVuFont
        textPaint.textSize = textSizeBig
        textPaint.textAlign = Paint.Align.LEFT
        textPaint.color = color(R.color.white)
    }

    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        this.bgRect.set(0, 0, width, height)

        // A 100 px high view gives sizes of 60, 42 and 30.
        textSizeBig = height * 0.6f
        textSizeMedium = textSizeBig * 0.70f
        textSizeSmall = textSizeBig * 0.50f

        textPaint.textSize = textSizeBig
        textPaint.getTextBounds("8", 0, 1, textBoundRect)
        // Centres a digit vertically: with height 100 and an "8" 44 px tall, the baseline is 100 -
        // 28 = 72.
        textBaseline = height - (height.toFloat() - textBoundRect.height()) / 2.0f

        textDotPos = width / 2.0f
        textPaint.getTextBounds(".", 0, 1, textBoundRect)
        textMargin = textBoundRect.width() * 1.5f
        // The decimals start one dot width plus a margin of 1.5 dot widths to the right of the
        // centred dot.
        textAfterPos = textDotPos + textBoundRect.width() + textMargin

        textPaint.textSize = textSizeMedium
        textPaint.getTextBounds("88", 0, 2, textBoundRect)
        // "Hz" leaves room for two medium-size digits plus one margin after the decimals.
        textHzPos = textAfterPos + textBoundRect.width() + textMargin

        textPaint.textSize = textSizeSmall
        textPaint.getTextBounds(resources.getString(R.string.tuner_mic_disabled), 0, resources.getString(R.string.tuner_mic_disabled).length, textBoundRect)
        // Centres the mic-disabled message both ways, using the small text size it is drawn with.
        textErrorDisabledXPos = width / 2.0f - textBoundRect.width() / 2.0f
        textErrorDisabledYPos = height / 2.0f + textBoundRect.height() / 2.0f

        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {

        if (micEnabled) {

            // A green range wins over chromatic mode; neither gives the dark grey.
            bgPaint.color = when {
                greenRange -> color(R.color.green_range)
                chromaticMode -> color(R.color.additional_info_background)
                else -> color(R.color.tuner_dark_grey, 160)
            }

            canvas.drawRect(this.bgRect, bgPaint)

            // With a zero frequency only the background is drawn.
            if (frequency != 0.0) {

                val freqInt = frequency.toInt()

                // For 440.25 the integer part is 440 and the fraction becomes 25.
                val freqDec = ((frequency - freqInt).round(2) * 100).toInt()
                // Any value outside 0..99, such as one from a negative frequency, is drawn as 00.
                val freqDecClamped = if (freqDec in 0..99) freqDec else 0

                textPaint.textSize = textSizeBig
                canvas.drawText(".", textDotPos, textBaseline, textPaint)

                canvas.drawText(freqInt.toString(), textBeforePos, textBaseline, textPaint)

                textPaint.textSize = textSizeMedium
                // Two digits with a leading zero, so 5 shows as "05".
                canvas.drawText(String.format("%02d", freqDecClamped), textAfterPos, textBaseline, textPaint)

                textPaint.textSize = textSizeSmall
                canvas.drawText("Hz", textHzPos, textBaseline, textPaint)
            }

        } else {
            bgPaint.color = color(R.color.tuner_red)
            canvas.drawRect(this.bgRect, bgPaint)

            textPaint.textSize = textSizeSmall
            canvas.drawText(resources.getString(R.string.tuner_mic_disabled), textErrorDisabledXPos, textErrorDisabledYPos, textPaint)
        }
    }

    fun setFrequency(f: Double) {
        // Rounded to the two decimals shown, so 440.996 carries into 441.00.
        this.frequency = f.round(2)
        textPaint.textSize = textSizeBig
        textPaint.getTextBounds(frequency.toInt().toString(), 0, frequency.toInt().toString().length, textBoundRect)
        // Ends the integer part one margin to the left of the dot at the big size, so numbers of
        // any length line up on the dot.
        textBeforePos = textDotPos - textBoundRect.width() - textMargin

        invalidate()
    }

    fun setGreenRange(b: Boolean) {
        this.greenRange = b

        invalidate()
    }

    fun setChromaticMode(b: Boolean) {
        this.chromaticMode = b

        invalidate()
    }

    fun setMicEnabled(b: Boolean) {
        this.micEnabled = b

        invalidate()
    }
}
