package evdelin.dungeonsdragons5e;

import android.content.ClipData;
import android.content.ClipDescription;
import android.view.DragEvent;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as its host would. The app keeps its state in static fields that live as long as
 * the process; each start here is a fresh process, so they are put back as a new one has them.
 */
final class App {
    private App() {
    }

    /** The host's handle on the running activity, to stop and start it again. */
    static ActivityController<MainActivity> controller;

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
        Stats.nCharacter = 0;
        Combat.nCharacter = 0;
        FragmentCustomitem.nWtCalc = 1;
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
        controller = Robolectric.buildActivity(MainActivity.class).setup();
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

    /** Hands a view's own drag listener an event as the host does during a drag. */
    static void drag(View target, int action) {
        drag(target, action, 0, 0);
    }

    static void drag(View target, int action, float x, float y) {
        try {
            Method obtain = DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class, float.class,
                    int.class, Object.class, ClipDescription.class, ClipData.class, SurfaceControl.class,
                    Class.forName("com.android.internal.view.IDragAndDropPermissions"), boolean.class);
            DragEvent event = (DragEvent) obtain.invoke(null, action, x, y, 0f, 0f, 0, null, null, null, null, null, action == DragEvent.ACTION_DROP);
            Field info = View.class.getDeclaredField("mListenerInfo");
            info.setAccessible(true);
            Object listeners = info.get(target);
            Field onDrag = listeners.getClass().getDeclaredField("mOnDragListener");
            onDrag.setAccessible(true);
            ((View.OnDragListener) onDrag.get(listeners)).onDrag(target, event);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        idle();
    }

