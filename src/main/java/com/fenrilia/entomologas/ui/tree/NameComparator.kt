/*
 * Orders items by their titles, using the titles' natural ordering through compareValues.
 */
package com.fenrilia.entomologas.ui.tree

import com.fenrilia.entomologas.data.model.Item

class NameComparator : Comparator<Item> {
    override fun compare(first: Item, second: Item): Int {
        return compareValues(first.title, second.title)
    }
}
