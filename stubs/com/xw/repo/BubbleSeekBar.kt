// Stand-in for BubbleSeekBar: a plain SeekBar (range from android:min / android:max, progress = the value) that reports its changes to an OnProgressChangedListener; no bubble.
package com.xw.repo

import android.content.Context
import android.util.AttributeSet
import android.widget.SeekBar
import kotlin.math.roundToInt

class BubbleSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.seekBarStyle
) : SeekBar(context, attrs, defStyleAttr) {

    interface OnProgressChangedListener {
        fun onProgressChanged(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean)
        fun getProgressOnActionUp(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float)
        fun getProgressOnFinally(bubbleSeekBar: BubbleSeekBar, progress: Int, progressFloat: Float, fromUser: Boolean)
    }

    private var listener: OnProgressChangedListener? = null

    init {
        super.setOnSeekBarChangeListener(object : OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // progressFloat is just the whole-number progress here; the library's bar can hold
                // fractional values between its bsb_min and bsb_max.
                listener?.onProgressChanged(this@BubbleSeekBar, progress, progress.toFloat(), fromUser)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.getProgressOnActionUp(this@BubbleSeekBar, progress, progress.toFloat())
                listener?.getProgressOnFinally(this@BubbleSeekBar, progress, progress.toFloat(), true)
            }
        })
    }

    fun setOnProgressChangedListener(listener: OnProgressChangedListener?) {
        this.listener = listener
    }

    /** Sets the value (clamped to min..max); reports onProgressChanged if it changed, then getProgressOnFinally. */
    fun setProgress(progress: Float) {
        // Rounds to the nearest whole value, so 2.6 becomes 3.
        setProgress(progress.roundToInt())
        listener?.getProgressOnFinally(this, this.progress, this.progress.toFloat(), false)
    }
}
