/*
 * A scroll view whose single vertical column holds the zoom view first and the content below it.
 * On each scroll, the zoom view is shifted down by half the scroll offset, so on screen it rises
 * at half speed.
 */
package com.fenrilia.entomologas.widgets.parallax

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 * Shows the zoom view above the scroll content; the zoom view moves at half the scroll speed.
 */
class ParallaxScrollView(context: Context, attrs: AttributeSet?) : ScrollView(context, attrs) {
    private val column = LinearLayout(context)
    private var zoomView: View? = null

    init {
        column.orientation = LinearLayout.VERTICAL
        // ScrollView takes only one direct child, so both views go into this column.
        addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setZoomView(view: View) {
        zoomView = view
        // Index 0 keeps the zoom view above the content whichever setter is called first.
        column.addView(view, 0)
    }

    fun setScrollContentView(view: View) {
        column.addView(view)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // For example, after scrolling 200 px the view is pushed down 100 px, so on screen it has
        // risen only 100.
        zoomView?.translationY = t / 2f
    }
}
