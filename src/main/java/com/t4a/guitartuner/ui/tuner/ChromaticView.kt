/*
 * Draws a sideways-scrolling strip of note names for a chromatic tuner, with a tinted middle cell.
 * The init block builds a LinkedList of note names. onSizeChanged sets up a five-cell grid and
 * calls measureTextSize, whose font sizes and offsets onDraw needs. setNote rotates the list by
 * the change in note index. setCents moves every label sideways by the cents value taken as
 * pixels, and each setter, like updateLanguage, calls invalidate to trigger a redraw.
 */
package com.t4a.guitartuner.ui.tuner

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View

import com.t4a.guitartuner.R
import com.t4a.guitartuner.models.Note
import com.t4a.guitartuner.utils.FONT_NAME
import com.t4a.guitartuner.utils.NOTES
import com.t4a.guitartuner.utils.NOTES_EXTENDED
import com.t4a.guitartuner.utils.NoteTranslator
import com.t4a.guitartuner.utils.color

import java.util.LinkedList
import kotlin.math.abs

class ChromaticView : View {

    private val textPaint: Paint
    private val rectPaint: Paint
    private val fontTypefaceSans = Typeface.createFromAsset(context.assets, FONT_NAME)

    private val drawingRect = Rect()

    private var xOffsetTop = 0
    private var yOffsetTop = 0
    private var xOffsetBottom = 0
    private var yOffsetBottom = 0
    private var yOffsetMain = 0
    private var textSize = 0f
    private var smallTextSize = 0f
    private var cellWidth = 0f
    private var noteTranslator = NoteTranslator.instance

    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Pixel shift subtracted from every label's x; setCents stores the cents value here unchanged,
     * so 10 moves all labels 10 px left.
     */
    private var frequencyOffset = 0.0

    /**
     * Rotated in place by shiftsListBy; onDraw reads positions 0 to 11 only, so the list must hold
     * at least twelve notes.
     */
    private var displayedNotes = LinkedList<Note>()
    /**
     * The index last applied by setNote, which is 12 plus the note's position in NOTES; before any
     * call it is half the list size.
     */
    private var centerIndex: Int = 0

    init {
        textPaint = Paint().apply {
            color = color(R.color.chromatic_text_color)
            typeface = fontTypefaceSans
            textAlign = Paint.Align.CENTER
        }

        rectPaint = Paint().apply {
            color = context.color(R.color.tuner_blue, 40)
        }

        // three octaves of notes; enharmonic pairs keep their first spelling
        displayedNotes = LinkedList<Note>().also { list ->
            repeat(3) {
                NOTES_EXTENDED.forEach { noteName ->
                    val tempNote = when {
                        noteName.contains("/") -> {
                            // For a name like "X/Y", split gives ["X", "Y"], the first spelling is
                            // kept, and empty trailing pieces are dropped first.
                            val sharp = noteName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            Note(sharp[0])
                        }
                        else -> Note(noteName)
                    }

                    list.add(tempNote)
                }
            }
        }
        centerIndex = displayedNotes.size / 2
    }

    constructor(context: Context) : super(context)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        viewWidth = w
        viewHeight = h
        // Integer division drops the remainder, so w = 503 gives 100 px cells.
        cellWidth = (w / 5).toFloat()

        measureTextSize()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The tint covers the third of five cells, the centre column.
        drawingRect.set((2 * cellWidth).toInt(), 0, (3 * cellWidth).toInt(), viewHeight)
        canvas.drawRect(drawingRect, rectPaint)

