/*
 * Shows one key answer. onCreateView reads the parallel title and image resource arrays, then
 * fills the answer label and thumbnail from the entry at position. The position must be set,
 * normally through newInstance, before the view is created.
 */
package com.fenrilia.entomologas.keys

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R

class KeyFoundFragment : Fragment() {

    /**
     * Index into both answer lists. A value outside the title array throws
     * IndexOutOfBoundsException when the view is built.
     */
    var position = 0

    private val images = mutableListOf<Int>()
    private val titles = mutableListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_key_found, container, false)
        val activity = activity

        val answerTexts = activity.resources.getStringArray(R.array.key_answer_titles)
        answerTexts.forEach {
            titles.add(it)
        }
        val arr = activity.resources.obtainTypedArray(R.array.key_answer_images)
        // One image is read per title, so the image array is indexed by the title count.
        // getResourceId returns the default -1 where an index holds no resource.
        for (i in answerTexts.indices) {
            images.add(arr.getResourceId(i, -1))
        }
        // The TypedArray is recycled once the ids are copied. The ids stay usable as plain ints.
        arr.recycle()

        val label1 = v.findViewById(R.id.answer) as TextView
        label1.typeface = Core.getBookTypeface()
        label1.text = titles[position]
        val image1 = v.findViewById(R.id.thumb) as ImageView
        Picasso.with(activity).load(images[position]).into(image1)

        return v
    }

    companion object {
        fun newInstance(position: Int) : KeyFoundFragment {
            val fragment = KeyFoundFragment()
            fragment.position = position
            return fragment
        }
    }
}
