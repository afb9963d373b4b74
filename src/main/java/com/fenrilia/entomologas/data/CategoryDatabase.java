/*
 * Stores category rows in one SQLite table inside its own database file and reads them back one
 * parent at a time, so rows linked through parent_id can be walked level by level. Callers get the
 * one shared helper from Companion.getOrCreate. They must then call openReadableDatabase or
 * openWritableDatabase to set the database field that every query, insert, update and reset uses,
 * and they finish with closeDatabase. Table, column and file names sit in static fields set by the
 * static block, and the nested Companion only forwards to the static getters. The order of the
 * columns array fixes the cursor indexes that loadChildren reads.
 */
package com.fenrilia.entomologas.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenrilia.entomologas.data.model.Category;

import java.util.ArrayList;
import java.util.List;

public final class CategoryDatabase extends SQLiteOpenHelper {
    /**
     * Set only by openReadableDatabase or openWritableDatabase. Until one of them runs it is null,
     * so loadChildren, updatePagesCount, insertCategories, resetTables and closeDatabase fail if
     * called first.
     */
    private SQLiteDatabase database;
    /**
     * Declared before the static block, so it is already assigned when that block calls its
     * getters to build columns. Every Companion.getX() call inside this class goes through this
     * field.
     */
    public static final Companion Companion = new Companion();
    /**
     * Shared helper returned by Companion.getOrCreate. It is public through setInstance, so any
     * caller can replace or clear it.
     */
    private static CategoryDatabase instance;
    private static String databaseName;
    private static String tableName;
    private static String idColumn;
    private static String parentIdColumn;
    private static String titleColumn;
    private static String titleLatinColumn;
    private static String descriptionColumn;
    private static String thumbColumn;
    private static String hasChildrenColumn;
    private static String pagesCountColumn;
    private static String answerCountColumn;
    /**
     * Query projection in the order id, parent_id, title, title_latin, description, thumb,
     * has_children, pages_count, answer_count. loadChildren reads cursor indexes 0 to 8 by exactly
     * this order.
     */
    private static final String[] columns;

    private CategoryDatabase(Context context) {
        // Passes version 1 and a null cursor factory. SQLiteOpenHelper calls onCreate when the
        // file does not yet exist, and calls onUpgrade only if this number is raised above the
        // version stored in the file.
        super(context, Companion.getDatabaseName(), null, 1);
    }

    /**
     * Returns every row whose parent_id equals parentId, sorted by id ascending. A parent with no
     * rows gives an empty list, not null.
     */
    public final List<Category> loadChildren(int parentId) {
        List<Category> list = new ArrayList<>();

        Cursor cursor = database.query(Companion.getTableName(), Companion.getColumns(),
                Companion.getParentIdColumn() + " = ?", new String[]{String.valueOf(parentId)},
                null, null, Companion.getIdColumn() + " ASC", null);

        // moveToFirst is false on an empty result, so the do-while body never runs on a cursor
        // with no rows.
        if (cursor.moveToFirst()) {
            do {
                // Indexes follow the columns array, so reordering that array would shift every
                // field read here.
                int id = cursor.getInt(0);
                int rowParentId = cursor.getInt(1);
                String title = cursor.getString(2);
                String titleLatin = cursor.getString(3);
                String description = cursor.getString(4);
                int thumb = cursor.getInt(5);
                int hasChildren = cursor.getInt(6);
                int pagesCount = cursor.getInt(7);
                int answerCount = cursor.getInt(8);
                list.add(new Category(id, rowParentId, title, titleLatin, description, thumb, hasChildren, pagesCount, answerCount));
            } while (cursor.moveToNext());
        }

        cursor.close();
        return list;
    }

    public final void openReadableDatabase() {
        database = this.getReadableDatabase();
    }

    /**
     * Sets pages_count on every row with the given id. The table has no key on id, so all rows
     * sharing that id change, and an unknown id changes nothing. Needs openWritableDatabase first.
     */
    public final void updatePagesCount(int id, int pagesCount) {
        ContentValues values = new ContentValues();
        values.put(Companion.getPagesCountColumn(), pagesCount);

        database.update(Companion.getTableName(),
                        values,
                Companion.getIdColumn() + " = ?",
                        new String[]{String.valueOf(id)});
    }

