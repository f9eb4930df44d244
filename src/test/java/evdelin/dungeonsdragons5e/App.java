package evdelin.dungeonsdragons5e;

import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * Starts the app as its host would. The app keeps its state in static fields that live as long as
 * the process; each start here is a fresh process, so they are put back as a new one has them.
 */
final class App {
    private App() {
    }

    static MainActivity start() {
        try {
            Field ran = RootFragment.class.getDeclaredField("nRan");
            ran.setAccessible(true);
            ran.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        MainFragment.nPreventDouble = 0;
        CustomViewPager.AllowSwipe = false;
        MainActivity.frgMain = null;
        MainActivity.frgStats = null;
        MainActivity.frgSkills = null;
        MainActivity.frgWounds = null;
        MainActivity.frgEquipment = null;
        MainActivity.frgInventory = null;
        MainActivity.frgStore = null;
        MainActivity.frgSpells = null;
        MainActivity.frgbck = null;
        MainActivity.frgApp = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle();
    }
}
