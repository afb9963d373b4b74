/*
 * Checks the expandable question blocks of the insect info section. The first block opens on its
 * own. Tapping another header closes the open block at once and opens the tapped one after a
 * delay. Tapping the open header again leaves all five closed.
 */
package com.fenrilia.entomologas.insectinfo;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fenrilia.entomologas.Core;
import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.DataLoader;
import com.fenrilia.entomologas.widgets.ExpandableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InsectInfoTest {

    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns the visibility of the content part of the ExpandableLayout with the given id.
     */
    private static int content(Core core, int id) {
        return ((ExpandableLayout) core.findViewById(id)).getContentLayout().getVisibility();
    }

    @Test
    public void firstOpensByItselfAndAHeaderTapSwitchesAndCloses() {
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication());
        loader.clearDatabase();
        loader.populate();
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        idle(500);
        // Drawer item 1 is the insect info section.
        core.selectMenuItem(1);
        idle(500);
        assertEquals(View.VISIBLE, content(core, R.id.q1));
        assertEquals(View.GONE, content(core, R.id.q3));

        ExpandableLayout third = (ExpandableLayout) core.findViewById(R.id.q3);
        third.getHeaderLayout().performClick();
        // Right after the tap both blocks are hidden: the first has closed and the third has not
        // opened yet.
        assertEquals(View.GONE, content(core, R.id.q1));
        assertEquals(View.GONE, content(core, R.id.q3));
        idle(300);
        // Within 300 ms of looper time the tapped block has opened while the first stays closed.
        assertEquals(View.VISIBLE, content(core, R.id.q3));
        assertEquals(View.GONE, content(core, R.id.q1));

        third.getHeaderLayout().performClick();
        idle(300);
        for (int id : new int[] {R.id.q1, R.id.q2, R.id.q3, R.id.q4, R.id.q5}) {
            assertEquals(View.GONE, content(core, id));
        }
    }
}