    /** Drops what is being dragged on a group row of an expandable list. */
    static void dropOnGroup(MainActivity activity, int listId, int group) {
        ExpandableListView list = activity.findViewById(listId);
        list.setSelectedGroup(group);
        idle();
        View row = list.getChildAt(list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)) - list.getFirstVisiblePosition());
        drag(list, DragEvent.ACTION_DROP, 10, row.getTop() + row.getHeight() / 2f);
    }

    /** The position of the first child of a group whose text starts with the given text. */
    static int child(MainActivity activity, int listId, int group, String start) {
        List<String> children = children(activity, listId, group);
        for (int n = 0; n < children.size(); n++) {
            if (children.get(n).startsWith(start)) {
                return n;
            }
        }
        throw new AssertionError(start + " is not in " + children);
    }

    /** Long-presses a child of an expandable list (the group is opened first). */
    static void longPress(MainActivity activity, int listId, int group, int child) {
        ExpandableListView list = activity.findViewById(listId);
        int position = open(list, group, child);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list),
                position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Taps a child of an expandable list (the group is opened first). */
    static void tap(MainActivity activity, int listId, int group, int child) {
        ExpandableListView list = activity.findViewById(listId);
        int position = open(list, group, child);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        idle();
    }

    private static int open(ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        idle();
        return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
    }

    /** The children of a group of an expandable list, as shown. */
    static List<String> children(MainActivity activity, int listId, int group) {
        android.widget.ExpandableListAdapter adapter = ((ExpandableListView) activity.findViewById(listId)).getExpandableListAdapter();
        List<String> children = new ArrayList<>();
        for (int n = 0; n < adapter.getChildrenCount(group); n++) {
            children.add(adapter.getChild(group, n).toString());
        }
        return children;
    }

    static String group(MainActivity activity, int listId, int group) {
        return ((ExpandableListView) activity.findViewById(listId)).getExpandableListAdapter().getGroup(group).toString();
    }

    /** Drops what is being dragged on the target view. */
    static void drop(MainActivity activity, int id) {
        View target = activity.findViewById(id);
        drag(target, DragEvent.ACTION_DRAG_STARTED);
        drag(target, DragEvent.ACTION_DRAG_ENTERED);
        drag(target, DragEvent.ACTION_DROP);
    }

    static void type(MainActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    static void select(MainActivity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int n = 0; n < spinner.getCount(); n++) {
            if (spinner.getItemAtPosition(n).toString().equals(item)) {
                spinner.setSelection(n);
                idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** Imports one of the test compendiums (src/test/resources/xml) through the front page. */
    static void importXml(MainActivity activity, String table, String file) {
        importUrl(activity, table, App.class.getResource("/xml/" + file).toString());
    }

    /** Writes a compendium of the given races to a file and imports it through the front page. */
    static void importRaces(MainActivity activity, File folder, String races) throws IOException {
        File file = new File(folder, "races.xml");
        Files.write(file.toPath(), ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><compendium version=\"5\">" + races
                + "</compendium>").getBytes(StandardCharsets.UTF_8));
        importUrl(activity, "race", file.toURI().toString());
    }

    private static void importUrl(MainActivity activity, String table, String url) {
        type(activity, R.id.et_fp_url, url);
        select(activity, R.id.spinner_fp_table, table);
        click(activity, R.id.buttonUpdate);
    }

    /** Imports all six test compendiums. */
    static void importAll(MainActivity activity) {
        importXml(activity, "race", "races.xml");
        importXml(activity, "class", "classes.xml");
        importXml(activity, "background", "backgrounds.xml");
        importXml(activity, "item", "items.xml");
        importXml(activity, "spell", "spells.xml");
        importXml(activity, "feat", "feats.xml");
    }

    /** The newest Snackbar's text view, or its action button. */
    static TextView snackbar(MainActivity activity, int id) {
        TextView[] found = new TextView[1];
        find(activity.getWindow().getDecorView(), id, found);
        if (found[0] == null) {
            throw new AssertionError("no Snackbar shown");
        }
        return found[0];
    }

    static String snackbarText(MainActivity activity) {
        return snackbar(activity, android.support.design.R.id.snackbar_text).getText().toString();
    }

    static void snackbarAction(MainActivity activity) {
        snackbar(activity, android.support.design.R.id.snackbar_action).performClick();
        idle();
    }

    private static void find(View view, int id, TextView[] found) {
        if (view.getId() == id && view instanceof TextView) {
            found[0] = (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int n = 0; n < ((ViewGroup) view).getChildCount(); n++) {
                find(((ViewGroup) view).getChildAt(n), id, found);
            }
        }
    }

    /**
     * Makes a character through New Character: scores are Str, Dex, Con, Int, Wis, Cha; option is
     * the class's level-1 choice (null where it has none); the first skill and gear picks stay.
     */
    static void createCharacter(MainActivity activity, String name, String race, String cls, String background,
                                String option, int... scores) {
        click(activity, R.id.buttonNewChar);
        type(activity, R.id.editTextCSName, name);
        int[] spinners = {R.id.spinnerStartStatS, R.id.spinnerStartStatD, R.id.spinnerStartStatF,
                R.id.spinnerStartStatI, R.id.spinnerStartStatW, R.id.spinnerStartStatC};
        for (int n = 0; n < 6; n++) {
            select(activity, spinners[n], Integer.toString(scores[n]));
        }
        select(activity, R.id.spinnerAlignment, "Lawful Good");
        select(activity, R.id.spinnerNationality, race);
        select(activity, R.id.spinnerProfession, cls);
        select(activity, R.id.spinnerSocialStatus, background);
        if (option != null) {
            select(activity, R.id.spinnerClassChoice, option);
        }
        type(activity, R.id.editTextA1, name + " note 1");
        type(activity, R.id.editTextA2, name + " note 2");
        type(activity, R.id.editTextA3, name + " note 3");
        click(activity, R.id.buttonSave);
    }

    /** Chooses the character in the front page's spinner and taps Load. */
    static void load(MainActivity activity, String name) {
        select(activity, R.id.spinnerCharSelect, name);
        click(activity, R.id.buttonLoadChar);
    }

    /** The front page's reference data, and Brom, a hill dwarf fighter, made and loaded. */
    static MainActivity loadBrom() {
        MainActivity activity = start();
        importAll(activity);
        createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);
        load(activity, "Brom");
        return activity;
    }

    /** Chooses a row of the front page's list, where each new level is a row of its own, and taps Load. */
    static void loadRow(MainActivity activity, int row) {
        ((Spinner) activity.findViewById(R.id.spinnerCharSelect)).setSelection(row);
        click(activity, R.id.buttonLoadChar);
    }

    static void addXp(MainActivity activity, int xp) {
        type(activity, R.id.editTextStatsXP, Integer.toString(xp));
        click(activity, R.id.buttonStatsAdd);
    }

    /** Gains a level in the given class through the lit level-up button; roll is the hit-point roll. */
    static void levelUp(MainActivity activity, String cls, int roll) {
        click(activity, R.id.buttonStatsLevelUp);
        select(activity, R.id.spinnerDingClass, cls);
        type(activity, R.id.editTextDingRoll, Integer.toString(roll));
        click(activity, R.id.buttonDingSave);
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** How many of the named catalogue item a character carries, over all its stacks. */
    static int quantity(String character, String item) {
        String itemId = DataBaseHelper.readString("_id", "item", "name", item).toString().replace("[", "").replace("]", "");
        int sum = 0;
        for (Object qt : CharacterDatabase.readQuery("SELECT qt FROM inventory WHERE character = '" + character + "' AND item = '" + itemId + "';")) {
            sum += qt.toString().isEmpty() ? 0 : Integer.parseInt(qt.toString());
        }
        return sum;
    }
}
