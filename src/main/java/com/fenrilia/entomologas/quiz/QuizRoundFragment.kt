/*
 * Runs one quiz round: it shows each question in a list in turn, with four answer buttons, counts
 * correct taps, and ends on a score screen. onCreateView binds the views, loads the animations and
 * calls nextQuestion. Each question change fades the container out and then in. The fade-in start
 * fills in the question and its end enables the buttons. After a tap, the buttons are coloured
 * and, once feedbackDelay has passed, currentIndex moves on and nextQuestion runs again. When
 * currentIndex reaches the list size, the fade-out end hides the container, saves the list and
 * shows the final layout.
 */
package com.fenrilia.entomologas.quiz

import android.app.Fragment
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.model.Question
import com.fenrilia.entomologas.widgets.sweetalert.SweetAlertDialog

class QuizRoundFragment : Fragment() {

    companion object {
        /**
         * Pause in milliseconds between a tap and the next question. It lives in the companion, so
         * every instance shares it.
         */
        private var feedbackDelay = 1500
        private const val ARG_QUESTIONS = "QUESTIONS"
        /**
         * Questions and core are set directly on the instance. Both must be set before
         * onCreateView, which starts the first question. The questions are also kept in the
         * arguments bundle: a fragment that the system recreates takes them from there, and its
         * activity as core.
         */
        fun createInstance(questionList: MutableList<Question>, core: Core): QuizRoundFragment {
            val fragment = QuizRoundFragment()
            fragment.setQuestions(questionList)
            fragment.setCore(core)
            val arguments = Bundle()
            arguments.putSerializable(ARG_QUESTIONS, ArrayList(questionList))
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Index of the question on screen. It grows by one per answered question and equals
     * questions.size once all are done, which is what switches to the final screen.
     */
    private var currentIndex: Int = 0
    /**
     * Raised only in markCorrect. It feeds both the "score/size" text and resultResId.
     */
    private var score: Int = 0

    /**
     * Stays null until setQuestions runs or onCreateView restores it from the arguments.
     * markCorrect changes its entries and showFinalResult hands it to the repository.
     */
    private var questions: MutableList<Question>? = null
    private var core: Core? = null

    private lateinit var viewContainer: LinearLayout

    private lateinit var thumb: ImageView

    private lateinit var questionView: TextView

    private lateinit var answerButton1: Button
    private lateinit var answerButton2: Button
    private lateinit var answerButton3: Button
    private lateinit var answerButton4: Button

    /**
     * Holds the four buttons in the order a1 to a4. It is used to enable them, reset their colours
     * and find the correct one.
     */
    private lateinit var answerButtons: MutableList<Button>

    private lateinit var finalLayout: RelativeLayout
    private lateinit var finalResult: TextView
    private lateinit var finalResultText: TextView

    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    /**
     * The final layout has its own fade-in object. Reusing fadeInAnimation would also run the
     * question listener, which reads questions at currentIndex == size.
     */
    private lateinit var finalLayoutFadeInAnimation: Animation

    private lateinit var vibrator: Vibrator

    private val handler = Handler()

    private fun bindViews(view: View) {
        finalLayout = view.findViewById(R.id.final_layout)

        val finalResultHeading = view.findViewById<TextView>(R.id.final_result_heading)
        finalResultHeading.typeface = Core.getBookTypeface()

        finalResult = view.findViewById(R.id.final_result)
        finalResult.typeface = Core.getBoldTypeface()

        finalResultText = view.findViewById(R.id.final_result_text)
        finalResultText.typeface = Core.getBookTypeface()

        val buttonContinueFurther = view.findViewById<Button>(R.id.continue_further)
        buttonContinueFurther.typeface = Core.getBookTypeface()
        buttonContinueFurther.transformationMethod = null
        // Does the same as confirming the exit dialog.
        buttonContinueFurther.setOnClickListener { core!!.selectMenuItem(2) }
    }

    /**
     * A correct tap turns that button green and scores it. A wrong tap vibrates, turns the tapped
     * button red and turns green every button whose text matches an answer. For example, tapping
     * wrong "B" when "C" is right gives B red and C green, and the round moves on 1500 ms later.
     */
    private fun checkAnswer(button: Button) {
        if (isCorrectAnswer(button.text.toString())) {
            button.background = ContextCompat.getDrawable(activity, R.drawable.button_green)
            markCorrect()
        } else {
            vibrate()
            button.background = ContextCompat.getDrawable(activity, R.drawable.button_red)
            for (b in answerButtons) {
                if (isCorrectAnswer(b.text.toString())) {
                    b.background = ContextCompat.getDrawable(activity, R.drawable.button_green)
                }
            }
        }
        //delay for next question
        handler.postDelayed({
            // currentIndex only changes here, after the delay, so answer checks during the pause
            // still refer to the question being shown.
            currentIndex++
            nextQuestion()
        }, feedbackDelay.toLong())
    }

    private fun setAnswersEnabled(value: Boolean) {
        for (b in answerButtons) {
            b.isEnabled = value
        }
    }

    /**
     * The answer counts as right if it equals either imageAnswer or textAnswer, using exact String
     * equality.
     */
    private fun isCorrectAnswer(answer: String): Boolean {
        val q = questions!![currentIndex]
        return answer == q.imageAnswer || answer == q.textAnswer
    }

    /**
     * Scores 1 to 10 each get their own text. Zero, negatives and anything above 10 (say 11) fall
     * through to result_0.
     */
    private val resultResId: Int
        get() {
            when (score) {
                1 -> return R.string.result_1
                2 -> return R.string.result_2
                3 -> return R.string.result_3
                4 -> return R.string.result_4
                5 -> return R.string.result_5
                6 -> return R.string.result_6
                7 -> return R.string.result_7
                8 -> return R.string.result_8
                9 -> return R.string.result_9
                10 -> return R.string.result_10
                else -> return R.string.result_0
            }
        }

    private fun nextQuestion() {
        // Plain equality is enough because currentIndex rises one step at a time from 0. This
        // branch only fades out, and the fade-out end listener then shows the result.
        if (currentIndex == questions!!.size) {
            viewContainer.startAnimation(fadeOutAnimation)
        } else {
            val q = questions!![currentIndex]
            showQuestion(q)
            // The first question has nothing to fade out, so it fades in directly. Later questions
            // fade out first, and that end listener starts the fade-in.
            val animation = if (currentIndex == 0) fadeInAnimation else fadeOutAnimation
            viewContainer.startAnimation(animation)
        }
    }

    /**
     * Marks the question as answered with 1 and puts it back at the same index, so the repository
     * receives the flag. It then raises the score.
     */
    private fun markCorrect() {
        val q = questions!![currentIndex]
        q.answered = 1
        questions!![currentIndex] = q
        score++
    }

    private fun initVibrator() {
        vibrator = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
    }

    private fun vibrate() {
        vibrator.vibrate(500)
    }

    private fun loadAnimations() {
        fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_out)
        finalLayoutFadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
    }

    /**
     * Clears the green and red left by the previous question. It is called at the start of the
     * fade-in, while the new texts are set.
     */
    private fun resetAnswerBackgrounds() {
        for (b in answerButtons) {
            b.background = ContextCompat.getDrawable(activity, R.drawable.button_blue)
        }
    }

    /**
     * Saves the list with its answered flags, then shows e.g. "7/10" and result_7 for 7 correct
     * out of 10. The buttons stay disabled.
     */
    private fun showFinalResult() {
        Core.getRepository().updateQuestions(questions!!)
        val result = score.toString() + "/" + questions!!.size
        setAnswersEnabled(false)

        finalLayout.visibility = View.VISIBLE
        finalResult.text = result
        finalResultText.text = activity.resources.getString(resultResId)
    }

    /**
     * Sets new listeners for every question so that the fade-in start sees this question. Each
     * call replaces the listener from the previous question.
     */
    private fun showQuestion(question: Question) {
        fadeInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                thumb.setImageResource(question.imageQuestion)
                questionView.text = question.textQuestion
                // Needs variants to hold at least four entries, one per button.
                answerButton1.text = question.variants!![0]
                answerButton2.text = question.variants!![1]
                answerButton3.text = question.variants!![2]
                answerButton4.text = question.variants!![3]
                resetAnswerBackgrounds()
            }

            override fun onAnimationEnd(animation: Animation) {
                setAnswersEnabled(true)
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })

