/*
 * Hosts the app's single screen: a drawer menu, a toolbar and one fragment container. showFragment
 * swaps the page, adds a back-stack entry and pushes the page title onto titleStack. Menu picks
 * clear the back stack and start a section's root page. List, key and quiz callbacks push nested
 * pages after a 200 ms delay on the shared handler. onBackPressed walks back through those entries
 * and titles, returns to the insects section from other sections, and finishes only from the
 * insects root.
 */
package com.fenrilia.entomologas;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.fenrilia.entomologas.data.QuizRepository;
import com.fenrilia.entomologas.data.model.Category;
import com.fenrilia.entomologas.data.model.Item;
import com.fenrilia.entomologas.data.model.Question;
import com.fenrilia.entomologas.ui.about.AboutFragment;
import com.fenrilia.entomologas.insectinfo.InsectInfoFragment;
import com.fenrilia.entomologas.ui.tree.CategoryListFragment;
import com.fenrilia.entomologas.ui.tree.GenusListFragment;
import com.fenrilia.entomologas.ui.tree.SubfamilyListFragment;
import com.fenrilia.entomologas.ui.tree.TreePageFragment;
import com.fenrilia.entomologas.keys.KeyFoundFragment;
import com.fenrilia.entomologas.keys.KeyFragment;
import com.fenrilia.entomologas.ui.language.LanguageFragment;
import com.fenrilia.entomologas.quiz.QuizFragment;
import com.fenrilia.entomologas.quiz.QuizRoundFragment;
import com.fenrilia.entomologas.util.ScreenUtils;
import com.fenrilia.entomologas.widgets.CustomTypefaceSpan;
import com.fenrilia.entomologas.widgets.NavigationToggle;
import com.fenrilia.entomologas.widgets.bezier.BezierDrawer;
import com.fenrilia.entomologas.widgets.bezier.BezierMenuFragment;

import java.util.ArrayList;
import java.util.List;

