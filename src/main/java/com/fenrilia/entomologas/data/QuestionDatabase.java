/*
 * Stores quiz questions in one SQLite table and turns their answered flags into scores. A single
 * shared helper is created through the companion, and one of the open methods must run before any
 * query, since every query, update and insert uses the database field they set. Reads map each
 * cursor row to a Question by column position in the order of allColumns. The score methods build
 * on each other: an insect scores one half per answered question, a list of items averages those
 * scores, and a question list gives the answered share; both list scores are scaled to a
 * percentage.
 */
package com.fenrilia.entomologas.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenrilia.entomologas.data.model.Item;
import com.fenrilia.entomologas.data.model.Question;

import java.util.ArrayList;
import java.util.List;

public final class QuestionDatabase extends SQLiteOpenHelper {

    /**
     * Null until openReadableDatabase or openWritableDatabase assigns it, so every query, update,
     * insert or reset made earlier fails.
     */
    private SQLiteDatabase database;
    private static QuestionDatabase instance;
    public static final Companion companion = new Companion();

    public static final class Companion {
        private final String getDatabaseName() {
            return QuestionDatabase.databaseName;
        }

        private final void setInstance(QuestionDatabase questionDatabase) {
            QuestionDatabase.instance = questionDatabase;
        }

        private final String getTableName() {
            return QuestionDatabase.tableName;
        }

        private final String getIdColumn() {
            return QuestionDatabase.idColumn;
        }

        private final String getInsectIdColumn() {
            return QuestionDatabase.insectIdColumn;
        }

        private final String getImageQuestionColumn() {
            return QuestionDatabase.imageQuestionColumn;
        }

        private final String getTextQuestionColumn() {
            return QuestionDatabase.textQuestionColumn;
        }

        private final String getImageAnswerColumn() {
            return QuestionDatabase.imageAnswerColumn;
        }

        private final String getTextAnswerColumn() {
            return QuestionDatabase.textAnswerColumn;
        }

        private final String getQuizAnswerListColumn() {
            return QuestionDatabase.quizAnswerListColumn;
        }

        private final String getTypeColumn() {
            return QuestionDatabase.typeColumn;
        }

        private final String getAnsweredColumn() {
            return QuestionDatabase.answeredColumn;
        }

        private final String[] getAllColumns() {
            return QuestionDatabase.allColumns;
        }

        private final QuestionDatabase getInstance() {
            return QuestionDatabase.instance;
        }

        /**
         * The first call builds the helper with the context it gets; later calls return that same
         * helper and do not use their context.
         */
        public final QuestionDatabase getOrCreateInstance(Context context) {
            if (getInstance() == null) {
                setInstance(new QuestionDatabase(context));
            }
            return getInstance();
        }

        private Companion() {
        }
    }

    private QuestionDatabase(Context context) {
        // Schema version 1; raising it runs onUpgrade, which drops the table and loses all stored
        // answers.
        super(context, companion.getDatabaseName(), null, 1);
    }

