/*
 * Robolectric tests for the stats page and level-ups: what a loaded character shows, how
 * experience unlocks a level, and what a level-up stores. A level-up saves a new character row, so
 * newest() reads the latest row by _id, and App.loadRow picks a row by its place in the selector.
 * Some checks read static state the app keeps, Stats.nDing, Stats.nLevel and the Roller arrays,
 * right after the click that sets it.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    private static String newest(String column) {
        // Level-ups insert new rows, so the highest _id is the row just saved; the query assumes
        // the table has at least one row.
        return CharacterDatabase.readQuery("SELECT " + column + " FROM character ORDER BY _id DESC LIMIT 1;").get(0).toString();
    }

    @Test
    public void statsPageShowsTheLoadedCharacter() {
        MainActivity activity = App.loadBrom();
        assertEquals("Brom - Statistics", App.text(activity, R.id.textViewStatsName));
        assertEquals("Lawful Good", App.text(activity, R.id.textViewStatsAlignment));
        assertEquals("Hill Dwarf", App.text(activity, R.id.textViewStatsRace));
        assertEquals("Soldier", App.text(activity, R.id.textViewStatsBG));
        assertTrue(App.text(activity, R.id.textViewStatsCL), App.text(activity, R.id.textViewStatsCL).contains("Fighter"));
        // Con 14 plus the Hill Dwarf bonus of 2 is 16, which gives +3.
        assertEquals("16", App.text(activity, R.id.imageViewStatsCon));
        assertEquals("+3", App.text(activity, R.id.buttonConScore));
        assertEquals("15", App.text(activity, R.id.imageViewStatsStr));
        String str = App.text(activity, R.id.buttonStrDice);
        // Strength save (proficient): +2 +2; Athletics (Soldier): +2 +2.
        assertTrue(str, str.startsWith("Save +4"));
        assertTrue(str, str.contains("Athletics +4"));
        assertEquals("0", App.text(activity, R.id.textViewStatsXP));
        // Level 1 needs 300 experience for the next level.
        assertEquals("Experience (of 300)", App.text(activity, R.id.textViewStatsNL));
    }

    @Test
    public void experienceLightsTheLevelUpButton() {
        MainActivity activity = App.loadBrom();
        App.addXp(activity, 120);
        assertEquals("120", App.text(activity, R.id.textViewStatsXP));
        // At 120 experience, below the 300 threshold, Stats.nDing stays 0; reaching 300 sets it to
        // 1 and CCA10 stores the total.
        assertEquals(0, Stats.nDing);
        App.addXp(activity, 180);
        assertEquals("300", App.text(activity, R.id.textViewStatsXP));
        assertEquals("[300]", CharacterDatabase.readString("CCA10", "character", "Name", "Brom").toString());
        assertEquals(1, Stats.nDing);

        // Level 20 has no next level to reach.
        CharacterDatabase.edit("campaign", "20", "character", "_id", Integer.toString(Stats.nCharacter));
        App.load(activity, "Brom");
        assertEquals("Experience (Max Level)", App.text(activity, R.id.textViewStatsNL));
        assertEquals(0, Stats.nDing);
    }

    @Test
    public void levelUpStoresTheNextLevel() {
        MainActivity activity = App.loadBrom();
        App.addXp(activity, 300);
        App.click(activity, R.id.buttonStatsLevelUp);
        assertTrue(App.text(activity, R.id.textViewDingClassFeatures).contains("Action Surge"));
        // The level-up page lists the class features gained and the hit die to roll.
        assertEquals("Hit Point Roll (1d10):", App.text(activity, R.id.textViewDingHD));
        App.select(activity, R.id.spinnerDingClass, "Fighter");
        App.type(activity, R.id.editTextDingRoll, "");
        App.click(activity, R.id.buttonDingSave);

        assertEquals("2", newest("campaign"));
        assertTrue(newest("CCA1"), newest("CCA1").contains("Fighter 2"));
        // 14 + the d10's average 6 (no roll typed) + Con +3 + Dwarven Toughness 1
        assertEquals("24", newest("CCA6"));
        assertTrue(newest("CCA4"), newest("CCA4").contains("Action Surge"));
        String id = newest("_id");
        // The new row gets its own copies of the skills and inventory rows, at least 18 and 5 of
        // them.
        assertTrue(CharacterDatabase.readString("_id", "skills", "character", id).size() >= 18);
        assertTrue(CharacterDatabase.readString("_id", "inventory", "character", id).size() >= 5);
        Spinner characters = activity.findViewById(R.id.spinnerCharSelect);
        // The selector now lists two rows: the level-1 character and the level-2 one.
        assertEquals(2, characters.getCount());
    }

    @Test
    public void levelUpInASecondClass() {
        MainActivity activity = App.loadBrom();
        App.addXp(activity, 300);
        App.levelUp(activity, "Wizard", 9);
        // The roll is capped at the d6; Con +3, Dwarven Toughness +1.
        assertEquals("24", newest("CCA6"));
        assertTrue(newest("CCA1"), newest("CCA1").endsWith("Fighter 1 Wizard 1"));
        // The hit dice column combines both classes' dice.
        assertTrue(newest("CCA8"), newest("CCA8").contains("1d6+1d10"));
    }

    @Test
    public void abilityScoreImprovementIsCappedAtTwenty() {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, "Vera", "Human", "Fighter", "Soldier", "Archery", 18, 12, 14, 8, 10, 13);
        for (int level = 2; level <= 4; level++) {
            // Rows 0, 1 and 2 are levels 1, 2 and 3 in turn, so level − 2 loads the row the last
            // pass saved.
            App.loadRow(activity, level - 2);
            // The array is indexed by level: 300, then 600 and 1800 more, for running totals of
            // 300, 900 and 2700.
            App.addXp(activity, new int[] {0, 0, 300, 600, 1800}[level]);
            App.click(activity, R.id.buttonStatsLevelUp);
            App.select(activity, R.id.spinnerDingClass, "Fighter");
            if (level == 4) {
                // A feat raising one named score offers just that score.
                App.select(activity, R.id.spinnerDingFeat, "Keen Mind");
                Spinner raised = activity.findViewById(R.id.spinnerDingAb1);
                // Keen Mind raises only Intelligence, so the first ability spinner offers just
                // that one entry.
                assertEquals(1, raised.getCount());
                assertEquals("Intelligence", raised.getItemAtPosition(0).toString());
                App.select(activity, R.id.spinnerDingFeat, "Ability Score Improvement");
                App.select(activity, R.id.spinnerDingAb1, "Strength");
                App.select(activity, R.id.spinnerDingAb2, "Strength");
            }
            App.click(activity, R.id.buttonDingSave);
        }
        // Strength 18 + 1 (Human) = 19, plus two points of improvement, held at 20.
        assertEquals("4", newest("campaign"));
        // S_ActStart and S_Raise together give the final Strength of 20.
        assertEquals(20, Integer.parseInt(newest("S_ActStart")) + Integer.parseInt(newest("S_Raise")));
    }

    @Test
    public void aLaterChoiceKeepsTheCharactersEarlierExclusions() {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);
        App.createCharacter(activity, "Vera", "Human", "Fighter", "Soldier", "Archery", 15, 12, 14, 8, 10, 13);
        App.load(activity, "Brom");
        App.addXp(activity, 900);
        App.levelUp(activity, "Fighter", 6);
        App.load(activity, "Vera");
        App.addXp(activity, 300);
        App.levelUp(activity, "Fighter", 6);
        // Rows in creation order: Brom 1, Vera 1, Brom 2, Vera 2, so row 2 is Brom at level 2,
        // which the next two asserts confirm.
        App.loadRow(activity, 2);
        assertEquals("Brom - Statistics", App.text(activity, R.id.textViewStatsName));
        assertEquals(2, Stats.nLevel);
        App.click(activity, R.id.buttonStatsLevelUp);
        App.select(activity, R.id.spinnerDingClass, "Fighter");
        App.select(activity, R.id.spinnerDingChoice, "Champion");
        App.click(activity, R.id.buttonDingSave);

        // Brom's fighting styles left out at level 1, then the archetype left out now.
        assertEquals("$Archery!!$Dueling!!$Battle Master!!", newest("CampaignName"));
    }

    @Test
    public void alignmentTexts() {
        MainActivity activity = App.start();
        App.importAll(activity);
        String[] alignments = {"Lawful Evil", "Chaotic Evil", "Neutral Evil", "Chaotic Good", "Lawful Neutral", "Neutral"};
        for (String alignment : alignments) {
            // Each character is named after its alignment, so the second loop can load it by that
            // name.
            App.click(activity, R.id.buttonNewChar);
            App.type(activity, R.id.editTextCSName, alignment);
            App.select(activity, R.id.spinnerAlignment, alignment);
            App.click(activity, R.id.buttonSave);
        }
        for (String alignment : alignments) {
            App.load(activity, alignment);
            assertEquals(alignment, App.text(activity, R.id.textViewStatsAlignment));
        }
    }

    @Test
    public void diceRollTheAbilitysDice() {
        MainActivity activity = App.loadBrom();
        App.click(activity, R.id.buttonStrDice);
        // Strength 15 rolls d10, d8, d8; the fourth die waits for advantage.
        assertEquals(10, Roller.nSides[1]);
        assertEquals(8, Roller.nSides[2]);
        assertEquals(8, Roller.nSides[3]);
        assertTrue(App.text(activity, R.id.tvLabel), App.text(activity, R.id.tvLabel).startsWith("Str roll: "));
        assertEquals("advantage", App.text(activity, R.id.tvDice4));
        int total = Roller.nRoll[1] + Roller.nRoll[2] + Roller.nRoll[3];
        // The label total is the sum of the three rolled dice.
        assertEquals("Str roll: " + total, App.text(activity, R.id.tvLabel));
        assertTrue(((android.widget.ImageButton) activity.findViewById(R.id.btnDice1)).getDrawable() != null);

        App.click(activity, R.id.btnDice4);
        // Clicking the fourth die rolls a d8, giving 1 to 8, and its label then reads "reroll" or
        // "EXPLODE!".
        assertTrue(Roller.nRoll[4] >= 1 && Roller.nRoll[4] <= 8);
        assertTrue(App.text(activity, R.id.tvDice4).equals("reroll") || App.text(activity, R.id.tvDice4).equals("EXPLODE!"));

        App.click(activity, R.id.buttonDexDice);
        // Dexterity 12 rolls d8, d6, d6.
        assertEquals(8, Roller.nSides[1]);
        // Dexterity 12 gives smaller dice than Strength 15; die 2 is not checked.
        assertEquals(6, Roller.nSides[3]);
        assertTrue(App.text(activity, R.id.tvLabel).startsWith("Dex roll: "));
    }
}
