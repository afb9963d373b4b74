package com.fenrilia.entomologas.data;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;

import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.model.Category;
import com.fenrilia.entomologas.data.model.Item;
import com.fenrilia.entomologas.data.model.Question;

import java.util.ArrayList;
import java.util.List;

public final class DataLoader {
    /**
     * Source of every string, int and typed array read below, and the context passed to each
     * database's getOrCreate call in the constructor.
     */
    private final Context context;
    /**
     * Running total of items built across all group loaders. It is only incremented, never reset,
     * so a second populate call on the same instance logs a total that includes the first run.
     */
    private int itemCount;
    /**
     * Per-group scratch counter. Each group loader zeroes it before its loop and passes it to
     * updatePagesCount once that loop ends, so each value counts exactly one resource list.
     */
    private int groupCount;
    /**
     * Collects every Item built by the group loaders so insertItems can hand them to the item
     * database in a single insertItems call. Nothing in this class clears it after that call.
     */
    private List<Item> items;
    private CategoryDatabase categoryDao;
    private ItemDatabase itemDao;
    /**
     * Snapshot of stored questions taken by clearDatabase. It starts empty, so answered states are
     * carried into the new rows only when clearDatabase runs before populate on the same instance.
     */
    private List<Question> questions;
    private QuestionDatabase questionDao;

    /**
     * Gets the category, item and question databases in that order. If any getOrCreate call
     * returns null, it throws NullPointerException before the later ones are requested.
     */
    public DataLoader(Context context) {
        // Both lists are created before any database lookup, so they are non-null even if a later
        // check throws.
        this.context = context;
        questions = new ArrayList<>();
        items = new ArrayList<>();
        // The databases are requested one at a time, each only after the previous one is non-null;
        // the order matches the steps of populate.
        categoryDao = CategoryDatabase.Companion.getOrCreate(context);
        if (categoryDao == null) {
            throw new NullPointerException();
        } else {
            itemDao = ItemDatabase.Companion.getOrCreate(context);
            if (itemDao == null) {
                throw new NullPointerException();
            } else {
                questionDao = QuestionDatabase.companion.getOrCreateInstance(context);
                if (questionDao == null) {
                    throw new NullPointerException();
                }
            }
        }
    }

    /**
     * Categories go first because insertCategories opens the category database and leaves it open.
     * The group loaders inside insertItems then call updatePagesCount on it, and insertItems
     * finally closes it. Questions come last and use their own database, which they open and close
     * themselves.
     */
    public final void populate() {
        insertCategories();
        insertItems();
        insertQuestions();
    }

