/*
 * Stores item rows in one SQLite table inside its own database file and returns them grouped by
 * parent_id. Callers get the single shared helper from Companion.getOrCreate. They call
 * openReadableDatabase or openWritableDatabase to set the database field that loads, inserts and
 * resets use, and end with closeDatabase. Item ids are assigned by SQLite through an autoincrement
 * key, so insertItems writes every column except id. Table and column names come from static
 * fields set in the static block, and the columns array fixes the cursor indexes that loadItems
 * reads.
 */
package com.fenrilia.entomologas.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.fenrilia.entomologas.data.model.Item;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemDatabase extends SQLiteOpenHelper {
    /**
     * Set only by openReadableDatabase or openWritableDatabase. Until one of them runs it is null,
     * so loadItems, insertItems, resetTables and closeDatabase fail if called first.
     */
    private SQLiteDatabase database;
    /**
     * Declared before the static block, so it is already assigned when that block calls its
     * getters to build columns. Every Companion.getX() call in this class goes through this field.
     */
    public static final Companion Companion = new Companion();

    /**
     * Shared helper returned by Companion.getOrCreate. The public setInstance lets any caller
     * replace or clear it.
     */
    private static ItemDatabase instance;
    private static String databaseName;
    private static String tableName;
    private static String idColumn;
    private static String parentIdColumn;
    private static String titleColumn;
    private static String titleLatinColumn;
    private static String descriptionColumn;
    private static String thumbColumn;
    private static String zoomColumn;
    private static String appearanceColumn;
    private static String behaviourColumn;
    private static String diversityColumn;
    private static String ecologyColumn;
    private static String evolutionColumn;
    private static String factsColumn;
    private static String answeredPhotoColumn;
    private static String answeredQuestionColumn;

    /**
     * Fifteen column names in table order, from id through answered_question. loadItems reads
     * cursor indexes 0 to 14 by this order.
     */
    private static final String[] columns;

    private ItemDatabase(Context context) {
        // Passes version 1 and a null cursor factory. onCreate runs when the file is new, and
        // onUpgrade runs only if this number is raised above the stored version.
        super(context, Companion.getDatabaseName(), null, 1);
    }

    /**
     * Returns every item whose parent_id equals parentId. If no item matches, the result is an
     * empty list, not null.
     */
    public final List<Item> loadItems(int parentId) {
        List<Item> items = new ArrayList<>();

        // The order clause is the id column with a trailing space and no direction, which SQLite
        // reads as ascending. Because ids come from AUTOINCREMENT and only grow, this is the order
        // in which the items were inserted.
        Cursor c = database.query(Companion.getTableName(), Companion.getColumns(), Companion.getParentIdColumn() + "=?", new String[]{String.valueOf(parentId)}, null, null, Companion.getIdColumn() + " ", null);

        // moveToFirst is false on an empty result, so the body never runs on a cursor with no
        // rows.
        if (c.moveToFirst()) {
            do {
                // Each index matches a slot in the columns array, so reordering that array would
                // shift every field read below.
                int id = c.getInt(0);
                int rowParentId = c.getInt(1);

                String title = c.getString(2);

                String titleLatin = c.getString(3);

                String description = c.getString(4);

                int thumb = c.getInt(5);
                int zoom = c.getInt(6);

                String appearance = c.getString(7);

                String behaviour = c.getString(8);

                String diversity = c.getString(9);

                String ecology = c.getString(10);

                String evolution = c.getString(11);

                String facts = c.getString(12);

                // Indexes 13 and 14 are the last two entries of columns, answered_photo and
                // answered_question.
                int answeredPhoto = c.getInt(13);
                int answeredQuestion = c.getInt(14);

                items.add(new Item(id, rowParentId, title, titleLatin, description, thumb, zoom, appearance, behaviour, diversity, ecology, evolution, facts, answeredPhoto, answeredQuestion));
            } while (c.moveToNext());
        }

        c.close();
        return items;
    }

    public final void openReadableDatabase() {
        database = this.getReadableDatabase();
    }

    /**
     * Inserts every item inside one transaction with a single compiled statement. Item ids are not
     * written, so SQLite assigns fresh ones, and inserting the same list twice stores each item
     * twice under different ids. An empty list commits with no rows.
     */
    public final void insertItems(List<Item> items) {
        // Fourteen placeholders, one per listed column. Because id is left out, bind index n here
        // matches columns[n]; for example, 1 is parent_id and 14 is answered_question.
        SQLiteStatement statement = database.compileStatement("INSERT INTO " + Companion.getTableName() + " ( " + Companion.getParentIdColumn() + ", " + Companion.getTitleColumn() + ", " + Companion.getTitleLatinColumn() + ", " + Companion.getDescriptionColumn() + ", " + Companion.getThumbColumn() + ", " + Companion.getZoomColumn() + ", " + Companion.getAppearanceColumn() + ", " + Companion.getBehaviourColumn() + ", " + Companion.getDiversityColumn() + ", " + Companion.getEcologyColumn() + ", " + Companion.getEvolutionColumn() + ", " + Companion.getFactsColumn() + ", " + Companion.getAnsweredPhotoColumn() + ", " + Companion.getAnsweredQuestionColumn() + ") VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )");

        database.beginTransactionNonExclusive();

        // A failed bind or insert still ends the transaction, which then rolls back every item.
        try {
            // clearBindings sits in the loop's update clause, so it runs after each execute and
            // before the next hasNext check. It is skipped if a bind or execute throws.
            for (Iterator<Item> iterator = items.iterator(); iterator.hasNext(); statement.clearBindings()) {
                Item item = iterator.next();

                statement.bindLong(1, item.getParentId());
                // Android's bindString rejects null, so a null title, Latin title, description,
                // appearance, behaviour, diversity, ecology, evolution or facts throws from this
                // block.
                statement.bindString(2, item.getTitle());
                statement.bindString(3, item.getTitleLatin());
                statement.bindString(4, item.getDescription());
                statement.bindLong(5, item.getThumb());
                statement.bindLong(6, item.getZoom());
                statement.bindString(7, item.getAppearance());
                statement.bindString(8, item.getBehaviour());
                statement.bindString(9, item.getDiversity());
                statement.bindString(10, item.getEcology());
                statement.bindString(11, item.getEvolution());
                statement.bindString(12, item.getFacts());
                statement.bindLong(13, item.getAnsweredPhoto());
                statement.bindLong(14, item.getAnsweredQuestion());
                statement.execute();
            }

            // endTransaction in the finally block commits only if this line was reached; otherwise
            // every insert in the batch is undone.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // The compiled statement is released after the transaction ends, on success or
            // failure.
            statement.close();
        }
    }

    public final void openWritableDatabase() {
        database = this.getWritableDatabase();
    }

    public final void closeDatabase() {
        // The field keeps the closed connection, so another open call is needed before further
        // use.
        database.close();
    }

    public final void resetTables() {
        // Drops the table and rebuilds it empty through onCreate, deleting every item. This needs
        // the writable connection.
        database.execSQL("DROP TABLE IF EXISTS " + Companion.getTableName());

        this.onCreate(database);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Skips the SQL on a null handle, but the log line below still runs in that case.
        if (db != null) {
            // The id column is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite assigns increasing ids
            // to rows inserted without one and does not reuse the ids of deleted rows.
            db.execSQL("CREATE TABLE " + Companion.getTableName() + "(" + Companion.getIdColumn() + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Companion.getParentIdColumn() + " INTEGER, " + Companion.getTitleColumn() + " TEXT, " + Companion.getTitleLatinColumn() + " TEXT, " + Companion.getDescriptionColumn() + " TEXT, " + Companion.getThumbColumn() + " INTEGER, " + Companion.getZoomColumn() + " INTEGER, " + Companion.getAppearanceColumn() + " TEXT, " + Companion.getBehaviourColumn() + " TEXT, " + Companion.getDiversityColumn() + " TEXT, " + Companion.getEcologyColumn() + " TEXT, " + Companion.getEvolutionColumn() + " TEXT, " + Companion.getFactsColumn() + " TEXT, " + Companion.getAnsweredPhotoColumn() + " INTEGER, " + Companion.getAnsweredQuestionColumn() + " INTEGER" + ");");
        }

        Log.d("Entomologas", "Tree items created!");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        if (db != null) {
            // An upgrade discards every stored item instead of migrating it, and onCreate then
            // rebuilds the empty schema.
            db.execSQL("DROP TABLE IF EXISTS " + Companion.getTableName());
        }

        this.onCreate(db);
    }

    public static void setInstance(ItemDatabase newInstance) {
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

    public static String getZoomColumn() {
        return zoomColumn;
    }

    public static String getAppearanceColumn() {
        return appearanceColumn;
    }

    public static String getBehaviourColumn() {
        return behaviourColumn;
    }

    public static String getDiversityColumn() {
        return diversityColumn;
    }

    public static String getEcologyColumn() {
        return ecologyColumn;
    }

    public static String getEvolutionColumn() {
        return evolutionColumn;
    }

    public static String getFactsColumn() {
        return factsColumn;
    }

    public static String getAnsweredPhotoColumn() {
        return answeredPhotoColumn;
    }

    public static String getAnsweredQuestionColumn() {
        return answeredQuestionColumn;
    }

    public static String[] getColumns() {
        return columns;
    }

    public static ItemDatabase getInstance() {
        return instance;
    }

    static {
        // This file name differs from the one in CategoryDatabase, so items and categories live in
        // separate database files, each opened by its own helper.
        databaseName = "entomologist_items.db";
        tableName = "entomo_items";
        idColumn = "id";
        parentIdColumn = "parent_id";
        titleColumn = "title";
        titleLatinColumn = "titleLatin";
        descriptionColumn = "description";
        thumbColumn = "thumb";
        zoomColumn = "zoom";
        appearanceColumn = "appearance";
        behaviourColumn = "behaviour";
        diversityColumn = "diversity";
        ecologyColumn = "ecology";
        evolutionColumn = "evolution";
        factsColumn = "facts";
        answeredPhotoColumn = "answered_photo";
        answeredQuestionColumn = "answered_question";
        // Built after the column names are set so that none of them is null
        columns = new String[]{
                Companion.getIdColumn(), Companion.getParentIdColumn(),
                Companion.getTitleColumn(), Companion.getTitleLatinColumn(),
                Companion.getDescriptionColumn(), Companion.getThumbColumn(), Companion.getZoomColumn(),
                Companion.getAppearanceColumn(), Companion.getBehaviourColumn(), Companion.getDiversityColumn(),
                Companion.getEcologyColumn(), Companion.getEvolutionColumn(), Companion.getFactsColumn(),
                Companion.getAnsweredPhotoColumn(), Companion.getAnsweredQuestionColumn()
        };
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

        public static final String getZoomColumn(Companion companion) {
            return companion.getZoomColumn();
        }

        public static final String getAppearanceColumn(Companion companion) {
            return companion.getAppearanceColumn();
        }

        public static final String getBehaviourColumn(Companion companion) {
            return companion.getBehaviourColumn();
        }

        public static final String getDiversityColumn(Companion companion) {
            return companion.getDiversityColumn();
        }

        public static final String getEcologyColumn(Companion companion) {
            return companion.getEcologyColumn();
        }

        public static final String getEvolutionColumn(Companion companion) {
            return companion.getEvolutionColumn();
        }

        public static final String getFactsColumn(Companion companion) {
            return companion.getFactsColumn();
        }

        public static final String getAnsweredPhotoColumn(Companion companion) {
            return companion.getAnsweredPhotoColumn();
        }

        public static final String getAnsweredQuestionColumn(Companion companion) {
            return companion.getAnsweredQuestionColumn();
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
            return ItemDatabase.getDatabaseFileName();
        }

        private final void setInstance(ItemDatabase newInstance) {
            ItemDatabase.setInstance(newInstance);
        }

        private final String getTableName() {
            return ItemDatabase.getTableName();
        }

        private final String getIdColumn() {
            return ItemDatabase.getIdColumn();
        }

        private final String getParentIdColumn() {
            return ItemDatabase.getParentIdColumn();
        }

        private final String getTitleColumn() {
            return ItemDatabase.getTitleColumn();
        }

        private final String getTitleLatinColumn() {
            return ItemDatabase.getTitleLatinColumn();
        }

        private final String getDescriptionColumn() {
            return ItemDatabase.getDescriptionColumn();
        }

        private final String getThumbColumn() {
            return ItemDatabase.getThumbColumn();
        }

        private final String getZoomColumn() {
            return ItemDatabase.getZoomColumn();
        }

        private final String getAppearanceColumn() {
            return ItemDatabase.getAppearanceColumn();
        }

        private final String getBehaviourColumn() {
            return ItemDatabase.getBehaviourColumn();
        }

        private final String getDiversityColumn() {
            return ItemDatabase.getDiversityColumn();
        }

        private final String getEcologyColumn() {
            return ItemDatabase.getEcologyColumn();
        }

        private final String getEvolutionColumn() {
            return ItemDatabase.getEvolutionColumn();
        }

        private final String getFactsColumn() {
            return ItemDatabase.getFactsColumn();
        }

        private final String getAnsweredPhotoColumn() {
            return ItemDatabase.getAnsweredPhotoColumn();
        }

        private final String getAnsweredQuestionColumn() {
            return ItemDatabase.getAnsweredQuestionColumn();
        }

        private final String[] getColumns() {
            return ItemDatabase.getColumns();
        }

        private final ItemDatabase getInstance() {
            return ItemDatabase.getInstance();
        }

        // Returns the shared instance, creating it on first use
        public final ItemDatabase getOrCreate(Context context) {
            if (this.getInstance() == null) {
                // The context is used only on the first call. Later calls ignore their context and
                // return the stored helper.
                this.setInstance(new ItemDatabase(context));
            }

            return this.getInstance();
        }
    }
}
