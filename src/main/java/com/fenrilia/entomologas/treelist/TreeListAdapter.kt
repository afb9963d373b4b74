/*
 * Lists Category rows in a RecyclerView, one row per list entry and all from the same layout.
 * onCreateViewHolder inflates a row into a TreeViewHolder, which looks up its views and sets their
 * fonts once. bindItem fills in the thumbnail and texts, sets the progress bar after a 200 ms
 * delay through the adapter's Handler, and routes row clicks to the subfamily listener.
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
import com.fenrilia.entomologas.ui.tree.SubfamilyListFragment
import com.fenrilia.entomologas.widgets.ImageTransform
import com.fenrilia.entomologas.widgets.progress.TextRoundCornerProgressBar

class TreeListAdapter(private val context: Context, private val items: List<Category>,
                      private val listener: SubfamilyListFragment.OnSubfamilySelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One Handler for all rows, tied to the looper of the thread that constructs the adapter.
     */
    private val handler: Handler = Handler()

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * viewType is ignored, and attachToRoot is false because RecyclerView attaches the row itself.
     */
    fun inflateViewHolder(parent: ViewGroup, viewType: Int): TreeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_tree_list_item_type1, parent, false)
        return TreeViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TreeViewHolder, position)
    }

    fun bindItem(holder: TreeViewHolder, position: Int) {
        val category = items[position]
        // The logo placeholder stays until Picasso loads the thumbnail, which ImageTransform
        // alters before display.
        Picasso.with(context).load(category.thumb).placeholder(R.drawable.ic_logo).transform(ImageTransform()).into(holder.thumb)
        holder.title.text = category.title
        holder.titleLatin.text = category.titleLatin
        holder.description.text = category.description
        // After 200 ms the bar is always set to this category's share, so a reused row drops the
        // value of the category it showed before.
        handler.postDelayed({
                // Reads items[position] only when the runnable fires, using the position captured
                // at bind time.
                holder.progressBar.progress = items[position].progress
        }, 200)
        // The listener is nullable, so with none set a tap does nothing; the category passed is
        // the one bound last.
        holder.itemView.setOnClickListener({
            listener?.onSubfamilySelected(category)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return inflateViewHolder(parent, viewType)
    }

    inner class TreeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumb: ImageView
        val title: TextView
        val titleLatin: TextView
        val description: TextView
        val progressBar: TextRoundCornerProgressBar

        /**
         * Done once per created row; the ids and view types must match the layout, or these casts
         * throw.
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
