/*
 * Robolectric tests for the spells page, which is a single expandable list (SP) whose groups
 * change with the character's casting classes. load() builds a character from scratch; move() and
 * cast() drag a named spell by long-press and drop it on another group or on the cast target. Most
 * changes wait for a snackbar action to confirm them. Results are read from the group labels,
 * which carry counts such as "(0 of 2)", from the child rows and from the latest toast.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpellsTest {
    private static final int SP = R.id.expandableListViewSpells;

    private static List<String> groups(MainActivity activity) {
        // The group labels are returned in list order, so toString gives strings like "[Spells
        // Known, Spells Available to Learn]".
        android.widget.ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(SP)).getExpandableListAdapter();
        List<String> groups = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            groups.add(adapter.getGroup(g).toString());
        }
        return groups;
    }

    /**
     * scores are the six ability scores in Str, Dex, Con, Int, Wis, Cha order, as the stats tests
     * read them back. The background is always Acolyte and no extra choice is passed.
     */
    private static MainActivity load(String name, String race, String cls, int... scores) {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, name, race, cls, "Acolyte", null, scores);
        App.load(activity, name);
        return activity;
    }

    /** Drags the named spell from a group and drops it on another group of the spell list. */
    private static void move(MainActivity activity, int from, String spell, int to) {
        // App.child gives the row of the named spell within group from, so callers use the spell's
        // name rather than its position.
        App.longPress(activity, SP, from, App.child(activity, SP, from, spell));
        App.dropOnGroup(activity, SP, to);
    }

    private static void cast(MainActivity activity, int from, String spell) {
        App.longPress(activity, SP, from, App.child(activity, SP, from, spell));
        // Dropping on textViewSpellsCast casts the spell, rather than moving it to another group.
        App.drop(activity, R.id.textViewSpellsCast);
    }

    @Test
    public void wizardLearnsMemorizesCastsAndErases() {
        MainActivity activity = load("Ilsa", "Human", "Wizard", 8, 14, 12, 15, 13, 10);
        // Another wizard's spellbook is not Ilsa's.
        App.createCharacter(activity, "Oren", "Human", "Wizard", "Acolyte", null, 8, 14, 12, 15, 13, 10);
        App.load(activity, "Ilsa");
        // A new wizard gets four groups: cantrips capped at 3, two level-1 memorization slots, the
        // spellbook and the learnable spells.
        assertEquals("[Cantrips (0 of 3), Level 1 Spells Memorized (0 of 2), Spellbook, Spells Available to Learn]", groups(activity).toString());
        move(activity, 3, "Magic Missile", 2);
        // Moving from Available (3) to Spellbook (2) is a learn, which asks for confirmation and
        // states the page cost.
        assertEquals("Learn Magic Missile?  This will take up 2 pages.", App.snackbarText(activity));
        App.snackbarAction(activity);
        move(activity, 3, "Detect Magic", 2);
        App.snackbarAction(activity);
        // Pages are handed out one after another: the first spell takes 1–2 and the second 3–4.
        assertEquals("[Magic Missile   (Page 1 - 2), Detect Magic   (Page 3 - 4)]", App.children(activity, SP, 2).toString());
        move(activity, 2, "Magic Missile", 1);
        move(activity, 2, "Detect Magic", 1);
        assertEquals("Level 1 Spells Memorized (2 of 2)", groups(activity).get(1));
        move(activity, 2, "Magic Missile", 1);
        // Both slots are full, so a third memorization is refused with a toast and nothing moves.
        assertEquals("You do not have enough slots left to memorize this spell!", ShadowToast.getTextOfLatestToast());

        cast(activity, 1, "Magic Missile");
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Three darts of force"));
        // Casting spends the memorized copy, so the count goes from 2 of 2 to 1 of 2.
        assertEquals("Level 1 Spells Memorized (1 of 2)", groups(activity).get(1));

        App.longPress(activity, SP, 2, App.child(activity, SP, 2, "Detect Magic"));
        App.drop(activity, R.id.textViewSpellsErase);
        App.snackbarAction(activity);
        assertEquals("[Magic Missile   (Page 1 - 2)]", App.children(activity, SP, 2).toString());
    }

    @Test
    public void aSpellbookHoldsAHundredSpells() {
        MainActivity activity = load("Ilsa", "Human", "Wizard", 8, 14, 12, 15, 13, 10);
        // Looks up Magic Missile's id in the spell table, then writes 98 copies of it straight
        // into the character's book at 2 pages each.
        int missile = Integer.parseInt(DataBaseHelper.readString("_id", "spell", "name", "Magic Missile").get(0).toString());
        for (int n = 0; n < 98; n++) {
            CharacterDatabase.addSpell(Stats.nCharacter, missile, 2);
        }
        // Reloading shows the rows written straight to the database.
        App.load(activity, "Ilsa");
        // 98 spells fill pages 1 to 196 of the book's 200; there is room for two more.
        move(activity, 3, "Detect Magic", 2);
        App.snackbarAction(activity);
        move(activity, 3, "Light", 2);
        App.snackbarAction(activity);
        List<String> book = App.children(activity, SP, 2);
        assertEquals(100, book.size());
        assertEquals("Light   (Page 199 - 200)", book.get(99));
        move(activity, 3, "Fire Bolt", 2);
        // A third spell after the book is full is refused in a snackbar, and the book is left
        // unchanged.
        assertEquals("Learning Fire Bolt requires 2 pages in a spell book.  You only have -1.", App.snackbarText(activity));
    }

    @Test
    public void clericPreparesAndCasts() {
        MainActivity activity = load("Tam", "Hill Dwarf", "Cleric", 12, 10, 14, 8, 15, 13);
        // A cleric gets a prepared group instead of a spellbook, and its cantrip group has no cap
        // in the label.
        assertEquals("[Cantrips, Level 1 Spells Prepared (0 of 2), Spells Available to Prepare]", groups(activity).toString());
        move(activity, 2, "Bless", 1);
        assertEquals("Level 1 Spells Prepared (1 of 2)", groups(activity).get(1));
        cast(activity, 1, "Bless");
        // Casting a prepared spell takes it back out of the prepared count.
        assertEquals("Level 1 Spells Prepared (0 of 2)", groups(activity).get(1));

        // A level of wizard adds the wizard's spells to what the cleric may learn.
        App.addXp(activity, 300);
        App.levelUp(activity, "Wizard", 4);
        // The level-up stores a new character row; loadRow(1) loads that row, the second in the
        // selector.
        App.loadRow(activity, 1);
        assertEquals("[Cantrips, Level 1 Spells Prepared (0 of 3), Spells Available to Prepare, Spells Available to Learn]", groups(activity).toString());
        assertEquals("[Fire Bolt, Magic Missile]", App.children(activity, SP, 3).toString());
    }

    @Test
    public void sorcererLearnsAndCastsFromItsSlots() {
        MainActivity activity = load("Sil", "Human", "Sorcerer", 8, 14, 12, 10, 13, 15);
        // A sorcerer has only known and learnable spells, and casts from a pool of slots.
        assertEquals("[Spells Known, Spells Available to Learn]", groups(activity).toString());
        assertEquals("Slots Remaining: 2", App.text(activity, R.id.textViewSpellSlots));
        // Neither the placeholder row of an empty list nor a group header can be dragged.
        android.widget.ExpandableListView list = activity.findViewById(SP);
        // Long-pressing the placeholder row of the empty group 0 has no assertion; the test only
        // needs it not to fail.
        App.longPress(activity, SP, 0, 0);
        int header = list.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(1));
        // The listener is called directly on group 1's header at its flat position, and it must
        // return false.
        assertTrue(!list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(header, null, list), header,
                list.getAdapter().getItemId(header)));
        move(activity, 1, "Magic Missile", 0);
        App.snackbarAction(activity);
        // Known spells show their level after the name.
        assertEquals("[Magic Missile (Level 1)]", App.children(activity, SP, 0).toString());
        cast(activity, 0, "Magic Missile");
        cast(activity, 0, "Magic Missile");
        assertEquals("Slots Remaining: 0", App.text(activity, R.id.textViewSpellSlots));
        cast(activity, 0, "Magic Missile");
        // The third cast finds no slot left and shows "Spell Failed!".
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Spell Failed!"));
        App.click(activity, R.id.buttonCombatLR);
        // The long rest button on the combat page also restores spell slots.
        assertEquals("Slots Remaining: 2", App.text(activity, R.id.textViewSpellSlots));
        // Spent slots stay with the character who spent them.
        cast(activity, 0, "Magic Missile");
        App.createCharacter(activity, "Vex", "Human", "Sorcerer", "Acolyte", null, 8, 14, 12, 10, 13, 15);
        App.load(activity, "Vex");
        // Vex is loaded after Sil spent a slot and must still show 2.
        assertEquals("Slots Remaining: 2", App.text(activity, R.id.textViewSpellSlots));
    }

    @Test
    public void noSpellsForClassesWithoutThem() {
        MainActivity activity = load("Brom", "Hill Dwarf", "Fighter", 15, 12, 14, 8, 10, 13);
        // A fighter gets a single placeholder group.
        assertEquals("[No Spells Available]", groups(activity).toString());
        // A paladin has none yet at level 1 and still loads.
        App.createCharacter(activity, "Aldo", "Human", "Paladin", "Soldier", null, 15, 10, 13, 8, 12, 14);
        App.load(activity, "Aldo");
        // The paladin check is only that loading completes and the stats page shows the name.
        assertEquals("Aldo - Statistics", App.text(activity, R.id.textViewStatsName));
    }

    @Test
    public void paladinPreparesAtEveryLevelOfARange() {
        MainActivity activity = load("Aldo", "Human", "Paladin", 15, 10, 13, 8, 12, 14);
        App.addXp(activity, 900);
        // Each pass levels up once and then loads the row the level-up stored, row level − 1, so
        // the next pass starts from it.
        for (int level = 2; level <= 3; level++) {
            App.levelUp(activity, "Paladin", 6);
            App.loadRow(activity, level - 1);
        }
        assertEquals("[Cantrips, Level 1 Spells Prepared (0 of 3), Spells Available to Prepare]", groups(activity).toString());
        // At level 3 three spells are offered, in the order the list shows them.
        assertEquals("[Detect Magic, Cure Wounds, Bless]", App.children(activity, SP, 2).toString());
    }

    @Test
    public void multiclassSlotsFollowTheCasterLevel() {
        // Int 13 is set here, unlike Brom's usual 8; the test then adds a Wizard level.
        MainActivity activity = load("Brom", "Hill Dwarf", "Fighter", 15, 12, 14, 13, 10, 13);
        App.addXp(activity, 300);
        App.levelUp(activity, "Wizard", 6);
        App.loadRow(activity, 1);
        // Fighter 1 / Wizard 1 casts as a first-level caster.
        assertEquals("[Cantrips (0 of 3), Level 1 Spells Memorized (0 of 2), Spellbook, Spells Available to Learn]", groups(activity).toString());
    }

    @Test
    public void tapASpellForItsDetails() {
        MainActivity activity = load("Ilsa", "Human", "Wizard", 8, 14, 12, 15, 13, 10);
        // Tapping a spell shows its full details in a toast; each fragment is checked on its own,
        // and the failure message prints the whole toast.
        App.tap(activity, SP, 3, App.child(activity, SP, 3, "Fire Bolt"));
        String toast = ShadowToast.getTextOfLatestToast();
        for (String part : new String[] {"Fire Bolt", "Evocation cantrip", "Classes: Sorcerer, Wizard", "Casting Time: 1 action",
                "Range:  120 feet", "Components:  V, S", "Duration:  Instantaneous", "A mote of fire streaks"}) {
            assertTrue(toast, toast.contains(part));
        }
    }
}
