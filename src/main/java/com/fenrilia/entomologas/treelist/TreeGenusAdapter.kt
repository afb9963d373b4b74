/*
 * Fills a RecyclerView with one row per Category, all built from the same layout.
 * onCreateViewHolder inflates a row and wraps it in a GenusViewHolder, which finds its views and
 * sets their fonts once. bindItem then fills in the picture and texts, sets the progress bar 200
 * ms later through the shared Handler, and makes a click pass the category to the listener.
 */
package com.fenrilia.entomologas.treelist

import android.content.Context
import android.os.Handler
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Category
import com.fenrilia.entomologas.ui.tree.GenusListFragment
import com.fenrilia.entomologas.widgets.ImageTransform
import com.fenrilia.entomologas.widgets.progress.TextRoundCornerProgressBar

class TreeGenusAdapter(private val context: Context, private val items: List<Category>,
                            private val listener: GenusListFragment.OnGenusSelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Built without a Looper, so it posts to the looper of the thread that creates the adapter.
     */
    private val handler: Handler = Handler()

    override fun getItemCount(): Int {
        return items.size
    }

    fun inflateViewHolder(parent: ViewGroup, viewType: Int): GenusViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_tree_list_item_type1, parent, false)
        return GenusViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates GenusViewHolder.
        bindItem(holder as GenusViewHolder, position)
    }

    fun bindItem(holder: GenusViewHolder, position: Int) {
        val category = items[position]
        // Picasso shows the logo until the thumbnail loads, and applies ImageTransform to the
        // loaded image.
        Picasso.with(context).load(category.thumb).placeholder(R.drawable.ic_logo).transform(ImageTransform()).into(holder.thumb)
        holder.title.text = category.title
        holder.titleLatin.text = category.titleLatin
        holder.description.text = category.description
        // position is fixed at bind time, but items[position] is read only when the runnable runs.
        handler.postDelayed({
            holder.progressBar.progress = items[position].progress
        }, 200)
        // Set again on each bind, so a reused row reports the category bound to it last; with a
        // null listener the click does nothing.
        holder.itemView.setOnClickListener({
            listener?.onGenusSelected(category)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class GenusViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView
        val title: TextView
        val titleLatin: TextView
        val description: TextView
        val progressBar: TextRoundCornerProgressBar

        /**
         * Runs once per created row, not once per bind; each cast throws if the layout lacks the
         * id or uses another view type there.
         */
        init {
            this.thumb = itemView.findViewById(R.id.thumb) as ImageView
            this.title = itemView.findViewById(R.id.title) as TextView
            this.titleLatin = itemView.findViewById(R.id.title_latin) as TextView
            this.description = itemView.findViewById(R.id.description) as TextView
            this.progressBar = itemView.findViewById(R.id.progress) as TextRoundCornerProgressBar
            this.title.typeface = Core.getBoldTypeface()
            this.titleLatin.typeface = Core.getItalicTypeface()
            this.description.typeface = Core.getBookTypeface()
        }
    }
}