    public final float getInsectScore(String insectId) {
        List<Question> questions = new ArrayList<>();
        // Rows are read by index 0 to 8, which only works while allColumns keeps the table's
        // column order.
        Cursor cursor = database.query(companion.getTableName(), companion.getAllColumns(), companion.getInsectIdColumn() + " = ?", new String[]{insectId}, null, null, companion.getInsectIdColumn() + " ASC", null);
        if (cursor.moveToFirst()) {
            do {
                questions.add(new Question(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        float score = 0.0f;
        // Each answered question of the insect counts one half
        for (Question question : questions) {
            if (question.getAnswered() == 1) {
                score += .5f;
            }
        }
        return score;
    }

    public final void updateQuestion(Question question) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(companion.getAnsweredColumn(), question.getAnswered());
        // Only the answered column is written, matched by row id, so edits to any other field of
        // the Question are not saved.
        database.update(companion.getTableName(), contentValues, companion.getIdColumn() + " = ?", new String[]{String.valueOf(question.getId())});
    }

    public final void insertQuestions(List<Question> list) {
        // The id column is left out so AUTOINCREMENT assigns it; one compiled statement is reused
        // for every row and cleared after each execute.
        SQLiteStatement statement = database.compileStatement("INSERT INTO " + companion.getTableName() + " ( " + companion.getInsectIdColumn() + ", " + companion.getImageQuestionColumn() + ", " + companion.getTextQuestionColumn() + ", " + companion.getImageAnswerColumn() + ", " + companion.getTextAnswerColumn() + ", " + companion.getQuizAnswerListColumn() + ", " + companion.getTypeColumn() + ", " + companion.getAnsweredColumn() + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )");
        database.beginTransactionNonExclusive();
        // A failed insert still ends the transaction, which then rolls back every row.
        try {
            for (Question question : list) {
                // Android's bindString rejects null, so every text field of each Question must be
                // non-null.
                statement.bindString(1, question.getInsectId());
                statement.bindLong(2, question.getImageQuestion());
                statement.bindString(3, question.getTextQuestion());
                statement.bindString(4, question.getImageAnswer());
                statement.bindString(5, question.getTextAnswer());
                statement.bindString(6, question.getQuizAnswerList());
                statement.bindLong(7, question.getType());
                statement.bindLong(8, question.getAnswered());
                statement.execute();
                statement.clearBindings();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            statement.close();
        }
    }

    // Average insect score of the items, as a percentage
    public final float getItemsScore(List<Item> list) {
        float total = 0.0f;
        for (Item item : list) {
            total += getInsectScore(item.getInsectId());
        }
        // Insect scores are not capped at 1, so the result can exceed 100. For example, items
        // scoring 1.5 and 0.5 give (2.0 / 2) × 100 = 100, and items scoring 1.0 and 0.5 give 75.
        // An empty list divides 0 by 0 and yields NaN.
        return (total / list.size()) * 100.0f;
    }

    public final void openReadableDatabase() {
        database = getReadableDatabase();
    }

    // Share of answered questions, as a percentage
    public final float getQuestionsScore(List<Question> list) {
        float answered = 0.0f;
        for (Question question : list) {
            if (question.getAnswered() == 1) {
                answered += 1.0f;
            }
        }
        // Example: 2 answered out of 3 gives 66.67. An empty list yields NaN.
        return (answered / list.size()) * 100.0f;
    }

    public final void openWritableDatabase() {
        database = getWritableDatabase();
    }

    public final void closeDatabase() {
        database.close();
    }

    public final List<Question> getAllQuestions() {
        List<Question> questions = new ArrayList<>();
        Cursor cursor = database.query(companion.getTableName(), companion.getAllColumns(), null, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                questions.add(new Question(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getInt(7), cursor.getInt(8)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return questions;
    }

    /**
     * Removes every stored question and leaves an empty table, so the database field must hold a
     * writable connection.
     */
    public final void resetDatabase() {
        database.execSQL("DROP TABLE IF EXISTS " + companion.getTableName());
        onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            db.execSQL("CREATE TABLE " + companion.getTableName() + "(" + companion.getIdColumn() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + companion.getInsectIdColumn() + " TEXT, " + companion.getImageQuestionColumn() + " INTEGER, " + companion.getTextQuestionColumn() + " TEXT, " + companion.getImageAnswerColumn() + " TEXT, " + companion.getTextAnswerColumn() + " TEXT, " + companion.getQuizAnswerListColumn() + " TEXT, " + companion.getTypeColumn() + " INTEGER, " + companion.getAnsweredColumn() + " INTEGER);");
        }
        // Logged even when db is null and no table is made.
        Log.d("Entomologas", "Question items created!");
    }

    private static String databaseName = "entomologist_questions.db";
    private static String tableName = "entomo_questions";
    private static String idColumn = "id";
    private static String insectIdColumn = "insect_id";
    private static String imageQuestionColumn = "image_question";
    private static String textQuestionColumn = "text_question";
    private static String imageAnswerColumn = "image_answer";
    private static String textAnswerColumn = "text_answer";
    private static String quizAnswerListColumn = "quiz_answer_list";
    private static String typeColumn = "type";
    private static String answeredColumn = "answered";
    /**
     * Static fields initialise in textual order, so this array must stay below the name fields it
     * reads; its order sets the cursor indexes used in the read methods.
     */
    private static final String[] allColumns = new String[]{companion.getIdColumn(), companion.getInsectIdColumn(), companion.getImageQuestionColumn(), companion.getTextQuestionColumn(), companion.getImageAnswerColumn(), companion.getTextAnswerColumn(), companion.getQuizAnswerListColumn(), companion.getTypeColumn(), companion.getAnsweredColumn()};

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // Runs on any version change and discards all stored rows before recreating the table.
            db.execSQL("DROP TABLE IF EXISTS " + companion.getTableName());
        }
        onCreate(db);
    }
}
