package com.fenrilia.entomologas.quiz

import com.fenrilia.entomologas.data.model.Question

/**
 * The given list is shuffled in place, so the caller's list order changes on every pick.
 */
class QuizGenerator(private val questions: MutableList<Question>) {

    companion object {
        private var questionCount = 10
    }

    /**
     * Shuffles the pool and picks [questionCount] questions with shuffled answer variants.
     */
    fun pickQuestions(): List<Question> {
        questions.shuffle()
        val picked = ArrayList<Question>()
        // The pool needs at least questionCount (10) entries, or this throws
        // IndexOutOfBoundsException.
        for (i in 0 until questionCount) {
            picked.add(questions[i])
        }
        return withShuffledAnswers(picked)
    }

    private fun withShuffledAnswers(picked: List<Question>): List<Question> {
        val result = ArrayList<Question>()
        for (question in picked) {
            if (question.type == 1) { // question with its own answer variants
                val opts = ArrayList<String>()
                // Variants are split on "@" and trailing empty pieces are dropped: "a@b@c@" gives
                // [a, b, c].
                opts.addAll(question.quizAnswerList.split("@".toRegex()).dropLastWhile { it.isEmpty() })
                opts.shuffle()
                question.variants = opts
                result.add(question)
                continue
            }
            // A type 0 question gets its correct answer plus three correct answers from other type
            // 0 questions in a different insectId. If fewer are found, the question is left
            // out, so the result can be shorter than questionCount.
            questions.shuffle()
            var tick = 0
            val variants = mutableListOf<String>()
            variants.add(question.imageAnswer)
            for (q in questions) {
                if (q.type != 0 || q.insectId == question.insectId) {
                    continue
                }
                tick++
                variants.add(q.imageAnswer)
                if (tick == 3) {
                    variants.shuffle()
                    question.variants = variants
                    result.add(question)
                    break
                }
            }
        }
        return result
    }
}
