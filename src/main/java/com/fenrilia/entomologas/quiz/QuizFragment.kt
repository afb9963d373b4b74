/*
 * Shows the quiz start screen: a progress arc set to the score from the repository's
 * calculateQuestionScore, and a start button half the screen wide. onCreate loads all questions
 * once and builds a QuizGenerator over them. A tap on start asks the generator for a fresh pick
 * and hands it to the host through OnQuizStartListener. The host must implement this interface, or
 * attaching throws.
 */
package com.fenrilia.entomologas.quiz

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.util.ScreenUtils
import com.fenrilia.entomologas.data.model.Question
import com.fenrilia.entomologas.widgets.ColorArcProgressBar

class QuizFragment : Fragment() {

    private var questions: MutableList<Question>? = null
    private var progress = 0

    private var generator: QuizGenerator? = null

    private var listener: OnQuizStartListener? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        listener = activity as? OnQuizStartListener ?: throw RuntimeException(activity.toString() + " must implement OnQuizStartListener")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? OnQuizStartListener ?: throw RuntimeException(context.toString() + " must implement OnQuizStartListener")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Guarded so the question list, score and generator are loaded only while questions is
        // still null. They are kept if onCreate runs again on the same instance.
        if (questions == null) {
            questions = Core.getRepository().allQuestions
            progress = Core.getRepository().calculateQuestionScore(questions!!)
            generator = QuizGenerator(questions!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_questionaire, container, false)
        // This local shadows the progress field, so this.progress is needed below to read the
        // stored score.
        val progress = v.findViewById(R.id.progress) as ColorArcProgressBar
        progress.setCurrentValues(this.progress)
        (v.findViewById(R.id.welcome_text) as TextView).typeface = Core.getBookTypeface()
        val start = v.findViewById(R.id.start) as Button
        start.typeface = Core.getBookTypeface()
        val layoutParams = start.layoutParams
        // Sets the width to half of the screen width that ScreenUtils returns for the host
        // activity.
        layoutParams.width = ScreenUtils.getScreenWidth(activity) / 2
        start.layoutParams = layoutParams
        // The generator reshuffles its shared list on every call, so each tap hands the host a new
        // set. generator!! relies on onCreate having run first.
        start.setOnClickListener { _ -> listener?.onQuizStart(generator!!.pickQuestions()) }
        return v
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    interface OnQuizStartListener {
        fun onQuizStart(questions: List<Question>)
    }
}
