/*
 * Robolectric tests of the data that DataLoader writes and QuizRepository reads. They check that
 * populating mirrors the string arrays and that answered flags outlive a reload. They also check
 * that item and category scores follow answered questions, and that a failing item insert leaves
 * no open transaction and no extra row. setUp clears the three database singletons before loading;
 * tearDown closes the repository's databases so the next reset starts clean.
 */
package com.fenrilia.entomologas.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.model.Category;
import com.fenrilia.entomologas.data.model.Item;
import com.fenrilia.entomologas.data.model.Question;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    // Categories that hold items, with the titles array that fills each.
    private static final int[][] LEAVES = {
            {3, R.array.tree_hymenoptera_titles}, {5, R.array.tree_orthoptera_titles},
            {6, R.array.tree_coleoptera_titles}, {8, R.array.tree_others_titles},
            {9, R.array.tree_lepidoptera_rhopalocera_titles}, {10, R.array.tree_lepidoptera_heterocera_titles},
            {11, R.array.tree_diptera_brachycera_titles}, {12, R.array.tree_diptera_nematocera_titles},
            {13, R.array.tree_hemiptera_heteroptera_titles}, {14, R.array.tree_hemiptera_homoptera_titles},
            {15, R.array.tree_odonata_anisoptera_titles}, {16, R.array.tree_odonata_zygoptera_titles}};

    private Context context;
    private QuizRepository repository;

    @Before
    public void setUp() throws Exception {
        // The databases are process singletons: without a reset they keep the previous test's
        // context, file and answered states.
        CategoryDatabase.setInstance(null);
        ItemDatabase.setInstance(null);
        // QuestionDatabase's singleton is cleared through reflection on its field named instance.
        // set(null, null) writes a static field, which takes no owner object.
        Field question = QuestionDatabase.class.getDeclaredField("instance");
        question.setAccessible(true);
        question.set(null, null);
        context = RuntimeEnvironment.getApplication();
        load();
    }

    @After
    public void tearDown() {
        repository.closeAllDatabases();
    }

    // What the Launcher does at every start, then the repository as Core opens it.
    private void load() {
        // load() may run twice in one test: the second call clears and refills the data and opens
        // a new repository, which is how a restart is simulated.
        DataLoader loader = new DataLoader(context);
        loader.clearDatabase();
        loader.populate();
        repository = new QuizRepository(context);
        repository.openDatabases();
    }

    private int length(int arrayId) {
        return context.getResources().getStringArray(arrayId).length;
    }

    /**
     * Parent id 0 yields the orders, and each order's id then yields its subgroups. The map is
     * keyed by id, so a category returned twice counts once in the size check.
     */
    private Map<Integer, Category> allCategories() {
        Map<Integer, Category> map = new HashMap<>();
        for (Category order : repository.loadCategoriesWithScores(0)) {
            map.put(order.getId(), order);
            for (Category sub : repository.loadCategoriesWithItemScores(order.getId())) {
                map.put(sub.getId(), sub);
            }
        }
        return map;
    }

    private List<Question> questionsOf(String insectId) {
        List<Question> list = new ArrayList<>();
        for (Question question : repository.getAllQuestions()) {
            if (question.getInsectId().equals(insectId)) {
                list.add(question);
            }
        }
        return list;
    }

    private void answer(Question question) {
        question.setAnswered(1);
        repository.updateQuestions(Arrays.asList(question));
    }

    /**
     * Finds a category by id in a returned list, failing the test if it is absent.
     */
    private Category category(List<Category> list, int id) {
        for (Category category : list) {
            if (category.getId() == id) {
                return category;
            }
        }
        throw new AssertionError("no category " + id);
    }

    @Test
    public void populateFillsTheDatabasesFromTheArrays() {
        Map<Integer, Category> categories = allCategories();
        assertEquals(16, categories.size()); // 8 orders and 8 subgroups
        HashSet<String> insectIds = new HashSet<>();
        for (int[] leaf : LEAVES) {
            List<Item> items = repository.loadItems(leaf[0]);
            assertEquals(length(leaf[1]), items.size());
            // A leaf's page count must equal its number of items.
            assertEquals(items.size(), categories.get(leaf[0]).getPagesCount());
            for (Item item : items) {
                insectIds.add(item.getInsectId());
            }
        }
        String[] ids = context.getResources().getStringArray(R.array.ids);
        // Every species has its questions under its Latin title, and every id is a species.
        assertEquals(new HashSet<>(Arrays.asList(ids)), insectIds);
        // Since the set already equals the ids, equal sizes also mean the ids array holds no
        // repeats.
        assertEquals(ids.length, insectIds.size());
        // Two questions per species make the total twice the number of ids.
        assertEquals(2 * ids.length, repository.getAllQuestions().size());
        for (String id : ids) {
            assertEquals(2, questionsOf(id).size());
        }
    }

    @Test
    public void answeredStatesSurviveARestart() {
        // The insect comes from the first item of category 6, and its type 1 question is the one
        // answered.
        String insectId = repository.loadItems(6).get(0).getInsectId();
        Question text = null;
        for (Question question : questionsOf(insectId)) {
            if (question.getType() == 1) {
                text = question;
            }
        }
        answer(text);

        // The reload clears and repopulates the data, yet the answered flag must survive it.
        load();

        int answered = 0;
        for (Question question : repository.getAllQuestions()) {
            answered += question.getAnswered();
            if (question.getAnswered() == 1) {
                assertEquals(insectId, question.getInsectId());
                assertEquals(1, question.getType());
            }
        }
        // Exactly one flag is set and the question count is unchanged, so the refill neither
        // resets answers nor duplicates questions.
        assertEquals(1, answered);
        assertEquals(2 * length(R.array.ids), repository.getAllQuestions().size());
    }

    @Test
    public void scoresCountAnInsectFromBothQuestions() {
        String insectId = repository.loadItems(9).get(0).getInsectId();
        List<Question> questions = questionsOf(insectId);
        // After one of its two questions the item still reads 0; only the second answer makes it
        // 1.
        answer(questions.get(0));
        assertEquals(0, repository.loadItems(9).get(0).getAnswered());

        answer(questions.get(1));
        assertEquals(1, repository.loadItems(9).get(0).getAnswered());
        int inGroup = length(R.array.tree_lepidoptera_rhopalocera_titles);
        // Categories 9 and 10 are the subgroups of order 1, so the order's count adds both arrays.
        int inOrder = inGroup + length(R.array.tree_lepidoptera_heterocera_titles);
        List<Category> subgroups = repository.loadCategoriesWithItemScores(1);
        // Progress is the share of answered items in whole percent, floored: with, say, 7 items in
        // the group, floor(100/7) gives 14.
        assertEquals((int) Math.floor(100f / inGroup), category(subgroups, 9).getProgress(), 0f);
        assertEquals(0f, category(subgroups, 10).getProgress(), 0f);
        List<Category> orders = repository.loadCategoriesWithScores(0);
        // The same single item is counted across the whole order: with 7 and 5 items,
        // floor(100/12) gives 8.
        assertEquals((int) Math.floor(100f / inOrder), category(orders, 1).getProgress(), 0f);
        // Order 3 holds none of the answered items, so its progress stays at 0.
        assertEquals(0f, category(orders, 3).getProgress(), 0f);
    }

    @Test
    public void failedItemInsertEndsItsTransactionAndKeepsNoRow() {
        // The item database's writable connection is opened for the direct insert below.
        ItemDatabase items = ItemDatabase.Companion.getOrCreate(context);
        items.openWritableDatabase();
        Item item = repository.loadItems(3).get(0);
        // The null second element makes insertItems throw NullPointerException partway through the
        // batch.
        assertThrows(NullPointerException.class, () -> items.insertItems(Arrays.asList(item, null)));
        // Afterwards no transaction may remain open, and category 3 keeps its original item count,
        // so the row written before the failure is not kept.
        assertFalse(items.getWritableDatabase().inTransaction());
        assertEquals(length(R.array.tree_hymenoptera_titles), repository.loadItems(3).size());
    }
}