    /**
     * Writes each category, including its own id, inside one transaction and reuses a single
     * compiled statement. An empty list begins and commits a transaction that adds no rows.
     */
    public final void insertCategories(List<Category> categories) {
        // Placeholders 1 to 9 follow the column order listed here, and the bind indexes in the
        // loop must match it, for example 1 is id and 9 is answer_count.
        SQLiteStatement statement = database.compileStatement("INSERT INTO " + Companion.getTableName() +
                " ( " + Companion.getIdColumn() + ", " + Companion.getParentIdColumn() + ", " +
                Companion.getTitleColumn() + ", " + Companion.getTitleLatinColumn() + ", " +
                Companion.getDescriptionColumn() + ", " + Companion.getThumbColumn() + ", " +
                Companion.getHasChildrenColumn() + ", " + Companion.getPagesCountColumn() + ", " +
                Companion.getAnswerCountColumn() + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )");

        database.beginTransactionNonExclusive();

        // A failed insert still ends the transaction, which then rolls back every row.
        try {
            for (Category category : categories) {

                statement.bindLong(1, category.getId());
                statement.bindLong(2, category.getParentId());
                // Android's bindString rejects null, so a category with a null title, Latin title
                // or description throws here and leaves the loop.
                statement.bindString(3, category.getTitle());
                statement.bindString(4, category.getTitleLatin());
                statement.bindString(5, category.getDescription());
                statement.bindLong(6, category.getThumb());
                statement.bindLong(7, category.getHasChildren());
                statement.bindLong(8, category.getPagesCount());
                statement.bindLong(9, category.getAnswerCount());
                statement.execute();
                // Resets all nine slots after each execute so that no value from one row can carry
                // into the next.
                statement.clearBindings();
            }

            // endTransaction in the finally block commits only if this line was reached.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The statement is released after the transaction ends, on both success and failure.
            statement.close();
        }
    }

    public final void openWritableDatabase() {
        database = this.getWritableDatabase();
    }

    public final void closeDatabase() {
        // The field still refers to the closed connection afterwards, so another open call is
        // needed before any further use.
        database.close();
    }

    public final void resetTables() {
        // Drops the table and rebuilds it empty through onCreate, deleting every category. This
        // needs the writable connection.
        database.execSQL("DROP TABLE IF EXISTS " + Companion.getTableName());

        this.onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Skips the SQL on a null handle, but the log line below still runs in that case.
        if (db != null) {
            // There is no primary key or unique constraint on id, so insertCategories can store
            // the same id more than once.
            db.execSQL("CREATE TABLE " + Companion.getTableName() + "(" + Companion.getIdColumn() + " INTEGER, " +
                    Companion.getParentIdColumn() + " INTEGER, " + Companion.getTitleColumn() + " TEXT, " +
                    Companion.getTitleLatinColumn() + " TEXT, " + Companion.getDescriptionColumn() + " TEXT, " +
                    Companion.getThumbColumn() + " INTEGER, " + Companion.getHasChildrenColumn() + " INTEGER, " +
                    Companion.getPagesCountColumn() + " INTEGER, " + Companion.getAnswerCountColumn() + " INTEGER" +
                    ");");
        }

        Log.d("Entomologas", "Tree categories created!");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db != null) {
            // An upgrade discards every stored row instead of migrating it, and onCreate then
            // rebuilds the empty schema.
            db.execSQL("DROP TABLE IF EXISTS " + Companion.getTableName());
        }

