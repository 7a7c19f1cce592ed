/*
 * Draws the tuner's foreground: the translated target note name, a needle bitmap rotated by the
 * tuning offset, and optionally the target frequency with its neighbouring semitone frequencies.
 * Callers push state in through setCents, updateTargets and setAdditionalInfo, and each of these
 * stores values and then calls invalidate so the next dispatchDraw repaints. onSizeChanged derives
 * all geometry from the view width and caches it in fields: circle radius, text sizes, needle
 * scale and pivot, and label positions. dispatchDraw only reads those cached values.
 */
package com.t4a.guitartuner.ui.tuner

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.t4a.guitartuner.R
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.utils.ANGLE_RANGE
import com.t4a.guitartuner.utils.END_ANGLE
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.MIDDLE_ANGLE
import com.t4a.guitartuner.utils.START_ANGLE
import com.t4a.guitartuner.utils.angleToCoordinates
import com.t4a.guitartuner.utils.color
import com.t4a.guitartuner.utils.font
import com.t4a.guitartuner.utils.getNoteFrequency
import com.t4a.guitartuner.utils.nextSemitoneFrequency
import com.t4a.guitartuner.utils.previousSemitoneFrequency
import com.t4a.guitartuner.utils.round
import com.t4a.guitartuner.utils.NoteTranslator

import kotlin.math.min

