package com.fenrilia.entomologas.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A vertical section: its first child is the header, its second the content. It is open exactly
 * when the content is VISIBLE, and starts closed.
 */
class ExpandableLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    lateinit var headerLayout: View
    lateinit var contentLayout: View

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        headerLayout = getChildAt(0)
        contentLayout = getChildAt(1)
        contentLayout.visibility = View.GONE
    }

    fun expand() {
        contentLayout.visibility = View.VISIBLE
    }

    fun collapse() {
        contentLayout.visibility = View.GONE
    }
}
