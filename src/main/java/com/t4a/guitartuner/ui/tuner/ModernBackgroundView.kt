/*
 * Draws the static face of a tuner gauge: a filled half-disk whose center sits at the bottom
 * middle of the view, a faint wave drawable, a green band at the top, mirrored tick marks,
 * optional cent labels, and faint flat and sharp signs. onSizeChanged derives every size and
 * position from the view's width and height and stores them in fields, and dispatchDraw only reads
 * those fields. Drawing therefore gives real geometry only after a size has been set.
 * setAdditionalInfo switches the cent labels on or off and asks for a redraw.
 */
package com.t4a.guitartuner.ui.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.ColorUtils

import com.t4a.guitartuner.R
import com.t4a.guitartuner.utils.ANGLE_RANGE
import com.t4a.guitartuner.utils.END_ANGLE
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.MIDDLE_ANGLE
import com.t4a.guitartuner.utils.START_ANGLE
import com.t4a.guitartuner.utils.color
import com.t4a.guitartuner.utils.angleToCoordinates

import kotlin.math.min
import kotlin.math.roundToInt

class ModernBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Text baseline shared by the sharp and flat signs, set in onSizeChanged.
     */
    private var musicSymbolsY: Float = 0f
    /**
     * X centers of the two signs, placed to the left and right of the dial center.
     */
    private var musicSymbolsSharp: Float = 0f
    private var musicSymbolsFlat: Float = 0f
    /**
     * When true, dispatchDraw adds the signed cent labels beside the even ticks.
     */
    private var additionalInfo: Boolean = false

    /**
     * Fills bgRect, the whole view, before anything else is drawn.
     */
    private val bgPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = color(R.color.top_area_background)
    }
    private val meterPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = color(R.color.meter_background)
    }
    private val dejaVuFont = Typeface.createFromAsset(context.assets, FONT_NAME)
    private val meterGreenPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = color(R.color.green_range)
    }
    /**
     * An alpha of 30 out of 255 keeps the large sharp and flat signs faint behind the meter.
     */
    private val musicSymbolsPaint = Paint().apply {
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        style = Paint.Style.FILL
        color = ColorUtils.setAlphaComponent(color(R.color.white), 30)
    }
    /**
     * Used only for the tick at the middle of the scale.
     */
    private val centerGraduationPaint = Paint().apply {
        color = color(R.color.green_range)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    /**
     * Used only for the two outermost ticks.
     */
    private val endGraduationPaint = Paint().apply {
        color = color(R.color.additional_info_background)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val smallGraduationPaint = Paint().apply {
        color = color(R.color.white, 100)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val largeGraduationPaint = Paint().apply {
        color = color(R.color.white, 160)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val additionalInfoPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        color = color(R.color.additional_info_background)
    }
    private val centsCounterPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        typeface = dejaVuFont
        textAlign = Paint.Align.CENTER
        color = color(R.color.white, 100)
    }

    /**
     * Kept equal to the full view bounds by onSizeChanged.
     */
    private val bgRect = Rect()
    private var graduationLinesOffset = 4f
    private var graduationTranslateX: Float = 0f
    private var graduationTranslateY: Float = 0f
    private var graduationRadius: Float = 0f
    private val graduationOffset = 2
    private var smallGraduationLength = 30
    private var largeGraduationLength = 60
    private var graduationStrokeWidth = 1f

    // Meter and arc parameters
    private var circleCenter:PointF = PointF(0f,0f)
    /**
     * These fields are built during construction, before layout, when width and height are still
     * 0, so they start at 0. onSizeChanged recomputes them with its own factors.
     */
    private var circleMaxWidth = min(width * 0.7f, height * 1.6f)
    private var circleMaxHeight = min(height * 0.7f, circleMaxWidth / 2)
    private var circleRadius = min(circleMaxWidth, circleMaxHeight)
    private var circleStart: Float = ((width - circleRadius * 2) / 2)
    private var circleEnd: Float = (width - (width - circleRadius * 2) / 2)
    private var circleTop: Float = height - (circleRadius)
    private var circleBottom: Float = height + circleRadius
    private var circleBoundingBox: RectF =
        RectF(circleStart, circleTop, circleEnd, circleBottom)
    /**
     * The drawable can be null, so every use goes through a safe call.
     */
    private var wave: Drawable? = AppCompatResources.getDrawable(context, R.drawable.ic_wave)
    private var waveStart: PointF = PointF(0f,0f)
    private var waveEnd: PointF = PointF(0f,0f)
    private var waveHeight: Float = 0f

    /**
     * Works out the dial geometry. For example, with w=1080 and h=600:
     * circleMaxWidth=min(972,960)=960, circleMaxHeight=min(540,480)=480, and circleRadius=480. The
     * box then runs from x 60 to 1020 and from y 120 to 1080, so only its upper half falls inside
     * the view.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bgRect.set(0, 0, w, h)
        circleCenter.x = width / 2f
        circleCenter.y = height.toFloat()
        circleMaxWidth = min(width * 0.9f, height * 1.6f)
        circleMaxHeight = min(height * 0.9f, circleMaxWidth / 2)
        circleRadius = min(circleMaxWidth, circleMaxHeight)
        circleStart = ((width - circleRadius * 2) / 2)
        circleEnd = (width - (width - circleRadius * 2) / 2)
        circleTop = height - (circleRadius)
        circleBottom = height + circleRadius
        circleBoundingBox = RectF(circleStart, circleTop, circleEnd, circleBottom)

        // The wave spans from the start angle to the end angle of the scale. Its two points are
        // offsets from circleCenter, added to the center below.
        waveStart = angleToCoordinates(START_ANGLE, circleRadius.toDouble())
        waveEnd = angleToCoordinates(END_ANGLE, circleRadius.toDouble())
        // Keeps the wave's height-to-width ratio at 363:1080, so a span of 540 px gives a height
        // of 181.5.
        waveHeight = (waveEnd.x - waveStart.x)/1080*363
        wave?.let {
            val l = (circleCenter.x + waveStart.x).roundToInt()
            val t = (circleCenter.y + waveStart.y - waveHeight/2).roundToInt()
            val r = (circleCenter.x + waveEnd.x).roundToInt()
            val b = (circleCenter.y + waveEnd.y + waveHeight/2).roundToInt()
            it.setBounds(l, t, r, b)
            // An alpha of 20 out of 255 keeps the wave barely visible under the ticks.
            it.alpha = 20
        }

        // The sign glyphs scale with the radius. At a radius of 480 they are 192 px tall and sit
        // 192 px left and right of the center.
        musicSymbolsPaint.textSize = circleRadius * 0.4f
        musicSymbolsFlat = circleCenter.x - circleRadius * 0.4f
        musicSymbolsSharp = circleCenter.x + circleRadius * 0.4f

        // A radius of 480 gives labels 24 px high.
        centsCounterPaint.textSize = circleRadius * 0.05f

        val musicSymbolsBounds = Rect()
        musicSymbolsPaint.getTextBounds("♭", 0, 1, musicSymbolsBounds)
        // Adds half the glyph height to the wave-start height so the signs are vertically centered
        // on that line rather than resting on it.
        musicSymbolsY = circleCenter.y + waveStart.y + musicSymbolsBounds.height() / 2

        // Properly scaling the stroke
        graduationStrokeWidth = circleRadius / 50f
        // At a radius of 480 the stroke is 9.6. A radius under 100 would give less than 2, so the
        // width is clamped to 2 to keep ticks visible on small views.
        if (graduationStrokeWidth < 2)
            graduationStrokeWidth = 2f
        centerGraduationPaint.strokeWidth = graduationStrokeWidth
        endGraduationPaint.strokeWidth = graduationStrokeWidth
        largeGraduationPaint.strokeWidth = graduationStrokeWidth
        smallGraduationPaint.strokeWidth = graduationStrokeWidth / 2
        // Every tick point in dispatchDraw starts from this origin before its angle offset is
        // added.
        graduationTranslateX = circleCenter.x
        graduationTranslateY = circleCenter.y

        graduationRadius = circleRadius + graduationLinesOffset
        // At a radius of 480, large ticks are 40 px long and small ticks 20 px.
        largeGraduationLength = (circleRadius / 12).roundToInt()
        smallGraduationLength = largeGraduationLength / 2
    }

    /**
     * Layers are painted in order, each over the previous one: background, half-disk, wave, green
     * band, ticks and labels, then signs. Changing the order would hide layers.
     */
    override fun dispatchDraw(canvas: Canvas) {
        canvas.drawRect(bgRect, bgPaint)

        // Android measures angles clockwise from 3 o'clock, so sweeping 180° from 180° fills the
        // upper half of the circle. useCenter=true closes the shape through the center.
        canvas.drawArc(circleBoundingBox, 180f, 180f, true, meterPaint)

        wave?.draw(canvas)

        // Green in-tune range around the top of the meter
        canvas.drawArc(
            circleBoundingBox,
            263.5f,
            13f,
            true,
            meterGreenPaint
        )

        // Each index draws a mirrored pair of ticks at MIDDLE_ANGLE ± index·ANGLE_RANGE/10. Index
        // 0 places both at the middle, and index 10 places them at the two ends, giving 21
        // distinct tick positions.
        for (index: Int in 0..10) {

            val angleIntoCoordinates: PointF = angleToCoordinates(
                MIDDLE_ANGLE - (index.toDouble()).times(ANGLE_RANGE).div(10.0),
                circleRadius.toDouble()
            )
            // Inner end of each tick, on the rim of the dial.
            val leftAnchorLine: PointF =PointF(graduationTranslateX, graduationTranslateY).apply {
                offset(angleIntoCoordinates.x, angleIntoCoordinates.y)
            }

            val angleIntoCoordinates2: PointF = angleToCoordinates(
                MIDDLE_ANGLE + (index.toDouble()).times(ANGLE_RANGE).div(10.0),
                circleRadius.toDouble()
            )
            val rightAnchorLine:PointF = PointF(graduationTranslateX, graduationTranslateY).apply {
                offset(angleIntoCoordinates2.x, angleIntoCoordinates2.y)
            }

            val angleIntoCoordinates3: PointF = angleToCoordinates(
                MIDDLE_ANGLE - (index.toDouble()).times(ANGLE_RANGE).div(10.0),
                ((circleRadius + largeGraduationLength) * 1.02).toDouble()
            )
            // Label anchors lie 2% beyond the outer end of a large tick, so the text clears every
            // tick.
            val leftAnchorText:PointF = PointF(
                graduationTranslateX, graduationTranslateY
            ).apply {
                offset(angleIntoCoordinates3.x, angleIntoCoordinates3.y)
            }

            val angleIntoCoordinates4: PointF = angleToCoordinates(
                MIDDLE_ANGLE + (index.toDouble()).times(ANGLE_RANGE).div(10.0),
                ((circleRadius + largeGraduationLength) * 1.02).toDouble()
            )
            val rightAnchorText:PointF = PointF(
                graduationTranslateX, graduationTranslateY
            ).apply {
                offset(angleIntoCoordinates4.x, angleIntoCoordinates4.y)
            }

            val leftAnchorLimit:PointF
            val rightAnchorLimit:PointF

            val graduationLength: Int
            val graduationPaint: Paint

            // The middle tick and the end ticks are long and use their own paints. All other ticks
            // get their length and paint from the even/odd test below.
            when (index) {
                0 -> {
                    graduationLength = largeGraduationLength
                    val angleIntoCoordinates5: PointF = angleToCoordinates(
                        MIDDLE_ANGLE - index.toDouble() * ANGLE_RANGE / 10.0, (
                            circleRadius + graduationLength).toDouble())
                    leftAnchorLimit = PointF(
                        graduationTranslateX, graduationTranslateY
                    ).apply {
                        offset(angleIntoCoordinates5.x, angleIntoCoordinates5.y)
                    }
                    val angleIntoCoordinates6 = angleToCoordinates(
                        MIDDLE_ANGLE + index.toDouble() * ANGLE_RANGE / 10.0,
                        (circleRadius + graduationLength).toDouble()
                    )
                    rightAnchorLimit = PointF(graduationTranslateX, graduationTranslateY).apply {
                        offset(angleIntoCoordinates6.x, angleIntoCoordinates6.y)
                    }
                    graduationPaint = centerGraduationPaint
                }
                10 -> {
                    graduationLength = largeGraduationLength
                    val angleIntoCoordinates7 = angleToCoordinates(
                        MIDDLE_ANGLE - index.toDouble() * ANGLE_RANGE / 10.0,
                        (circleRadius + graduationLength).toDouble()
                    )
                    leftAnchorLimit = PointF(graduationTranslateX, graduationTranslateY).apply {
                        offset(angleIntoCoordinates7.x, angleIntoCoordinates7.y)
                    }
                    val angleIntoCoordinates8 = angleToCoordinates(
                        MIDDLE_ANGLE + index.toDouble() * ANGLE_RANGE / 10.0,
                        (circleRadius + graduationLength).toDouble()
                    )
                    rightAnchorLimit = PointF(graduationTranslateX, graduationTranslateY).apply {
                        offset(angleIntoCoordinates8.x, angleIntoCoordinates8.y)
                    }
                    graduationPaint = endGraduationPaint
                }
                else -> {
                    // Even ticks, at 20-cent steps, are long and brighter. Odd ticks are half as
                    // long with half the stroke.
                    if (index % 2 == 0) {
                        graduationLength = largeGraduationLength
                        graduationPaint = largeGraduationPaint
                    } else {
                        graduationLength = smallGraduationLength
                        graduationPaint = smallGraduationPaint
                    }
                    val angleIntoCoordinates9 = angleToCoordinates(
                        MIDDLE_ANGLE - index.toDouble() * ANGLE_RANGE / 10.0,
                        (circleRadius + graduationLength).toDouble()
                    )
                    leftAnchorLimit = PointF(graduationTranslateX, graduationTranslateY).apply {
                        offset(angleIntoCoordinates9.x, angleIntoCoordinates9.y)
                    }
                    val angleIntoCoordinates10 = angleToCoordinates(
                        MIDDLE_ANGLE + index.toDouble() * ANGLE_RANGE / 10.0,
                        (circleRadius + graduationLength).toDouble()
                    )
                    rightAnchorLimit = PointF(graduationTranslateX, graduationTranslateY).apply {
                        offset(angleIntoCoordinates10.x, angleIntoCoordinates10.y)
                    }
                }
            }

            // Drawing each graduation line
            canvas.drawLine(
                leftAnchorLine.x,
                leftAnchorLine.y,
                leftAnchorLimit.x,
                leftAnchorLimit.y,
                graduationPaint
            )
            // At index 0 this line repeats the left one exactly, because both angles equal
            // MIDDLE_ANGLE.
            canvas.drawLine(
                rightAnchorLine.x,
                rightAnchorLine.y,
                rightAnchorLimit.x,
                rightAnchorLimit.y,
                graduationPaint
            )

            /*Drawing cent counters */

            if (index % 2 == 0 && index != 0 && additionalInfo) {
                // save and restore bracket each rotation so it affects only this label and not
                // later drawing.
                canvas.save()
                // Equals the tick's angular distance from the middle, for example 0.4·ANGLE_RANGE
                // for index 4, which is labeled -40 and 40.
                val angle = (index.toDouble() * ANGLE_RANGE / 10.0).toFloat()
                // The left label is turned the opposite way to the right one, so both lean the
                // same way as their own tick.
                canvas.rotate(-angle, leftAnchorText.x, leftAnchorText.y)
                canvas.drawText(
                    "-" + (index * 10).toString(),
                    leftAnchorText.x,
                    leftAnchorText.y,
                    centsCounterPaint
                )
                canvas.restore()

                canvas.save()
                canvas.rotate(
                    angle,
                    rightAnchorText.x,
                    rightAnchorText.y
                )
                canvas.drawText(
                    (index * 10).toString(),
                    rightAnchorText.x,
                    rightAnchorText.y,
                    centsCounterPaint
                )
                canvas.restore()
            }
        }

        // Drawn last so the signs lie over the meter and ticks.
        canvas.drawText("♯", musicSymbolsSharp, musicSymbolsY, musicSymbolsPaint)
        canvas.drawText("♭", musicSymbolsFlat, musicSymbolsY, musicSymbolsPaint)
        val musicSymbolsBounds = Rect()
        musicSymbolsPaint.getTextBounds("♭", 0, 1, musicSymbolsBounds)
    }

    /**
     * Stores the flag and calls invalidate so the dial redraws with or without the cent labels.
     */
    fun setAdditionalInfo(checked: Boolean)
    {
        additionalInfo = checked
        invalidate()
    }
}
