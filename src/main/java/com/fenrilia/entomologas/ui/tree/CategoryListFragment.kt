/*
 * Shows the items of one category as a vertical list sorted by title, and passes the item a user
 * selects to the hosting activity. newInstance stores the category id in the arguments. onAttach
 * takes the activity as the selection listener. onCreate loads and sorts the items and builds the
 * adapter around that listener, and onCreateView puts the adapter into the list of the inflated
 * layout. onDetach drops the fragment's reference to the listener when the fragment leaves its
 * activity.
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
import com.fenrilia.entomologas.data.model.Item
import com.fenrilia.entomologas.treelist.TreeSpeciesAdapter
import com.fenrilia.entomologas.widgets.CustomLinearLayoutManager

class CategoryListFragment : Fragment() {
    private var items: List<Item>? = null
    private var adapter: TreeSpeciesAdapter? = null
    private var listener: OnCategorySelectedListener? = null

    /**
     * Both onAttach overloads run the same check, so the listener is set whichever one the
     * platform calls. A host that does not implement the interface fails here, at attach time,
     * rather than at the first selection.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        if (activity is OnCategorySelectedListener) {
            listener = activity
        } else {
            throw RuntimeException("$activity must implement OnCategorySelectedListener")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnCategorySelectedListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnCategorySelectedListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loads only while items is still null, so the repository is queried once per fragment
        // instance. The id comes from the arguments that newInstance sets, and a missing key reads
        // as 0.
        if (items == null) {
            items = Core.getRepository().loadItems(arguments.getInt(ARG_ID)).sortedWith(NameComparator())
            // The adapter takes the listener captured in onAttach, which the fragment lifecycle
            // runs before onCreate.
            adapter = TreeSpeciesAdapter(activity, items!!, listener)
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

    interface OnCategorySelectedListener {
        fun onCategorySelected(item: Item)
    }

    companion object {
        private const val ARG_ID = "ID"

        fun newInstance(id: Int): CategoryListFragment {
            val categoryFragment = CategoryListFragment()

            val arguments = Bundle()
            arguments.putInt(ARG_ID, id)
            categoryFragment.arguments = arguments

            return categoryFragment
        }
    }
}
