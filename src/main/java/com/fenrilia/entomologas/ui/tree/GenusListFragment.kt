/*
 * Shows the categories under one parent id as a vertical list and reports the one the user chooses
 * to the hosting activity. The repository loads each category together with item scores.
 * newInstance writes the id into the arguments, and onAttach requires the activity to be the
 * selection listener. onCreate loads the categories and wraps them with the listener in an
 * adapter, and onCreateView binds that adapter to the list in the inflated layout. Unlike the item
 * list, the categories keep the order the repository returns.
 */
package com.fenrilia.entomologas.ui.tree

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Category
import com.fenrilia.entomologas.treelist.TreeGenusAdapter
import com.fenrilia.entomologas.widgets.CustomLinearLayoutManager

class GenusListFragment : Fragment() {
    private var items: List<Category>? = null
    private var adapter: TreeGenusAdapter? = null
    private var listener: OnGenusSelectedListener? = null

    /**
     * The listener check runs in both attach overloads, so whichever one the platform invokes, a
     * host without OnGenusSelectedListener fails immediately.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnGenusSelectedListener) {
            listener = activity
        } else {
            throw RuntimeException("$activity must implement OnGenusSelectedListener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnGenusSelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnGenusSelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The null check means the categories load once per instance. The id is the one
        // newInstance stored, and without it getInt yields 0.
        if (items == null) {
            items = Core.getRepository().loadCategoriesWithItemScores(arguments.getInt(ARG_ID))
            adapter = TreeGenusAdapter(activity, items!!, listener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tree_list, container, false)

        val layoutManager = GridLayoutManager(activity, 1)
        layoutManager.setSpanCount(1)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Every row takes the single span
            override fun getSpanSize(position: Int): Int {
                when (adapter!!.getItemViewType(position)) {
                    0 -> return 1
                }

                return 1
            }
        })

        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = CustomLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)

        recyclerView.adapter = adapter
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnGenusSelectedListener {
        fun onGenusSelected(category: Category)
    }

    companion object {
        private const val ARG_ID = "ID"

        fun newInstance(id: Int): GenusListFragment {
            val genusFragment = GenusListFragment()

            val arguments = Bundle()
            // The id travels in the arguments, so a fragment that the system recreates can read it
            // again in onCreate.
            arguments.putInt(ARG_ID, id)
            genusFragment.arguments = arguments

            return genusFragment
        }
    }
}
