/*
 * Gives screens one entry point to the category, item and question databases and fills in progress
 * values for them. The constructor fetches the shared database helpers, openDatabases must run
 * before loading or updating, and closeAllDatabases ends that use. Item progress comes from
 * per-insect question scores, and category progress averages those over a category's items.
 */
package com.fenrilia.entomologas.data;

import android.content.Context;

import com.fenrilia.entomologas.data.model.Category;
import com.fenrilia.entomologas.data.model.Item;
import com.fenrilia.entomologas.data.model.Question;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class QuizRepository {

    private final Context context;
    private CategoryDatabase categoryDb;
    private ItemDatabase itemDb;
    private QuestionDatabase questionDb;

    public QuizRepository(Context context) {
        this.context = context;
        this.initDatabases();
    }

    // Each answered question adds one half, so an insect counts as answered after more than one.
    private final int insectAnsweredFlag(String insectId) {
        return questionDb.getInsectScore(insectId) > .5f ? 1 : 0;
    }

    private final List<Category> loadCategories(int parentId) {
        return categoryDb.loadChildren(parentId);
    }

    private final void initDatabases() {
        this.categoryDb = CategoryDatabase.Companion.getOrCreate(context);

        this.itemDb = ItemDatabase.Companion.getOrCreate(context);
        this.questionDb = QuestionDatabase.companion.getOrCreateInstance(context);
    }

    /**
     * Rounds down the answered percentage; 2 of 3 answered gives 66.67, returned as 66.
     */
    public final int calculateQuestionScore(List<Question> questions) {
        return (int) Math.floor(questionDb.getQuestionsScore(questions));
    }

    public final void closeAllDatabases() {
        categoryDb.closeDatabase();
        itemDb.closeDatabase();
        questionDb.closeDatabase();
    }

    public final List<Category> loadCategoriesWithScores(int parentId) {
        List<Category> categories = loadCategories(parentId);
        Iterator<Category> it = categories.iterator();
        while (it.hasNext()) {
            Category category = it.next();
            if (category.getHasChildren() == 0) {
                // An empty item list gives NaN, and the int cast turns it into 0.
                category.setProgress((int) Math.floor(questionDb.getItemsScore(loadItems(category.getId()))));
            } else {
                // Score over the items of all subcategories
                ArrayList<Item> subcategoryItems = new ArrayList<>();
                // Only items of direct child categories are collected; the progress values set on
                // those children are not used here.
                Iterator<Category> it2 = loadCategoriesWithItemScores(category.getId()).iterator();
                while (it2.hasNext()) {
                    subcategoryItems.addAll(loadItems(it2.next().getId()));
                }
                category.setProgress((int) Math.floor(questionDb.getItemsScore(subcategoryItems)));
            }
        }
        return categories;
    }

    public final void updateQuestions(List<Question> questions) {
        for (Question question : questions) {
            questionDb.updateQuestion(question);
        }
    }

    public final List<Category> loadCategoriesWithItemScores(int parentId) {
        List<Category> categories = loadCategories(parentId);
        for (Category category : categories) {
            category.setProgress((int) Math.floor(questionDb.getItemsScore(loadItems(category.getId()))));
        }
        return categories;
    }

    public final void openDatabases() {
        categoryDb.openReadableDatabase();
        itemDb.openReadableDatabase();
        questionDb.openReadableDatabase();
    }

    public final List<Question> getAllQuestions() {
        return questionDb.getAllQuestions();
    }

    /**
     * Each item triggers its own question query to set its answered flag.
     */
    public final List<Item> loadItems(int categoryId) {
        List<Item> items = itemDb.loadItems(categoryId);
        Iterator<Item> it = items.iterator();
        while (it.hasNext()) {
            Item item = it.next();
            item.setAnswered(insectAnsweredFlag(item.getInsectId()));
        }
        return items;
    }
}