        this.onCreate(db);
    }

    public static void setInstance(CategoryDatabase newInstance) {
        instance = newInstance;
    }

    public static String getDatabaseFileName() {
        return databaseName;
    }

    public static String getTableName() {
        return tableName;
    }

    public static String getIdColumn() {
        return idColumn;
    }

    public static String getParentIdColumn() {
        return parentIdColumn;
    }

    public static String getTitleColumn() {
        return titleColumn;
    }

    public static String getTitleLatinColumn() {
        return titleLatinColumn;
    }

    public static String getDescriptionColumn() {
        return descriptionColumn;
    }

    public static String getThumbColumn() {
        return thumbColumn;
    }

    public static String getHasChildrenColumn() {
        return hasChildrenColumn;
    }

    public static String getPagesCountColumn() {
        return pagesCountColumn;
    }

    public static String getAnswerCountColumn() {
        return answerCountColumn;
    }

    public static String[] getColumns() {
        return columns;
    }

    public static CategoryDatabase getInstance() {
        return instance;
    }

    static {
        // Database file name passed to the constructor. The table and column names below feed
        // every SQL string this class builds.
        databaseName = "entomologist_cat.db";
        tableName = "entomo_categories";
        idColumn = "id";
        parentIdColumn = "parent_id";
        titleColumn = "title";
        titleLatinColumn = "title_latin";
        descriptionColumn = "description";
        thumbColumn = "thumb";
        hasChildrenColumn = "has_children";
        pagesCountColumn = "pages_count";
        answerCountColumn = "answer_count";
        // Built after the column names are set so that none of them is null
        columns = new String[]{Companion.getIdColumn(),
                Companion.getParentIdColumn(), Companion.getTitleColumn(),
                Companion.getTitleLatinColumn(), Companion.getDescriptionColumn(),
                Companion.getThumbColumn(), Companion.getHasChildrenColumn(), Companion.getPagesCountColumn(),
                Companion.getAnswerCountColumn()};
    }

    /**
     * Holds no state. The private getters forward to the outer static getters, and the public
     * static overloads that take a Companion forward to those private getters.
     */
    public static final class Companion {
        public static final String getDatabaseName(Companion companion) {
            return companion.getDatabaseName();
        }

        public static final String getIdColumn(Companion companion) {
            return companion.getIdColumn();
        }

        public static final String getParentIdColumn(Companion companion) {
            return companion.getParentIdColumn();
        }

        public static final String getTitleColumn(Companion companion) {
            return companion.getTitleColumn();
        }

        public static final String getTitleLatinColumn(Companion companion) {
            return companion.getTitleLatinColumn();
        }

        public static final String getDescriptionColumn(Companion companion) {
            return companion.getDescriptionColumn();
        }

        public static final String getThumbColumn(Companion companion) {
            return companion.getThumbColumn();
        }

        public static final String getHasChildrenColumn(Companion companion) {
            return companion.getHasChildrenColumn();
        }

        public static final String getPagesCountColumn(Companion companion) {
            return companion.getPagesCountColumn();
        }

        public static final String getAnswerCountColumn(Companion companion) {
            return companion.getAnswerCountColumn();
        }

        public static final String[] getColumns(Companion companion) {
            return companion.getColumns();
        }

        public static final String getTableName(Companion companion) {
            return companion.getTableName();
        }

        private Companion() {
        }

        private final String getDatabaseName() {
            return CategoryDatabase.getDatabaseFileName();
        }

        private final void setInstance(CategoryDatabase newInstance) {
            CategoryDatabase.setInstance(newInstance);
        }

        private final String getTableName() {
            return CategoryDatabase.getTableName();
        }

        private final String getIdColumn() {
            return CategoryDatabase.getIdColumn();
        }

        private final String getParentIdColumn() {
            return CategoryDatabase.getParentIdColumn();
        }

        private final String getTitleColumn() {
            return CategoryDatabase.getTitleColumn();
        }

        private final String getTitleLatinColumn() {
            return CategoryDatabase.getTitleLatinColumn();
        }

        private final String getDescriptionColumn() {
            return CategoryDatabase.getDescriptionColumn();
        }

        private final String getThumbColumn() {
            return CategoryDatabase.getThumbColumn();
        }

        private final String getHasChildrenColumn() {
            return CategoryDatabase.getHasChildrenColumn();
        }

        private final String getPagesCountColumn() {
            return CategoryDatabase.getPagesCountColumn();
        }

        private final String getAnswerCountColumn() {
            return CategoryDatabase.getAnswerCountColumn();
        }

        private final String[] getColumns() {
            return CategoryDatabase.getColumns();
        }

        private final CategoryDatabase getInstance() {
            return CategoryDatabase.getInstance();
        }

        // Returns the shared instance, creating it on first use
        public final CategoryDatabase getOrCreate(Context context) {
            if (this.getInstance() == null) {
                // The context is used only on the first call. Later calls ignore their context and
                // return the stored helper.
                this.setInstance(new CategoryDatabase(context));
            }

            return this.getInstance();
        }
    }
}
