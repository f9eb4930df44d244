/*
 * Robolectric tests for the skills and combat pages, run on characters built through the App
 * helpers (mostly Brom, loaded with App.loadBrom). Actions go through the visible widgets: spinner
 * picks, button clicks, long-press and drop, and snackbar actions that confirm a change. Results
 * are read both from the screen and from the character table, through stored(), which reads the
 * row Stats.nCharacter points at. equip() is shared with other tests and equips a weapon by
 * long-pressing it in the equipped list.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SkillsCombatTest {

    private static String stored(String column) {
        // readString returns a list, so the result reads like "[7]" and the assertions compare
        // against that bracketed form.
        return CharacterDatabase.readString(column, "character", "_id", Integer.toString(Stats.nCharacter)).toString();
    }

    @Test
    public void skillsShowAbilitySkillsAndProficiencies() {
        MainActivity activity = App.loadBrom();
        // Group 0 of the skills list holds the ability skills; the other assertions show weapon
        // groups in 1, armor in 2, tools in 3 and languages in 4.
        List<String> skills = App.children(activity, R.id.ListViewSkills, 0);
        assertEquals(18, skills.size());
        // Proficient (Soldier): a bullet, Str +2 and proficiency +2; not proficient: the modifier.
        assertTrue(skills.toString(), skills.contains("• Athletics(Str) +4"));
        // A row without proficiency starts with a space where the bullet would be; Dex 12 gives
        // +1.
        assertTrue(skills.toString(), skills.contains(" Stealth(Dex) +1"));
        assertEquals("[Simple, Martial]", App.children(activity, R.id.ListViewSkills, 1).toString());
        assertEquals("[Light Armor, Medium Armor, Heavy Armor, Shields]", App.children(activity, R.id.ListViewSkills, 2).toString());
        assertTrue(App.children(activity, R.id.ListViewSkills, 4).contains("Dwarvish"));
    }

    @Test
    public void addProficiencies() {
        MainActivity activity = App.loadBrom();
        App.select(activity, R.id.spinnerSkillAdd, "Thieves' Tools");
        App.click(activity, R.id.buttonAddNewSkill);
        // Adding first asks for confirmation in a snackbar; only the snackbar action commits the
        // change, and the tool then appears in group 3.
        assertEquals("Add proficiency with Thieves' Tools(tool)?", App.snackbarText(activity));
        App.snackbarAction(activity);
        assertEquals("tool Thieves' Tools added!", App.snackbarText(activity));
        assertEquals("[Thieves' Tools]", App.children(activity, R.id.ListViewSkills, 3).toString());

        App.select(activity, R.id.spinnerSkillAdd, "Perception");
        App.click(activity, R.id.buttonAddNewSkill);
        App.snackbarAction(activity);
        // Perception from Wis 10 is +0, and proficiency adds +2.
        assertTrue(App.children(activity, R.id.ListViewSkills, 0).contains("• Perception(Wis) +2"));
    }

    @Test
    public void upgradeWhereTheClassAllowsExpertise() {
        MainActivity activity = App.start();
        App.importAll(activity);
        // Rogue with the Soldier background is already proficient in Athletics. Adding it again
        // upgrades it to expertise, shown as two bullets: Str 11 gives +0, plus twice the +2
        // proficiency, so +4.
        App.createCharacter(activity, "Vex", "Human", "Rogue", "Soldier", null, 10, 15, 12, 13, 11, 12);
        App.load(activity, "Vex");
        App.select(activity, R.id.spinnerSkillAdd, "Athletics");
        App.click(activity, R.id.buttonAddNewSkill);
        App.snackbarAction(activity);
        assertEquals("Skill Athletics upgraded!", App.snackbarText(activity));
        assertTrue(App.children(activity, R.id.ListViewSkills, 0).contains("•• Athletics(Str) +4"));
    }

    @Test
    public void deleteAProficiencyByDroppingIt() {
        MainActivity activity = App.loadBrom();
        // Long-pressing child 1 of group 1 (Martial) reveals the delete target; dropping on it
        // asks for confirmation, and the action removes the row.
        App.longPress(activity, R.id.ListViewSkills, 1, 1);
        assertEquals("[Delete Skill]", App.text(activity, R.id.textViewDeleteSkill));
        App.drop(activity, R.id.textViewDeleteSkill);
        assertEquals("Delete Martial?  This cannot be undone.", App.snackbarText(activity));
        App.snackbarAction(activity);
        assertEquals("Martial has been deleted.", App.snackbarText(activity));
        assertEquals("[Simple]", App.children(activity, R.id.ListViewSkills, 1).toString());
        // After the delete, no skills row is left with the key this lookup uses.
        assertEquals("[]", CharacterDatabase.readString("_id", "skills", "skill", "19").toString());

        // An ability skill's row carries its dots, roll and bonus; the name alone is looked up.
        App.longPress(activity, R.id.ListViewSkills, 0, App.child(activity, R.id.ListViewSkills, 0, "• Athletics"));
        App.drop(activity, R.id.textViewDeleteSkill);
        assertEquals("Delete Athletics?  This cannot be undone.", App.snackbarText(activity));
        App.snackbarAction(activity);
        assertFalse(App.children(activity, R.id.ListViewSkills, 0).toString().contains("Athletics"));
        // Once Athletics is gone, the Str dice button no longer lists it among its checks.
        assertFalse(App.text(activity, R.id.buttonStrDice), App.text(activity, R.id.buttonStrDice).contains("Athletics +4"));
    }

    @Test
    public void hitPointsTakeDamageAndHealingAndSurviveARestart() {
        MainActivity activity = App.loadBrom();
        // Full hit points: d10 maximum 10, plus Con 16 (+3), plus Dwarven Toughness 1, gives 14.
        assertEquals("14", App.text(activity, R.id.editTextCombatHP));
        App.click(activity, R.id.buttonAddTemp);
        App.click(activity, R.id.buttonAddTemp);
        App.click(activity, R.id.buttonAddTemp);
        // Three AddTemp clicks give 3 temporary points, so a 5-point hit takes 3 from them and 2
        // from 14, leaving 12.
        App.click(activity, R.id.buttonDmg5);
        // Temporary hit points go first: 3 of the 5.
        assertEquals("0", App.text(activity, R.id.editTextCombatTempHP));
        assertEquals("12", App.text(activity, R.id.editTextCombatHP));
        App.click(activity, R.id.buttonDmg1);
        App.click(activity, R.id.buttonHeal1);
        App.click(activity, R.id.buttonDmg5);
        // 12 − 1 + 1 − 5 = 7; CCA5 holds the current hit points.
        assertEquals("[7]", stored("CCA5"));
        App.click(activity, R.id.buttonHeal5);
        App.click(activity, R.id.buttonHeal5);
        // 7 + 5 + 5 would be 17, but healing stops at the maximum of 14.
        assertEquals("14", App.text(activity, R.id.editTextCombatHP));
        App.type(activity, R.id.editTextCombatHP, "3");
        App.click(activity, R.id.buttonDmg5);
        // A 5-point hit against a typed 3 stops at 0 rather than going negative.
        assertEquals("0", App.text(activity, R.id.editTextCombatHP));
        App.click(activity, R.id.buttonHeal5);
        App.click(activity, R.id.buttonAddTemp);
        assertEquals("[5]", stored("CCA5"));
        // Healing 5 from 0 gives 5, and one AddTemp stores 1 in CCA2, the temporary hit points
        // column.
        assertEquals("[1]", stored("CCA2"));

        // A full pause-to-resume cycle: the screen and the stored columns must both keep the
        // values from before it.
        App.controller.pause().stop().restart().start().resume();
        App.idle();
        assertEquals("5", App.text(activity, R.id.editTextCombatHP));
        assertEquals("[5]", stored("CCA5"));
        assertEquals("[1]", stored("CCA2"));
    }

    @Test
    public void restsAndHitDice() {
        MainActivity activity = App.loadBrom();
        assertEquals("1d10", App.text(activity, R.id.textViewCombatHD));
        App.controller.pause().stop().restart().start().resume();
        App.click(activity, R.id.buttonDmg5);
        App.click(activity, R.id.buttonDmg5);
        App.click(activity, R.id.buttonCombatHD);
        // Two 5-point hits bring 14 down to 4, so whatever a hit die restores above 4 is the gain.
        int healed = Integer.parseInt(App.text(activity, R.id.editTextCombatHP)) - 4;
        // A d10 roll plus Con +3.
        assertTrue(Integer.toString(healed), healed >= 4 && healed <= 10);
        assertEquals("0", App.text(activity, R.id.textViewCombatHD));
        // Spending the only hit die shows 0, and CCA7 stores it as "[0]".
        assertEquals("[0]", stored("CCA7"));
        App.click(activity, R.id.buttonCombatSR);
        App.click(activity, R.id.buttonAddTemp);
        // The long rest sets HP back to 14, clears the temporary point added after the short rest,
        // and restores the hit die to 1d10.
        App.click(activity, R.id.buttonCombatLR);
        assertEquals("14", App.text(activity, R.id.editTextCombatHP));
        assertEquals("0", App.text(activity, R.id.editTextCombatTempHP));
        assertEquals("[14]", stored("CCA5"));
        assertEquals("[1d10]", stored("CCA7"));
        assertEquals("1d10", App.text(activity, R.id.textViewCombatHD));
    }

    @Test
    public void weaponListShowsEveryEquippedWeapon() {
        MainActivity activity = App.loadBrom();
        ListView weapons = activity.findViewById(R.id.listViewWeapons);
        // Nothing equipped: only the unarmed strike.
        assertEquals(1, weapons.getAdapter().getCount());
        equip(activity, "Longsword", "Right Hand");
        equip(activity, "Dagger", "Left Hand");
        // Two equipped weapons plus the unarmed strike make three rows, with the right hand's
        // weapon first.
        assertEquals(3, weapons.getAdapter().getCount());
        WeaponList sword = (WeaponList) weapons.getAdapter().getItem(0);
        assertEquals("Right Hand", sword.getsLocation());
        assertEquals("Longsword", sword.getsWeapon());
        assertEquals("versatile", sword.getsProperties());
        // Str 15 gives +2, plus +2 proficiency, so +4 to hit and +2 to damage; the versatile die
        // appears as 1d8/1d10.
        assertEquals("Attack Bonus (Str): +4  Dmg: 1d8+2/1d10+2 slashing", sword.getsDamage());
        WeaponList dagger = (WeaponList) weapons.getAdapter().getItem(1);
        assertTrue(dagger.getsProperties(), dagger.getsProperties().contains("finesse"));
        assertTrue(dagger.getsDamage(), dagger.getsDamage().startsWith("Attack Bonus (Str): +4"));
        assertFalse(dagger.getsProperties().contains("lightD"));

        // Clicking a weapon row shows a toast that names the weapon.
        weapons.performItemClick(weapons.getAdapter().getView(0, null, weapons), 0, 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Longsword"));
    }

    @Test
    public void duelingAndMartialArtsDamage() {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, "Dara", "Human", "Fighter", "Soldier", "Dueling", 15, 12, 14, 8, 10, 13);
        App.load(activity, "Dara");
        ListView weapons = activity.findViewById(R.id.listViewWeapons);
        equip(activity, "Longsword", "Right Hand");
        // Str 16: +3, and +2 for one weapon and a free hand.
        assertEquals("Attack Bonus (Str): +5  Dmg: 1d8+5/1d10+5 slashing", ((WeaponList) weapons.getAdapter().getItem(0)).getsDamage());
        equip(activity, "Dagger", "Left Hand");
        // With a dagger in the off hand, the Dueling +2 no longer applies: damage drops to +3
        // while the attack bonus stays +5.
        assertEquals("Attack Bonus (Str): +5  Dmg: 1d8+3/1d10+3 slashing", ((WeaponList) weapons.getAdapter().getItem(0)).getsDamage());

        // A monk strikes with Dexterity (17: +3) where it is the higher score.
        App.createCharacter(activity, "Kai", "Human", "Monk", "Acolyte", null, 10, 16, 12, 8, 14, 10);
        App.load(activity, "Kai");
        // Martial Arts is the last row of the weapon list.
        WeaponList strike = (WeaponList) weapons.getAdapter().getItem(weapons.getAdapter().getCount() - 1);
        assertEquals("Martial Arts", strike.getsWeapon());
        // Dex 17 gives +3, plus +2 proficiency, so +5 to hit, with a 1d4 damage die.
        assertEquals("Attack Bonus (Dex): +5  Dmg: 1d4+3 bludgeoning", strike.getsDamage());
    }

    /**
     * Finds the group whose label starts with slot and, inside it, the child whose text equals
     * item, then long-presses that child; the weapon counts the tests check afterwards show that
     * this equips it. If nothing matches, it throws AssertionError.
     */
    static void equip(MainActivity activity, String item, String slot) {
        android.widget.ExpandableListAdapter adapter = ((android.widget.ExpandableListView) activity.findViewById(R.id.expandableListViewEQEquipped)).getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (adapter.getGroup(g).toString().startsWith(slot)) {
                for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                    if (adapter.getChild(g, c).toString().equals(item)) {
                        App.longPress(activity, R.id.expandableListViewEQEquipped, g, c);
                        return;
                    }
                }
            }
        }
        throw new AssertionError(item + " does not fit " + slot);
    }
}
