/*
 * Draws a gauge sized from the view's shorter side. It draws a full track arc in quiz_arc_back,
 * then a colorPrimary arc for the value over it, then the percentage text. setCurrentValues stores
 * the value and requests a redraw.
 */
package com.fenrilia.entomologas.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.fenrilia.entomologas.R

/**
 * An open arc filled to the current value (0 to 100), with the value written in its middle.
 */
class ColorArcProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val oval = RectF()
    private var currentValue = 0

    /**
     * The value is not clamped, so a value outside 0 to 100 draws an arc longer than the track, or
     * one swept the other way.
     */
    fun setCurrentValues(value: Int) {
        currentValue = value
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val size = Math.min(width, height).toFloat()
        val stroke = size / 12f
        // The oval is inset by one stroke width, so the stroke stays inside the square. For
        // example, a 240 by 360 view gives size 240, stroke 20, and an oval from (20, 80) to (220,
        // 280).
        oval.set((width - size) / 2f + stroke, (height - size) / 2f + stroke,
                (width + size) / 2f - stroke, (height + size) / 2f - stroke)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = ContextCompat.getColor(context, R.color.quiz_arc_back)
        // The arc starts at 135 degrees and sweeps 270, which leaves the bottom quarter open. The
        // value arc covers 270 * value / 100 of it, so 50 gives 135 degrees.
        canvas.drawArc(oval, 135f, 270f, false, paint)
        paint.color = ContextCompat.getColor(context, R.color.colorPrimary)
        canvas.drawArc(oval, 135f, 270f * currentValue / 100f, false, paint)

        paint.style = Paint.Style.FILL
        paint.color = ContextCompat.getColor(context, R.color.colorText)
        paint.textSize = size / 4f
        paint.textAlign = Paint.Align.CENTER
        // Shifting the baseline by half of ascent plus descent centres the glyphs on the view's
        // middle.
        canvas.drawText("$currentValue%", width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2f, paint)
    }
}
