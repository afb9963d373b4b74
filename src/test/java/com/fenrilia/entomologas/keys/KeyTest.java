/*
 * Walks the identification key depth first from the drawer, pressing both buttons at every step.
 * It collects each step's first variant text and each result title reached. The two sets must
 * equal the step and answer arrays, which shows that every step and result is reachable. Every
 * Back must return to the step it left.
 */
package com.fenrilia.entomologas.keys;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrilia.entomologas.Core;
import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.DataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KeyTest {

    private Core core;
    /**
     * Sets, so a step or result reached by more than one path is counted once.
     */
    private final Set<String> steps = new HashSet<>();
    private final Set<String> results = new HashSet<>();

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String text(int id) {
        return ((TextView) core.findViewById(id)).getText().toString();
    }

    /** Tries both choices of the step shown, walks on from each, and comes Back to this step. */
    private void walk() {
        // The first variant's text identifies the step on screen.
        String step = text(R.id.variant1);
        steps.add(step);
        for (int button : new int[] {R.id.button1, R.id.button2}) {
            core.findViewById(button).performClick();
            idle(500);
            Fragment shown = core.getFragmentManager().findFragmentById(R.id.container);
            if (shown instanceof KeyFoundFragment) {
                results.add(text(R.id.answer));
                // Six 50 ms idles give the result's thumbnail time to load before it is checked.
                for (int i = 0; i < 6; i++) idle(50);
                assertNotNull(((ImageView) core.findViewById(R.id.thumb)).getDrawable());
            } else {
                assertEquals(KeyFragment.class, shown.getClass());
                // Recursion goes as deep as the key does; each nested walk ends on its own step,
                // so Back here returns to this one.
                walk();
            }
            core.onBackPressed();
            idle(500);
            // Back must land on the step that was left, ready for the next button.
            assertEquals(step, text(R.id.variant1));
        }
    }

    @Test
    public void everyStepAndResultIsReachedFromTheDrawerAndBackReturnsAStep() {
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication());
        loader.clearDatabase();
        loader.populate();
        core = Robolectric.buildActivity(Core.class).setup().get();
        idle(500);
        // Drawer item 3 opens the key.
        core.selectMenuItem(3);
        idle(500);

        walk();

        assertEquals(new HashSet<>(Arrays.asList(core.getResources().getStringArray(R.array.key_var_1))), steps);
        assertEquals(new HashSet<>(Arrays.asList(core.getResources().getStringArray(R.array.key_answer_titles))), results);
    }
}
