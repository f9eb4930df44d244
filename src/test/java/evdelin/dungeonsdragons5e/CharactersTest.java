/*
 * Tests creating, listing, loading, leaving and deleting characters through the App helpers on a
 * Robolectric MainActivity. Each test starts the activity and imports the sample data with
 * importAll. It then drives the UI and checks the results by reading the character database
 * directly. Reads come back as lists, so expectations compare against the bracketed toString form,
 * such as "[14]" for one value or "[]" for none.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.Spinner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CharactersTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    /**
     * Returns the toString of every value of one column for the rows whose Name matches, so a
     * single match reads "[value]" and no match reads "[]".
     */
    private static String character(String column, String name) {
        return CharacterDatabase.readString(column, "character", "Name", name).toString();
    }

    /**
     * Strips the brackets from the id list to get a bare id for App.quantity; this works only
     * while exactly one character has the name, because two matches would leave "a, b".
     */
    private static int itemCount(String name, String item) {
        return App.quantity(character("_id", name).replace("[", "").replace("]", ""), item);
    }

    /** Two characters of different races and classes. */
    private static void createBromAndIlsa(MainActivity activity) {
        // The assertions below read the six numbers as Str, Dex, Con, Int, Wis, Cha: for example,
        // Brom's third value 14 is his unmodified Con, and Ilsa's fourth value 15 becomes Int 16.
        App.createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);
        // The wizard passes null where the fighter passes "Defense", which later appears as the
        // Fighting Style feature.
        App.createCharacter(activity, "Ilsa", "Human", "Wizard", "Acolyte", null, 8, 14, 12, 15, 13, 10);
    }

    @Test
    public void createStoresTheCharacterItsSkillsAndGear() {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);

        assertEquals("[Level 1 Lawful Good Soldier Hill Dwarf Fighter 1]", character("CCA1", "Brom"));
        // d10 + Con modifier (14 + 2 = 16: +3) + 1 for Dwarven Toughness
        assertEquals("[14]", character("CCA5", "Brom"));
        // CCA6 holds the same 14 as CCA5 on a newly made character.
        assertEquals("[14]", character("CCA6", "Brom"));
        assertEquals("[1d10]", character("CCA7", "Brom"));
        // F_ActStart is the modified Con (14 + 2 = 16) and F_Start keeps the rolled 14; W_ActStart
        // shows Wis 10 raised to 11.
        assertEquals("[16]", character("F_ActStart", "Brom"));
        assertEquals("[11]", character("W_ActStart", "Brom"));
        assertEquals("[14]", character("F_Start", "Brom"));
        assertTrue(character("CCA9", "Brom").contains("Strength, Constitution"));
        assertTrue(character("CCA3", "Brom").contains("Dwarven Toughness"));
        assertTrue(character("CCA3", "Brom").contains("Military Rank"));
        String features = character("CCA4", "Brom");
        assertTrue(features, features.contains("Fighting Style: Defense"));
        assertFalse(features, features.contains("Fighting Style: Archery"));
        assertTrue(features, features.contains("Second Wind"));
        assertEquals("[Brom note 1]", character("CCA12", "Brom"));

        // Soldier gives Athletics and Intimidation, the race History; the class picks are levels too.
        String id = character("_id", "Brom").replace("[", "").replace("]", "");
        // id is the bare row id read just above, quoted into the SQL; three rows at level 1 mean
        // that all three listed skills were stored.
        List levels = CharacterDatabase.readQuery("SELECT level FROM skills WHERE character = '" + id + "' AND skill IN (3, 5, 7);");
        assertEquals("[1, 1, 1]", levels.toString());
        List martial = CharacterDatabase.readQuery("SELECT level FROM skills WHERE character = '" + id + "' AND skill = 19;");
        assertEquals("[1]", martial.toString());

        // Gear: chain mail (a), longsword and shield (a), the explorer's pack expanded, the
        // background's dagger, clothes, pouch and 10 gp.
        assertEquals(1, itemCount("Brom", "Chain Mail"));
        assertEquals(1, itemCount("Brom", "Longsword"));
        assertEquals(1, itemCount("Brom", "Shield"));
        // The pack itself has a count of 0 while its backpack and torches exist, so it is stored
        // as its contents.
        assertEquals(0, itemCount("Brom", "Explorers Pack"));
        assertEquals(1, itemCount("Brom", "Backpack"));
        // The explorer's pack lists 10 torches, which are stored as one row with quantity 10.
        assertEquals(10, itemCount("Brom", "Torch"));
        assertEquals(1, itemCount("Brom", "Dagger"));
        assertEquals(10, itemCount("Brom", "Gold (gp)"));

        // Back on the front page, the character is listed.
        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        assertEquals("Brom", characters.getItemAtPosition(0).toString());
    }

    @Test
    public void signedRaceBonusesAndANameWithAQuote() throws IOException {
        MainActivity activity = App.start();
        App.importAll(activity);
        // The same race is imported twice to show that the second import is skipped by name.
        for (int n = 0; n < 2; n++) {
            App.importRaces(activity, temporary.getRoot(), "<race><name>Stone's Kin</name><size>M</size><speed>25</speed>"
                    + "<ability>Str +2, Con -1</ability><proficiency>History</proficiency>"
                    + "<trait><name>Languages</name><text>You speak Common.</text></trait></race>");
        }
        // Stored without its quote, and once however often it is imported.
        assertEquals("[Hill Dwarf, Human, Stones Kin]", DataBaseHelper.readString("name", "race", "", "").toString());
        App.createCharacter(activity, "Oska", "Stones Kin", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);
        // The signed bonuses apply both ways: Str 15 + 2 = 17 and Con 14 - 1 = 13.
        assertEquals("[17]", character("S_ActStart", "Oska"));
        assertEquals("[13]", character("F_ActStart", "Oska"));
    }

    @Test
    public void listShowsEachCharactersConcept() {
        MainActivity activity = App.start();
        App.importAll(activity);
        createBromAndIlsa(activity);

        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        // One spinner entry per character.
        assertEquals(2, characters.getCount());
        // Selecting a character refreshes the concept text view for that character.
        App.select(activity, R.id.spinnerCharSelect, "Ilsa");
        String concept = App.text(activity, R.id.textViewFPConcept);
        assertTrue(concept, concept.contains("Ilsa"));
        assertTrue(concept, concept.contains("Level 1 Lawful Good Acolyte Human Wizard 1"));
        // Human: every score +1, hit points d6 + Con (13: +1)
        assertEquals("[16]", character("I_ActStart", "Ilsa"));
        // 6 from the wizard's hit die plus the +1 Con modifier gives 7.
        assertEquals("[7]", character("CCA5", "Ilsa"));
        assertEquals(1, itemCount("Ilsa", "Spellbook"));
        assertEquals(15, itemCount("Ilsa", "Gold (gp)"));
        assertEquals(1, itemCount("Ilsa", "Quarterstaff"));
    }

    @Test
    public void exitLeavesWithoutSaving() {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.click(activity, R.id.buttonNewChar);
        App.type(activity, R.id.editTextCSName, "Nobody");
        // Exit is tapped before anything is saved, so the typed name must not reach the character
        // table.
        App.click(activity, R.id.buttonExit);
        assertEquals(0, CharacterDatabase.readString("Name", "character", "", "").size());
        // The front page's new-character button being present shows the app returned to that page.
        assertTrue(activity.findViewById(R.id.buttonNewChar) != null);
    }

    @Test
    public void loadFillsEveryPage() {
        MainActivity activity = App.start();
        // At this point no data has been imported and no character exists, so loading is refused
        // with a snackbar.
        App.click(activity, R.id.buttonLoadChar);
        assertEquals("No characters to load!  Make a character!", App.snackbarText(activity));

        App.importAll(activity);
        createBromAndIlsa(activity);
        App.load(activity, "Brom");

        assertEquals("Brom loaded; swipe right to see character sheet!", App.snackbarText(activity));
        // Loading sets this static flag so the pager lets the user swipe to the sheet.
        assertTrue(CustomViewPager.AllowSwipe);
        assertEquals("Brom - Statistics", App.text(activity, R.id.textViewStatsName));
        // The combat page shows the same maximum of 14 that creation stored in CCA5.
        assertEquals("14", App.text(activity, R.id.editTextCombatHP));
        assertEquals(5, ((ExpandableListView) activity.findViewById(R.id.ListViewSkills)).getExpandableListAdapter().getGroupCount());
        // The 10 gp from the background shows as 10.00 gold pieces.
        assertTrue(App.text(activity, R.id.textViewStoreMoney).startsWith("Money: 10.00"));
    }

    @Test
    public void deleteRemovesTheCharacterAndItsRows() {
        MainActivity activity = App.start();
        // With no character yet, delete only shows this message and removes nothing.
        App.click(activity, R.id.buttonDeleteChar);
        assertEquals("You need to have made at least one character to be able to delete one.", App.snackbarText(activity));

        App.importAll(activity);
        createBromAndIlsa(activity);
        // The id is read before deleting, because afterwards there is no row to read it from.
        String id = character("_id", "Brom").replace("[", "").replace("]", "");
        App.select(activity, R.id.spinnerCharSelect, "Brom");
        App.click(activity, R.id.buttonDeleteChar);
        // Choosing another character before confirming does not change who is deleted.
        App.select(activity, R.id.spinnerCharSelect, "Ilsa");
        // Confirming through the snackbar action performs the delete of the character picked
        // before it.
        App.snackbarAction(activity);

        assertEquals("[Ilsa]", CharacterDatabase.readString("Name", "character", "", "").toString());
        // Rows in skills and inventory keyed to that character id go too, not only the character
        // row.
        assertEquals("[]", CharacterDatabase.readString("_id", "skills", "character", id).toString());
        assertEquals("[]", CharacterDatabase.readString("_id", "inventory", "character", id).toString());
        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        assertEquals(1, characters.getCount());
        assertEquals("Ilsa", characters.getItemAtPosition(0).toString());
    }

    @Test
    public void deleteOneOfTwoLevelsKeepsTheListInOrder() {
        MainActivity activity = App.start();
        App.importAll(activity);
        createBromAndIlsa(activity);
        App.load(activity, "Brom");
        // 300 XP is added before the fighter level-up, and afterwards the spinner holds three
        // entries.
        App.addXp(activity, 300);
        App.levelUp(activity, "Fighter", 6);
        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        // The entry at index 2 is deleted; what remains must still be Brom then Ilsa, in that
        // order.
        characters.setSelection(2);
        App.click(activity, R.id.buttonDeleteChar);
        App.snackbarAction(activity);

        assertEquals(2, characters.getCount());
        assertEquals("Brom", characters.getItemAtPosition(0).toString());
        assertEquals("Ilsa", characters.getItemAtPosition(1).toString());
    }
}
