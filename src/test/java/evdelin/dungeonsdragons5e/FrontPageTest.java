/*
 * Tests the front page: XML import into the game-data tables, resetting that database, the licence
 * page, and the messages for a bad URL or a bad file. Imports go through App.importXml with a kind
 * of record and a file name. Their results are checked by reading the data tables with
 * DataBaseHelper.readString, whose list results print in brackets.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FrontPageTest {

    @Test
    public void importFillsEveryTableAndCopiesTheDatabase() {
        MainActivity activity = App.start();
        App.importXml(activity, "race", "races.xml");
        // After a race import the snackbar lists the imported names.
        assertTrue(App.snackbarText(activity), App.snackbarText(activity).contains("Hill Dwarf"));
        App.importXml(activity, "class", "classes.xml");
        App.importXml(activity, "background", "backgrounds.xml");
        App.importXml(activity, "item", "items.xml");
        App.importXml(activity, "spell", "spells.xml");
        App.importXml(activity, "feat", "feats.xml");

        assertEquals("[Hill Dwarf, Human]", DataBaseHelper.readString("name", "race", "", "").toString());
        // Race traits are joined into one HTML string: each name in bold, its text after it, and a
        // blank line between traits.
        assertEquals("[<b>Dwarven Toughness</b><br>Your hit point maximum grows by 1 at every level.<br><br>"
                        + "<b>Languages</b><br>You speak Common and Dwarvish.<br><br>]",
                DataBaseHelper.readString("traits", "race", "name", "Hill Dwarf").toString());
        assertEquals("[10]", DataBaseHelper.readString("hd", "class", "name", "Fighter").toString());
        assertEquals("[3,2]", DataBaseHelper.readString("slots_1", "class", "name", "Wizard").toString());
        String starting = DataBaseHelper.readString("starting", "class", "name", "Fighter").toString();
        // Class text keeps its bracketed markers, such as [text]...[!text] and [name]...[!name],
        // followed by <br>.
        assertTrue(starting, starting.contains("[text]Starting Equipment[!text] <br>"));
        assertTrue(DataBaseHelper.readString("features_1", "class", "name", "Fighter").toString()
                .contains("[name]Fighting Style: Archery[!name] <br>"));
        assertTrue(DataBaseHelper.readString("traits", "background", "name", "Soldier").toString()
                .contains("<b>Equipment</b>"));
        // Imported items follow the fixed catalogue ids; item text lines are joined.
        assertEquals("[202]", DataBaseHelper.readString("_id", "item", "name", "Longsword").toString());
        assertEquals("[Includes:<br>a backpack, a bedroll, 10 torches and a waterskin.]",
                DataBaseHelper.readString("text", "item", "name", "Explorers Pack").toString());
        assertEquals("[A mote of fire streaks toward a target.<br>It deals 1d10 fire damage.<br>]",
                DataBaseHelper.readString("text", "spell", "name", "Fire Bolt").toString());
        assertEquals("[str +1]", DataBaseHelper.readString("modifier", "feat", "name", "Heavy Armor Master").toString());
        // Importing also writes a copy of the database to the public Downloads folder as
        // Database.db.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Database.db").exists());

        // An element whose name is already there is skipped; a class adds to its row.
        App.importXml(activity, "race", "races.xml");
        App.importXml(activity, "class", "classes.xml");
        // Still two races after the repeated race import.
        assertEquals(2, DataBaseHelper.readString("name", "race", "", "").size());
        assertEquals(7, DataBaseHelper.readString("name", "class", "", "").size());
    }

    @Test
    public void resetRestoresTheShippedDataAndKeepsCharacters() {
        MainActivity activity = App.start();
        App.importAll(activity);
        // The character is made directly through the static creation fields and NewCharacter,
        // without the UI; the 16 answers are left null.
        CharacterCreation.sccCharName = "Kept";
        CharacterCreation.sccAnswers = new String[16];
        CharacterDatabase.NewCharacter();

        // Tapping this button asks for a reset, which happens only once the snackbar action
        // confirms it.
        App.click(activity, R.id.buttonMFPrintChar);
        assertEquals("Reset Database?", App.snackbarText(activity));
        App.snackbarAction(activity);

        // Imported races and items are gone after the reset, while item 3, Gold (gp), is still
        // there.
        assertEquals(0, DataBaseHelper.readString("name", "race", "", "").size());
        assertEquals(0, DataBaseHelper.readString("name", "item", "name", "Longsword").size());
        assertEquals("[Gold (gp)]", DataBaseHelper.readString("name", "item", "_id", "3").toString());
        // The character database is not touched by the reset.
        assertEquals("[Kept]", CharacterDatabase.readString("Name", "character", "", "").toString());
    }

    @Test
    public void viewOglShowsTheLicenceNotice() {
        MainActivity activity = App.start();
        // This button swaps FragmentOGL into root_frame.
        App.click(activity, R.id.buttonCloudLoad);
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.root_frame);
        assertTrue(shown instanceof FragmentOGL);
        // The notice is the TextView that is the first child of the fragment's root view.
        String notice = ((TextView) ((ViewGroup) shown.getView()).getChildAt(0)).getText().toString();
        assertTrue(notice.contains("Open Game License"));
    }

    @Test
    public void importErrorsAreReported() {
        MainActivity activity = App.start();
        // Entering just "ab" still gets the "Type in a URL" prompt.
        App.type(activity, R.id.et_fp_url, "ab");
        App.click(activity, R.id.buttonUpdate);
        assertEquals("Type in a URL", App.snackbarText(activity));

        App.importXml(activity, "race", "not-xml.txt");
        assertTrue(App.snackbarText(activity).startsWith("This is not a valid XML file location."));

        // A race file given as spells is refused as the wrong format, and no spell rows are
        // written.
        App.importXml(activity, "spell", "races.xml");
        assertTrue(App.snackbarText(activity).startsWith("XML file had wrong format."));
        List spells = DataBaseHelper.readString("name", "spell", "", "");
        assertEquals(0, spells.size());
    }
}
