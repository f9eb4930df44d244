/*
 * Robolectric tests drive MainActivity through its options menu and back button, then read the
 * static MainActivity.mPager to see which page is showing. Each check uses menu(), which
 * dispatches one item and then calls App.idle before the pager is read. everySectionOnItsPage
 * pairs MENU with SECTION by index and checks that each section view sits inside the fragment of
 * the page it lands on. The @Config tests rerun that check at several screen sizes, each with its
 * own page count. The pager and CustomViewPager.AllowSwipe are static, so tests reach them
 * directly rather than through the activity.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Parallel to SECTION: entry n of each array belongs together, so both must keep the same
     * order and length, nine entries each.
     */
    private static final int[] MENU = {R.id.action_stats, R.id.action_skills, R.id.action_combat, R.id.action_equipment,
            R.id.action_inventory, R.id.action_shop, R.id.action_spells, R.id.action_back, R.id.action_appear};
    /** A view of the section each menu item above goes to. */
    private static final int[] SECTION = {R.id.textViewStatsName, R.id.ListViewSkills, R.id.listViewWeapons,
            R.id.expandableListViewEQEquipped, R.id.expandableListViewInv, R.id.spinnerStoreItem,
            R.id.expandableListViewSpells, R.id.textViewBGtext, R.id.imageViewAppAppearance};

    private static void menu(MainActivity activity, int id) {
        // A RoboMenuItem built from only the id is what onOptionsItemSelected receives. App.idle
        // is called before returning so callers read the pager after the selection's follow-up
        // work.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        App.idle();
    }

    private static boolean inside(View view, View page) {
        // Walks up from view through each parent that is itself a View and stops at the first
        // parent that is not. It returns true when view is page itself, and false when page is
        // null.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == page) {
                return true;
            }
        }
        return false;
    }

    /** Every menu item lands on the page that holds its section, and the sections sit there. */
    private static void everySectionOnItsPage(int pages) {
        MainActivity activity = App.loadBrom();
        // The count depends on the screen qualifiers in effect, for example 10 on the default
        // phone and 3 at w1024dp.
        assertEquals(pages, MainActivity.mPager.getAdapter().getCount());
        for (int n = 0; n < MENU.length; n++) {
            menu(activity, MENU[n]);
            int position = MainActivity.mPager.getCurrentItem();
            // The tag has the form FragmentPagerAdapter gives to the fragments it adds, so this
            // finds the fragment for the current position; if none has the tag, page is null and
            // page.getView() throws.
            Fragment page = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
            View section = activity.findViewById(SECTION[n]);
            // The failure message names the resource entry and the position, for example
            // "ListViewSkills on page 2".
            assertTrue(activity.getResources().getResourceEntryName(SECTION[n]) + " on page " + position,
                    section != null && inside(section, page.getView()));
        }
    }

    @Test
    public void menuOnAPhone() {
        // No character is loaded yet, so the skills item leaves the pager at 0.
        MainActivity activity = App.start();
        menu(activity, R.id.action_skills);
        assertEquals(0, MainActivity.mPager.getCurrentItem());
        Fragment front = activity.getSupportFragmentManager().findFragmentById(R.id.root_frame);
        // Choosing load swaps root_frame's fragment for a new MainFragment instance; assertNotSame
        // proves it is not the one shown before.
        menu(activity, R.id.action_load);
        Fragment fresh = activity.getSupportFragmentManager().findFragmentById(R.id.root_frame);
        assertTrue(fresh instanceof MainFragment);
        assertNotSame(front, fresh);

        App.importAll(activity);
        App.createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);
        App.load(activity, "Brom");
        // Once a character is loaded, the nine items in MENU order reach pages 1 to 9, and page 0
        // is the front page.
        int[] pages = {1, 2, 3, 4, 5, 6, 7, 8, 9};
        for (int n = 0; n < MENU.length; n++) {
            menu(activity, MENU[n]);
            assertEquals(pages[n], MainActivity.mPager.getCurrentItem());
        }
        // After the last item the pager is on 9; left steps it to 8 and right steps it back to 9.
        menu(activity, R.id.action_left);
        assertEquals(8, MainActivity.mPager.getCurrentItem());
        menu(activity, R.id.action_right);
        assertEquals(9, MainActivity.mPager.getCurrentItem());
        menu(activity, R.id.action_load);
        assertEquals(0, MainActivity.mPager.getCurrentItem());
    }

    @Test
    public void loadingAllowsSwipingAndTheFrontPageSurvivesARecreate() {
        MainActivity activity = App.loadBrom();
        // The pager was made before the load allowed swiping; a sideways drag is now its own.
        CustomViewPager pager = (CustomViewPager) MainActivity.mPager;
        long now = SystemClock.uptimeMillis();
        // A DOWN at x=200 followed 50 ms later by a MOVE to x=60 is a 140 px sideways drag with 2
        // px of vertical drift; a true return means the pager claims the gesture.
        pager.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 100, 0));
        assertTrue(pager.onInterceptTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 102, 0)));

        // recreate builds a new activity instance, so the reference is fetched again from the
        // controller before any views are read.
        App.controller.recreate();
        App.idle();
        activity = App.controller.get();
        assertTrue(activity.findViewById(R.id.buttonNewChar) != null);
        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        assertEquals("Brom", characters.getItemAtPosition(0).toString());
    }

    @Test
    public void backStepsLeftAndNeverCloses() {
        MainActivity activity = App.loadBrom();
        // Inventory is page 5, so one back press leaves it on 4.
        menu(activity, R.id.action_inventory);
        activity.onBackPressed();
        App.idle();
        assertEquals(4, MainActivity.mPager.getCurrentItem());
        menu(activity, R.id.action_stats);
        // Stats is page 1: the first back press goes to 0, and the second one, already on 0, must
        // neither move the pager nor finish the activity.
        activity.onBackPressed();
        activity.onBackPressed();
        App.idle();
        assertEquals(0, MainActivity.mPager.getCurrentItem());
        assertTrue(!activity.isFinishing());

        menu(activity, R.id.action_spells);
        // With swiping off, a back press from spells, page 7, is expected to end on 0 without
        // finishing the activity.
        CustomViewPager.AllowSwipe = false;
        activity.onBackPressed();
        App.idle();
        assertEquals(0, MainActivity.mPager.getCurrentItem());
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void everySectionOnAPhone() {
        everySectionOnItsPage(10);
    }

    @Test
    @Config(qualifiers = "w600dp-h960dp")
    public void fivePagesFrom600dp() {
        everySectionOnItsPage(5);
    }

    @Test
    @Config(qualifiers = "w820dp-h1200dp")
    public void fourPagesFrom800dp() {
        everySectionOnItsPage(4);
    }

    @Test
    @Config(qualifiers = "w920dp-h1200dp")
    public void tenPagesFrom900dp() {
        everySectionOnItsPage(10);
    }

    @Test
    @Config(qualifiers = "w1024dp-h1366dp")
    public void threePagesFrom1000dp() {
        everySectionOnItsPage(3);
    }
}
