package com.fenrilia.entomologas.data.model

class Question(val id: Int, val insectId: String, val imageQuestion: Int, val textQuestion: String,
               val imageAnswer: String, val textAnswer: String, val quizAnswerList: String, val type: Int,
               var answered: Int) {
    /** The four answers shown in a round, filled by QuizGenerator. */
    var variants: List<String>? = null
}
