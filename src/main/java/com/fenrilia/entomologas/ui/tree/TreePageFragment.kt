/*
 * Shows the full description of one item: a header image above a scrolling text body, both placed
 * into a parallax scroll view. onCreateView inflates the scroller, resolves the item and stores
 * the scroll view. bindViews then fills the header and the body and hands both to that scroll
 * view. The item comes either from setItem or from the arguments that newInstance fills.
 */
package com.fenrilia.entomologas.ui.tree

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Item
import com.fenrilia.entomologas.widgets.parallax.ParallaxScrollView

/**
 * setItem must be called before onCreateView; newInstance does this and also keeps the item in the
 * arguments bundle, from which a fragment that the system recreates takes it.
 */
class TreePageFragment : Fragment() {
    private lateinit var item: Item
    private lateinit var scrollView: ParallaxScrollView

    /**
     * Inflates the header and the body with the activity's inflater. The container only supplies
     * layout parameters, since nothing is attached to it here, and both views are handed to
     * scrollView. Needs item and scrollView to be set first.
     */
    private fun bindViews(container: ViewGroup?) {
        val inflater = LayoutInflater.from(activity)
        val imageHeader = inflater.inflate(R.layout.fragment_parallax_header, container, false)
        val imageView = imageHeader.findViewById<ImageView>(R.id.imageView)
        // item.zoom is used as the drawable resource id for the header image.
        imageView.setImageResource(item.zoom)

        val scrollContent = inflater.inflate(R.layout.fragment_tree_page_content, container, false)
        val txtName = scrollContent.findViewById<TextView>(R.id.title)
        // The title uses the bold typeface and the Latin name the italic one; all other headings
        // and texts use the book typeface.
        txtName.typeface = Core.getBoldTypeface()
        txtName.text = item.title

        val txtLatinName = scrollContent.findViewById<TextView>(R.id.latinTitle)
        txtLatinName.typeface = Core.getItalicTypeface()
        txtLatinName.text = item.titleLatin

        val labelAppearance = scrollContent.findViewById<TextView>(R.id.appearanceHeading)
        labelAppearance.typeface = Core.getBookTypeface()

        val appearance = scrollContent.findViewById<TextView>(R.id.appearance)
        appearance.typeface = Core.getBookTypeface()
        appearance.text = item.appearance

        val labelBehaviour = scrollContent.findViewById<TextView>(R.id.behaviourHeading)
        labelBehaviour.typeface = Core.getBookTypeface()

        val behaviour = scrollContent.findViewById<TextView>(R.id.behaviour)
        behaviour.typeface = Core.getBookTypeface()
        behaviour.text = item.behaviour

        val labelDiversity = scrollContent.findViewById<TextView>(R.id.diversityHeading)
        labelDiversity.typeface = Core.getBookTypeface()

        val diversity = scrollContent.findViewById<TextView>(R.id.diversity)
        diversity.typeface = Core.getBookTypeface()
        diversity.text = item.diversity

        val labelEcology = scrollContent.findViewById<TextView>(R.id.ecologyHeading)
        labelEcology.typeface = Core.getBookTypeface()

        val ecology = scrollContent.findViewById<TextView>(R.id.ecology)
        ecology.typeface = Core.getBookTypeface()
        ecology.text = item.ecology

        val labelEvolution = scrollContent.findViewById<TextView>(R.id.evolutionHeading)
        labelEvolution.typeface = Core.getBookTypeface()

        val evolution = scrollContent.findViewById<TextView>(R.id.evolution)
        evolution.typeface = Core.getBookTypeface()
        evolution.text = item.evolution

        // An empty evolution text hides both the heading and its text. The other sections stay
        // visible even when their text is empty.
        if (item.evolution.length == 0) {
            labelEvolution.visibility = View.GONE
            evolution.visibility = View.GONE
        }

        val labelFact = scrollContent.findViewById<TextView>(R.id.factHeading)
        labelFact.typeface = Core.getBookTypeface()

        val fact = scrollContent.findViewById<TextView>(R.id.fact)
        fact.typeface = Core.getBookTypeface()
        fact.text = item.facts

        // The same rule applies to facts: both views disappear when the text has no characters.
        if (item.facts.length == 0) {
            labelFact.visibility = View.GONE
            fact.visibility = View.GONE
        }

        scrollView.setZoomView(imageHeader)
        scrollView.setScrollContentView(scrollContent)
    }

    fun setItem(item: Item) {
        this.item = item
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_parallax_scroller, container, false)
        // An item set through setItem takes precedence. Only when none was set, as after the
        // system recreates the fragment, is the item read back from the arguments, where it was
        // stored as Serializable.
        if (!this::item.isInitialized) item = arguments.getSerializable(ARG_ITEM) as Item

        // scrollView must be assigned before bindViews, which writes the header and the body into
        // it.
        scrollView = view.findViewById<ParallaxScrollView>(R.id.tree_page)
        bindViews(container)

        return view
    }

    companion object {
        private const val ARG_ITEM = "ITEM"

        fun newInstance(item: Item): TreePageFragment {
            val fragment = TreePageFragment()
            fragment.setItem(item)
            val arguments = Bundle()
            // Storing the item in the arguments as well as setting it lets onCreateView work both
            // on this fresh instance and on a recreated one.
            arguments.putSerializable(ARG_ITEM, item)
            fragment.arguments = arguments

            return fragment
        }
    }
}
