/*
 * Starts the app with its static state reset and checks the front page: its buttons, the six
 * import tables in order, one view from each page's content already in the activity's tree, and a
 * ten-page pager.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithFrontPageAndEveryPage() {
        MainActivity activity = App.start();

        // These button ids carry other names than their labels, so each label is checked by id.
        assertEquals("View OGL", ((Button) activity.findViewById(R.id.buttonCloudLoad)).getText().toString());
        assertEquals("Reset Data", ((Button) activity.findViewById(R.id.buttonMFPrintChar)).getText().toString());
        for (int id : new int[] {R.id.buttonNewChar, R.id.buttonLoadChar, R.id.buttonDeleteChar, R.id.buttonUpdate}) {
            assertNotNull(activity.findViewById(id));
        }
        Spinner table = activity.findViewById(R.id.spinner_fp_table);
        String[] tables = {"race", "class", "background", "item", "spell", "feat"};
        // The count is checked first, so an extra or missing table fails before the order loop.
        assertEquals(tables.length, table.getCount());
        for (int n = 0; n < tables.length; n++) {
            assertEquals(tables[n], table.getItemAtPosition(n).toString());
        }

        // One view of each page's content fragment: Stats (with the Roller), Skills, Combat,
        // Equipment, Inventory, Store (with the custom item builder), Spells, Background, Appearance.
        int[] pages = {R.id.textViewStatsName, R.id.tvLabel, R.id.ListViewSkills, R.id.listViewWeapons,
                R.id.expandableListViewEQEquipped, R.id.expandableListViewInv, R.id.spinnerStoreItem,
                R.id.textViewCustomItemDesc, R.id.expandableListViewSpells, R.id.textViewBGtext,
                R.id.imageViewAppAppearance};
        for (int id : pages) {
            // The resource entry name is the failure message, naming the view that is missing.
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
        assertEquals(10, MainActivity.mPager.getAdapter().getCount());
    }
}
