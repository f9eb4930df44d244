/*
 * Tests the custom item builder. Each add call picks a category and a value, may type text and
 * taps ADD, and the description view then shows the item as built so far, including a derived cost
 * and weight. Tests check those lines, create the item, confirm it through the snackbar action and
 * read the saved row back from the equipment table. Remove, also confirmed, resets the builder to
 * a blank "Custom Item".
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomItemTest {

    private static String description(MainActivity activity) {
        return App.text(activity, R.id.textViewCustomItemDesc);
    }

    /** Picks a category and a value, types the text (if any) and taps ADD. */
    private static void add(MainActivity activity, String category, String value, String text) {
        App.select(activity, R.id.spinnerCustomCategory, category);
        App.select(activity, R.id.spinnerCustomValue, value);
        // With null, nothing is typed, so the text field keeps whatever was typed before.
        if (text != null) {
            App.type(activity, R.id.editTextCustomText, text);
        }
        App.click(activity, R.id.buttonCustomAdd);
    }

    @Test
    public void buildAWeaponAndCreateIt() {
        MainActivity activity = App.loadBrom();
        add(activity, "basic", "name", "Oak Spear");
        add(activity, "tags", "weapon", null);
        add(activity, "weapon property", "two-handed", null);
        add(activity, "materials, main", "steel", null);
        add(activity, "materials, secondary", "oak", null);
        add(activity, "basic", "description", "A long spear.");
        // Cost: (weapon 100 + two-handed 300) in pence, half at steel's x3 and half at oak's x1.
        // Weight: weapon 2 lbs x1.5 for two-handed, half at steel's x2 and half at oak's x1.5.
        String desc = description(activity);
        assertTrue(desc, desc.startsWith("Oak Spear (weapon)\n   [two-handed]"));
        // Worked: 400 pence split in halves gives 200 x 3 + 200 x 1 = 800, and 3 lbs split gives
        // 1.5 x 2 + 1.5 x 1.5 = 5.25.
        assertTrue(desc, desc.contains("Cost: 800 pence\n   Weight: 5.250 lbs."));
        assertTrue(desc, desc.contains("Materials: Main steel, Secondary oak"));
        assertTrue(desc, desc.endsWith("A long spear."));

        App.click(activity, R.id.buttonCustomCreate);
        App.snackbarAction(activity);
        assertEquals("Oak Spear has been created as a Custom Item.", App.snackbarText(activity));
        // Cost and weight are stored as numbers (800.0 and 5.25), while tags, properties and
        // materials are stored as plain text.
        assertEquals("[Oak Spear|weapon|two-handed|800.0|5.25|s1es2es3es40e|steel|oak|A long spear.]", CharacterDatabase.readQuery(
                "SELECT name || '|' || tags || '|' || properties || '|' || cost || '|' || wt || '|' || slots || '|' || mat1 || '|' || mat2 || '|' || description FROM equipment;").toString());

        // After a reset, a main material alone blends with no secondary: half at steel's x2, half plain.
        App.click(activity, R.id.buttonCustomRemove);
        App.snackbarAction(activity);
        add(activity, "tags", "weapon", null);
        add(activity, "materials, main", "steel", null);
        // Worked: the weapon's 2 lbs split in halves is 1 x 2 + 1 = 3.
        assertTrue(description(activity), description(activity).contains("Weight: 3.000 lbs."));
    }

    @Test
    public void gearStacksContainersAndShields() {
        MainActivity activity = App.loadBrom();
        add(activity, "basic", "name", "Bag of Marbles");
        add(activity, "tags", "gear", null);
        add(activity, "tags", "container", null);
        add(activity, "basic", "container value", "2");
        add(activity, "basic", "stack", "10");
        // Gear 5 and container 50 pence, less 54.7: 0.3 pence each, so four make one penny.
        add(activity, "basic", "cost", "-54.7");
        String desc = description(activity);
        assertTrue(desc, desc.startsWith("Bag of Marbles (gear, container)"));
        // The 0.3 pence per marble is shown as 1 pence.
        assertTrue(desc, desc.contains("Cost: 1 pence"));
        assertTrue(desc, desc.contains("(Stack Size 10) (Container 2x Strength)"));
        App.click(activity, R.id.buttonCustomCreate);
        App.snackbarAction(activity);
        // The row keeps cost 1.0 together with qt 4, the quantity that the penny pays for,
        // alongside container 2 and stack 10.
        assertEquals("[1.0|4|2|10]", CharacterDatabase.readQuery("SELECT cost || '|' || qt || '|' || container || '|' || stack FROM equipment;").toString());

        App.click(activity, R.id.buttonCustomRemove);
        App.snackbarAction(activity);
        add(activity, "tags", "shield", null);
        add(activity, "shield property", "spiked", null);
        // With no name typed after the reset, the default "Custom Item" heads the description.
        assertTrue(description(activity), description(activity).startsWith("Custom Item (shield)\n   [spiked]"));
    }

    @Test
    public void buildArmourResetAndRefuseAnInvalidMix() {
        MainActivity activity = App.loadBrom();
        add(activity, "basic", "name", "Brigandine");
        add(activity, "tags", "armor", null);
        add(activity, "armor property", "medium armor", null);
        add(activity, "locations", "torso", null);
        add(activity, "materials, main", "leather", null);
        // Weight: (armor 5 + medium 2) x4 for the torso, three quarters at leather's x1.2.
        String desc = description(activity);
        assertTrue(desc, desc.contains("Armor: Base H, Apprentice: LM, LM vs Blades\n   Protects: torso"));
        // Worked: (5 + 2) x 4 = 28 lbs, where three quarters is 21 x 1.2 = 25.2, plus the plain 7,
        // for 32.2.
        assertTrue(desc, desc.contains("Cost: 413 pence\n   Weight: 32.200 lbs. (Encumbrance 1)"));
        App.click(activity, R.id.buttonCustomCreate);
        App.snackbarAction(activity);
        assertEquals("[Brigandine|3|torso|s26es27e|1]", CharacterDatabase.readQuery(
                "SELECT name || '|' || armor || '|' || protection || '|' || slots || '|' || encumbrance FROM equipment;").toString());

        App.click(activity, R.id.buttonCustomRemove);
        App.snackbarAction(activity);
        // A freshly reset item has no tags, a cost of 1 pence and no weight.
        assertTrue(description(activity), description(activity).startsWith("Custom Item ()\n   Cost: 1 pence\n   Weight: 0.000 lbs.\n"));
        add(activity, "basic", "name", "Odd Blade");
        assertTrue(description(activity), description(activity).startsWith("Odd Blade ()\n   Cost: 1 pence"));
        add(activity, "tags", "weapon", null);
        // The weapon tag alone gives the weapon's base weight of 2 lbs.
        assertTrue(description(activity), description(activity).contains("Weight: 2.000 lbs.\n"));
        add(activity, "weapon property", "heavy", null);
        // Heavy together with light is refused; the snackbar names the item, and the builder
        // clears back to the default item.
        add(activity, "weapon property", "light", null);
        assertEquals("Odd Blade has been reset due to invalid combinations of properties", App.snackbarText(activity));
        assertTrue(description(activity), description(activity).startsWith("Custom Item ()\n   Cost: 1 pence\n   Weight: 0.000 lbs."));
    }
}
