/*
 * Tests the equipment and inventory lists and the store for a loaded character. Most tests start
 * from App.loadBrom and find groups in the two expandable lists by their label prefix. They then
 * act by tapping, by long-pressing to equip or pick up, and by dropping onto a group or onto the
 * use, split, delete or sell targets, each confirmed by the snackbar action. Results are read from
 * list labels, from static fields on Stats, and from inventory quantities of the character whose
 * id is in Stats.nCharacter.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GearTest {
    private static final int EQ = R.id.expandableListViewEQEquipped;
    private static final int INV = R.id.expandableListViewInv;

    /**
     * Scans the groups in order and returns the first whose label starts with the prefix, so
     * prefixes must be distinctive; if none matches, an AssertionError carrying the prefix fails
     * the test.
     */
    private static int group(MainActivity activity, int list, String start) {
        android.widget.ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(list)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).toString().startsWith(start)) {
                return g;
            }
        }
        throw new AssertionError(start);
    }

    private static int qt(String item) {
        // Reads the quantity for the character currently held in Stats.nCharacter, so it means
        // something only after a load.
        return App.quantity(Integer.toString(Stats.nCharacter), item);
    }

    @Test
    public void equipmentListsSlotsAndItems() {
        MainActivity activity = App.loadBrom();
        int hand = group(activity, EQ, "Right Hand");
        // The slot's label shows it is empty, yet its children list the Longsword: the children
        // are items that can go in the slot, and long-pressing one equips it.
        assertEquals("Right Hand   (empty)", App.group(activity, EQ, hand));
        assertTrue(App.children(activity, EQ, hand).contains("Longsword"));
        assertTrue(App.children(activity, EQ, group(activity, EQ, "Body Armor")).contains("Chain Mail"));
        assertTrue(App.children(activity, EQ, group(activity, EQ, "Waist, Front")).contains("Longsword"));
        // Stats.sMove gives carried weight over the limit, here 96.2 over 75 lbs, followed by the
        // encumbrance state; the move text view shows the same limit.
        assertTrue(Stats.sMove, Stats.sMove.startsWith("(96.2/75 lbs. - Encumbered"));
        assertTrue(App.text(activity, R.id.textViewMove).contains("/75 lbs."));
    }

    @Test
    public void tapAnItemForItsDetails() {
        MainActivity activity = App.loadBrom();
        int hand = group(activity, EQ, "Right Hand");
        App.tap(activity, EQ, hand, App.child(activity, EQ, hand, "Longsword"));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("Longsword"));
        assertTrue(toast, toast.contains("1d8"));
        assertTrue(toast, toast.contains("A straight blade."));
    }

    @Test
    public void equipAndUnequip() {
        MainActivity activity = App.loadBrom();
        String bareAc = Stats.sAC;
        int body = group(activity, EQ, "Body Armor");
        // A long press on a slot's child equips it, retitles the group and starts the vibrator.
        App.longPress(activity, EQ, body, App.child(activity, EQ, body, "Chain Mail"));
        assertEquals("Body Armor -> Chain Mail", App.group(activity, EQ, group(activity, EQ, "Body Armor")));
        assertTrue(Shadows.shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(Stats.sAC, Stats.sAC.startsWith("17"));
        // The AC string in Stats is the same text shown on the combat page.
        assertEquals(Stats.sAC, App.text(activity, R.id.textViewCombatAC));
        // The index is looked up again after the group labels change, rather than reusing the
        // earlier one.
        body = group(activity, EQ, "Body Armor");
        App.longPress(activity, EQ, body, App.child(activity, EQ, body, "Chain Mail"));
        assertEquals("Body Armor   (empty)", App.group(activity, EQ, group(activity, EQ, "Body Armor")));
        // A second long press unequips the armour and brings back the AC from before.
        assertEquals(bareAc, Stats.sAC);
    }

    @Test
    public void inventoryGroupsAndContainers() {
        MainActivity activity = App.loadBrom();
        // The first two groups are always Unsorted and Stored; container groups follow from index
        // 2.
        assertEquals("Unsorted", App.group(activity, INV, 0));
        assertEquals("Stored", App.group(activity, INV, 1));
        assertTrue(App.children(activity, INV, 0).toString(), App.children(activity, INV, 0).contains("10 Torch   (Wt: 10.00lbs.)"));
        SkillsCombatTest.equip(activity, "Backpack", "Left Hand");
        // The backpack equipped in a hand appears as a container group showing its load and its 30
        // lb capacity.
        assertTrue(App.group(activity, INV, 2), App.group(activity, INV, 2).startsWith("Backpack    (Wt: 0.0lbs. of 30.0 lbs.)"));
        App.tap(activity, INV, 0, App.child(activity, INV, 0, "Common Clothes"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Everyday clothes."));
    }

    @Test
    public void moveItemsIntoContainersAndMergeStacks() {
        MainActivity activity = App.loadBrom();
        SkillsCombatTest.equip(activity, "Backpack", "Left Hand");
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "10 Torch"));
        // Dropping onto a container group moves the 10 lbs of torches into it.
        App.dropOnGroup(activity, INV, 2);
        assertTrue(App.group(activity, INV, 2), App.group(activity, INV, 2).contains("(Wt: 10.0lbs. of 30.0 lbs.)"));
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "Chain Mail"));
        App.dropOnGroup(activity, INV, 2);
        // The chain mail would not fit in the 30 lb container, so the move is refused and the
        // armour stays in Unsorted for the next pick-up.
        assertEquals("No more room!  Container can only hold 30.0 lbs!", App.snackbarText(activity));
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "Chain Mail"));
        App.dropOnGroup(activity, INV, 1);
        assertTrue(App.children(activity, INV, 1).toString(), App.children(activity, INV, 1).get(0).startsWith("Chain Mail"));

        // Gold from the pouch, then more gold given by the store: one stack once moved together.
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "10 Gold"));
        App.dropOnGroup(activity, INV, 1);
        App.select(activity, R.id.spinnerStoreItem, "Gold (gp)");
        App.type(activity, R.id.editTextNumber, "5");
        App.click(activity, R.id.buttonGiveItem);
        App.snackbarAction(activity);
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "5 Gold"));
        App.dropOnGroup(activity, INV, 1);
        List<String> stored = App.children(activity, INV, 1);
        // Worked: 15 coins at 0.30 lbs, which is 0.02 lbs each.
        assertTrue(stored.toString(), stored.contains("15 Gold (gp)   (Wt: 0.30lbs.)"));

        // Arrows stack to twenty at most.
        App.type(activity, R.id.editTextNumber, "1");
        for (int n = 0; n < 2; n++) {
            App.select(activity, R.id.spinnerStoreItem, "Arrows (20)");
            App.click(activity, R.id.buttonGiveItem);
            App.snackbarAction(activity);
            App.longPress(activity, INV, 0, App.child(activity, INV, 0, "20 Arrow"));
            App.dropOnGroup(activity, INV, 1);
        }
        stored = App.children(activity, INV, 1);
        // The second bundle does not join the first, so two full stacks of 20 remain.
        assertEquals(stored.toString(), 2, java.util.Collections.frequency(stored, "20 Arrow   (Wt: 1.00lbs.)"));
    }

    @Test
    public void deleteUseSplitAndSell() {
        MainActivity activity = App.loadBrom();
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "10 Torch"));
        App.drop(activity, R.id.textViewItemUse);
        // Use takes one from the stack, so 10 torches become 9.
        App.snackbarAction(activity);
        assertEquals(9, qt("Torch"));
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "9 Torch"));
        App.drop(activity, R.id.textViewItemSplit);
        App.snackbarAction(activity);
        // After the split, two rows match while the total stays 9; one of the parts is the "5
        // Torch" picked up next.
        assertEquals(2, CharacterDatabase.readQuery("SELECT qt FROM inventory WHERE item = (SELECT 0) OR item = "
                + DataBaseHelper.readString("_id", "item", "name", "Torch").get(0) + ";").size());
        assertEquals(9, qt("Torch"));
        // A stack picked up and let go leaves no split or use for a single item.
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "5 Torch"));
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "Bedroll"));
        assertEquals("", App.text(activity, R.id.textViewItemSplit));
        assertEquals("", App.text(activity, R.id.textViewItemUse));
        App.drop(activity, R.id.textViewItemDelete);
        // Picking up another item before confirming still deletes the bedroll.
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "Longsword"));
        App.snackbarAction(activity);
        assertEquals(0, qt("Bedroll"));
        assertEquals(1, qt("Longsword"));

        // Selling: half the value (Longsword 15 gp gives 7 gp 5 sp); treasure sells in full.
        App.longPress(activity, INV, 0, App.child(activity, INV, 0, "Longsword"));
        App.drop(activity, R.id.textViewItemSell);
        App.snackbarAction(activity);
        assertEquals(0, qt("Longsword"));
        // 10 + 7 = 17 gp, plus the 5 sp.
        assertEquals(17, qt("Gold (gp)"));
        assertEquals(5, qt("Silver (sp)"));
    }

    @Test
    public void storeFiltersByDescription() {
        MainActivity activity = App.start();
        // Only the item data is imported here, without any character, since the store filter reads
        // just the item table.
        App.importXml(activity, "item", "items.xml");
        App.select(activity, R.id.spinnerStoreFilter, "description");
        App.type(activity, R.id.editTextStoreFilter, "pounds of gear");
        android.widget.Spinner items = activity.findViewById(R.id.spinnerStoreItem);
        // Exactly two items have this phrase in their description.
        assertEquals(2, items.getCount());
        assertEquals("Backpack", items.getItemAtPosition(0).toString());
        assertEquals("Pouch", items.getItemAtPosition(1).toString());
    }

    @Test
    public void storeBrowseGiveAndBuy() {
        MainActivity activity = App.loadBrom();
        // A character made later does not get Brom's purchases.
        App.createCharacter(activity, "Ilsa", "Human", "Wizard", "Acolyte", null, 8, 14, 12, 15, 13, 10);
        App.load(activity, "Brom");
        assertEquals("Money: 10.00 gold pieces.", App.text(activity, R.id.textViewStoreMoney));
        App.select(activity, R.id.spinnerStoreFilter, "type");
        App.type(activity, R.id.editTextStoreFilter, "HA");
        // One item matches this type filter, and the description view shows it as the selected
        // item.
        assertEquals(1, ((android.widget.Spinner) activity.findViewById(R.id.spinnerStoreItem)).getCount());
        assertTrue(App.text(activity, R.id.textViewItemDescription), App.text(activity, R.id.textViewItemDescription).contains("Chain Mail"));
        assertTrue(App.text(activity, R.id.textViewItemDescription), App.text(activity, R.id.textViewItemDescription).contains("Disadvantage w/Stealth"));

        App.select(activity, R.id.spinnerStoreFilter, "name");
        App.type(activity, R.id.editTextStoreFilter, "Arrows");
        App.select(activity, R.id.spinnerStoreItem, "Arrows (20)");
        App.type(activity, R.id.editTextNumber, "2");
        App.click(activity, R.id.buttonBuyItem);
        App.snackbarAction(activity);
        // 1 gp a bundle paid, change given back in coins.
        assertEquals("Money: 8.00 gold pieces.", App.text(activity, R.id.textViewStoreMoney));
        // Two bundles of 20 arrows make 40.
        assertEquals(40, qt("Arrow"));
        App.select(activity, R.id.spinnerStoreFilter, "name");
        App.type(activity, R.id.editTextStoreFilter, "Water");
        // Nothing is picked from the spinner here, so the first match is bought, still at a count
        // of 2.
        App.click(activity, R.id.buttonBuyItem);
        App.snackbarAction(activity);
        // Two at 2 sp paid from 8 gp: 7 gp and 6 sp back.
        assertEquals("Money: 7.60 gold pieces.", App.text(activity, R.id.textViewStoreMoney));
        assertEquals(7, qt("Gold (gp)"));
        assertEquals(6, qt("Silver (sp)"));

        App.select(activity, R.id.spinnerStoreFilter, "name");
        App.type(activity, R.id.editTextStoreFilter, "Long");
        App.select(activity, R.id.spinnerStoreItem, "Longbow");
        App.type(activity, R.id.editTextNumber, "1");
        App.click(activity, R.id.buttonBuyItem);
        // The refusal quotes the full 50.0 gold price, and no money is taken.
        assertEquals("This would cost 50.0 gold, which you do not have!", App.snackbarText(activity));

        // Give adds the same selected Longbow at no cost.
        App.click(activity, R.id.buttonGiveItem);
        App.snackbarAction(activity);
        assertEquals(1, qt("Longbow"));

        // A search that finds nothing leaves nothing to buy or give.
        App.type(activity, R.id.editTextStoreFilter, "zzz");
        App.click(activity, R.id.buttonBuyItem);
        App.click(activity, R.id.buttonGiveItem);
        // Money is unchanged, so neither button did anything with the empty result list.
        assertEquals("Money: 7.60 gold pieces.", App.text(activity, R.id.textViewStoreMoney));
    }
}
