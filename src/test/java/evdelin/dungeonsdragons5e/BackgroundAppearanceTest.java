/*
 * Checks the Background and Appearance pages on loaded characters. On the Background page it
 * covers the spinner's texts and HTML note editing, which saves as it is typed. On the Appearance
 * page it compares the figure's bitmaps before and after equipping, picking colours or hair, and
 * paging hair styles. Most tests start from Brom through App.loadBrom; one imports an extra race
 * file written to a temporary folder.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackgroundAppearanceTest {
    @Rule
    public TemporaryFolder temporary = new TemporaryFolder();

    private static Bitmap figure(MainActivity activity) {
        // A copy, so a snapshot taken before an action stays fixed even if the shown bitmap is
        // later drawn over.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewAppAppearance)).getDrawable()).getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Test
    public void backgroundShowsTraitsFeaturesAndNotes() {
        MainActivity activity = App.loadBrom();
        App.select(activity, R.id.spinnerBGSelect, "Race & Background Traits");
        assertTrue(App.text(activity, R.id.textViewBGtext).contains("Dwarven Toughness"));
        assertTrue(App.text(activity, R.id.textViewBGtext).contains("Military Rank"));
        App.select(activity, R.id.spinnerBGSelect, "Class Traits/Abilities");
        assertTrue(App.text(activity, R.id.textViewBGtext).contains("Fighting Style: Defense"));
        App.select(activity, R.id.spinnerBGSelect, "Ideals");
        // Ideals shows the first note typed at creation, Brom note 1 in editTextA1.
        assertEquals("Brom note 1", App.text(activity, R.id.textViewBGtext));
        App.select(activity, R.id.spinnerBGSelect, "History & Notes");
        assertTrue(App.text(activity, R.id.textViewBGtext).startsWith("(Write a Character History here"));
    }

    @Test
    public void editANoteAndKeepIt() {
        MainActivity activity = App.loadBrom();
        App.select(activity, R.id.spinnerBGSelect, "Bonds");
        App.click(activity, R.id.buttonBGEdit);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editTextBGtext).getVisibility());
        assertEquals("Brom note 2", App.text(activity, R.id.editTextBGtext));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Format using HTML."));
        App.type(activity, R.id.editTextBGtext, "<b>Sworn</b> to the old army");
        // Typing alone saves: the raw HTML is already in column CCA13 before edit is pressed
        // again; readString returns a list, hence the brackets.
        assertEquals("[<b>Sworn</b> to the old army]", CharacterDatabase.readString("CCA13", "character", "Name", "Brom").toString());
        App.click(activity, R.id.buttonBGEdit);
        // The second press leaves edit mode and shows the note rendered, with its tags gone.
        assertEquals("Sworn to the old army", App.text(activity, R.id.textViewBGtext));

        // Loading again re-reads the character, so the note is shown from what was saved.
        App.load(activity, "Brom");
        App.select(activity, R.id.spinnerBGSelect, "Bonds");
        assertEquals("Sworn to the old army", App.text(activity, R.id.textViewBGtext));
    }

    @Test
    public void figureFollowsRaceAndEquipment() {
        MainActivity activity = App.loadBrom();
        // A hill dwarf is drawn on the human body.
        assertEquals("dwarf", Appearance.sRace);
        assertEquals("human", Appearance.sRaceBody);
        Bitmap bare = figure(activity);
        // A centre pixel that is not fully transparent and a corner that is show a figure drawn in
        // the middle on a transparent background.
        assertTrue(Color.alpha(bare.getPixel(bare.getWidth() / 2, bare.getHeight() / 2)) > 0);
        assertEquals(0, Color.alpha(bare.getPixel(1, 1)));

        SkillsCombatTest.equip(activity, "Chain Mail", "Body Armor");
        Bitmap armoured = figure(activity);
        assertFalse(bare.sameAs(armoured));
        SkillsCombatTest.equip(activity, "Longsword", "Right Hand");
        assertFalse(armoured.sameAs(figure(activity)));
    }

    @Test
    public void aDragonbornWithNoSpeedGivenLoadsWithoutHair() throws IOException {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.importRaces(activity, temporary.getRoot(), "<race><name>Dragonborn</name><size>M</size>"
                + "<ability>Str 2, Cha 1</ability><trait><name>Breath Weapon</name><text>You exhale fire.</text></trait></race>");
        App.createCharacter(activity, "Rhog", "Dragonborn", "Fighter", "Soldier", "Defense", 18, 12, 14, 8, 10, 13);
        App.load(activity, "Rhog");
        // The race file gives no speed, so speed shows 0 ft, and the Dragonborn is drawn on the
        // dragon body.
        assertEquals("0 ft", App.text(activity, R.id.textViewCombatSpeed));
        assertEquals("dragon", Appearance.sRaceBody);
        App.select(activity, R.id.spinnerAppEdit, "Hair Style - Bangs");
        Bitmap before = figure(activity);
        ((ImageButton) activity.findViewById(R.id.imageButtonAppBtn3)).performClick();
        App.idle();
        // A hair pick leaves this figure unchanged; as the test name puts it, the character loads
        // without hair.
        assertTrue(before.sameAs(figure(activity)));
    }

    @Test
    public void changeTheFigure() {
        MainActivity activity = App.loadBrom();
        App.select(activity, R.id.spinnerAppEdit, "Skintone");
        ImageButton first = activity.findViewById(R.id.imageButtonAppBtn1);
        Bitmap before = figure(activity);
        first.performClick();
        App.idle();
        String chosen = CharacterDatabase.readString("color_154", "appearance", "character", Integer.toString(Stats.nCharacter)).toString();
        // The first skin button stores the lowest code among colours tagged both skin and human,
        // in column color_154 of the loaded character's row.
        assertEquals("[" + DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%skin%' AND tags LIKE '%human%' ORDER BY code;").get(0) + "]", chosen);
        // Both sides drop their first character before comparing.
        assertEquals(chosen.replace("[", "").replace("]", "").substring(1), CharacterDatabase.getColor(154).substring(1));
        assertFalse(before.sameAs(figure(activity)));

        // The face shows through the hair: a new eye colour changes the figure.
        App.select(activity, R.id.spinnerAppEdit, "Eye Color");
        Bitmap eyes = figure(activity);
        ((ImageButton) activity.findViewById(R.id.imageButtonAppBtn2)).performClick();
        App.idle();
        assertFalse(eyes.sameAs(figure(activity)));

        // Sixty hair styles: ten a page, with paging forward and back.
        App.select(activity, R.id.spinnerAppEdit, "Hair Style - Main");
        // Paging starts with nFwd 1 and nBck 0; stepping forward raises nAdd by ten and sets nBck
        // to 1.
        assertEquals(1, Appearance.nFwd);
        assertEquals(0, Appearance.nBck);
        App.click(activity, R.id.imageButtonAppBtnFwd);
        assertEquals(10, Appearance.nAdd);
        assertEquals(1, Appearance.nBck);
        ((ImageButton) activity.findViewById(R.id.imageButtonAppBtn3)).performClick();
        App.idle();
        // Button 3 on the second page stores style 13: offset nAdd 10 plus button 3.
        assertEquals("[13]", CharacterDatabase.readString("hmslot_1", "appearance", "character", Integer.toString(Stats.nCharacter)).toString());
        App.click(activity, R.id.imageButtonAppBtnBack);
        // Back returns the offset to 0.
        assertEquals(0, Appearance.nAdd);
    }
}
