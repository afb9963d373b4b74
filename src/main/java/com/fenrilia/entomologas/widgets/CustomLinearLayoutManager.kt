package com.fenrilia.entomologas.widgets

import android.content.Context
import android.support.v7.widget.LinearLayoutManager

/**
 * Adds nothing to LinearLayoutManager and passes all three arguments straight to its constructor.
 */
class CustomLinearLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) :
        LinearLayoutManager(context, orientation, reverseLayout)