        //fadeout animation end
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            // The last question's listener is still attached when the final fade-out ends, so it
            // does the switch to the result screen.
            override fun onAnimationEnd(animation: Animation) {
                if (currentIndex == questions!!.size) {
                    viewContainer.visibility = View.GONE
                    showFinalResult()
                    finalLayout.startAnimation(finalLayoutFadeInAnimation)
                } else {
                    viewContainer.startAnimation(fadeInAnimation)
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
    }

    /**
     * Only confirming has a listener here. It leaves through selectMenuItem(2) without calling the
     * repository, so answered flags from this round are not saved.
     */
    fun showExitDialog() {
        SweetAlertDialog(activity, 3)
                .setTitleText(resources.getString(R.string.do_you_really_want_to_exit))
                .setContentText(resources.getString(R.string.progress_wont_be_counted))
                .setConfirmText(activity.resources.getString(R.string.yes))
                .setCancelText(activity.resources.getString(R.string.no))
                .setConfirmClickListener { sweetAlertDialog ->
                    sweetAlertDialog.dismissWithAnimation()
                    core!!.selectMenuItem(2)
                }.show()
    }

    fun setCore(core: Core) {
        this.core = core
    }

    fun setQuestions(questionList: MutableList<Question>) {
        questions = questionList
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_quiz, container, false)
        // A null list means the fragment was not built through setQuestions, so it takes the list
        // from the arguments and its activity as core.
        if (questions == null) {
            @Suppress("UNCHECKED_CAST")
            questions = arguments.getSerializable(ARG_QUESTIONS) as MutableList<Question>
            core = activity as Core
        }

        viewContainer = view.findViewById(R.id.quiz_container)

        thumb = view.findViewById(R.id.thumb)

        questionView = view.findViewById(R.id.question)
        questionView.typeface = Core.getBookTypeface()

        // Views and answerButtons must be ready before loadAnimations and nextQuestion, because
        // the first fade-in listener writes to them.
        answerButtons = ArrayList<Button>()

        answerButton1 = view.findViewById(R.id.a1)
        answerButtons.add(answerButton1)
        answerButton2 = view.findViewById(R.id.a2)
        answerButtons.add(answerButton2)
        answerButton3 = view.findViewById(R.id.a3)
        answerButtons.add(answerButton3)
        answerButton4 = view.findViewById(R.id.a4)
        answerButtons.add(answerButton4)

        for (b in answerButtons) {
            b.typeface = Core.getBookTypeface()
            b.transformationMethod = null
            // Disabling right after the check allows one tap per question. The fade-in end of the
            // next question enables the buttons again.
            b.setOnClickListener {
                checkAnswer(it as Button)
                setAnswersEnabled(false)
            }
        }

        bindViews(view)
        loadAnimations()
        initVibrator()
        // Runs last, because it starts an animation that needs the bound views, the loaded
        // animations and the vibrator.
        nextQuestion()

        return view
    }


}
