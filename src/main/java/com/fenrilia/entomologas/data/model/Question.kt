package com.fenrilia.entomologas.data.model

import java.io.Serializable

class Question(val id: Int, val insectId: String, val imageQuestion: Int, val textQuestion: String,
               val imageAnswer: String, val textAnswer: String, val quizAnswerList: String, val type: Int,
               var answered: Int) : Serializable {
    /** The four answers shown in a round, filled by QuizGenerator. */
    var variants: List<String>? = null
}
