/*
 * Draws a circular toggle button that shows a note's name and a green ring whose sweep follows
 * validationPercentage from 0 to 100. startAnimation fills the ring toward 100, stopAnimation
 * drains it back to 0 after a delay, and resetAnimation cancels both, empties the ring and checks
 * the button. The three methods share one ValueAnimator, the animationStarted flag and
 * fallHandler. Each animator frame goes through setValidationPercentage, which redraws the view
 * and ends the fill at 100.
 */
package com.t4a.guitartuner.ui

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatToggleButton
import com.t4a.guitartuner.R
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.color
import com.t4a.guitartuner.utils.toPx

class TunerKeyButton: AppCompatToggleButton {
    private var animationStarted = false
    private var isCompleted = false
    private var validationPercentage = 0
    private val validationRect = RectF()
    /**
     * Converted to pixels once, and also used to inset validationRect so the ring's stroke, which
     * is centred on the oval's edge, is not clipped.
     */
    private val strokeWidth = 5.toPx()
    private val filledPaint = Paint()
    private var buttonAnimator = ValueAnimator()
    /**
     * Handler() binds to the creating thread's looper, so the delayed fall runs on the thread that
     * built the view.
     */
    private val fallHandler = Handler()

    constructor (context: Context) : this(context, null)

    constructor (context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        0
    )

    constructor (context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // Clearing the transformation keeps the note text in its own case, and nulling textOn and
        // textOff stops the checked state from replacing the note text.
        transformationMethod = null
        isSoundEffectsEnabled = false
        textOn = null
        textOff = null
        isChecked = false
        gravity = android.view.Gravity.CENTER
        setTypeface(Typeface.createFromAsset(context.assets, FONT_NAME), Typeface.BOLD)
        setTextColor(color(R.color.tuner_btn_text))
        setBackgroundResource(R.drawable.circled_button_drawable)
        setPadding(1, 1, 1, 1)

        filledPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = this@TunerKeyButton.strokeWidth.toFloat()
            color = this@TunerKeyButton.color(R.color.green_range)
        }

        validationRect.set(0f, 0f, 0f, 0f)
    }

    /**
     * Called on every animator frame. On reaching 100 it clears animationStarted, so a later
     * startAnimation can run again, and it unchecks the button.
     */
    private fun setValidationPercentage(newPercent: Int){
        validationPercentage = newPercent
        if (newPercent == 100) {
            isCompleted = true
            animationStarted = false
            isChecked = false
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measWidth = measuredWidth
        // Height is taken from the width, which makes the view square so the ring is a circle.
        val measHeight = measuredWidth
        setMeasuredDimension(measWidth, measHeight)

        // Insetting by half the stroke keeps the ring inside the view: with a 100 px width and a
        // 10 px stroke, the oval spans 5 to 95.
        validationRect.set(strokeWidth/2f, strokeWidth/2f, measWidth.toFloat()-strokeWidth/2f, measHeight.toFloat()-strokeWidth/2f)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring starts at the top and sweeps clockwise, 3.6 degrees per percent.
        canvas.drawArc(validationRect, -90f, validationPercentage * 3.6f, false, filledPaint)
    }


    fun resetAnimation(){
        // A fall that stopAnimation posted and that has not started yet is dropped.
        fallHandler.removeCallbacksAndMessages(null)
        if(buttonAnimator.isRunning){
            buttonAnimator.cancel()
            buttonAnimator = ValueAnimator()
        }

        validationPercentage = 0
        isCompleted = false
        animationStarted = false
        isChecked = true
        invalidate()
    }

    /**
     * Fills the ring from the current percentage to 100 at 20 ms per remaining percent, so from 40
     * it takes 1200 ms. It does nothing while animationStarted is set, which includes the 200 ms
     * before a posted fall clears the flag.
     */
    fun startAnimation(){
        if(!animationStarted) {
            animationStarted = true
            if(buttonAnimator.isRunning){
                buttonAnimator.cancel()
                buttonAnimator = ValueAnimator()
            }

            buttonAnimator.setObjectValues(validationPercentage, 100)
            buttonAnimator.addUpdateListener {
                setValidationPercentage(buttonAnimator.animatedValue as Int)
            }
            buttonAnimator.duration = ((100-validationPercentage) * 20).toLong()
            // A reused animator would keep the fall's start delay.
            buttonAnimator.startDelay = 0
            buttonAnimator.start()
        }
    }

    /**
     * Acts only once a fill has started. It waits 200 ms, then after a further 500 ms start delay
     * drains the ring to 0 at 50 ms per percent, so from 60 it takes 3000 ms.
     */
    fun stopAnimation(){
        if(animationStarted){
            fallHandler.postDelayed({
                animationStarted = false
                if(buttonAnimator.isRunning){
                    buttonAnimator.cancel()
                    buttonAnimator = ValueAnimator()
                }

                buttonAnimator.setObjectValues(validationPercentage, 0)
                buttonAnimator.addUpdateListener {
                    setValidationPercentage(buttonAnimator.animatedValue as Int)
                }
                buttonAnimator.duration = ((validationPercentage) * 50).toLong()
                buttonAnimator.startDelay = 500
                buttonAnimator.start()
            }, 200)
        }
    }

    /**
     * Setting a note shows its translated name as the button text.
     */
    var note = Note("A4")
        set(value){
            field = value
            text = NoteTranslator.instance.translateNote(value)
        }

    /**
     * Mirrored into the view tag so the string number can be read back from the view.
     */
    var stringNumber = 0
        set(value){
            field = value
            tag = value
        }
}