public class Core
        extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        KeyFragment.OnKeyAnswerSelectedListener,
        KeyFragment.OnKeyStepSelectedListener,
        QuizFragment.OnQuizStartListener,
        SubfamilyListFragment.OnSubfamilySelectedListener,
        GenusListFragment.OnGenusSelectedListener,
        CategoryListFragment.OnCategorySelectedListener {

    private BezierDrawer drawer;
    private NavigationView navigationView;
    private FragmentManager fragmentManager;
    private NavigationToggle navigationToggle;
    public Handler handler = new Handler();
    private ActionBar actionBar;
    /**
     * True while the insects section is the chosen menu item. It decides whether back and the home
     * button return to that section or close the app and open the drawer, and it sets the toggle
     * offset.
     */
    private boolean insectsSelected = true;
    /**
     * Last fragment recorded by a menu choice or by the quiz and key callbacks. Popping the back
     * stack does not update it, so onBackPressed tests the fragment last recorded rather than the
     * one now visible.
     */
    private Fragment currentFragment;
    /**
     * Toolbar titles from R.array.nav_drawer_titles, indexed 0 to 5 in the order insects,
     * insectalog, quiz, key, language, about. It is null until setupToolbar loads it.
     */
    private String[] titles;
    /**
     * Holds one title per showFragment call, kept in step with the fragment back stack so
     * onBackPressed can restore the previous title after a pop.
     */
    private List<String> titleStack = new ArrayList<>();

    /**
     * Static so other classes can fetch it through getRepository. It stays null until the first
     * onCreate, hence the null checks in onPause and onResume.
     */
    private static QuizRepository repository;
    private static Typeface bookTypeface;
    private static Typeface italicTypeface;
    private static Typeface boldTypeface;


    /**
     * Spans the whole title in the book typeface, so loadTypefaces must have run before the first
     * title is set.
     */
    private void setActionBarTitle(String title) {
        SpannableStringBuilder actionBarTitle = new SpannableStringBuilder(title);
        actionBarTitle.setSpan(new CustomTypefaceSpan("", Core.getBookTypeface()), 0, actionBarTitle.length(), Spannable
                .SPAN_EXCLUSIVE_INCLUSIVE);
        actionBar.setTitle(actionBarTitle);
    }

    /**
     * Replaces the item's title with a copy spanned from start to end in the book typeface.
     */
    private void applyMenuFont(MenuItem menuItem) {
        SpannableString spanString = new SpannableString(menuItem.getTitle());
        spanString.setSpan(new CustomTypefaceSpan("", bookTypeface), 0, spanString.length(), Spannable
                .SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(spanString);
    }

    public static QuizRepository getRepository() {
        return repository;
    }

    public static Typeface getBookTypeface() {
        return bookTypeface;
    }

    public static Typeface getItalicTypeface() {
        return italicTypeface;
    }

    public static Typeface getBoldTypeface() {
        return boldTypeface;
    }

    /**
     * Adds the menu fragment to R.id.menu_container, builds the toggle later installed as the home
     * indicator, and links the drawer layout to the flow view and the menu fragment. It uses
     * fragmentManager, so onCreate assigns that first.
     */
    private void setupDrawer() {
        BezierMenuFragment menuFragment = new BezierMenuFragment();
        menuFragment.setCore(this);
        fragmentManager.beginTransaction().add(R.id.menu_container, menuFragment).commit();

        navigationToggle = new NavigationToggle(getResources());
        navigationToggle.setColor(ContextCompat.getColor(this, R.color.colorWhite));

        drawer = this.findViewById(R.id.drawer_layout);
        drawer.setFluidView(findViewById(R.id.flow_view));
        drawer.setMenuFragment(menuFragment);
    }

    private void loadTypefaces() {
        bookTypeface = Typeface.createFromAsset(getAssets(), "gentona-book.otf");
        italicTypeface = Typeface.createFromAsset(getAssets(), "gentona-extra-light-italic.otf");
        boldTypeface = Typeface.createFromAsset(getAssets(), "gentona-bold.otf");
    }

    /**
     * Each call replaces the container contents and adds exactly one back-stack entry, even for a
     * section's root page. The title is shown at once and pushed onto titleStack to stay paired
     * with that entry. animate picks a fade or no transition.
     */
    public void showFragment(Fragment toFragment, String title, boolean animate) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(animate ? FragmentTransaction.TRANSIT_FRAGMENT_FADE
                : FragmentTransaction.TRANSIT_NONE);
        transaction.replace(R.id.container, toFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        setActionBarTitle(title);

        titleStack.add(title);
    }

    /**
     * Must be called before setupToolbar, which registers the listener on this view and selects
     * its first item.
     */
    public void setNavigationView(NavigationView navigationView) {
        this.navigationView = navigationView;
    }


    /*******************************************************************************************************************
     * View Callbacks
     ******************************************************************************************************************/

    @Override
    public void onSubfamilySelected(final Category category) {
        // The page change runs 200 ms later on the main thread through the shared handler, as it
        // does in the other list, key and quiz callbacks.
        handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                        navigationToggle.showBackArrow();

                                        // Only a flag of exactly 1 leads to the genus list; any
                                        // other value goes straight to the category list.
                                        if (category.getHasChildren() == 1) {
                                                showFragment(GenusListFragment.Companion.newInstance(category.getId()), category.getTitle(), true);
                                        } else {
                                                showFragment(CategoryListFragment.Companion.newInstance(category.getId()), category.getTitle(), true);
                                        }
                                }
                        }, 200);
    }

    @Override
    public void onCategorySelected(final Item item) {
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        showFragment(TreePageFragment.Companion.newInstance(item), item.getTitle(), true);
                }
        }, 200);
    }

    /**
     * The round fragment is built right away from the question list, and only the page switch is
     * delayed. Recording it as currentFragment makes back show its exit dialog instead of popping.
     */
    @Override
    public void onQuizStart(List<Question> questions) {
        final QuizRoundFragment quizFragment = QuizRoundFragment.Companion.createInstance(questions, this);

        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        navigationToggle.showBackArrow();
                        showFragment(quizFragment, titles[2], true);
                        currentFragment = quizFragment;
                }
        }, 200);
    }

    /**
     * Handles a drawer pick, whether tapped or fired by selectMenuItem. The back stack is cleared
     * first so the chosen section becomes the only entry. The insects page is shown without
     * animation and every other section with a fade.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment target = null;
        clearBackStack();

        switch (item.getItemId()) {
                case R.id.nav_insects:
                        target = new SubfamilyListFragment();
                        showFragment(target, titles[0], false);
                        insectsSelected = true;
                        break;
                case R.id.nav_insectalog:
                        target = new InsectInfoFragment();
                        showFragment(target, titles[1], true);
                        insectsSelected = false;
                        break;
                case R.id.nav_quiz:
                        target = new QuizFragment();
                        showFragment(target, titles[2], true);
                        insectsSelected = false;
                        break;
                case R.id.nav_key:
                        target = new KeyFragment();
                        showFragment(target, titles[3], true);
                        insectsSelected = false;
                        break;
                case R.id.nav_language:
                        target = new LanguageFragment();
                        showFragment(target, titles[4], true);
                        insectsSelected = false;
                        break;
                case R.id.nav_about:
                        target = new AboutFragment();
                        showFragment(target, titles[5], true);
                        insectsSelected = false;
                        break;
        }

        // Unknown items keep the current fragment
        if (target != null) {
                currentFragment = target;
        }

        // The drawer closes 200 ms after the pick rather than within this call.
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        drawer.closeDrawer();
                }
        }, 200);

        // The offset is 0 on the insects section and 1 on any other, the same split that makes the
        // home button act as back outside insects.
        navigationToggle.setOffset(insectsSelected ? 0f : 1f);

        return true;
    }

    /**
     * Caps the requested width, then widens the panel by 25 dp and adds a 25 dp right margin. On a
     * screen 1080 pixels wide the cap is (int) 885.6 = 885, so a request of 1000 becomes 885 plus
     * 25 dp.
     */
    public void setFlowWidth(int width) {
        // The flow panel takes at most 82% of the screen width
        int maxWidth = (int) (ScreenUtils.getScreenWidth(this) * 0.82);
        RelativeLayout flowContainer = findViewById(R.id.flow_container);

        if (width > maxWidth) { width = maxWidth; }

        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(width + ScreenUtils
                .dpToPx(25), DrawerLayout.LayoutParams.WRAP_CONTENT);

        params.setMargins(0,0 ,ScreenUtils.dpToPx(25),0);

        flowContainer.setLayoutParams(params);
    }

    @Override
    public void onGenusSelected(final Category category) {
        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        showFragment(CategoryListFragment.Companion.newInstance(category.getId()), category.getTitle(), true);
                }
        }, 200);
    }

    /**
     * index is a position in the menu, not an item id. The handler is called directly, so the item
     * is then marked checked here, since that call alone does not touch the view.
     */
    public void selectMenuItem(int index) {
        onNavigationItemSelected(navigationView.getMenu().getItem(index));
        navigationView.setCheckedItem(navigationView.getMenu().getItem(index).getItemId());
    }

    /**
     * Each key step pushes a new page titled with the key title, so every step adds one back-stack
     * entry that back can undo.
     */
    @Override
    public void onKeyStepSelected(int id) {
        final KeyFragment fragment = KeyFragment.Companion.newInstance(id);

        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        showFragment(fragment, titles[3], true);
                        currentFragment = fragment;
                }
        }, 200);
    }

    /**
     * A found answer is pushed like a key step and recorded as currentFragment, which keeps the
     * menu icon hidden when backing out of it.
     */
    @Override
    public void onKeyAnswerSelected(int id) {
        final KeyFoundFragment fragment = KeyFoundFragment.Companion.newInstance(id);

        handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                        showFragment(fragment, titles[3], true);
                        currentFragment = fragment;
                }
        }, 200);
    }

    /**
     * Needs setupDrawer and setNavigationView to have run, because it installs navigationToggle as
     * the home indicator and registers on navigationView. titles and actionBar are set before
     * selectMenuItem(0), which shows the insects page and so reads titles and sets the action bar
     * title.
     */
    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeAsUpIndicator(navigationToggle);

        drawer = this.findViewById(R.id.drawer_layout);

        navigationView.setNavigationItemSelectedListener(this);

        Menu menu = navigationView.getMenu();
        titles = getResources().getStringArray(R.array.nav_drawer_titles);

        selectMenuItem(0);

        for(int i = 0; i < menu.size(); i++) {
                applyMenuFont(menu.getItem(i));
        }
    }

    /**
     * Requests one pop per entry counted at the start. Pops are queued rather than run at once, so
     * they take effect in order before any transaction committed afterwards, as in
     * onNavigationItemSelected.
     */
    public void clearBackStack() {
        int backStackCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
                fragmentManager.popBackStack();
        }
    }

    @Override
    public void onBackPressed() {
        // Checks run in order: an open drawer is closed, a nested page is popped, a non-insects
        // root returns to insects, and the insects root finishes.
        if (drawer.isOpened()) {
                drawer.closeDrawer();
        } else {
                // More than one entry means a nested page sits above the section's root page,
                // since every shown page adds an entry.
                if (fragmentManager.getBackStackEntryCount() > 1) {
                        // A running quiz asks before it is left
                        if(currentFragment instanceof QuizRoundFragment) {
                                ((QuizRoundFragment) currentFragment).showExitDialog();
                        } else {
                                fragmentManager.popBackStack();
                                titleStack.remove(titleStack.size() - 1);

                                // popBackStack is queued, so the count still includes the page
                                // being left, and 2 here means only the root remains after the
                                // pop. The menu icon returns then, except when the last recorded
                                // page is a key page.
                                if (fragmentManager.getBackStackEntryCount() == 2
                                            && !(currentFragment instanceof KeyFragment)
                                            && !(currentFragment instanceof KeyFoundFragment)) {
                                                navigationToggle.showMenuIcon();
                                }

                                // Shows the title of the page now on top after the removal.
                                setActionBarTitle(titleStack.get(titleStack.size() - 1));
                        }
                } else if (!insectsSelected) {
                        navigationToggle.showMenuIcon();
                        selectMenuItem(0);
                } else {
                        // Back closes the activity only on the insects root.
                        finish();
                }
        }
    }


    /*******************************************************************************************************************
     * Lifecycle
     ******************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_core);

        // The repository is created and its databases opened here. onResume runs right after
        // onCreate and opens them again, which reuses the open handles on first start.
        repository = new QuizRepository(this);
        getRepository().openDatabases();

        // Assigned before setupDrawer, which adds the menu fragment through it.
        fragmentManager = getFragmentManager();

        loadTypefaces();
        setupDrawer();
    }

    /**
     * The home button acts as back when a nested page is open or another section is shown. It
     * opens the drawer only on the insects root.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
                case android.R.id.home:
                        if(fragmentManager.getBackStackEntryCount() > 1 || !insectsSelected) {
                                onBackPressed(); }
                        else
                                { drawer.openDrawer(); }
                        break;
                default:
                        result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Databases are closed on every pause. onResume opens them again.
        if(getRepository() != null) { getRepository().closeAllDatabases(); }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getRepository() != null) { getRepository().openDatabases(); }
    }
}
