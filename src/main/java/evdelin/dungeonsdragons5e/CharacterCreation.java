/*
 * Builds a new level 1 character from spinner and text inputs and writes it through
 * CharacterDatabase. onStart binds the views to static fields, fills the race, class and
 * background spinners from DataBaseHelper, and installs listeners. Picking a class rebuilds the
 * skill, equipment and class-feature spinners and sets sFilter, listClassBits and listPicks;
 * picking a feature sets sClassString. The save button reads these shared static values, applies
 * race bonuses, computes hit points, creates the character row, adds skill rows and passes the
 * equipment text to CharacterDatabase.startingItems. The static helpers at the end parse feature
 * text tagged with [name] and [!name] to find, list and filter the one category the player must
 * choose from.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

//
// Character creation.
//
// This fragment gathers user inputs and puts together a character record and
// fills it in with proficiencies, starting possessions and creation info.
//

public class CharacterCreation extends Fragment {

    public static TextView tvChoice;
    public static TextView tvBGSkills;
    public static EditText etName;
    /**
     * Indexed from 1 to 3; slot 0 is allocated but never filled, so loops and reads start at 1.
     */
    public static EditText[] etAnswers;
    public static Spinner spnStartS;
    public static Spinner spnStartD;
    public static Spinner spnStartF;
    public static Spinner spnStartC;
    public static Spinner spnStartI;
    public static Spinner spnStartW;
    public static Spinner spnNatn;
    public static Spinner spnProf;
    public static Spinner spnSoSt;
    public static Spinner spnChoice;
    public static Spinner spnAlignment;
    /**
     * Skill pick spinners in slots 1 to 4, with slot 0 unused; the class listener decides how many
     * of them get a list.
     */
    public static Spinner[] spnSkill;
    public static Spinner[] spnItem;
    /**
     * Labels paired with spnSkill; a non-empty label marks its spinner as an active pick when the
     * character is saved.
     */
    public static TextView[] tvSkills;
    public static List listS;
    public static List listN;
    public static List listP;
    /**
     * Options of the class's choosable feature category, built by the class listener; empty when
     * the class has none.
     */
    public static List listClassBits;
    /**
     * Equipment alternatives parsed from the class's starting text; the save handler strips them
     * out of the equipment list and adds back only the selected ones.
     */
    public static List listPicks;
    public static ArrayAdapter<String> adapterS;
    public static ArrayAdapter<String> adapterP;
    public static Button btnExit;
    public static Button btnSave;
    public static Context context;
    /**
     * Number of alternatives for each equipment spinner, slots 1 to 4; a value of 0 leaves that
     * spinner empty and excluded from the saved equipment.
     */
    public static int[] nChoices = new int[5];
    public static int nCharacterNumber;
    private static int nAbPoints;
    public static int nScoreS;
    public static int nScoreD;
    public static int nScoreF;
    public static int nScoreI;
    public static int nScoreW;
    public static int nScoreC;
    public static int nStartS;
    public static int nStartD;
    public static int nStartF;
    public static int nStartC;
    public static int nStartI;
    public static int nStartW;
    public static int nScoreLS;
    public static int nScoreLD;
    public static int nScoreLF;
    public static int nScoreLC;
    public static int nScoreLI;
    public static int nScoreLW;
    public static int nccCampaign;
    public static int nFirstSkill;
    public static int[] nccSkills;
    public static int nNewChar;
    public static String sccProfession;
    public static String sccCampaignName;
    public static String sccCharName;
    public static String sccNationality;
    public static String sccSocialStatus;
    public static String[] sccAnswers;
    public static String sClassString;
    /**
     * Feature category found by choiceString for the current class, or empty when the class offers
     * no choice.
     */
    public static String sFilter;
    public static String sEquipmentList;

    public static CharacterCreation newInstance(){
        CharacterCreation fragment = new CharacterCreation();
        // Marks MainActivity.AppState as 1 when the fragment object is created, before it is
        // shown.
        MainActivity.AppState = 1;
        return fragment;
    }

    // Main View
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View rv = inflater.inflate(R.layout.fragment_cc, container, false);
        // Turns off paging for the whole pager while this form is open; it stays off until other
        // code turns it back on.
        CustomViewPager.AllowSwipe = false;
        MainActivity.fCurrent = this;
        // Keeps this fragment instance across configuration changes, but onStart still looks up
        // every view again, so the static view fields always point at the current layout.
        setRetainInstance(true);

        return rv;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        return;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Field and spinner setup
        etAnswers = new EditText[4];
        // Views are looked up through the activity rather than the inflated root, which works only
        // once this fragment's layout is attached, hence the lookups in onStart.
        etAnswers[1] = (EditText) getActivity().findViewById(R.id.editTextA1);
        etAnswers[2] = (EditText) getActivity().findViewById(R.id.editTextA2);
        etAnswers[3] = (EditText) getActivity().findViewById(R.id.editTextA3);
        spnStartS = (Spinner) getActivity().findViewById(R.id.spinnerStartStatS);
        spnStartD = (Spinner) getActivity().findViewById(R.id.spinnerStartStatD);
        spnStartF = (Spinner) getActivity().findViewById(R.id.spinnerStartStatF);
        spnStartC = (Spinner) getActivity().findViewById(R.id.spinnerStartStatC);
        spnStartI = (Spinner) getActivity().findViewById(R.id.spinnerStartStatI);
        spnStartW = (Spinner) getActivity().findViewById(R.id.spinnerStartStatW);
        spnNatn = (Spinner) getActivity().findViewById(R.id.spinnerNationality);
        spnSoSt = (Spinner) getActivity().findViewById(R.id.spinnerSocialStatus);
        spnProf = (Spinner) getActivity().findViewById(R.id.spinnerProfession);
        spnChoice = (Spinner) getActivity().findViewById(R.id.spinnerClassChoice);
        spnAlignment = (Spinner) getActivity().findViewById(R.id.spinnerAlignment);
        spnSkill = new Spinner[5];
        spnSkill[1] = (Spinner) getActivity().findViewById(R.id.spinner_cc_skill_1);
        spnSkill[2] = (Spinner) getActivity().findViewById(R.id.spinner_cc_skill_2);
        spnSkill[3] = (Spinner) getActivity().findViewById(R.id.spinner_cc_skill_3);
        spnSkill[4] = (Spinner) getActivity().findViewById(R.id.spinner_cc_skill_4);
        spnItem = new Spinner[5];
        spnItem[1] = (Spinner) getActivity().findViewById(R.id.spinner_cc_eq_1);
        spnItem[2] = (Spinner) getActivity().findViewById(R.id.spinner_cc_eq_2);
        spnItem[3] = (Spinner) getActivity().findViewById(R.id.spinner_cc_eq_3);
        spnItem[4] = (Spinner) getActivity().findViewById(R.id.spinner_cc_eq_4);
        tvSkills = new TextView[5];
        tvSkills[1] = (TextView) getActivity().findViewById(R.id.tv_cc_skill_1);
        tvSkills[2] = (TextView) getActivity().findViewById(R.id.tv_cc_skill_2);
        tvSkills[3] = (TextView) getActivity().findViewById(R.id.tv_cc_skill_3);
        tvSkills[4] = (TextView) getActivity().findViewById(R.id.tv_cc_skill_4);

        tvBGSkills = (TextView) getActivity().findViewById(R.id.textViewStatsBGSkills);
        tvChoice = (TextView) getActivity().findViewById(R.id.tvClassChoice);
        etName = (EditText) getActivity().findViewById(R.id.editTextCSName);
        btnExit = (Button) getActivity().findViewById(R.id.buttonExit);
        btnSave = (Button) getActivity().findViewById(R.id.buttonSave);
        spnProf.setSelection(0);

        // next free skill id after the last stored one
        if (nNewChar == 1) {
            // Reads every stored skill _id and takes the last one returned plus 1, so returned ids
            // 0..41 give nFirstSkill 42; an empty table gives 0.
            List listSkillCheck = CharacterDatabase.readString("_id", "skills","", "");
            int nSize = listSkillCheck.size();
            if (nSize == 0) { nFirstSkill = 0; }
            else {
                String sCheck = (listSkillCheck.get(nSize - 1)).toString();
                // Integer.parseInt throws if the last _id is not a plain integer.
                nFirstSkill = Integer.parseInt(sCheck) + 1;
            }
        }

        // field creation and initialization
        sccAnswers = new String[16];
        nccSkills = new int[24];

        // spinner setup
        listN = DataBaseHelper.readString("name", "race", "","");
        // Each readString result is a List of names used directly as spinner data, so spinner
        // position matches list order.
        ArrayAdapter<String> adapterN = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, listN);
        spnNatn.setAdapter(adapterN);

        listP = DataBaseHelper.readString("name", "class", "", "");
        adapterP = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, listP);
        spnProf.setAdapter(adapterP);

        listS = DataBaseHelper.readString("name", "background", "", "");
        adapterS = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_spinner_item, listS);
        spnSoSt.setAdapter(adapterS);

        // listener setup
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // Resets MainFragment.nPreventDouble before the main screen is shown again; the
                // transaction is also put on the back stack, so Back returns to this form.
                MainFragment.nPreventDouble = 0;
                ft.replace(R.id.root_frame, new MainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //
                // Stat modifications
                //
                // Adjust stats by race scores
                //

                nStartS = spnStartS.getSelectedItemPosition() + 3;
                nStartD = spnStartD.getSelectedItemPosition() + 3;
                nStartF = spnStartF.getSelectedItemPosition() + 3;
                nStartC = spnStartC.getSelectedItemPosition() + 3;
                nStartI = spnStartI.getSelectedItemPosition() + 3;
                nStartW = spnStartW.getSelectedItemPosition() + 3;

                // Race bonuses are added to copies of the base scores, so nStart* keep the rolled
                // values and nScore* hold the adjusted ones.
                nScoreS = nStartS;
                nScoreD = nStartD;
                nScoreF = nStartF;
                nScoreC = nStartC;
                nScoreI = nStartI;
                nScoreW = nStartW;
                int nLength;
                int nAdd;

                // readString returns a List, and its toString has brackets and commas; for example
                // "[Str 2, Con 1]" becomes "Str 2 Con 1".
                String sRaceStats = DataBaseHelper.readString("ability", "race",
                        "name", spnNatn.getSelectedItem().toString()).toString()
                        .replace(",", "").replace("[", "").replace("]", "");

                nLength = sRaceStats.length();

                // Entries look like "Str 2 " or "Str +2 ": three letter ability, then the bonus up
                // to the next space
                while (nLength >= 1) {
                    // Each entry must have a three letter code, a separator and a number starting
                    // at index 4; shorter or differently shaped text makes substring or parseInt
                    // throw.
                    String sCheck = sRaceStats.substring(0, 3);
                    // With no space after index 4 the number runs to the end. Tracing "Str 2 Con
                    // 1": nEnd is 5, so "2" is added to nScoreS, and the remaining text is "Con
                    // 1", which gives nEnd 5 = nLength and ends the loop.
                    int nEnd = sRaceStats.indexOf(" ", 4) >= 0 ? sRaceStats.indexOf(" ", 4) : nLength;
                    // Integer.parseInt accepts a leading plus sign, so "+2" and "2" both add 2.
                    nAdd = Integer.parseInt(sRaceStats.substring(4, nEnd));
                    // A "Con" bonus goes into nScoreF and a "Cha" bonus into nScoreC; nScoreF is
                    // the score used for hit points below. Unknown codes are parsed but ignored.
                    if (sCheck.equals("Str")) { nScoreS +=  nAdd; }
                    else if (sCheck.equals("Dex")) { nScoreD +=  nAdd; }
                    else if (sCheck.equals("Con")) { nScoreF += nAdd; }
                    else if (sCheck.equals("Int")) { nScoreI += nAdd; }
                    else if (sCheck.equals("Wis")) { nScoreW +=  nAdd; }
                    else if (sCheck.equals("Cha")) { nScoreC += nAdd; }
                    // Skips the separating space so the next pass starts at the next ability code.
                    if (nLength > nEnd) { sRaceStats = sRaceStats.substring(nEnd + 1, nLength); }
                    else { sRaceStats = ""; }
                    nLength = sRaceStats.length();
                }

                // Save Info;

                sccCharName = etName.getText().toString();
                String sAlignment = spnAlignment.getSelectedItem().toString();
                String sBG = spnSoSt.getSelectedItem().toString();
                String sRace = spnNatn.getSelectedItem().toString();
                String sClass = spnProf.getSelectedItem().toString();

                sccNationality = sRace;  // Race is called nationality.
                sccProfession = sClass;
                sccSocialStatus = sBG;

                // Story area and traits
                sccAnswers[1] = "Level 1 " + sAlignment + " " + sBG + " " + sRace + " " + sClass + " " + 1;
                sccAnswers[15] = sAlignment;  // alignment is kept in the answers array
                sccAnswers[2] = "";
                String sTraits_BG = DataBaseHelper.readString("traits", "background", "name", sBG).toString();
                String sStarting = DataBaseHelper.readString("starting", "class", "name", sClass).toString();
                String sTraits_Race = DataBaseHelper.readString("traits", "race", "name", sRace).toString();
                // Race traits come first, then background traits, with "<bg><bg>" between them.
                sccAnswers[3] = sTraits_Race + "<bg><bg>" + sTraits_BG;

                // Class Bits
                String sCheck = DataBaseHelper.readString("features_1", "class", "name",
                        sClass).toString();

                // Uses the category and choice last set by the class and feature listeners; when
                // the class has no choice, sFilter and sClassString are empty and listClassBits is
                // empty, so every feature chunk is kept.
                sccAnswers[4] = filterChoice(sFilter, sClassString, sCheck, listClassBits);

                // Hit dice and hit points

                int nHP = Integer.parseInt(DataBaseHelper.readString("hd", "class",
                        "name", spnProf.getSelectedItem().toString()).toString()
                        .replace("[", "").replace("]", ""));
                sccAnswers[7] = "1d" + Integer.toString(nHP);
                sccAnswers[8] = "1d" + Integer.toString(nHP);

                // Character backstory
                sccAnswers[11] = "(Write a Character History here "
                        + " Also note that you can use html img tags to link to a portrait.)";

                // Adds (score / 2) - 5 with integer division: a hit die of 10 and nScoreF 14 gives
                // 10 + 2 = 12, while nScoreF 9 gives 10 + (4 - 5) = 9.
                nHP = nHP + ((nScoreF / 2) - 5);
                // Races whose trait text mentions this feature get one extra hit point.
                if (sTraits_Race.contains("Dwarven Toughness")) { nHP = nHP + 1; }

                // Index 5 and index 6 both start at the same total.
                sccAnswers[5] = Integer.toString(nHP);
                sccAnswers[6] = Integer.toString(nHP);

                //
                // Class saving throw proficiencies and the free text answers
                //

                String sSaves = DataBaseHelper.readString("proficiency", "class",
                        "name", sClass).toString();

                sccAnswers[9] = sSaves;
                sccAnswers[12] = etAnswers[1].getText().toString();
                sccAnswers[13] = etAnswers[2].getText().toString();
                sccAnswers[14] = etAnswers[3].getText().toString();
                sccAnswers[10] = "0";

                //
                // Save character info
                //

                long lChar = CharacterDatabase.NewCharacter(); // create new entry
                // The new row id goes through a string to become an int, so an id beyond int range
                // would make parseInt throw.
                nCharacterNumber = Integer.parseInt(Long.toString(lChar));

                // Store the class options not chosen in the CampaignName field

                String sDB = "";
                int nN;

                // Each option that does not contain the chosen text is stored as "$option!!";
                // options Archery and Defense with Defense chosen give "$Archery!!". With an empty
                // option list the loop never runs, spnChoice is never read and sDB stays empty.
                for (nN = 0; nN <= listClassBits.size()-1; nN++) {
                    if (listClassBits.get(nN).toString().indexOf(spnChoice.getSelectedItem().toString()) == -1) {
                        sDB = sDB + "$" + listClassBits.get(nN).toString() + "!!";
                    }
                }
                CharacterDatabase.edit("CampaignName", sDB, "character", "_id",
                        Integer.toString(nCharacterNumber));
                filterChoice(sFilter, sClassString, sCheck, listClassBits);
                // Replaces this fragment with the main screen at once, but the rest of this
                // handler still runs afterward, using the static views and values captured
                // earlier.
                btnExit.callOnClick();

                // Background and race proficiency lists are joined; skill names found anywhere in
                // this text become proficiencies below.
                String sProfs = DataBaseHelper.readString("proficiency", "background",
                        "name", sBG).toString() +
                        " " + DataBaseHelper.readString("proficiency", "race",
                        "name", sRace).toString();

                // Extract languages if marked in trait record
                if (sRace.contains("Human")) { sProfs = sProfs + " Common"; }
                else {
                    sProfs = sProfs +
                            DataBaseHelper.readString("traits", "race", "name", sRace).toString();
                }

                // class proficiency picks

                for (nN = 1; nN <= 4; nN++) {
                    // Only spinners labelled "Choose:" by the class listener contribute; cleared
                    // slots have an empty label and are skipped even if they hold a stale
                    // selection.
                    if (tvSkills[nN].getText().toString().length() >= 1) {
                        sProfs = sProfs + " " + spnSkill[nN].getSelectedItem().toString();
                    }
                }

                // Lower-casing both sides makes the skill name matching below case-insensitive.
                sProfs = sProfs.toLowerCase();
                List sSkills = DataBaseHelper.readString("name", "skills", "","");

                // Do all the skills

                for (nN = 0; nN <= 17; nN++) {
                    Long lSkill = CharacterDatabase.AddNewSkill(nN , nCharacterNumber);
                    CharacterDatabase.editSkill(nN, nCharacterNumber, 0,
                            Integer.parseInt(Long.toString(lSkill)));

                    // The match is a plain substring test on the lower-cased name against the
                    // whole proficiency text.
                    if (sProfs.contains(sSkills.get(nN).toString().toLowerCase())) {
                        int nSkill = Integer.parseInt(lSkill.toString());
                        CharacterDatabase.editSkill(nN, nCharacterNumber,1, nSkill);
                    }
                }

                // Add proficiencies for starting items in other categories

                sCheck = (sTraits_BG + sTraits_Race +
                        sStarting.substring(0, sStarting.indexOf("Starting Equipment"))).toLowerCase();
                // Skill list entries from 18 onward get a row only when matched, and their names
                // are joined into index 2 as "A, B, C"; the length check keeps the first name from
                // getting a leading comma.
                for (nN = 18; nN <= sSkills.size() - 1; nN++) {
                    if (sCheck.contains(sSkills.get(nN).toString().toLowerCase())) {
                        Long lSkill = CharacterDatabase.AddNewSkill(nN, nCharacterNumber);
                        int nSkill = Integer.parseInt(lSkill.toString());
                        CharacterDatabase.editSkill(nN, nCharacterNumber, 1, nSkill);
                        if (sccAnswers[2].length() >= 2) {
                            sccAnswers[2] = sccAnswers[2] + ", " + sSkills.get(nN).toString();
                        }
                        else { sccAnswers[2] = sSkills.get(nN).toString(); }
                    }
                }

                //
                // Add class and background equipment.
                //

                sEquipmentList = sStarting.substring(sStarting.indexOf("Starting Equipment"), sStarting.length());
                sEquipmentList = sEquipmentList.replace("[text]", "").replace("[!text]", "");

                // Each alternative from listPicks, with brackets removed, is deleted from the text
                // so that unchosen options do not reach the item list.
                for (nN = 0; nN <= listPicks.size() - 1; nN++) {
                    String sCheckItems = listPicks.get(nN).toString().replace("[", "").replace("]", "");
                    sEquipmentList = sEquipmentList.replace(sCheckItems, "");
                }

                // Adds back the selected item of each equipment spinner that was given
                // alternatives.
                for (nN = 1; nN <= 4; nN++) {
                    if (nChoices[nN] >= 1) {
                        sEquipmentList = sEquipmentList + " " + spnItem[nN].getSelectedItem().toString();
                    }
                }

                // Appends the background text between "Equipment" and "Feature"; both words must
                // appear in that order or substring throws.
                sEquipmentList = sEquipmentList + " " + sTraits_BG.substring(
                        sTraits_BG.indexOf("Equipment"), sTraits_BG.indexOf("Feature"));

                // Bold and line break tags become spaces, and apostrophes are removed before the
                // text goes to startingItems.
                sEquipmentList = sEquipmentList.replace("<b>", " ").replace("</b>", " ").replace("<br>", " ");
                sEquipmentList = sEquipmentList.replace("'", "");
                CharacterDatabase.startingItems(sEquipmentList);
        }
        });

        //
        // Process class selection and class feature and other choices
        //

        spnProf.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id){

                int nN;
                // Skill options come from the class starting text; every active skill spinner
                // shares this same list.
                List listSkills = DataBaseHelper.makeSkillList("Skill", "starting", "class",
                        "name", spnProf.getSelectedItem().toString());

                String sCheck = DataBaseHelper.readString("starting", "class", "name",
                        spnProf.getSelectedItem().toString()).toString();

                // Two picks by default, three or four when the class text says so; the
                // non-short-circuit | still evaluates both contains calls, with the same result as
                // ||.
                int nSkills = 2;

                if ((sCheck.contains("Skills: Choose three")) | sCheck.contains("Skills: Choose any three")) { nSkills = 3; }
                else if ((sCheck.contains("Skills: Choose four")) | sCheck.contains("Skills: Choose any four")) { nSkills = 4; }

                // Get rid of old spinners
                for (nN = 1 ; nN <= 4; nN++) {
                    List list0 = new ArrayList();
                    tvSkills[nN].setText("");
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list0);
                    spnSkill[nN].setAdapter(adapter);
                }

                // Replace with required number of new ones

                for (nN = 1 ; nN <= nSkills; nN++) {
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listSkills);
                    spnSkill[nN].setAdapter(adapter);
                    tvSkills[nN].setText("Choose:");
                }

                //
                // Starting equipment choices
                //

                for  (nN = 1; nN <= 4; nN++) { nChoices[nN] = 0; }
                // All alternatives come back as one flat list that is split across the equipment
                // spinners by the counts in nChoices.
                listPicks = DataBaseHelper.parseGearChoice("starting", "class", "name",
                        spnProf.getSelectedItem().toString());

                int nStep = 0;
                // nStep walks listPicks across spinners: counts 2, 3, 0, 0 put entries 0 and 1 in
                // spinner 1 and entries 2 to 4 in spinner 2, and leave spinners 3 and 4 empty.
                for (nN = 1 ; nN <= 4; nN++) {
                    List list = new ArrayList();
                    if (nChoices[nN] >= 1) {
                        for (int nX = 0; nX < nChoices[nN]; nX++) {
                            list.add(listPicks.get(nStep).toString());
                            nStep++;
                        }
                    }
                    ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, list);
                    spnItem[nN].setAdapter(adapter2);
                }

                // Process class choices

                String sClassFeatures = DataBaseHelper.readString("features_1", "class", "name",
                        spnProf.getSelectedItem().toString()).toString();

                Stats.nCharacter = nCharacterNumber;
                // Finds the category the class must choose from, and listClassChoice then collects
                // its options for spnChoice.
                sFilter = choiceString(sClassFeatures);
                listClassBits = new ArrayList();

                if (sFilter.length() >= 1) {
                    listClassBits = listClassChoice(sFilter, sClassFeatures);
                    tvChoice.setText("Pick a " + sFilter + ":");
                }
                else {
                    tvChoice.setText("");
                    // Without a category the previous feature choice is cleared so that the save
                    // handler filters nothing.
                    sClassString = "";
                }

                ArrayAdapter<String> adapter2 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listClassBits);
                spnChoice.setAdapter(adapter2);
            }
                @Override public void onNothingSelected(AdapterView<?> parentView) {
            }
            });

        //
        // Process class feature choices
        //

        spnChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Holds the chosen option text for filterChoice and the CampaignName list built in
                // the save handler.
                sClassString = spnChoice.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        //
        // Show the skill proficiencies of the selected background
        //

        spnSoSt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id){
                // Background proficiencies are shown with the list brackets removed, as a preview
                // of what the save handler merges into the skills.
                String sSkills = DataBaseHelper.readString("proficiency", "background",
                        "name", spnSoSt.getSelectedItem().toString()).toString()
                        .replace("[", "").replace("]", "");
                tvBGSkills.setText(sSkills);
            }

            @Override public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Selects the first entry of each spinner; the spinner listeners above are what fill the
        // dependent skill, equipment and feature spinners.
        spnProf.setSelection(0);
        spnNatn.setSelection(0);
        spnSoSt.setSelection(0);
    }

     //
     // countString()
     //
     // Finds the number of instances of a particular substring
     //

    public static int countString(String sFind, String sString) {
        // Counts non-overlapping occurrences by cutting the string past each match: "ab" in
        // "abxab" gives 2, and a string without the text gives 0.
        int nCount = 0;
        int nIndex = sString.indexOf(sFind);

        if (nIndex != -1) {
            do {
                nCount++;
                sString = sString.substring(nIndex + sFind.length(), sString.length());
                nIndex = sString.indexOf(sFind);
            } while (nIndex >= 0);
        }
        return nCount;
    }

    //
    // choiceString()
    //
    // Walks the [name] tagged features and returns the first label before a colon that
    // occurs at least twice, i.e. the category the player has to choose from.
    // Returns an empty string if there is none.
    //

    public static String choiceString(String sString) {
        String sCheck = "";
        int nLength = sString.length();
        // Each pass cuts past the next [name] tag and reads the label before the colon in the text
        // up to [!name]; every [name] needs a later [!name] or substring throws.
        do {
            int nName = sString.indexOf("[name]");
            if (nName == -1) {
                nLength = 0;
            } else {
                nLength = sString.length();
                sString = sString.substring(nName + 6, nLength);
                String sSub = sString.substring(0, sString.indexOf("[!name]"));
                int nColon = sSub.indexOf(":");
                if (nColon != -1) {
                    sSub = sSub.substring(0, nColon);
                    // The remaining text begins with this label, so a count of 2 or more means a
                    // later feature repeats it. "[name]Fighting Style:
                    // Archery[!name]...[name]Fighting Style: Defense[!name]" returns "Fighting
                    // Style".
                    if (countString(sSub, sString) >= 2) {
                        sCheck = sSub;
                        nLength = 0;
                    } else {
                        // The label sits at the start of the remaining text, so this keeps the
                        // text as it is and the next pass moves to the following [name]; names
                        // without a colon also just move on.
                        sString = sString.substring(sString.indexOf(sSub), sString.length());
                        nLength = sString.length();
                    }
                }
            }
        } while (nLength >= 1);

        return sCheck;
    }

    //
    // listClassChoice()
    //
    // Pulls out sections that match the filter parameter and stuffs them in a list for placement
    // in a spinner.
    //

    public static List listClassChoice(String sFilter, String sString) {

        List list = new ArrayList();
        // The colon is part of the search text, so "Style" alone does not match "Style Bonus:".
        String sHold = sFilter + ":";
        int nIndex;
        int nLength = sString.length();

        do {
            nIndex = sString.indexOf(sHold);
            if (nIndex >= 0) {
                int nName = sString.indexOf("[!name]");
                // An option is taken only when its closing [!name] follows the label; otherwise
                // the scan skips past that closing tag, 7 characters, and searches again.
                if (nName > nIndex) {
                    String sSub = sString.substring(nIndex, nName);
                    if (sSub.length() >= 2) {
                        if (sSub.contains(":")) {
                            // Chunks marked as [text] are descriptive text, not choosable options,
                            // and are left out.
                            if (!sSub.contains("[text]")) {
                                // "Fighting Style: Archery" loses its label and colons to give "
                                // Archery", and the leading spaces are stripped to give "Archery".
                                sSub = sSub.replace(sHold, "").replace(":", "");
                                String sCheck = sSub.substring(0, 1);
                                while (sCheck.equals(" ")) {
                                    sSub = sSub.substring(1, sSub.length());
                                    sCheck = sSub.substring(0, 1);
                                }
                                list.add(sSub);
                            }
                        }
                    }
                    // Moves past the label just found so that the next pass finds the next option.
                    sString = sString.substring(sString.indexOf(sHold) + sHold.length(), nLength);
                } else { sString = sString.substring(sString.indexOf("[!name]") + 7, nLength); }
            } else {
                sString = "";
            }
            nLength = sString.length();
        } while (nLength > 0);

        return (list);
    }

    //
    // filterChoice()
    //
    // for each [name] chunk
    //    if sFilter matches, copy to return string except for list entries not chosen.
    //

    public static String filterChoice(String sFilter, String sChoice, String sString, List list) {

        int nLength;
        String sReturn = "";

        // Get rid of space before and after choice parts
        if (sChoice.length() >= 2) {
            if (sChoice.substring(0, 1).equals(" "))
            { sChoice = sChoice.substring(1, sChoice.length()); }

            if (sChoice.substring(sChoice.length() - 1, sChoice.length()).equals(" "))
            { sChoice = sChoice.substring(0, sChoice.length() -1 ); }
         }

        List listBad = new ArrayList();
        Boolean bCheck;
        int nNoList = 0;  // Ok to save. No choice or list of bullets involved.

        // If the list is empty nothing is excluded; otherwise entries not containing sChoice
        // are collected as excluded for use in the next section

        if (list.toString().equals("[]")) { nNoList = 1; }

        else {
            for (int nN = 0; nN <= list.size() - 1; nN++) {
                if (!list.get(nN).toString().contains(sChoice)) {
                    listBad.add(list.get(nN).toString());
                }
            }
        }

        //
        // Go through string and extract lines or chunks of interest
        //

        nLength = sString.length();
        do {
            int nName = sString.indexOf("[name]");
            if (nName == -1) {
                nLength = 0;
            }

            else {
                sString = sString.substring(nName + 6, nLength);  // sString is short by 6 chars
                nLength = sString.length();
                // A chunk runs from this [name] to the next one, or to the end, so each feature is
                // kept or dropped together with its description.
                int nCheck = sString.indexOf("[name]");
                if (nCheck == -1) { nCheck =  sString.length(); }

                // keep the chunk up to the next [name] tag
                String sHold = "[name]" + sString.substring(0, nCheck);

                // The name part of the chunk
                String sSub = sString.substring(0, sString.indexOf("[!name]"));

                // does the substring have the wanted text located in the right place
                if (sSub.indexOf(sFilter) == 0) {

                    int nOK = 1;
                    if (nNoList == 0) {
                        for (int nN = 0; nN < listBad.size(); nN++) {
                            // Both sides are lower-cased with spaces removed, and colons become
                            // spaces first; "Fighting Style: Archery" becomes
                            // "fightingstylearchery" and matches the excluded "Archery".
                            bCheck = sSub.replace(":", " ").toLowerCase()
                                        .replace(" ", "").contains(listBad.get(nN).toString().toLowerCase()
                                        .replace(" ", ""));
                            if (bCheck == true) {
                                nOK = 0;
                                // A name that matches an excluded option is still kept when it
                                // also contains the chosen text.
                                if ((sSub.indexOf(sChoice)) >= 0)  { nOK = 1; }
                            }
                        }
                    }
                    // Kept chunks are joined with a leading space. With category "Fighting Style",
                    // choice "Defense" and options Archery and Defense, the Archery chunk is
                    // dropped and the Defense and other feature chunks are returned.
                    if (nOK == 1) { sReturn = sReturn + " " + sHold; }
                }
                    // every other feature of the level is kept
                else { sReturn = sReturn + " " + sHold; }
            }
        } while (nLength >= 1);

        return sReturn;
    }
}
