/*
 * Drives Core's insect tree on a tall Robolectric screen, walking from the list of orders into
 * subgroups, species and a single species page. At each level it checks the titles, latin names,
 * texts and progress bars against the string arrays in resources. Before each test, loadData
 * rebuilds the database through DataLoader and resets every question in QuizRepository to
 * unanswered. A test can then mark answers through the same repository before calling start. start
 * keeps the ActivityController in a field so a test can recreate Core, and rows reads the
 * RecyclerView of the fragment in R.id.container.
 */
package com.fenrilia.entomologas.ui.tree

import android.os.Looper.getMainLooper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.fenrilia.entomologas.Core
import com.fenrilia.entomologas.R
import com.fenrilia.entomologas.data.DataLoader
import com.fenrilia.entomologas.data.QuizRepository
import com.fenrilia.entomologas.widgets.progress.TextRoundCornerProgressBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Duration

/** A tall screen lays out every row of a list. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp")
class InsectsTest {
    /**
     * A getter rather than a stored value, so resources are fetched from the current application
     * on every use.
     */
    private val res get() = RuntimeEnvironment.getApplication().resources
    /**
     * Opened in loadData and shared with tests that mark questions answered before start, so Core
     * reads those answers when it loads.
     */
    private lateinit var repository: QuizRepository
    /**
     * Kept so a test can call recreate on the same activity and then fetch the new Core from it.
     */
    private lateinit var controller: ActivityController<Core>
    private lateinit var core: Core

    @Before
    fun loadData() {
        val loader = DataLoader(RuntimeEnvironment.getApplication())
        loader.clearDatabase()
        loader.populate()
        repository = QuizRepository(RuntimeEnvironment.getApplication())
        repository.openDatabases()
        // Answers survive a reload, so every test starts from none answered.
        val questions = repository.allQuestions
        questions.forEach { it.answered = 0 }
        repository.updateQuestions(questions)
    }

    private fun start() {
        controller = Robolectric.buildActivity(Core::class.java).setup()
        core = controller.get()
        idle()
    }

    /**
     * Twelve steps of 50 ms advance the main looper by 600 ms in total. That is the wait used
     * after starting Core, clicking a row, going back or rebinding a holder.
     */
    private fun idle() {
        repeat(12) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50)) }
    }

    /**
     * Uses the framework fragmentManager; whatever fragment currently fills container is the tree
     * level under test.
     */
    private fun screen(): View = core.fragmentManager.findFragmentById(R.id.container).view

    /**
     * The equality check fails the test if any adapter item has no laid-out child, so every title
     * list compared below is complete.
     */
    private fun rows(): List<View> {
        val list = screen().findViewById<RecyclerView>(R.id.list)
        assertEquals(list.adapter!!.itemCount, list.childCount)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    private fun titles() = rows().map { text(it, R.id.title) }

    /**
     * A changed action bar title is the sign that the clicked row opened the next level.
     */
    private fun open(row: Int, title: String) {
        rows()[row].performClick()
        idle()
        assertEquals(title, core.supportActionBar!!.title.toString())
    }

    private fun progress(row: Int) = rows()[row].findViewById<TextRoundCornerProgressBar>(R.id.progress).progress

    @Test
    fun ordersOpenSubgroupsThenSpeciesThenPage() {
        start()
        // Orders are expected in resource order, unsorted, while the species lists below are
        // compared sorted.
        val orders = res.getStringArray(R.array.tree_titles)
        assertEquals(8, orders.size)
        assertEquals(orders.toList(), titles())
        assertEquals(res.getStringArray(R.array.tree_titles_latin)[0], text(rows()[0], R.id.title_latin))

        open(0, orders[0])
        val subgroups = res.getStringArray(R.array.tree_lepidoptera_titles)
        assertEquals(2, subgroups.size)
        assertEquals(subgroups.toList(), titles())

        open(0, subgroups[0])
        val species = res.getStringArray(R.array.tree_lepidoptera_rhopalocera_titles)
        assertEquals(species.sorted(), titles())

        // Species rows are shown sorted, so row 0 holds the alphabetically first name, and first
        // is its index in the unsorted arrays that the latin, appearance and fact arrays share.
        // For example, with titles [B, A], row 0 shows A and first is 1.
        val first = species.indexOf(species.sorted()[0])
        open(0, species[first])
        val page = screen()
        assertEquals(species[first], text(page, R.id.title))
        assertEquals(res.getStringArray(R.array.tree_lepidoptera_rhopalocera_titles_latin)[first], text(page, R.id.latinTitle))
        assertEquals(res.getStringArray(R.array.tree_lepidoptera_rhopalocera_appearance)[first], text(page, R.id.appearance))
        assertEquals(res.getStringArray(R.array.tree_lepidoptera_rhopalocera_facts)[first], text(page, R.id.fact))
        // This subgroup has no evolution texts.
        assertEquals(View.GONE, page.findViewById<View>(R.id.evolutionHeading).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.evolution).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.factHeading).visibility)

        // Going back should restore the subgroup's title and its sorted species list.
        core.onBackPressed()
        idle()
        assertEquals(subgroups[0], core.supportActionBar!!.title.toString())
        assertEquals(species.sorted(), titles())
    }

    @Test
    fun turningTheScreenOnAPageRecreatesCoreOnInsects() {
        start()
        // Opens the third order and then its first row, so Core is on a deeper level when it is
        // recreated as a screen turn would recreate it.
        open(2, res.getStringArray(R.array.tree_titles)[2])
        open(0, titles()[0])
        controller.recreate()
        // recreate builds a new Core instance, so the field must be refreshed before any view
        // lookup.
        core = controller.get()
        idle()
        assertEquals(res.getStringArray(R.array.tree_titles).toList(), titles())
    }

    @Test
    fun answeredSpeciesShowsTickAndRaisesOrderProgress() {
        // Questions are matched to a species by its latin name; the test expects exactly two for
        // the first Hymenoptera species and marks both answered before Core starts.
        val hymenoptera = res.getStringArray(R.array.tree_hymenoptera_titles_latin)
        val questions = repository.allQuestions.filter { it.insectId == hymenoptera[0] }
        assertEquals(2, questions.size)
        questions.forEach { it.answered = 1 }
        repository.updateQuestions(questions)

        start()
        // Hymenoptera has no subgroups: it opens its species directly.
        assertEquals(0f, progress(0))
        // With one of N species fully answered, the order's bar shows floor(100 / N); for example,
        // 7 species gives floor(14.28) = 14. Row 0 has nothing answered and shows 0.
        assertEquals(Math.floor(100.0 / hymenoptera.size).toFloat(), progress(2))
        // A row reused for another order shows that order's share.
        val list = screen().findViewById<RecyclerView>(R.id.list)
        // A detached holder is bound first to row 2 and then to row 0; reading 0 afterwards proves
        // that binding resets the bar instead of keeping the earlier order's value.
        val holder = list.adapter!!.createViewHolder(list, 0)
        val bar = holder.itemView.findViewById<TextRoundCornerProgressBar>(R.id.progress)
        list.adapter!!.bindViewHolder(holder, 2)
        idle()
        list.adapter!!.bindViewHolder(holder, 0)
        idle()
        assertEquals(0f, bar.progress)

        open(2, res.getStringArray(R.array.tree_titles)[2])
        val species = res.getStringArray(R.array.tree_hymenoptera_titles)
        assertEquals(species.sorted(), titles())
        // Only the row whose latin name matches the answered species shows its tick; every other
        // row's tick is GONE.
        rows().forEach {
            val answered = text(it, R.id.title_latin) == hymenoptera[0]
            assertEquals(if (answered) View.VISIBLE else View.GONE, it.findViewById<View>(R.id.tick).visibility)
        }
    }
}
