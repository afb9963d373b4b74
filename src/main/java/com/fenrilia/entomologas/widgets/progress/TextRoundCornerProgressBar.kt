/*
 * Draws a pill-shaped track, then an accent fill from the left edge to progress percent of the
 * width, then the whole-number percent centred on top. Setting progress redraws the bar.
 */
package com.fenrilia.entomologas.widgets.progress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.fenrilia.entomologas.R

/**
 * A rounded bar filled to progress (0 to 100) with the value written on it.
 */
class TextRoundCornerProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds = RectF()

    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height turns both ends into semicircles.
        val radius = height / 2f
        bounds.set(0f, 0f, width.toFloat(), height.toFloat())
        paint.color = ContextCompat.getColor(context, R.color.tree_progress_back)
        canvas.drawRoundRect(bounds, radius, radius, paint)

        // The fill reuses the track's bounds with only the right edge moved: a width of 200 and a
        // progress of 40 give a fill 80 wide.
        bounds.right = width * progress / 100f
        paint.color = ContextCompat.getColor(context, R.color.colorAccent)
        canvas.drawRoundRect(bounds, radius, radius, paint)

        paint.color = ContextCompat.getColor(context, R.color.colorText)
        paint.textSize = height * 0.7f
        paint.textAlign = Paint.Align.CENTER
        // Ascent is negative, so subtracting the mean of ascent and descent from the mid height
        // centres the digits vertically. toInt truncates, so 66.7 shows as "66%".
        canvas.drawText("${progress.toInt()}%", width / 2f, radius - (paint.ascent() + paint.descent()) / 2f, paint)
    }
}