class ModernForegroundView @JvmOverloads constructor(context: Context,
                                               attrs: AttributeSet? = null,
                                               defStyle: Int = 0) : View(context, attrs, defStyle) {

    private var frequency: Double = 0.0      // The frequency (Hz)
    private var cents: Double = 0.0          // The cents value
    private var angle: Double = 0.0          // the angle of the pointer (cents * 65 / 100 degrees, clamped to -65..+65)
    private var additionalFrequencyY = 0f
    private var additionalNoteY = 0f
    private var targetFrequencyY = 0f
    private var needleXCenter = 0f           // needle bitmap x position
    private var needleYCenter = 0f           // needle bitmap y position
    private var needleXOffset = 0f           // needle bitmap x offset
    private var needleYOffset = 0f           // needle bitmap y offset
    private var needleYRotateOffset = 0f     // needle bitmap rotation pivot y

    private var topHeight = 0f

    private var needleScale = 0f             // needle bitmap scale factor

    // Show additional information, like the target frequencies
    private var additionalInfo: Boolean = false

    /**
     * Scratch rectangle reused by onSizeChanged to measure the target note text, so no new Rect is
     * allocated on each size change.
     */
    private val textBoundRect = Rect()
    /**
     * These defaults are shown until updateTargets is first called with a non-null note. The
     * frequencies are held as preformatted strings, so dispatchDraw draws them as they are.
     */
    private var targetNote = Note("A")
    private var targetLowNote = Note("A4")
    private var targetHighNote = Note("A4")
    private var targetFrequency = "440.00"
    private var targetLowFrequency = "415.3"
    private var targetHighFrequency = "466.16"

    /**
     * Decoded once at construction. onSizeChanged derives the scale and offsets from its pixel
     * width and height, so the needle layout follows whatever size the drawable has.
     */
    private var needle: Bitmap = BitmapFactory.decodeResource(resources, R.drawable.arrow)
    private var needleMatrix: Matrix = Matrix()

    private val dejaVuFont = font(FONT_NAME)
    private val notePaint = Paint().apply {
        isFakeBoldText = false
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white)
    }
    private val targetNotePaint = Paint().apply {
        isFakeBoldText = true
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white, 200)
    }
    private val antiAliasPaint = Paint().apply {
        isAntiAlias = true
    }
    private val additionalFrequencyPaint = Paint().apply {
        isFakeBoldText = false
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white)
    }
    private val additionalNotePaint = Paint().apply {
        isFakeBoldText = false
        typeface = dejaVuFont
        textAlign = Paint.Align.LEFT
        color = color(R.color.white)
    }
    private val targetFrequencyPaint = Paint().apply {
        isFakeBoldText = true
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white)
    }
    private val frequencyPaint = Paint().apply {
        isFakeBoldText = false
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white, 120)
    }

    private var targetNoteCoordinates = PointF(0f, 0f)

    private var lowNoteCoordinates = PointF(0f, 0f)
    private var highNoteCoordinates = PointF(0f, 0f)
    private var targetFrequencyCoordinates = PointF(0f, 0f)
    private var lowFrequencyCoordinates = PointF(0f, 0f)
    private var highFrequencyCoordinates = PointF(0f, 0f)


    /**
     * width and height are still 0 while fields initialize, so every circle value here starts at
     * zero and only becomes meaningful once onSizeChanged recomputes it.
     */
    private var circleMaxWidth = min(0.7f * width, 1.6f * height)
    private var circleMaxHeight = min(0.7f * height, circleMaxWidth / 2f)
    private var circleRadius = min(circleMaxWidth, circleMaxHeight)
    private var circleStart = (width - circleRadius * 2) / 2
    private var circleEnd = width - (width - circleRadius * 2) / 2
    private var circleTop = height - circleRadius
    private var circleBottom = height + circleRadius


    /**
     * Origin for every angle-based label position. It is copied into new PointF objects before
     * offsetting, so it stays at the center.
     */
    private var circleCenter = PointF(0f, 0f)
    private var circleBoundingBox = RectF(circleStart, circleTop, circleEnd, circleBottom)

    /**
     * Only stores the value; unlike the other setters it does not call invalidate.
     */
    fun setFrequency(freq: Double) {
        frequency = freq
    }

    fun setCents(c: Double) {
        cents = c
        // Maps cents linearly onto the needle angle, so ±100 cents reaches the full ±ANGLE_RANGE;
        // for example, 50 cents gives half of ANGLE_RANGE.
        angle = (cents * ANGLE_RANGE) / 100.0

        // Clamping keeps the needle on the arc when the pitch is more than 100 cents off; 150
        // cents would otherwise give 1.5 × ANGLE_RANGE.
        if (angle > ANGLE_RANGE) {
            angle = ANGLE_RANGE
        }
        if (angle < -ANGLE_RANGE) {
            angle = -ANGLE_RANGE
        }

        invalidate()
    }

    /**
     * referenceTuning is used only when a note is given. A null note keeps the previous note and
     * frequency strings but still requests a redraw.
     */
    fun updateTargets(note: Note? = null, referenceTuning: Int) {
        if (note != null) {
            targetNote = note
            targetLowNote = targetNote.getPreviousNote()
            targetHighNote = targetNote.getNextNote()

            // The neighbour frequencies are derived from this frequency, not from targetLowNote or
            // targetHighNote. All three are rounded to two decimals before becoming display
            // strings.
            val semitone = getNoteFrequency(targetNote, referenceTuning)
            targetFrequency = semitone.round(2).toString()
            targetLowFrequency = previousSemitoneFrequency(semitone).round(2).toString()
            targetHighFrequency = nextSemitoneFrequency(semitone).round(2).toString()
        }
        invalidate()
    }

    fun setAdditionalInfo(checked: Boolean) {
        additionalInfo = checked
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Layout depends only on the width; h is not read. With w = 1000: topHeight is 625,
        // circleMaxWidth is min(900, 1000) = 900 and circleMaxHeight is min(562.5, 450) = 450.
        // That gives a radius of 450 and a circle spanning x 50..950 and y 175..1075 around the
        // center (500, 625).
        topHeight = w * 0.625f
        circleCenter.x = w / 2f
        circleCenter.y = topHeight

        circleMaxWidth = min(0.9f * w, 1.6f * topHeight)
        circleMaxHeight = min(0.9f * topHeight, circleMaxWidth / 2f)
        circleRadius = min(circleMaxWidth, circleMaxHeight)
        circleStart = (w - circleRadius * 2) / 2
        circleEnd = w - (w - circleRadius * 2) / 2

        circleTop = topHeight - circleRadius
        circleBottom = topHeight + circleRadius

        circleBoundingBox = RectF(circleStart, circleTop, circleEnd, circleBottom)

        // text sizes relative to the circle radius
        notePaint.textSize = 0.125f * circleRadius
        // With radius 450, note text is 56.25 px, the three 0.75× paints are about 42.19 px and
        // frequencyPaint is about 28.13 px.
        targetNotePaint.textSize = notePaint.textSize
        additionalFrequencyPaint.textSize = 0.75f * notePaint.textSize
        additionalNotePaint.textSize = 0.75f * notePaint.textSize
        targetFrequencyPaint.textSize = 0.75f * notePaint.textSize
        frequencyPaint.textSize = 0.5f * notePaint.textSize

        // scale the needle bitmap to the circle radius
        needleScale = (circleRadius) / needle.height * 1.17f

        // needle x/y offsets
        needleXOffset = needle.width / 2f * needleScale
        // The scaled needle is 1.17 × radius tall. needleXOffset is half its scaled width, so
        // shifting left by it centers the bitmap on circleCenter.x.
        needleXCenter = circleCenter.x - needleXOffset

        needleYOffset = needle.height / 12.5f * needleScale
        // Pivot y in scaled bitmap coordinates, sitting needleYOffset (1/12.5 of the scaled
        // height) above the needle's bottom edge.
        needleYRotateOffset = needle.height * needleScale - needleYOffset
        // Moves the bitmap so the pivot lands on the circle center: needleYCenter + (scaled height
        // − needleYOffset) = topHeight.
        needleYCenter = topHeight - needle.height * needleScale + needleYOffset

        // the target note is placed above the circle, vertically centered by its text bounds
        targetNotePaint.getTextBounds(NoteTranslator.instance.translateNote(targetNote), 0,
            NoteTranslator.instance.translateNote(targetNote).length, textBoundRect)
        targetNoteCoordinates.x = circleCenter.x
        // Places the note midway between the view top and the circle top (87.5 in the example
        // above), plus half the text height so the glyphs sit roughly centered on that line
        // instead of resting their baseline on it.
        targetNoteCoordinates.y = (topHeight - circleRadius) / 2f + textBoundRect.height() / 2f

        // the low/high note positions on the circle, left and right of the target
        lowNoteCoordinates = angleToCoordinates(START_ANGLE, circleRadius.toDouble()).let {
            // angleToCoordinates yields an offset from the center. A fresh PointF copied from
            // circleCenter is offset, so circleCenter itself is not moved.
            PointF(circleCenter.x, circleCenter.y).apply { offset(it.x, it.y) } }
        highNoteCoordinates = angleToCoordinates(END_ANGLE, circleRadius.toDouble()).let {
            PointF(circleCenter.x, circleCenter.y).apply { offset(it.x, it.y) } }

        // the frequencies are drawn centered on specific points
        targetFrequencyCoordinates = angleToCoordinates(MIDDLE_ANGLE, circleRadius.toDouble() * 0.9f).let {
            // At 0.9 of the radius, the frequency labels sit just inside the circle's edge.
            PointF(circleCenter.x, circleCenter.y).apply { offset(it.x, it.y) } }

        // the low/high frequencies are drawn rotated, centered on points left and right of the target
        lowFrequencyCoordinates = angleToCoordinates(START_ANGLE, circleRadius.toDouble() * 0.9f).let {
            PointF(circleCenter.x, circleCenter.y).apply { offset(it.x, it.y) } }
        highFrequencyCoordinates = angleToCoordinates(END_ANGLE, circleRadius.toDouble() * 0.9f).let {
            PointF(circleCenter.x, circleCenter.y).apply { offset(it.x, it.y) } }

    }

    /**
     * Draw order matters: note text first, then the needle over it, then the optional frequency
     * labels on top.
     */
    override fun dispatchDraw(canvas: Canvas) {
        // target note text
        val targetNoteTextRect = Rect()
        targetNotePaint.getTextBounds(NoteTranslator.instance.translateNote(targetNote), 0,
            NoteTranslator.instance.translateNote(targetNote).length, targetNoteTextRect)

        canvas.apply {
            // Drawn at the position cached in onSizeChanged, using translateNote to produce the
            // displayed name.
            drawText(
                NoteTranslator.instance.translateNote(targetNote),
                targetNoteCoordinates.x,
                targetNoteCoordinates.y,
                targetNotePaint
            )

            // draw needle bitmap with center and angle
            needleMatrix.reset()
            // Scaling comes first so that needleXOffset and needleYRotateOffset, which are in
            // scaled pixels, match the pivot. The rotation then turns around that pivot, and the
            // translation comes last so the pivot lands on the circle center. Reordering these
            // steps would swing the needle around a different point.
            needleMatrix.postScale(needleScale, needleScale)
            needleMatrix.postRotate(angle.toFloat(), needleXOffset, needleYRotateOffset)
            needleMatrix.postTranslate(needleXCenter, needleYCenter)

            // The anti-aliasing paint softens the edges of the rotated bitmap.
            drawBitmap(needle, needleMatrix, antiAliasPaint)

            // The labels appear only when setAdditionalInfo was last called with true.
            if (additionalInfo) {
                // draw the target frequency strings
                drawText(
                    targetFrequency,
                    targetFrequencyCoordinates.x,
                    targetFrequencyCoordinates.y,
                    frequencyPaint
                )

                // draw the low frequency string
                save()
                // Rotating the canvas around the label's own anchor tilts the text in place. save
                // and restore keep this rotation from affecting the high label or any later
                // drawing.
                rotate(-65f, lowFrequencyCoordinates.x, lowFrequencyCoordinates.y)
                drawText(
                    targetLowFrequency,
                    lowFrequencyCoordinates.x,
                    lowFrequencyCoordinates.y,
                    frequencyPaint
                )
                restore()

                // draw the high frequency string
                save()
                // Mirrors the low label, tilted the opposite way on the right side.
                rotate(65f, highFrequencyCoordinates.x, highFrequencyCoordinates.y)
                drawText(
                    targetHighFrequency,
                    highFrequencyCoordinates.x,
                    highFrequencyCoordinates.y,
                    frequencyPaint
                )

                // Matches the save above, returning the canvas to its unrotated state.
                restore()
            }
        }
    }

}