        // Label i is centred at cellWidth/2 + (i - 4) * cellWidth, so with 100 px cells i = 6 sits
        // at 250, the middle of the tinted 200..300 span. Labels 0..3 start off the left edge and
        // 9..11 off the right, and a cents shift can bring them into view.
        for (i in 0..11) {
            // A sharp or flat cell holds two small labels: the note above the centre line and its
            // enharmonic below it.
            if (displayedNotes[i].isSharp || displayedNotes[i].isFlat) {
                textPaint.textSize = smallTextSize
                canvas.drawText(noteTranslator.translateNote(displayedNotes[i]), ((xOffsetTop + (i - 4) * cellWidth).toInt() - frequencyOffset).toFloat(), (viewHeight / 2 - yOffsetTop).toFloat(), textPaint)
                canvas.drawText(noteTranslator.translateNote(displayedNotes[i].getEnharmonic()), ((xOffsetBottom + (i - 4) * cellWidth).toInt() - frequencyOffset).toFloat(), (viewHeight / 2 + yOffsetBottom).toFloat(), textPaint)
            } else {
                textPaint.textSize = textSize
                canvas.drawText(noteTranslator.translateNote(displayedNotes[i]), ((cellWidth / 2 + (i - 4) * cellWidth).toInt() - frequencyOffset).toFloat(), (viewHeight / 2 + yOffsetMain).toFloat(), textPaint)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores both measure specs and reports the size stored by onSizeChanged.
        setMeasuredDimension(viewWidth, viewHeight)
    }

    private fun measureTextSize() {
        // Starts at 40% of the height, then scales so the first note name of the current language
        // is one sixth of the view wide. Example: width 600 gives 100 px; if that name measures 50
        // px, the size doubles.
        val textHeight = viewHeight * 0.4f
        textSize = textHeight
        textPaint.textSize = textSize

        val firstNoteName = noteTranslator.language.notes.first()
        val textWidth = textPaint.measureText(firstNoteName)
        val desiredWidth = viewWidth / 6.0f
        val textHeightWidthRatio = desiredWidth / textWidth
        textSize *= textHeightWidthRatio
        textPaint.textSize = textSize

        smallTextSize = textSize * 0.5f

        xOffsetTop = (cellWidth * 0.25f).toInt()
        xOffsetBottom = (cellWidth * 0.75f).toInt()

        val bounds = Rect()
        textPaint.getTextBounds(noteTranslator.language.notes.first(), 0, 1, bounds)
        // Half the glyph height puts the glyph's middle on the view's centre line when it is added
        // to the baseline.
        yOffsetMain = bounds.height() / 2

        textPaint.textSize = smallTextSize
        // The small size is measured with a sharp sign attached, so the two stacked labels sit
        // half their height above and below the large label's offset.
        textPaint.getTextBounds(noteTranslator.language.notes.first() + "♯", 0, 2, bounds)

        yOffsetTop = yOffsetMain - bounds.height() / 2
        yOffsetBottom = yOffsetMain + bounds.height() / 2

        // These overwrite the values set above, so both stacked labels are centred in their cell
        // like the large ones.
        xOffsetTop = (cellWidth * 0.5f).toInt()
        xOffsetBottom = (cellWidth * 0.5f).toInt()
    }

    /**
     * Sizes depend on the language's note names, so they are recomputed before the redraw.
     */
    fun updateLanguage() {
        measureTextSize()
        invalidate()
    }

    fun setNote(newNote: Note? = null) {
        newNote?.let { it ->
            val index = NOTES.indexOf(it.noteName) + 12
            if (index != centerIndex) {
                // A jump from index 14 to 17 rotates the list three steps forward; the same note
                // twice does nothing.
                shiftsListBy(index - centerIndex)
                centerIndex = index

                invalidate()
            }
        }
    }

    /**
     * Every call redraws, even if the value is unchanged.
     */
    fun setCents(cents: Double) {
        frequencyOffset = cents

        invalidate()
    }

    /**
     * A rotation that keeps the list size: negative values move tail entries to the front, others
     * move head entries to the back.
     */
    private fun shiftsListBy(shiftsBy: Int) {
        when {
            shiftsBy < 0 -> {
                repeat(abs(shiftsBy)) {
                    displayedNotes.addFirst(displayedNotes.removeLast())
                }
            }
            else -> {
                repeat(shiftsBy) {
                    displayedNotes.addLast(displayedNotes.removeFirst())
                }
            }
        }
    }
}
