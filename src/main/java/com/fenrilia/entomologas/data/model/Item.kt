package com.fenrilia.entomologas.data.model

import java.io.Serializable

class Item(val id: Int, val parentId: Int, val title: String, val titleLatin: String, val description: String,
           val thumb: Int, val zoom: Int, val appearance: String, val behaviour: String, val diversity: String,
           val ecology: String, val evolution: String, val facts: String, val answeredPhoto: Int,
           val answeredQuestion: Int) : Serializable {
    /** 1 once the quiz counts this insect as answered. */
    var answered = 0

    /** The questions of an insect name it by its Latin title. */
    val insectId: String
        get() = titleLatin
}
