/*
 * Shows one step of a key as two choices, each with a label, a thumbnail and a pointer, all read
 * from parallel resource arrays at the same position. Tapping a choice decodes its pointer and
 * then either moves to another step through the step listener or reports an answer through the
 * answer listener. The host activity supplies both listeners when the fragment attaches, and
 * onDetach clears them. Position must be set, usually through newInstance, before onCreateView
 * runs.
 */
package com.fenrilia.entomologas.keys

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R

class KeyFragment : Fragment() {

    private val firstVariants = mutableListOf<String>()
    private val firstPointers = mutableListOf<String>()
    private val firstImages = mutableListOf<Int>()
    private val secondVariants = mutableListOf<String>()
    private val secondPointers = mutableListOf<String>()
    private val secondImages = mutableListOf<Int>()
    
    /**
     * Index shared by all six lists, so the same row is read from each resource array.
     */
    var position = 0

    private var stepListener: OnKeyStepSelectedListener? = null
    private var answerListener: OnKeyAnswerSelectedListener? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        try {
            // The answer listener is optional. If the host lacks it, this stays null and answer
            // pointers do nothing. The step listener is required, and a missing one throws.
            answerListener = activity as OnKeyAnswerSelectedListener
        } catch (ignored: ClassCastException) {
        }
        // The safe cast yields null for a host without the interface, and the elvis turns that
        // into an exception so attaching fails at once.
        stepListener = activity as? OnKeyStepSelectedListener ?: throw RuntimeException(activity.toString() + " must implement OnKeyStepSelectedListener")
    }

    /**
     * Repeats the same lookup for the Context overload, so the listeners end up the same whichever
     * overload runs.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            answerListener = context as OnKeyAnswerSelectedListener
        } catch (ignored: ClassCastException) {
        }
        stepListener = context as? OnKeyStepSelectedListener ?: throw RuntimeException(context.toString() + " must implement OnKeyStepSelectedListener")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.fragment_key, container, false)
        val activity = activity

        val variants1 = activity.resources.getStringArray(R.array.key_var_1)
        variants1.forEach {
            firstVariants.add(it)
        }
        activity.resources.getStringArray(R.array.key_var_1_pointers).forEach {
            firstPointers.add(it)
        }
        // One image id is read per first variant. getResourceId gives the default -1 where the
        // array has no resource at that index.
        val arr = activity.resources.obtainTypedArray(R.array.key_var_1_images)
        for (i in variants1.indices) {
            firstImages.add(arr.getResourceId(i, -1))
        }
        arr.recycle()

        activity.resources.getStringArray(R.array.key_var_2).forEach {
            secondVariants.add(it)
        }
        activity.resources.getStringArray(R.array.key_var_2_pointers).forEach {
            secondPointers.add(it)
        }
        val arr2 = activity.resources.obtainTypedArray(R.array.key_var_2_images)
        // sized by the first variant list
        for (i in variants1.indices) {
            secondImages.add(arr2.getResourceId(i, -1))
        }
        arr2.recycle()

        // Both labels use the shared book typeface from Core. Each thumbnail is loaded by Picasso
        // from its image resource id.
        val label1 = v.findViewById(R.id.variant1) as TextView
        label1.typeface = Core.getBookTypeface()
        label1.text = firstVariants[position]
        val image1 = v.findViewById(R.id.thumb1) as ImageView
        Picasso.with(activity).load(firstImages[position]).into(image1)

        val label2 = v.findViewById(R.id.variant2) as TextView
        label2.typeface = Core.getBookTypeface()
        label2.text = secondVariants[position]
        val image2 = v.findViewById(R.id.thumb2) as ImageView
        Picasso.with(activity).load(secondImages[position]).into(image2)

        // The pointer is read and parsed only when the button is tapped, so a bad pointer fails on
        // the tap and not when the view is built.
        val button1 = v.findViewById<View>(R.id.button1)
        button1.setOnClickListener {
            // Pointers containing "xxxx" name a key step, stored 1-based and passed 0-based:
            // "xxxx5" gives 4. Any other pointer has "yyyy" stripped and its number passed
            // unchanged: "yyyy12" gives 12. A remainder that is not a number throws
            // NumberFormatException on tap.
            if (firstPointers[position].contains("xxxx")) {
                val selected = firstPointers[position].replace("xxxx", "").toInt() - 1
                stepListener?.onKeyStepSelected(selected)
            } else {
                val selected = firstPointers[position].replace("yyyy", "").toInt()
                answerListener?.onKeyAnswerSelected(selected)
            }
        }
        val button2 = v.findViewById<View>(R.id.button2)
        button2.setOnClickListener {
            // Same decoding as the first button, applied to the second choice's pointer list.
            if (secondPointers[position].contains("xxxx")) {
                val selected = secondPointers[position].replace("xxxx", "").toInt() - 1
                stepListener?.onKeyStepSelected(selected)
            } else {
                val selected = secondPointers[position].replace("yyyy", "").toInt()
                answerListener?.onKeyAnswerSelected(selected)
            }
        }
        return v
    }

    override fun onDetach() {
        super.onDetach()
        // Once these are cleared, the safe calls in the click handlers do nothing, and the
        // fragment no longer refers to the old host.
        stepListener = null
        answerListener = null
    }

    /**
     * Receives the 0-based index of the next key step.
     */
    interface OnKeyStepSelectedListener {
        fun onKeyStepSelected(id: Int)
    }

    /**
     * Receives the number from a non-step pointer, passed as written.
     */
    interface OnKeyAnswerSelectedListener {
        fun onKeyAnswerSelected(id: Int)
    }

    companion object {
        fun newInstance(position: Int): KeyFragment {
            val instance = KeyFragment()
            instance.position = position
            return instance
        }
    }
}