    /**
     * Builds two questions per entry in R.array.ids: an image question (type 0) and a text
     * question (type 1). When a snapshot from clearDatabase exists, each new question takes its
     * answered value from a stored question with the same insect id and type; otherwise answered
     * is 0. All questions are written in one batch.
     */
    private final void insertQuestions() {
        questionDao.openWritableDatabase();
        // Incremented once per id in each of the two passes, so the logged total is twice
        // ids.length; for example, 20 ids log 40.
        int i = 0;

        List<Question> newQuestions = new ArrayList<>();
        // These arrays are read by the same position. imageQuestions, imageAnswers and
        // textQuestions need at least ids.length entries and textAnswers needs four times that, or
        // an index goes out of bounds.
        String[] ids = this.context.getResources().getStringArray(R.array.ids);
        // TypedArray is used so each entry can be read as a resource id; getResourceId(index, -1)
        // yields -1 when the entry holds no resource.
        TypedArray imageQuestions = this.context.getResources().obtainTypedArray(R.array.image_questions);
        String[] imageAnswers = this.context.getResources().getStringArray(R.array.image_answers);
        String[] textQuestions = this.context.getResources().getStringArray(R.array.text_questions);
        String[] textAnswers = this.context.getResources().getStringArray(R.array.text_answers);
        // Shared by both passes and reset after every id, so a match for one id never suppresses
        // the default row for the next.
        boolean foundId = false;

        // Image questions, keeping the answered state of previously stored questions
        if (this.questions.size() > 0) {
            for (int index = 0; index < ids.length; index++) {
                for (Question question : this.questions) {
                    // A stored question matches only when both the insect id string and the type
                    // equal the ones being built, so a text question's state is never copied into
                    // an image question.
                    if (ids[index].equals(question.getInsectId()) && question.getType() == 0) {
                        // The id argument is 0 for every question, and the two text-answer
                        // arguments are empty for image questions; only the answered value comes
                        // from the stored question.
                        newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                                this.context.getResources().getString(R.string.image_question), imageAnswers[index],
                                "", "", 0, question.getAnswered()));
                        foundId = true;
                    }
                }

                // No stored image question had this id, so a fresh row is added with answered 0.
                if (!foundId) {
                    newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                            this.context.getResources().getString(R.string.image_question), imageAnswers[index],
                            "", "", 0, 0));
                }

                // Cleared here rather than at the top of the loop so the text pass below also
                // starts with it false.
                foundId = false;
                i++;
            }
        } else {
            // No snapshot, for example on first population or when populate runs without a prior
            // clearDatabase; every image question starts unanswered.
            for (int index = 0; index < ids.length; index++) {
                newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                        this.context.getResources().getString(R.string.image_question), imageAnswers[index],
                        "", "", 0, 0));
                i++;
            }
        }

        // Text questions: every question has four answers, stored joined with '@'
        if (this.questions.size() > 0) {
            for (int index = 0; index < ids.length; index++) {
                // Four consecutive textAnswers entries belong to one id and are joined with '@'.
                // For index 2 the code reads positions 8, 9, 10 and 11 and produces "a@b@c@d".
                String answers = textAnswers[index * 4] + "@" + textAnswers[index * 4 + 1] + "@"
                        + textAnswers[index * 4 + 2] + "@" + textAnswers[index * 4 + 3];
                for (Question question : this.questions) {
                    // Same matching rule as the image pass, but for type 1.
                    if (ids[index].equals(question.getInsectId()) && question.getType() == 1) {
                        // Text questions also carry the image resource for their id. The
                        // image-answer argument is empty, and the first of the four answers
                        // (textAnswers[index * 4]) is passed separately from the joined string.
                        newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                                textQuestions[index], "", textAnswers[index * 4], answers, 1, question.getAnswered()));
                        foundId = true;
                    }
                }

                // Default for ids with no stored text question: answered 0.
                if (!foundId) {
                    newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                            textQuestions[index], "", textAnswers[index * 4], answers, 1, 0));
                }

                // Reset before the next id so an earlier match does not skip its default row.
                foundId = false;
                i++;
            }
        } else {
            // Without a snapshot every text question is built with answered 0, using the same
            // four-answer joining as above.
            for (int index = 0; index < ids.length; index++) {
                String answers = textAnswers[index * 4] + "@" + textAnswers[index * 4 + 1] + "@"
                        + textAnswers[index * 4 + 2] + "@" + textAnswers[index * 4 + 3];
                newQuestions.add(new Question(0, ids[index], imageQuestions.getResourceId(index, -1),
                        textQuestions[index], "", textAnswers[index * 4], answers, 1, 0));
                i++;
            }
        }

        // Recycled only after both passes, because the text pass also reads image resource ids
        // from this TypedArray; it must not be read after this call.
        imageQuestions.recycle();
        // The whole list goes to the database in one call after all rows are built, so a resource
        // error above means no questions are inserted.
        questionDao.insertQuestions(newQuestions);

        Log.d("Entomologas", "Total questions inserted: " + i);
        // Closes the question database opened at the start of this method; this is the last step
        // of populate.
        questionDao.closeDatabase();
    }

    /**
     * Builds the category tree from resource arrays: first the top-level list, then five sublists
     * with numbering that continues. Each sublist passes its own fixed second constructor argument
     * (1, 2, 4 or 7 here, 0 for the top level). The database is left open for the group loaders
     * that run next in insertItems.
     */
    private final void insertCategories() {
        categoryDao.openWritableDatabase();
        // Tracks the last id handed out, so sublist ids continue the sequence rather than
        // restarting.
        int i = 0;

        List<Category> newCategories = new ArrayList<>();
        String[] titles = context.getResources().getStringArray(R.array.tree_titles);
        String[] titlesLatin = context.getResources().getStringArray(R.array.tree_titles_latin);
        String[] descriptions = context.getResources().getStringArray(R.array.tree_descriptions);
        TypedArray thumbs = context.getResources().obtainTypedArray(R.array.tree_images);
        int[] types = context.getResources().getIntArray(R.array.tree_types);

        // Top-level categories get ids index + 1; with 6 titles they are numbered 1 to 6, and i
        // ends at 6.
        for (int index = 0; index < titles.length; index++) {
            // Each top-level entry reads its title, Latin title, description, thumbnail and type
            // from the same position in parallel arrays.
            newCategories.add(new Category(index + 1, 0, titles[index], titlesLatin[index], descriptions[index],
                    thumbs.getResourceId(index, -1), types[index], 0, 0));
            i++;
        }

        // Recycled once its last getResourceId call is done; the sublist blocks obtain their own
        // TypedArray.
        thumbs.recycle();
        String[] titlesLepi = context.getResources().getStringArray(R.array.tree_lepidoptera_titles);
        String[] titlesLatinLepi = context.getResources().getStringArray(R.array.tree_lepidoptera_titles_latin);
        String[] lepiDescriptions = context.getResources().getStringArray(R.array.tree_lepidoptera_descriptions);
        TypedArray lepiThumbs = context.getResources().obtainTypedArray(R.array.tree_lepidoptera_thumbs);

        for (int index = 0; index < titlesLepi.length; index++) {
            // Pre-increment before use gives the next free id. If i is 6 after the top level, the
            // first entry here gets 7.
            i++;
            // The type argument is read from the top-level tree_types array at the same position,
            // not from a Lepidoptera-specific array.
            newCategories.add(new Category(i, 1, titlesLepi[index], titlesLatinLepi[index], lepiDescriptions[index],
                    lepiThumbs.getResourceId(index, -1), types[index], 0, 0));
        }

        lepiThumbs.recycle();
        String[] titlesDipt = context.getResources().getStringArray(R.array.tree_diptera_titles);
        String[] titlesLatinDipt = context.getResources().getStringArray(R.array.tree_diptera_titles_latin);
        String[] diptDescriptions = context.getResources().getStringArray(R.array.tree_diptera_descriptions);
        TypedArray diptThumbs = context.getResources().obtainTypedArray(R.array.tree_diptera_thumbs);

        // Same pattern as the block above; ids continue from wherever the Lepidoptera loop left i.
        for (int index = 0; index < titlesDipt.length; index++) {
            i++;
            newCategories.add(new Category(i, 2, titlesDipt[index], titlesLatinDipt[index], diptDescriptions[index],
                    diptThumbs.getResourceId(index, -1), types[index], 0, 0));
        }

        diptThumbs.recycle();
        String[] titlesHemi = context.getResources().getStringArray(R.array.tree_hemiptera_titles);
        String[] titlesLatinHemi = context.getResources().getStringArray(R.array.tree_hemiptera_titles_latin);
        String[] hemiDescriptions = context.getResources().getStringArray(R.array.tree_hemiptera_descriptions);
        TypedArray hemiThumbs = context.getResources().obtainTypedArray(R.array.tree_hemiptera_thumbs);

        // Continues numbering after the Diptera entries, with its own fixed second argument.
        for (int index = 0; index < titlesHemi.length; index++) {
            i++;
            newCategories.add(new Category(i, 4, titlesHemi[index], titlesLatinHemi[index], hemiDescriptions[index],
                    hemiThumbs.getResourceId(index, -1), types[index], 0, 0));
        }

        hemiThumbs.recycle();
        String[] titlesOdo = context.getResources().getStringArray(R.array.tree_odonata_titles);
        String[] titlesLatinOdo = context.getResources().getStringArray(R.array.tree_odonata_titles_latin);
        String[] odoDescriptions = context.getResources().getStringArray(R.array.tree_odonata_descriptions);
        TypedArray odoThumbs = context.getResources().obtainTypedArray(R.array.tree_odonata_thumbs);

        // Last sublist; after this loop i equals the total number of categories built, which is
        // what gets logged.
        for (int index = 0; index < titlesOdo.length; index++) {
            i++;
            newCategories.add(new Category(i, 7, titlesOdo[index], titlesLatinOdo[index], odoDescriptions[index],
                    odoThumbs.getResourceId(index, -1), types[index], 0, 0));
        }

        odoThumbs.recycle();
        // Only one batch insert. The category database is not closed here, because
        // updatePagesCount is still called on it during insertItems.
        categoryDao.insertCategories(newCategories);
        Log.d("Entomologas", "Total categories inserted: " + i);
    }

    /**
     * Calls each group loader in turn, then inserts every collected item in one batch. It closes
     * the item database and also the category database left open by insertCategories, so it must
     * run after insertCategories.
     */
    private final void insertItems() {
        itemDao.openWritableDatabase();
        // The loaders only append to items and call updatePagesCount; no item is written until
        // every loader has finished.
        this.insertLepidoptera();
        this.insertDiptera();
        this.insertHymenoptera();
        this.insertHemiptera();
        this.insertOrthoptera();
        this.insertColeoptera();
        this.insertOdonata();
        this.insertOthers();
        // All items from every group in a single call.
        itemDao.insertItems(this.items);

        Log.d("Entomologas", "Total items inserted: " + this.itemCount);
        itemDao.closeDatabase();
        // Closes the category database opened in insertCategories, after the last updatePagesCount
        // call in insertOthers.
        categoryDao.closeDatabase();
    }

    /**
     * Handles two item lists with the same steps: zero groupCount, read the parallel arrays, build
     * one Item per title, recycle the TypedArrays, then record the list's size with
     * updatePagesCount under a fixed category number (9 and 10 here). Every array must be at least
     * as long as its titles array.
     */
    private final void insertLepidoptera() {
        // Zeroed first because the previous loader may have left a count in it.
        groupCount = 0;

        String[] titlesRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_titles);
        String[] titlesLatinRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_titles_latin);
        String[] descriptionsRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_descriptions);
        TypedArray thumbsRhopa = this.context.getResources().obtainTypedArray(R.array.tree_lepidoptera_rhopalocera_thumbs);
        TypedArray zoomsRhopa = this.context.getResources().obtainTypedArray(R.array.tree_lepidoptera_rhopalocera_zooms);
        String[] appearanceRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_appearance);
        String[] behaviourRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_behaviour);
        String[] diversityRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_diversity);
        String[] ecologyRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_ecology);
        String[] factsRhopa = this.context.getResources().getStringArray(R.array.tree_lepidoptera_rhopalocera_facts);

        // Each pass increments both the global and the per-group counter, so after the loop
        // groupCount equals titlesRhopa.length.
        for (int i = 0; i < titlesRhopa.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            // Id is 0 and the category number is 9. This list has no evolution array, so that
            // argument is an empty string.
            this.items.add(new Item(0, 9, titlesRhopa[i], titlesLatinRhopa[i], descriptionsRhopa[i],
                    thumbsRhopa.getResourceId(i, -1), zoomsRhopa.getResourceId(i, -1), appearanceRhopa[i],
                    behaviourRhopa[i], diversityRhopa[i], ecologyRhopa[i], "", factsRhopa[i], 0, 0));
        }

        // Both TypedArrays are recycled after the loop, the last place they are read.
        thumbsRhopa.recycle();
        zoomsRhopa.recycle();
        // Must run before groupCount is zeroed; with 12 titles it records 12 for category 9.
        this.categoryDao.updatePagesCount(9, this.groupCount);
        // Zeroed so the second list below is counted on its own.
        this.groupCount = 0;
        String[] titlesHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_titles);
        String[] titlesLatinHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_titles_latin);
        String[] descriptionsHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_descriptions);
        TypedArray thumbsHetero = this.context.getResources().obtainTypedArray(R.array.tree_lepidoptera_heterocera_thumbs);
        TypedArray zoomsHetero = this.context.getResources().obtainTypedArray(R.array.tree_lepidoptera_heterocera_zooms);
        String[] appearanceHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_appearance);
        String[] behaviourHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_behaviour);
        String[] diversityHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_diversity);
        String[] ecologyHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_ecology);
        String[] factsHetero = this.context.getResources().getStringArray(R.array.tree_lepidoptera_heterocera_facts);

        // Same loop for the second list; items carry category number 10 and an empty evolution
        // argument.
        for (int i = 0; i < titlesHetero.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 10, titlesHetero[i], titlesLatinHetero[i], descriptionsHetero[i],
                    thumbsHetero.getResourceId(i, -1), zoomsHetero.getResourceId(i, -1), appearanceHetero[i],
                    behaviourHetero[i], diversityHetero[i], ecologyHetero[i], "", factsHetero[i], 0, 0));
        }

        thumbsHetero.recycle();
        zoomsHetero.recycle();
        // Records only the second list's size, since groupCount was reset after the first list.
        this.categoryDao.updatePagesCount(10, this.groupCount);
    }

    /**
     * Two lists, category numbers 11 and 12. Unlike Lepidoptera, both read an evolution array, so
     * that array also needs an entry for every title.
     */
    private final void insertDiptera() {
        groupCount = 0;
        String[] titlesBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_titles);
        String[] titlesLatinBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_titles_latin);
        String[] descriptionsBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_descriptions);
        TypedArray thumbsBrachy = this.context.getResources().obtainTypedArray(R.array.tree_diptera_brachycera_thumbs);
        TypedArray zoomsBrachy = this.context.getResources().obtainTypedArray(R.array.tree_diptera_brachycera_zooms);
        String[] appearanceBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_appearance);
        String[] behaviourBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_behaviour);
        String[] diversityBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_diversity);
        String[] ecologyBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_ecology);
        String[] evolutionBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_evolution);
        String[] factsBrachy = this.context.getResources().getStringArray(R.array.tree_diptera_brachycera_facts);

        for (int i = 0; i < titlesBrachy.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            // Evolution text is passed from the array, not as an empty string.
            this.items.add(new Item(0, 11, titlesBrachy[i], titlesLatinBrachy[i], descriptionsBrachy[i],
                    thumbsBrachy.getResourceId(i, -1), zoomsBrachy.getResourceId(i, -1), appearanceBrachy[i],
                    behaviourBrachy[i], diversityBrachy[i], ecologyBrachy[i], evolutionBrachy[i], factsBrachy[i], 0, 0));
        }

        thumbsBrachy.recycle();
        zoomsBrachy.recycle();
        // Stores the first list's size for 11 before the counter is zeroed for the second list.
        this.categoryDao.updatePagesCount(11, this.groupCount);
        this.groupCount = 0;
        String[] titlesNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_titles);
        String[] titlesLatinNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_titles_latin);
        String[] descriptionsNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_descriptions);
        TypedArray thumbsNemato = this.context.getResources().obtainTypedArray(R.array.tree_diptera_nematocera_thumbs);
        TypedArray zoomsNemato = this.context.getResources().obtainTypedArray(R.array.tree_diptera_nematocera_zooms);
        String[] appearanceNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_appearance);
        String[] behaviourNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_behaviour);
        String[] diversityNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_diversity);
        String[] ecologyNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_ecology);
        String[] evolutionNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_evolution);
        String[] factsNemato = this.context.getResources().getStringArray(R.array.tree_diptera_nematocera_facts);

        for (int i = 0; i < titlesNemato.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            // Second list built with category number 12 and its own evolution entries.
            this.items.add(new Item(0, 12, titlesNemato[i], titlesLatinNemato[i], descriptionsNemato[i],
                    thumbsNemato.getResourceId(i, -1), zoomsNemato.getResourceId(i, -1), appearanceNemato[i],
                    behaviourNemato[i], diversityNemato[i], ecologyNemato[i], evolutionNemato[i], factsNemato[i], 0, 0));
        }

        thumbsNemato.recycle();
        zoomsNemato.recycle();
        // Size of the second list only.
        this.categoryDao.updatePagesCount(12, this.groupCount);
    }

    /**
     * A single list stored under category number 3, with an evolution array read at the same
     * positions as the titles.
     */
    private final void insertHymenoptera() {
        groupCount = 0;
        String[] titlesHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_titles);
        String[] titlesLatinHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_titles_latin);
        String[] descriptionsHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_descriptions);
        TypedArray thumbsHymeno = this.context.getResources().obtainTypedArray(R.array.tree_hymenoptera_thumbs);
        TypedArray zoomsHymeno = this.context.getResources().obtainTypedArray(R.array.tree_hymenoptera_zooms);
        String[] appearanceHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_appearance);
        String[] behaviourHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_behaviour);
        String[] diversityHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_diversity);
        String[] ecologyHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_ecology);
        String[] evolutionHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_evolution);
        String[] factsHymeno = this.context.getResources().getStringArray(R.array.tree_hymenoptera_facts);

        for (int i = 0; i < titlesHymeno.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 3, titlesHymeno[i], titlesLatinHymeno[i], descriptionsHymeno[i],
                    thumbsHymeno.getResourceId(i, -1), zoomsHymeno.getResourceId(i, -1), appearanceHymeno[i],
                    behaviourHymeno[i], diversityHymeno[i], ecologyHymeno[i], evolutionHymeno[i], factsHymeno[i], 0, 0));
        }

        thumbsHymeno.recycle();
        zoomsHymeno.recycle();
        // groupCount here equals titlesHymeno.length, since it was zeroed at the top of this
        // method.
        this.categoryDao.updatePagesCount(3, this.groupCount);
    }

    /**
     * Two lists, numbers 13 and 14, neither with an evolution array, so that argument is an empty
     * string in both loops.
     */
    private final void insertHemiptera() {
        groupCount = 0;
        String[] titlesHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_titles);
        String[] titlesLatinHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_titles_latin);
        String[] descriptionsHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_descriptions);
        TypedArray thumbsHetero = this.context.getResources().obtainTypedArray(R.array.tree_hemiptera_heteroptera_thumbs);
        TypedArray zoomsHetero = this.context.getResources().obtainTypedArray(R.array.tree_hemiptera_heteroptera_zooms);
        String[] appearanceHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_appearance);
        String[] behaviourHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_behaviour);
        String[] diversityHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_diversity);
        String[] ecologyHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_ecology);
        String[] factsHetero = this.context.getResources().getStringArray(R.array.tree_hemiptera_heteroptera_facts);

        for (int i = 0; i < titlesHetero.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 13, titlesHetero[i], titlesLatinHetero[i], descriptionsHetero[i],
                    thumbsHetero.getResourceId(i, -1), zoomsHetero.getResourceId(i, -1), appearanceHetero[i],
                    behaviourHetero[i], diversityHetero[i], ecologyHetero[i], "", factsHetero[i], 0, 0));
        }

        thumbsHetero.recycle();
        zoomsHetero.recycle();
        // Recorded before the reset on the next line; otherwise the second list would start from
        // the first list's count.
        this.categoryDao.updatePagesCount(13, this.groupCount);
        groupCount = 0;
        String[] titlesHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_titles);
        String[] titlesLatinHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_titles_latin);
        String[] descriptionsHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_descriptions);
        TypedArray thumbsHomo = this.context.getResources().obtainTypedArray(R.array.tree_hemiptera_homoptera_thumbs);
        TypedArray zoomsHomo = this.context.getResources().obtainTypedArray(R.array.tree_hemiptera_homoptera_zooms);
        String[] appearanceHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_appearance);
        String[] behaviourHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_behaviour);
        String[] diversityHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_diversity);
        String[] ecologyHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_ecology);
        String[] factsHomo = this.context.getResources().getStringArray(R.array.tree_hemiptera_homoptera_facts);

        for (int i = 0; i < titlesHomo.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            // Second list, category number 14.
            this.items.add(new Item(0, 14, titlesHomo[i], titlesLatinHomo[i], descriptionsHomo[i],
                    thumbsHomo.getResourceId(i, -1), zoomsHomo.getResourceId(i, -1), appearanceHomo[i],
                    behaviourHomo[i], diversityHomo[i], ecologyHomo[i], "", factsHomo[i], 0, 0));
        }

        thumbsHomo.recycle();
        zoomsHomo.recycle();
        // Size of the second list only.
        this.categoryDao.updatePagesCount(14, this.groupCount);
    }

    /**
     * Single list stored under 5; no evolution array, so that argument is empty.
     */
    private final void insertOrthoptera() {
        this.groupCount = 0;
        String[] titlesOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_titles);
        String[] titlesLatinOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_titles_latin);
        String[] descriptionsOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_descriptions);
        TypedArray thumbsOrtho = this.context.getResources().obtainTypedArray(R.array.tree_orthoptera_thumbs);
        TypedArray zoomsOrtho = this.context.getResources().obtainTypedArray(R.array.tree_orthoptera_zooms);
        String[] appearanceOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_appearance);
        String[] behaviourOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_behaviour);
        String[] diversityOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_diversity);
        String[] ecologyOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_ecology);
        String[] factsOrtho = this.context.getResources().getStringArray(R.array.tree_orthoptera_facts);

        for (int i = 0; i < titlesOrtho.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 5, titlesOrtho[i], titlesLatinOrtho[i], descriptionsOrtho[i],
                    thumbsOrtho.getResourceId(i, -1), zoomsOrtho.getResourceId(i, -1), appearanceOrtho[i],
                    behaviourOrtho[i], diversityOrtho[i], ecologyOrtho[i], "", factsOrtho[i], 0, 0));
        }

        thumbsOrtho.recycle();
        zoomsOrtho.recycle();
        this.categoryDao.updatePagesCount(5, this.groupCount);
    }

    /**
     * Single list stored under 6 and, like Diptera, reads an evolution array.
     */
    private final void insertColeoptera() {
        this.groupCount = 0;
        String[] titlesColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_titles);
        String[] titlesLatinColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_titles_latin);
        String[] descriptionsColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_descriptions);
        TypedArray thumbsColeo = this.context.getResources().obtainTypedArray(R.array.tree_coleoptera_thumbs);
        TypedArray zoomsColeo = this.context.getResources().obtainTypedArray(R.array.tree_coleoptera_zooms);
        String[] appearanceColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_appearance);
        String[] behaviourColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_behaviour);
        String[] diversityColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_diversity);
        String[] ecologyColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_ecology);
        String[] evolutionColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_evolution);
        String[] factsColeo = this.context.getResources().getStringArray(R.array.tree_coleoptera_facts);

        for (int i = 0; i < titlesColeo.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 6, titlesColeo[i], titlesLatinColeo[i], descriptionsColeo[i],
                    thumbsColeo.getResourceId(i, -1), zoomsColeo.getResourceId(i, -1), appearanceColeo[i],
                    behaviourColeo[i], diversityColeo[i], ecologyColeo[i], evolutionColeo[i], factsColeo[i], 0, 0));
        }

        thumbsColeo.recycle();
        zoomsColeo.recycle();
        this.categoryDao.updatePagesCount(6, this.groupCount);
    }

    /**
     * Two lists stored under 15 and 16, both with an empty evolution argument.
     */
    private final void insertOdonata() {
        this.groupCount = 0;
        String[] titlesAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_titles);
        String[] titlesLatinAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_titles_latin);
        String[] descriptionsAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_descriptions);
        TypedArray thumbsAniso = this.context.getResources().obtainTypedArray(R.array.tree_odonata_anisoptera_thumbs);
        TypedArray zoomsAniso = this.context.getResources().obtainTypedArray(R.array.tree_odonata_anisoptera_zooms);
        String[] appearanceAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_appearance);
        String[] behaviourAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_behaviour);
        String[] diversityAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_diversity);
        String[] ecologyAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_ecology);
        String[] factsAniso = this.context.getResources().getStringArray(R.array.tree_odonata_anisoptera_facts);

        for (int i = 0; i < titlesAniso.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 15, titlesAniso[i], titlesLatinAniso[i], descriptionsAniso[i],
                    thumbsAniso.getResourceId(i, -1), zoomsAniso.getResourceId(i, -1), appearanceAniso[i],
                    behaviourAniso[i], diversityAniso[i], ecologyAniso[i], "", factsAniso[i], 0, 0));
        }

        thumbsAniso.recycle();
        zoomsAniso.recycle();
        // Stores the first list's size before the counter is zeroed.
        this.categoryDao.updatePagesCount(15, this.groupCount);
        this.groupCount = 0;
        String[] titlesZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_titles);
        String[] titlesLatinZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_titles_latin);
        String[] descriptionsZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_descriptions);
        TypedArray thumbsZyogo = this.context.getResources().obtainTypedArray(R.array.tree_odonata_zygoptera_thumbs);
        TypedArray zoomsZyogo = this.context.getResources().obtainTypedArray(R.array.tree_odonata_zygoptera_zooms);
        String[] appearanceZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_appearance);
        String[] behaviourZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_behaviour);
        String[] diversityZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_diversity);
        String[] ecologyZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_ecology);
        String[] factsZyogo = this.context.getResources().getStringArray(R.array.tree_odonata_zygoptera_facts);

        for (int i = 0; i < titlesZyogo.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            // Second list, category number 16.
            this.items.add(new Item(0, 16, titlesZyogo[i], titlesLatinZyogo[i], descriptionsZyogo[i],
                    thumbsZyogo.getResourceId(i, -1), zoomsZyogo.getResourceId(i, -1), appearanceZyogo[i],
                    behaviourZyogo[i], diversityZyogo[i], ecologyZyogo[i], "", factsZyogo[i], 0, 0));
        }

        thumbsZyogo.recycle();
        zoomsZyogo.recycle();
        this.categoryDao.updatePagesCount(16, this.groupCount);
    }

    /**
     * The last loader; stored under 8 with an evolution array. Its updatePagesCount call is the
     * final use of the category database before insertItems closes it.
     */
    private final void insertOthers() {
        this.groupCount = 0;
        String[] titlesOthers = this.context.getResources().getStringArray(R.array.tree_others_titles);
        String[] titlesLatinOthers = this.context.getResources().getStringArray(R.array.tree_others_titles_latin);
        String[] descriptionsOthers = this.context.getResources().getStringArray(R.array.tree_others_descriptions);
        TypedArray thumbsOthers = this.context.getResources().obtainTypedArray(R.array.tree_others_thumbs);
        TypedArray zoomsOthers = this.context.getResources().obtainTypedArray(R.array.tree_others_zooms);
        String[] appearanceOthers = this.context.getResources().getStringArray(R.array.tree_others_appearance);
        String[] behaviourOthers = this.context.getResources().getStringArray(R.array.tree_others_behaviour);
        String[] diversityOthers = this.context.getResources().getStringArray(R.array.tree_others_diversity);
        String[] ecologyOthers = this.context.getResources().getStringArray(R.array.tree_others_ecology);
        String[] evolutionOthers = this.context.getResources().getStringArray(R.array.tree_others_evolution);
        String[] factsOthers = this.context.getResources().getStringArray(R.array.tree_others_facts);

        for (int i = 0; i < titlesOthers.length; i++) {
            ++this.itemCount;
            ++this.groupCount;
            this.items.add(new Item(0, 8, titlesOthers[i], titlesLatinOthers[i], descriptionsOthers[i],
                    thumbsOthers.getResourceId(i, -1), zoomsOthers.getResourceId(i, -1), appearanceOthers[i],
                    behaviourOthers[i], diversityOthers[i], ecologyOthers[i], evolutionOthers[i], factsOthers[i], 0, 0));
        }

        thumbsOthers.recycle();
        zoomsOthers.recycle();
        // After this, itemCount holds the total logged by insertItems.
        this.categoryDao.updatePagesCount(8, this.groupCount);
    }

    /**
     * Empties all three stores, each opened and closed in turn. Before the question database is
     * reset, its rows are copied into questions so that a following populate on this instance can
     * restore each question's answered state.
     */
    public final void clearDatabase() {
        categoryDao.openWritableDatabase();
        categoryDao.resetTables();
        categoryDao.closeDatabase();
        itemDao.openWritableDatabase();
        itemDao.resetTables();
        itemDao.closeDatabase();
        questionDao.openWritableDatabase();
        // Must be read before resetDatabase on the next line, or the answered values would be
        // lost.
        questions = questionDao.getAllQuestions();
        // Questions use resetDatabase while the other two stores use resetTables.
        questionDao.resetDatabase();
        questionDao.closeDatabase();
    }
}
