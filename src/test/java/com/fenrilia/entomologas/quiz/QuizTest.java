/*
 * Robolectric tests of the quiz: a full round of ten questions with its scoring, saving and
 * progress arc, and the Back confirmation dialog. They also cover recreating Core mid-round and
 * how QuizGenerator picks and builds questions. Each test starts from no answered question,
 * refilled data and the quiz section open in a new Core. Round tests press Start and read the
 * round's private question list by reflection to learn each right answer. Waits advance the main
 * looper's clock so the round's delayed steps run.
 */
package com.fenrilia.entomologas.quiz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrilia.entomologas.Core;
import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.DataLoader;
import com.fenrilia.entomologas.data.QuestionDatabase;
import com.fenrilia.entomologas.data.model.Question;
import com.fenrilia.entomologas.ui.tree.SubfamilyListFragment;
import com.fenrilia.entomologas.widgets.ColorArcProgressBar;
import com.fenrilia.entomologas.widgets.sweetalert.SweetAlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * The controller is kept so a test can recreate the activity.
     */
    private ActivityController<Core> controller;
    private Core core;

    @Before
    public void openQuiz() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts with no answered question, whatever an earlier test saved.
        QuestionDatabase questions = QuestionDatabase.companion.getOrCreateInstance(context);
        questions.openWritableDatabase();
        questions.resetDatabase();
        questions.closeDatabase();
        DataLoader loader = new DataLoader(context);
        loader.clearDatabase();
        loader.populate();
        controller = Robolectric.buildActivity(Core.class).setup();
        core = controller.get();
        idle(500);
        // Drawer item 2 is the quiz section.
        core.selectMenuItem(2);
        idle(500);
    }

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Fragment shown() {
        return core.getFragmentManager().findFragmentById(R.id.container);
    }

    private QuizRoundFragment startRound() {
        // Checks that the quiz start screen is shown, presses Start and gives the round a second
        // of looper time; the cast fails if no round is showing.
        assertTrue(shown() instanceof QuizFragment);
        shown().getView().findViewById(R.id.start).performClick();
        idle(1000);
        return (QuizRoundFragment) shown();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    private static Button[] answers(View view) {
        return new Button[]{view.findViewById(R.id.a1), view.findViewById(R.id.a2),
                view.findViewById(R.id.a3), view.findViewById(R.id.a4)};
    }

    /**
     * A button is right when its text equals the question's image answer or its text answer,
     * whichever the question uses.
     */
    private static boolean isRight(Question question, Button button) {
        String text = button.getText().toString();
        return text.equals(question.getImageAnswer()) || text.equals(question.getTextAnswer());
    }

    /**
     * Returns the drawable resource the view's background was created from, which tells the button
     * colours apart.
     */
    private static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static Set<Integer> answeredIds() {
        Set<Integer> ids = new HashSet<>();
        for (Question question : Core.getRepository().getAllQuestions()) {
            if (question.getAnswered() == 1) ids.add(question.getId());
        }
        return ids;
    }

    @Test
    public void roundOfTenIsPlayedScoredSavedAndCountedByTheArc() throws Exception {
        QuizRoundFragment round = startRound();
        List<Question> questions = field(round, "questions");
        // A round holds ten questions.
        assertEquals(10, questions.size());
        View view = round.getView();
        Set<Integer> rightIds = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            Question question = questions.get(i);
            assertEquals(question.getTextQuestion(), ((TextView) view.findViewById(R.id.question)).getText().toString());
            ImageView thumb = view.findViewById(R.id.thumb);
            // The thumbnail must come from the question's image resource.
            assertEquals(question.getImageQuestion(), shadowOf(thumb.getDrawable()).getCreatedFromResId());
            Button right = null;
            Button wrong = null;
            Set<String> texts = new HashSet<>();
            for (Button button : answers(view)) {
                // Before a choice all four buttons are enabled and blue.
                assertTrue(button.isEnabled());
                assertEquals(R.drawable.button_blue, background(button));
                texts.add(button.getText().toString());
                if (isRight(question, button)) {
                    // This fails if a second button also matches, so exactly one right answer is
                    // on screen.
                    assertNull(right);
                    right = button;
                } else {
                    wrong = button;
                }
            }
            // The four labels are distinct.
            assertEquals(4, texts.size());
            assertNotNull(right);
            // Questions 0, 3, 6 and 9 are answered wrong: the right answer is shown in green.
            if (i % 3 == 0) {
                // A wrong choice turns that button red and vibrates for 500 ms.
                wrong.performClick();
                assertEquals(R.drawable.button_red, background(wrong));
                Vibrator vibrator = (Vibrator) core.getSystemService(Context.VIBRATOR_SERVICE);
                assertEquals(500, shadowOf(vibrator).getMilliseconds());
            } else {
                right.performClick();
                rightIds.add(question.getId());
            }
            // Either way the right button turns green and is disabled.
            assertEquals(R.drawable.button_green, background(right));
            assertFalse(right.isEnabled());
            // 1500 plus 700 ms lets the round move on to the next question.
            idle(1500 + 700);
        }
        assertEquals(View.VISIBLE, view.findViewById(R.id.final_layout).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.quiz_container).getVisibility());
        // Four wrong answers out of ten leave six right, shown as "6/10" with the result_6 text.
        assertEquals("6/10", ((TextView) view.findViewById(R.id.final_result)).getText().toString());
        assertEquals(core.getString(R.string.result_6),
                ((TextView) view.findViewById(R.id.final_result_text)).getText().toString());
        // Only the right answers are saved as answered; the reset in openQuiz ensures no others
        // are flagged.
        assertEquals(rightIds, answeredIds());

        view.findViewById(R.id.continue_further).performClick();
        idle(500);
        ColorArcProgressBar arc = shown().getView().findViewById(R.id.progress);
        int total = Core.getRepository().getAllQuestions().size();
        // The arc shows six answered questions out of all of them in whole percent with integer
        // division: with 80 questions, 600/80 gives 7. The field holds an Integer, hence the cast
        // before unboxing.
        assertEquals(600 / total, (int) (Integer) field(arc, "currentValue"));
    }

    @Test
    public void backInRoundAsksAndYesLeavesWithoutSaving() throws Exception {
        QuizRoundFragment round = startRound();
        // The explicit type argument tells field which type to return, because the call is
        // chained.
        Question first = this.<List<Question>>field(round, "questions").get(0);
        for (Button button : answers(round.getView())) {
            // Only the right button is clicked for the first question, and the idle then lets the
            // round move on.
            if (isRight(first, button)) button.performClick();
        }
        idle(2200);

        core.onBackPressed();
        // Back in a round opens a SweetAlertDialog instead of leaving.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        // The negative button closes the dialog and keeps the round.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(shown() instanceof QuizRoundFragment);

        core.onBackPressed();
        // A second Back opens a new dialog, fetched again as the latest one.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(500);
        assertFalse(dialog.isShowing());
        assertTrue(shown() instanceof QuizFragment);
        // Leaving through the positive button saves nothing, not even the right answer already
        // given.
        assertTrue(answeredIds().isEmpty());
    }

    @Test
    public void turningTheScreenInARoundRecreatesCoreOnInsects() {
        startRound();
        // recreate rebuilds the activity as a configuration change would, so the new Core is read
        // from the controller. It then comes back on the insects list rather than in the round.
        controller.recreate();
        core = controller.get();
        idle(500);
        assertTrue(shown() instanceof SubfamilyListFragment);
    }

    @Test
    public void generatorPicksTenWithTextAnswersOwnAndImageAnswersFromOtherInsects() {
        List<Question> pool = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // Six insects, each giving an image question whose answer is titleN and a text
            // question whose answers rightN, aN, bN and cN are joined by @.
            pool.add(new Question(2 * i, "insect" + i, 0, "image", "title" + i, "", "", 0, 0));
            pool.add(new Question(2 * i + 1, "insect" + i, 0, "text" + i, "", "right" + i,
                    "right" + i + "@a" + i + "@b" + i + "@c" + i, 1, 0));
        }
        // The pool holds twelve questions, and ten are picked.
        List<Question> picked = new QuizGenerator(pool).pickQuestions();
        assertEquals(10, picked.size());
        for (Question question : picked) {
            List<String> variants = question.getVariants();
            // Every picked question has four distinct variants.
            assertEquals(4, new HashSet<>(variants).size());
            if (question.getType() == 1) {
                // A text question's variants are exactly its own four answers, in any order.
                assertEquals(new HashSet<>(Arrays.asList(question.getQuizAnswerList().split("@"))), new HashSet<>(variants));
            } else {
                // Four different titles, one per insect: its own and three others.
                assertTrue(variants.contains(question.getImageAnswer()));
                for (String variant : variants) assertTrue(variant.startsWith("title"));
            }
        }
    }

    @Test
    public void generatorLeavesOutImageQuestionsWithoutThreeOtherInsects() {
        List<Question> pool = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Three image questions of three insects: each finds only two other insects.
            pool.add(i < 3 ? new Question(i, "insect" + i, 0, "image", "title" + i, "", "", 0, 0)
                    : new Question(i, "insect" + i, 0, "text", "", "right", "right@a@b@c", 1, 0));
        }
        List<Question> picked = new QuizGenerator(pool).pickQuestions();
        // Only the seven text questions qualify, so the generator returns fewer than ten.
        assertEquals(7, picked.size());
        for (Question question : picked) assertEquals(1, question.getType());
    }
}
