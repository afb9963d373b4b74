/*
 * Robolectric tests of Core's navigation: the launcher's delayed hand-off, the first screen,
 * switching sections from the drawer, and what Back and the home button do. Each test refills the
 * databases with DataLoader and builds Core directly. It then advances the paused main looper's
 * clock so delayed work runs. Finally it checks the fragment in the container, the toolbar title
 * and the drawer state.
 */
package com.fenrilia.entomologas;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;

import com.fenrilia.entomologas.data.DataLoader;
import com.fenrilia.entomologas.insectinfo.InsectInfoFragment;
import com.fenrilia.entomologas.keys.KeyFragment;
import com.fenrilia.entomologas.quiz.QuizFragment;
import com.fenrilia.entomologas.ui.about.AboutFragment;
import com.fenrilia.entomologas.ui.language.LanguageFragment;
import com.fenrilia.entomologas.ui.tree.SubfamilyListFragment;
import com.fenrilia.entomologas.widgets.CustomTypefaceSpan;
import com.fenrilia.entomologas.widgets.bezier.BezierDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

    /**
     * Refilling before Core is created gives every test the same freshly loaded data; the 500 ms
     * idle lets Core's delayed start-up work run.
     */
    private Core start() {
        DataLoader loader = new DataLoader(RuntimeEnvironment.getApplication());
        loader.clearDatabase();
        loader.populate();
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        idle(500);
        return core;
    }

    /**
     * Moves the main looper's clock forward and runs every task posted for that span; delayed work
     * does not run otherwise.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The fragment currently in the container is the section on screen.
     */
    private static Fragment shown(Core core) {
        return core.getFragmentManager().findFragmentById(R.id.container);
    }

    private static CharSequence title(Core core) {
        return ((Toolbar) core.findViewById(R.id.toolbar)).getTitle();
    }

    private static String[] titles(Core core) {
        return core.getResources().getStringArray(R.array.nav_drawer_titles);
    }

    private static BezierDrawer drawer(Core core) {
        return (BezierDrawer) core.findViewById(R.id.drawer_layout);
    }

    @Test
    public void launcherStartsCoreAfterDelay() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // By 1400 ms nothing has been started, but by 1600 ms Core has, so the launcher's delay
        // lies between the two.
        idle(1400);
        assertNull(shadowOf(launcher).getNextStartedActivity());
        idle(200);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Core.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void coreOpensOnInsectsWithTitle() {
        Core core = start();
        assertTrue(shown(core) instanceof SubfamilyListFragment);
        CharSequence title = title(core);
        assertEquals(titles(core)[0], title.toString());
        // The title must carry exactly one CustomTypefaceSpan.
        assertEquals(1, ((Spanned) title).getSpans(0, title.length(), CustomTypefaceSpan.class).length);
        assertFalse(drawer(core).isOpened());
    }

    @Test
    public void drawerItemsShowTheirSectionsAndCloseTheDrawer() {
        Core core = start();
        Class<?>[] sections = {SubfamilyListFragment.class, InsectInfoFragment.class, QuizFragment.class,
                KeyFragment.class, LanguageFragment.class, AboutFragment.class};
        // Going from the last item down means each choice switches away from the section shown.
        // Item 0 is then reached from another section rather than reselected while already on
        // screen.
        for (int i = sections.length - 1; i >= 0; i--) {
            drawer(core).openDrawer();
            idle(500);
            core.selectMenuItem(i);
            idle(600);
            assertEquals(sections[i], shown(core).getClass());
            assertEquals(titles(core)[i], title(core).toString());
            assertFalse(drawer(core).isOpened());
            // After every switch the back stack holds a single entry, so sections replace one
            // another instead of piling up.
            assertEquals(1, core.getFragmentManager().getBackStackEntryCount());
        }
    }

    @Test
    public void backFromSectionRootReturnsToInsects() {
        Core core = start();
        // Item 5 is the last section in the drawer's order.
        core.selectMenuItem(5);
        idle(600);
        core.onBackPressed();
        idle(600);
        assertTrue(shown(core) instanceof SubfamilyListFragment);
        assertEquals(titles(core)[0], title(core).toString());
        assertFalse(core.isFinishing());
    }

    @Test
    public void backAtInsectsRootFinishes() {
        Core core = start();
        // With no idle at all, Back at the insects list must already finish the activity.
        core.onBackPressed();
        assertTrue(core.isFinishing());
    }

    @Test
    public void homeAtInsectsRootOpensDrawerAndBackClosesIt() {
        Core core = start();
        // At the insects root, Home opens the drawer and shows the flow container. Back then
        // closes the drawer instead of leaving.
        core.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        idle(500);
        assertTrue(drawer(core).isOpened());
        assertTrue(core.findViewById(R.id.flow_container).isShown());
        core.onBackPressed();
        idle(500);
        assertFalse(drawer(core).isOpened());
        assertFalse(core.findViewById(R.id.flow_container).isShown());
        assertFalse(core.isFinishing());
    }
}
