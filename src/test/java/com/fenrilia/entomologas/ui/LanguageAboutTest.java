/*
 * Checks that the language and about sections of Core's drawer behave as expected under
 * Robolectric. Picking the second row of the language list stores "lt" under the "language" key,
 * starts Launcher and finishes Core, and a newly built Core then shows Lithuanian drawer titles.
 * Each test goes through start, which rebuilds the database and a fresh Core before selecting a
 * drawer section by index. drawerTitle then reads menu titles by position from the NavigationView.
 */
package com.fenrilia.entomologas.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrilia.entomologas.Core;
import com.fenrilia.entomologas.Launcher;
import com.fenrilia.entomologas.R;
import com.fenrilia.entomologas.data.DataLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LanguageAboutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the main looper clock so posted and delayed tasks due within that time run before
     * the test reads any views.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Clearing and repopulating the database gives every Core the same data; the two half-second
     * idles let activity startup and then the section switch finish before the caller inspects
     * views.
     */
    private Core start(int section) {
        DataLoader loader = new DataLoader(app);
        loader.clearDatabase();
        loader.populate();
        Core core = Robolectric.buildActivity(Core.class).setup().get();
        idle(500);
        core.selectMenuItem(section);
        idle(500);
        return core;
    }

    /**
     * Assumes the NavigationView is the first child of menu_container; index counts menu items
     * from the top.
     */
    private static String drawerTitle(Core core, int index) {
        ViewGroup menu = (ViewGroup) core.findViewById(R.id.menu_container);
        return ((NavigationView) menu.getChildAt(0)).getMenu().getItem(index).getTitle().toString();
    }

    @Test
    public void choosingLithuanianStoresItAndReopensTheAppInLithuanian() {
        Core core = start(4);
        ListView list = (ListView) core.findViewById(R.id.language_list);
        // Position 1 and id 1 simulate tapping the second language row; the row view comes
        // straight from the adapter, so the click does not depend on the list having laid out
        // children.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals("lt", Launcher.companion.getValue(app, "language"));
        // Core is expected to hand off to Launcher and finish, so the new language shows only in a
        // newly built Core, which start(0) creates below.
        Intent next = shadowOf(core).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), next.getComponent().getClassName());
        assertTrue(core.isFinishing());

        Core reopened = start(0);
        assertEquals("Vabzdžiai", drawerTitle(reopened, 0));
        assertEquals("Kalba", drawerTitle(reopened, 4));
    }

    @Test
    public void launcherAppliesTheStoredLanguage() {
        // Writes the setting directly instead of using the language list, then runs Launcher
        // through setup; the test expects that setup to apply the stored language before Core is
        // built.
        Launcher.companion.setValue(app, "language", "lt");
        Robolectric.buildActivity(Launcher.class).setup();
        Core core = start(0);
        assertEquals("Apie", drawerTitle(core, 5));
        assertEquals("Vabzdžiai", core.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void aboutShowsItsText() {
        Core core = start(5);
        // Compares against the app's own string resource, so the check holds in whichever locale
        // the test runs.
        assertEquals(app.getString(R.string.about_text), ((TextView) core.findViewById(R.id.about_text)).getText().toString());
        assertTrue(((TextView) core.findViewById(R.id.about_text)).isShown());
    }
}
