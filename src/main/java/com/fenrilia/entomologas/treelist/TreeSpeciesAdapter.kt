/*
 * Binds a list of Item entries to RecyclerView rows that show a picture, three texts and a tick.
 * Each row comes from the second row layout and is wrapped in a SpeciesViewHolder, which caches
 * its views and fonts once. bindItem then fills the row for its position, shows or hides the tick
 * from the answered field, and forwards taps to the category listener.
 */
package com.fenrilia.entomologas.treelist

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Item
import com.fenrilia.entomologas.ui.tree.CategoryListFragment
import com.fenrilia.entomologas.widgets.ImageTransform

class TreeSpeciesAdapter(private val context: Context, private val items: List<Item>,
                         private val listener: CategoryListFragment.OnCategorySelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return items.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): SpeciesViewHolder {
        // viewType is not used, so every row gets this one layout; it is not attached to parent
        // here.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_tree_list_item_type2, parent, false)
        return SpeciesViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as SpeciesViewHolder, position)
    }

    fun bindItem(holder: SpeciesViewHolder, position: Int) {
        val item = items[position]
        // Shows the logo while the thumbnail loads, and applies ImageTransform to the loaded
        // image.
        Picasso.with(context).load(item.thumb).placeholder(R.drawable.ic_logo).transform(ImageTransform()).into(holder.thumb)
        holder.title.text = item.title
        holder.titleLatin.text = item.titleLatin
        holder.description.text = item.description

        // Only answered == 1 shows the tick; 0, 2 or any other value hides it with GONE, so it
        // takes no space. Both branches are needed because a reused row keeps the visibility set
        // for its last item.
        if (item.answered == 1) {
            holder.tick.visibility = View.VISIBLE
        } else {
            holder.tick.visibility = View.GONE
        }
        // With a null listener the tap has no effect.
        holder.itemView.setOnClickListener({
            listener?.onCategorySelected(item)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class SpeciesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView
        val title: TextView
        val titleLatin: TextView
        val description: TextView
        val tick: ImageView

        /**
         * Runs once per created row; a missing id or a different view type in the layout makes a
         * cast throw.
         */
        init {
            this.thumb = itemView.findViewById(R.id.thumb) as ImageView
            this.title = itemView.findViewById(R.id.title) as TextView
            this.titleLatin = itemView.findViewById(R.id.title_latin) as TextView
            this.description = itemView.findViewById(R.id.description) as TextView
            this.tick = itemView.findViewById(R.id.tick) as ImageView
            this.title.typeface = Core.getBoldTypeface()
            this.titleLatin.typeface = Core.getItalicTypeface()
            this.description.typeface = Core.getBookTypeface()
        }
    }
}
