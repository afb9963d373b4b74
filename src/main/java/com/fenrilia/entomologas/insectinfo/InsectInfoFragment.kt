/*
 * Builds an accordion of five ExpandableLayout question sections from fragment_insecta_info, with
 * a click on a header opening or closing its section. Clicks go through onHeaderClicked to
 * toggleLayout, which reads the content view's visibility to decide. Opening a section closes the
 * ones already open, then posts the expand to a shared Handler 300 ms later. The first section
 * opens by itself 300 ms after the view is created.
 */
package com.fenrilia.entomologas.insectinfo

import android.app.Fragment
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.widgets.ExpandableLayout

class InsectInfoFragment : Fragment() {
    private lateinit var firstLayout: ExpandableLayout
    private lateinit var secondLayout: ExpandableLayout
    private lateinit var thirdLayout: ExpandableLayout
    private lateinit var fourthLayout: ExpandableLayout
    private lateinit var fifthLayout: ExpandableLayout
    /**
     * Holds the sections in order q1 to q5, so toggleLayout can find and close whichever ones are
     * open.
     */
    private lateinit var layoutList: MutableList<ExpandableLayout>
    /**
     * The one Handler that both the opening expand and every click-triggered expand are posted to.
     */
    private val handler = Handler()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val rootView = inflater.inflate(R.layout.fragment_insecta_info, container, false)

        layoutList = ArrayList()

        firstLayout = rootView.findViewById(R.id.q1)
        layoutList.add(firstLayout)
        firstLayout.headerLayout.setOnClickListener { onHeaderClicked(firstLayout) }

        secondLayout = rootView.findViewById(R.id.q2)
        layoutList.add(secondLayout)
        secondLayout.headerLayout.setOnClickListener { onHeaderClicked(secondLayout) }

        thirdLayout = rootView.findViewById(R.id.q3)
        layoutList.add(thirdLayout)
        thirdLayout.headerLayout.setOnClickListener { onHeaderClicked(thirdLayout) }

        fourthLayout = rootView.findViewById(R.id.q4)
        layoutList.add(fourthLayout)
        fourthLayout.headerLayout.setOnClickListener { onHeaderClicked(fourthLayout) }

        fifthLayout = rootView.findViewById(R.id.q5)
        layoutList.add(fifthLayout)
        fifthLayout.headerLayout.setOnClickListener { onHeaderClicked(fifthLayout) }

        handler.postDelayed({ firstLayout.expand() }, 300)

        return rootView
    }

    private fun onHeaderClicked(layout: ExpandableLayout) {
        toggleLayout(layout)
    }

    private fun toggleLayout(layout: ExpandableLayout) {
        // A VISIBLE content view is taken to mean the section is open.
        if (layout.contentLayout.visibility == View.VISIBLE) {
            layout.collapse()
        } else {
            // Collapse any open section first, then expand this one after a short delay
            for (layout in layoutList) {
                // This loop variable shadows the parameter, so the check applies to each section
                // in turn. The delayed expand below still gets the clicked section: opening q3
                // while q1 is open collapses q1 now and expands q3 300 ms later.
                if (layout.contentLayout.visibility == View.VISIBLE) layout.collapse()
            }

            handler.postDelayed(ExpandRunnable(layout), 300)
        }
    }

    /**
     * Holds the section to open, so the delayed expand acts on the one that was clicked.
     */
    private class ExpandRunnable(private val layout: ExpandableLayout) : Runnable {

        override fun run() {
            layout.expand()
        }
    }
}
