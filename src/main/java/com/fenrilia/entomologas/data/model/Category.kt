package com.fenrilia.entomologas.data.model

class Category(val id: Int, val parentId: Int, val title: String, val titleLatin: String, val description: String,
               val thumb: Int, val hasChildren: Int, val pagesCount: Int, val answerCount: Int) {
    /** Share of this category's species answered in the quiz, 0 to 100. */
    var progress = 0f
}
