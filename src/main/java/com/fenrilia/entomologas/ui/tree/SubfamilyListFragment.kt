/*
 * Lists categories loaded with scores from the repository and passes the selected one to the
 * hosting activity. onAttach makes the activity the listener, onCreate builds the adapter around
 * the loaded list and that listener, and onCreateView attaches the adapter to a plain linear list.
 * There is no factory and no arguments, so the query argument is fixed.
 */
package com.fenrilia.entomologas.ui.tree

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Category
import com.fenrilia.entomologas.treelist.TreeListAdapter

class SubfamilyListFragment : Fragment() {
    private var subfamilies: List<Category>? = null
    private var adapter: TreeListAdapter? = null
    private var listener: OnSubfamilySelectedListener? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnSubfamilySelectedListener) {
            listener = activity
        } else {
            throw RuntimeException("$activity must implement OnSubfamilySelectedListener")
        }
    }

    /**
     * Throws during attach if the host does not implement OnSubfamilySelectedListener, so a host
     * of the wrong type is rejected before onCreate builds the adapter.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnSubfamilySelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnSubfamilySelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads only while the list is still null, which keeps the repository to one query per
        // fragment instance.
        if (subfamilies == null) {
            subfamilies = Core.getRepository().loadCategoriesWithScores(0)
            adapter = TreeListAdapter(activity, subfamilies!!, listener)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_tree_list, container, false)
        val manager = LinearLayoutManager(activity)
        val recyclerView = view.findViewById<RecyclerView>(R.id.list)
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnSubfamilySelectedListener {
        fun onSubfamilySelected(category: Category)
    }
}
