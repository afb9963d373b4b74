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

/**
 * One instance per process, shared by every caller. Its query methods use the handle set by
 * openReadableDatabase or openWritableDatabase, so one of them must run first.
 */
public final class QuestionDatabase extends SQLiteOpenHelper {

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
         * Later calls return the existing instance and ignore the context they pass.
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
        // Raising this version runs onUpgrade, which drops the table and every answered state with
        // it.
        super(context, companion.getDatabaseName(), null, 1);
    }

    public final float getInsectScore(String insectId) {
        List questions = new ArrayList();
        SQLiteDatabase db = database;
        // The cursor indices below follow the order of allColumns, which matches the argument
        // order of Question.
        Cursor query = db.query(companion.getTableName(), companion.getAllColumns(), companion.getInsectIdColumn() + " = ?", new String[]{insectId}, (String) null, (String) null, companion.getInsectIdColumn() + " ASC", (String) null);
        if (query.moveToFirst()) {
            do {
                questions.add(new Question(query.getInt(0), query.getString(1), query.getInt(2), query.getString(3), query.getString(4), query.getString(5), query.getString(6), query.getInt(7), query.getInt(8)));
            } while (query.moveToNext());
        }
        query.close();
        Iterable<Question> iterable = questions;
        // An unknown insect id finds no rows and scores 0. Three answered questions score 1.5, so
        // the score is not capped at 1.
        float f = 0.0f;
        // Each answered question of the insect counts one half
        for (Question question : iterable) {
            if (question.getAnswered() == 1) {
                f += .5f;
            }
        }
        return f;
    }

    public final void updateQuestion(Question question) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(companion.getAnsweredColumn(), Integer.valueOf(question.getAnswered()));
        SQLiteDatabase db = database;
        // Only the answered column is written, matched by id. The other fields of the question are
        // ignored.
        db.update(companion.getTableName(), contentValues, companion.getIdColumn() + " = ?", new String[]{String.valueOf(question.getId())});
    }

    public final void insertQuestions(List<Question> list) {
        SQLiteDatabase db = database;
        // The id is left out so AUTOINCREMENT assigns it. Bind positions 1 to 8 follow this column
        // list.
        SQLiteStatement statement = db.compileStatement("INSERT INTO " + companion.getTableName() + " ( " + companion.getInsectIdColumn() + ", " + companion.getImageQuestionColumn() + ", " + companion.getTextQuestionColumn() + ", " + companion.getImageAnswerColumn() + ", " + companion.getTextAnswerColumn() + ", " + companion.getQuizAnswerListColumn() + ", " + companion.getTypeColumn() + ", " + companion.getAnsweredColumn() + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ? )");
        // All rows are committed together when the transaction ends.
        db.beginTransactionNonExclusive();
        // A failed insert still ends the transaction, which then rolls back every row.
        try {
            for (Question question : list) {
                statement.bindString(1, question.getInsectId());
                statement.bindLong(2, (long) question.getImageQuestion());
                statement.bindString(3, question.getTextQuestion());
                statement.bindString(4, question.getImageAnswer());
                statement.bindString(5, question.getTextAnswer());
                statement.bindString(6, question.getQuizAnswerList());
                statement.bindLong(7, (long) question.getType());
                statement.bindLong(8, (long) question.getAnswered());
                statement.execute();
                // Clearing the bindings keeps values from leaking from one row into the next.
                statement.clearBindings();
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            statement.close();
        }
    }

    // Average insect score of the items, as a percentage
    public final float getItemsScore(List<Item> list) {
        float f = 0.0f;
        for (Item item : list) {
            f += getInsectScore(item.getInsectId());
        }
        return (f / ((float) list.size())) * 100.0f;
    }

    public final void openReadableDatabase() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        database = readableDatabase;
    }

    // Share of answered questions, as a percentage
    public final float getQuestionsScore(List<Question> list) {
        float f = 0.0f;
        for (Question question : list) {
            if (question.getAnswered() == 1) {
                f += 1.0f;
            }
        }
        // For example, 3 of 4 answered gives 75. An empty list gives NaN.
        return (f / ((float) list.size())) * 100.0f;
    }

    public final void openWritableDatabase() {
        // This replaces the single shared handle that every query and update uses.
        SQLiteDatabase writableDatabase = getWritableDatabase();
        database = writableDatabase;
    }

    public final void closeDatabase() {
        SQLiteDatabase db = database;
        db.close();
    }

    /**
     * No ORDER BY is given, so SQL fixes no row order.
     */
    public final List<Question> getAllQuestions() {
        List<Question> questions = new ArrayList<>();
        SQLiteDatabase db = database;
        Cursor query = db.query(companion.getTableName(), companion.getAllColumns(), (String) null, (String[]) null, (String) null, (String) null, (String) null, (String) null);
        if (query.moveToFirst()) {
            do {
                questions.add(new Question(query.getInt(0), query.getString(1), query.getInt(2), query.getString(3), query.getString(4), query.getString(5), query.getString(6), query.getInt(7), query.getInt(8)));
            } while (query.moveToNext());
        }
        query.close();
        return questions;
    }

    /**
     * Leaves an empty table, losing every answered state. insertQuestions has to refill it.
     */
    public final void resetDatabase() {
        SQLiteDatabase db = database;
        db.execSQL("DROP TABLE IF EXISTS " + companion.getTableName());
        onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db != null) {
            // The column order here must stay in step with allColumns and with the cursor indices
            // used when reading.
            db.execSQL("CREATE TABLE " + companion.getTableName() + "(" + companion.getIdColumn() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + companion.getInsectIdColumn() + " TEXT, " + companion.getImageQuestionColumn() + " INTEGER, " + companion.getTextQuestionColumn() + " TEXT, " + companion.getImageAnswerColumn() + " TEXT, " + companion.getTextAnswerColumn() + " TEXT, " + companion.getQuizAnswerListColumn() + " TEXT, " + companion.getTypeColumn() + " INTEGER, " + companion.getAnsweredColumn() + " INTEGER);");
        }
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
     * Static fields initialize in textual order, so this array must stay below the column names it
     * reads. Placed above them, it would hold nulls.
     */
    private static final String[] allColumns = new String[]{companion.getIdColumn(), companion.getInsectIdColumn(), companion.getImageQuestionColumn(), companion.getTextQuestionColumn(), companion.getImageAnswerColumn(), companion.getTextAnswerColumn(), companion.getQuizAnswerListColumn(), companion.getTypeColumn(), companion.getAnsweredColumn()};

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // Upgrading discards all stored questions and progress instead of migrating them.
            db.execSQL("DROP TABLE IF EXISTS " + companion.getTableName());
        }
        onCreate(db);
    }
}
