/*
 * Shows one character's ability scores, modifiers, saving throws, skill bonuses, alignment, class,
 * background, race and experience, and derives armour class, speed, initiative and hit dice for
 * other screens. onStart binds the layout's views into static fields, fills listSkills with 18
 * placeholder entries, wires the level-up button and calls ReLoad. ReLoad calls loadCharacter,
 * which reads the character row into sData and recomputes every derived number into static fields;
 * ReLoad then writes them into the views. When a character id is present, ReLoad also tells the
 * Skills, Background, Equipment, Inventory, Combat and Store screens to reload. ReLoad needs
 * onStart to have run first, because it uses the bound views and the listSkills entries.
 */
package evdelin.dungeonsdragons5e;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;


/**
 * Screen for displaying all the character's stats (except for some Combat and Inventory stuff, which goes elsewhere).
 */
public class Stats extends Fragment {
    /**
     * Holds the name of the rolled stat.
     */
    public static String sRolled = "Strength";
    /**
     * Armour class as text, written at the end of loadCharacter from the AC total it builds up.
     */
    public static String sAC;
    /**
     * Holds the temporary variables for various character stats (name, race, etc.)
     */
    public static String[] sData = new String[50];
    /**
     * Saving throw modifiers as display text, indexed 1-6.
     */
    public static String[] sSaves = new String[7];
    /**
     * List to hold the temporary modifiers for each of the character's skills.
     */
    public static List listSkills;
    /**
     * List to hold the default values of the various skills.
     */
    public static List llistSkillsBase;
    /**
     * Which character this class is currently displaying.
     */
    public static int nCharacter = 0;
    /**
     * Text views showing each stat's saving throw and skill modifiers.
     */
    public static TextView btnRoll[];
    /**
     * Text views showing each stat's modifier.
     */
    public static TextView btnScore[];
    /**
     * Text box displaying the character's stat scores.
     */
    public static TextView tvScore[];
    /**
     * The adjusted score for each stat, including effects of equipped items.
     */
    public static int nSA, nCA, nDA, nFA, nIA, nWA;
    /**
     * Base scores and ability modifiers.
     */
    public static int nS, nD, nF, nC, nI, nW, nStr, nDex, nCon, nInt, nWis, nCha;
    /**
     * Saving Throw Modifiers, Proficiency Bonus and HP Max.
     */
    public static int nStrS, nDexS, nConS, nIntS, nWisS, nChaS, nProf, nHPMax;
    /**
     * The array to hold the hit dice.
     */
    public static int[] nHitDice;
    /**
     * Character level, XP to next level, and level-up flag.
     */
    public static int nLevel = 0, nNextLevel = 0, nDing = 0;
    /**
     * Initiative, movement and speed.
     */
    public static String sInitiative, sMove, sSpeed;
    /**
     * Alignment, Name, Class, Background, and Race, all of which are derived from sData.
     */
    public static String sAlignment, sName, sClass, sBG, sRace;
    /**
     * Same text as sClass, assigned right after sClass in loadCharacter.
     */
    public static String sClassOnly;

    /**
     * Text views for name, alignment, class, background, race, next level and XP.
     */
    public static TextView tvStatsName, tvAlignment, tvClass, tvBG, tvRace, tvNL, tvXP;
    /**
     * Edittext field for the XP to add.
     */
    public static EditText etXP;
    /**
     * Button to add XP.
     */
    public static Button btnAdd;
    /**
     * Speed of the character.
     */
    public static int nSpeed;

    /**
     * Set to 1 by loadCharacter only when sData[0] parses to a character id of 1 or more,
     * otherwise 0; onStart resets it to 0.
     */
    public static int nLoaded = 0;
    /**
     * Button to display arrow if level is ready to go up.
     */
    public static Button btnDing;
    /**
     * Encumbrance value.
     */
    public static double dEncumbrance;

    /**
     * Creates new instance of the fragment.
     */
    public static Stats newInstance() {
        // No arguments are passed; everything the fragment shows comes from the static fields
        // filled in loadCharacter.
        Stats fragment = new Stats();

        return fragment;
    }

    /**
     * Called immediately after {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}
     * has returned, but before any saved state has been restored in to the view.
     *
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Only delegates; the views are looked up later in onStart through the activity.
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Inflates the statistics layout.
     *
     * @param inflater           The LayoutInflater object that can be used to inflate any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return View for the fragment's UI.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View rv = inflater.inflate(R.layout.fragment_statistics, container, false);
        return rv;
    }


    /**
     * Finds the views, sets up the level-up button and reloads the screen.
     */
    @Override
    public void onStart() {
        int nN;
        //Stats then skills
        super.onStart();
        // Seven slots so indices 1 to 6 match ReLoad's stat loop (Str, Dex, Con, Int, Wis, Cha);
        // slot 0 stays unused.
        btnRoll = new TextView[7];
        btnScore = new TextView[7];
        tvScore = new TextView[7];
        // Counts of d4, d6, d8, d10 and d12 hit dice, in that order, filled by loadCharacter from
        // sData[11].
        nHitDice = new int[5];
        // Fifty empty strings, so sData is readable before loadCharacter replaces the whole array.
        sData = new String[50];
        for (nN = 0; nN <= 49; nN++) {
            sData[nN] = "";
        }


        // Keeps the level-up button inert until ReLoad finds enough experience.
        nDing = 0;
        nLoaded = 0;


        // The views are looked up through the activity, not the fragment's root view, so they must
        // already be in the activity's hierarchy when onStart runs.
        btnRoll[1] = (TextView) getActivity().findViewById(R.id.buttonStrDice);
        btnRoll[2] = (TextView) getActivity().findViewById(R.id.buttonDexDice);
        btnRoll[3] = (TextView) getActivity().findViewById(R.id.buttonConDice);
        btnRoll[4] = (TextView) getActivity().findViewById(R.id.buttonIntDice);
        btnRoll[5] = (TextView) getActivity().findViewById(R.id.buttonWisDice);
        btnRoll[6] = (TextView) getActivity().findViewById(R.id.buttonChaDice);


        btnScore[1] = (TextView) getActivity().findViewById(R.id.buttonStrScore);
        btnScore[2] = (TextView) getActivity().findViewById(R.id.buttonDexScore);
        btnScore[3] = (TextView) getActivity().findViewById(R.id.buttonConScore);
        btnScore[4] = (TextView) getActivity().findViewById(R.id.buttonIntScore);
        btnScore[5] = (TextView) getActivity().findViewById(R.id.buttonWisScore);
        btnScore[6] = (TextView) getActivity().findViewById(R.id.buttonChaScore);
        tvScore[1] = (TextView) getActivity().findViewById(R.id.imageViewStatsStr);
        tvScore[2] = (TextView) getActivity().findViewById(R.id.imageViewStatsDex);
        tvScore[3] = (TextView) getActivity().findViewById(R.id.imageViewStatsCon);
        tvScore[4] = (TextView) getActivity().findViewById(R.id.imageViewStatInt);
        tvScore[5] = (TextView) getActivity().findViewById(R.id.imageViewStatsWis);
        tvScore[6] = (TextView) getActivity().findViewById(R.id.imageViewStatsCha);

        tvStatsName = (TextView) getActivity().findViewById(R.id.textViewStatsName);
        tvAlignment = (TextView) getActivity().findViewById(R.id.textViewStatsAlignment);
        tvClass = (TextView) getActivity().findViewById(R.id.textViewStatsCL);
        tvBG = (TextView) getActivity().findViewById(R.id.textViewStatsBG);
        tvRace = (TextView) getActivity().findViewById(R.id.textViewStatsRace);
        tvNL = (TextView) getActivity().findViewById(R.id.textViewStatsNL);
        tvXP = (TextView) getActivity().findViewById(R.id.textViewStatsXP);

        etXP = (EditText) getActivity().findViewById(R.id.editTextStatsXP);

        //adding xp
        btnAdd = (Button) getActivity().findViewById(R.id.buttonStatsAdd);

        btnDing = (Button) getActivity().findViewById(R.id.buttonStatsLevelUp);

        // Must hold 18 entries at indices 0 to 17 before loadCharacter runs, because that method
        // replaces each one with set() rather than adding.
        listSkills = new ArrayList();

        //adds 18 blank skills.


        for (nN = 0; nN <= 17; nN++) {
            listSkills.add("+0");
        }

        // The button acts only while nDing is 1. It moves the pager to page 0 and puts a new
        // CharacterAdvancement into root_frame, and the back stack entry lets Back return here.
        btnDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nDing == 1) {
                    MainActivity.mPager.setCurrentItem(0);
                    MainActivity.frgCC = new CharacterAdvancement();
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.root_frame, MainActivity.frgCC);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }


        });
        // onResume also calls ReLoad, so on a fresh start the screen loads twice.
        ReLoad();
    }


    /**
     * The character is read again every time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        ReLoad();
    }

    /**
     * Reloads all pertinent portions of the screen.
     */
    public static void ReLoad() {
        //loading character
        int nN;
        // Runs first so that every static score, save and skill string is current before it is
        // displayed.
        loadCharacter(nCharacter);
        //stats buttons
        for (nN = 1; nN <= 6; nN++) {
            int nScore, nBonus;
            String sScore, sBonus, sDice, sLabel;
            int nSave = 0;
            // Maps the loop index to an adjusted score, label, modifier and save. Index 3 uses nFA
            // and index 6 uses nCA because loadCharacter keeps Constitution in nF/nFA and Charisma
            // in nC/nCA.
            switch (nN) {
                case 1:
                    nScore = nSA;
                    sLabel = "Str";
                    nBonus = nStr;
                    nSave = nStrS;
                    break;
                case 2:
                    nScore = nDA;
                    sLabel = "Dex";
                    nBonus = nDex;
                    nSave = nDexS;
                    break;
                case 3:
                    nScore = nFA;
                    sLabel = "Con";
                    nBonus = nCon;
                    nSave = nConS;
                    break;
                case 4:
                    nScore = nIA;
                    sLabel = "Int";
                    nBonus = nInt;
                    nSave = nIntS;
                    break;
                case 5:
                    nScore = nWA;
                    sLabel = "Wis";
                    nBonus = nWis;
                    nSave = nWisS;
                    break;
                case 6:
                    nScore = nCA;
                    sLabel = "Cha";
                    nBonus = nCha;
                    nSave = nChaS;
                    break;
                default:
                    nScore = nSA;
                    nBonus = 0;
                    nSave = 0;
                    sLabel = "Error";
            }
            sScore = Integer.toString(nScore);
            sBonus = Integer.toString(nBonus);
            // A zero or positive number gets a "+"; a negative one keeps the "-" from toString.
            // For example, 0 shows as "+0" and -1 as "-1".
            if (nBonus >= 0) {
                sBonus = "+" + sBonus;
            }
            sDice = Integer.toString(nSave);
            if (nSave >= 0) {
                sDice = "+" + sDice;
            }
            // For example, a save of 3 becomes "Save +3".
            sDice = "Save " + sDice;
            // Collects the ids of the skills rolled with this ability, limited to ids 17 and below
            // so each id is a valid index into listSkills.
            List listTempSkill = DataBaseHelper.readQuery("Select _id FROM skills WHERE roll='" + sLabel + "' AND _id <= 17;");

            // Constitution never lists skills, so its box shows only the save. For any other
            // ability, each matching skill adds a new line with its name (list brackets removed)
            // and its bonus, which is read from listSkills at that skill id.
            if (listTempSkill.size() >= 1 && sLabel.equals("Con") == false) {
                for (int nM = 0; nM <= listTempSkill.size() - 1; nM++) {
                    int nHold = Integer.parseInt(listTempSkill.get(nM).toString());
                    sDice += "\r\n" + DataBaseHelper.readString("name", "skills", "_id", listTempSkill.get(nM).toString()).toString().replace("[", "").replace("]", "");
                    sDice = sDice + " " + listSkills.get(nHold).toString();
                }
            }
            sDice += "\r\n";

            // The adjusted score, its modifier and the save-plus-skills text go into the three
            // views for this ability.
            tvScore[nN].setText(sScore);
            btnScore[nN].setText(sBonus);
            btnRoll[nN].setText(sDice);
            // These listeners capture this iteration's label and score, so each button passes its
            // own ability to Roller.
            btnRoll[nN].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sRolled = sLabel;
                    Roller.nScore = nScore;
                    Roller.ActRoller();
                    Roller.ChangeRoll();
                }
            });
            // The modifier buttons are given a listener that does nothing.
            btnScore[nN].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        tvStatsName.setText(sName + " - Statistics");
        tvAlignment.setText(sAlignment);
        tvClass.setText(sClass);
        tvRace.setText(sRace);
        tvBG.setText(sBG);
        // The XP text is shown as it is stored; it is parsed back below and again by the add
        // button.
        tvXP.setText(sData[13]);
        tvNL.setText("Experience (of " + Integer.toString(nNextLevel) + ")");
        // loadCharacter sets nNextLevel to 0 only when the level is above 19, so 0 means there is
        // no next level.
        if (nNextLevel == 0) {
            tvNL.setText("Experience (Max Level)");
        }
        // Adds the typed amount to the XP currently shown in tvXP, writes the sum to column CCA10
        // of this character's row, and reloads. Empty or non-numeric input throws
        // NumberFormatException, which is swallowed. Amounts below 1 are ignored. For example, 300
        // shown plus 50 typed stores "350". The listener is set again on every ReLoad.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    int nXP = Integer.parseInt(tvXP.getText().toString());
                    int nAdd = Integer.parseInt(etXP.getText().toString());
                    if (nAdd >= 1) {
                        CharacterDatabase.edit("CCA10", Integer.toString(nXP + nAdd), "character", "_id", Integer.toString(nCharacter));
                        ReLoad();
                    }
                } catch (NumberFormatException e) {
                }
            }

        });
        // An empty XP text counts as 0.
        int nXP = 0;
        String sXP = tvXP.getText().toString();
        if (sXP.equals("") == false) {
            nXP = Integer.parseInt(sXP);
        }
        // nDing is what lets btnDing open the advancement screen. Level 20 (nNextLevel 0) has no
        // next level.
        if (nXP >= nNextLevel && nNextLevel != 0) {
            // The background image is looked up by drawable name at run time. For example, with XP
            // 300 and nNextLevel 300 the "arrowup" image is shown and nDing becomes 1; otherwise
            // "d_0" is shown.
            int id = btnDing.getContext().getResources().getIdentifier("arrowup", "drawable", btnDing.getContext().getPackageName());
            Drawable d = ContextCompat.getDrawable(btnDing.getContext(), id).mutate();
            btnDing.setBackground(d);
            nDing = 1;
        } else {
            nDing = 0;
            btnDing.setText("");
            int id = btnDing.getContext().getResources().getIdentifier("d_" + "0", "drawable", btnDing.getContext().getPackageName());
            Drawable d = ContextCompat.getDrawable(btnDing.getContext(), id).mutate();
            btnDing.setBackground(d);
        }

        //loading rest

        int nCheckNumber = 0;
        // sData[0] holds the character id. If it is not a number, nCheckNumber stays 0 and the
        // other screens are not reloaded.
        try {
            nCheckNumber = Integer.parseInt(sData[0]);
        } catch (NumberFormatException e) {
            nLoaded = 0;
        }
        // The dependent screens are reloaded only after this screen's statics are recomputed,
        // since they run after loadCharacter.
        if (nCheckNumber >= 1) {
            Skills.ReLoad();
            Background.loadCharacter();
            Equipment.ReLoad();
            Inventory.reLoad();
            Combat.ReLoad();
            Store.reLoad();
        }
    }


    /**
     * Reads character nChar and recomputes the static fields. When sData[0] is not an id of 1 or
     * more, only nCharacter, sData, sSpeed and nLoaded change, and every other field keeps its
     * previous values.
     */
    public static void loadCharacter(int nChar) {
        nLoaded = 1;
        sSpeed = "";
        String sTraits, sNew;
        List listCheckSkills;

        int nN;

        //rank 1: get traits
        sTraits = CharacterDatabase.readString("CCA3", "character", "_id", Integer.toString(nChar)).toString();
        sTraits = sTraits + CharacterDatabase.readString("CCA4", "character", "_id", Integer.toString(nChar)).toString();

        //rank 2: get skills
        listCheckSkills = CharacterDatabase.readString("skill", "skills", "character", Integer.toString(nChar));
        sNew = "Skills:";
        for (nN = 0; nN <= listCheckSkills.size() - 1; nN++) {
            sNew = sNew + " " + listCheckSkills.get(nN).toString();
        }

        // Set before the inventory queries below, which build their SQL from nCharacter rather
        // than from nChar.
        nCharacter = nChar;



        //get data
        sData = new String[50];
        for (nN = 0; nN <= 49; nN++) {
            sData[nN] = "";
        }

        // The array from getCharacter replaces the blanked one, so later indexing depends on its
        // length.
        sData = CharacterDatabase.getCharacter(nChar);
        nLoaded = 0;
        //blank character if character number is set to <1
        int nCheckNumber = 0;
        try {
            nCheckNumber = Integer.parseInt(sData[0]);
        } catch (NumberFormatException e) {
            nLoaded = 0;
        }
        if (nCheckNumber >= 1) {
            // Missing ability bonuses in slots 31 to 36 become "0" so the sums below can parse
            // them.
            for (nN = 31; nN <= 36; nN++) {
                if (sData[nN] == null) {
                    sData[nN] = "0";
                }
            }
            nLoaded = 1;
            // Each base score is a stored score plus its bonus, for example 14 in sData[25] plus 1
            // in sData[31] gives nS 15. Constitution comes from slots 27/33 into nF, and Charisma
            // from slots 28/34 into nC.
            nS = Integer.parseInt(sData[25]) + Integer.parseInt(sData[31]);
            nD = Integer.parseInt(sData[26]) + Integer.parseInt(sData[32]);
            nF = Integer.parseInt(sData[27]) + Integer.parseInt(sData[33]);
            nC = Integer.parseInt(sData[28]) + Integer.parseInt(sData[34]);
            nI = Integer.parseInt(sData[29]) + Integer.parseInt(sData[35]);
            nW = Integer.parseInt(sData[30]) + Integer.parseInt(sData[36]);

            // Adjusted scores start equal to the base scores; equipped items raise them later.
            nSA = nS;
            nDA = nD;
            nFA = nF;
            nIA = nI;
            nWA = nW;
            nCA = nC;

            // Modifier is half the score, rounded down, minus 5. For example, 15 gives 7 - 5 = 2,
            // 8 gives -1 and 9 also gives -1.
            nStr = (nS / 2) - 5;
            nDex = nD / 2 - 5;
            nCon = nF / 2 - 5;
            nInt = nI / 2 - 5;
            nWis = nW / 2 - 5;
            nCha = nC / 2 - 5;


            //rank 4: get level
            nLevel = Integer.parseInt(CharacterDatabase.readString("campaign", "character", "_id", Integer.toString(nChar)).toString().replace("[", "").replace("]", ""));
            // Levels 1 to 4 give 2, 5 to 8 give 3, and so on up to 6 at 17 to 20. For example,
            // level 5 gives 4 / 4 + 2 = 3.
            nProf = ((nLevel - 1) / 4) + 2;


            //rank 5: get alignment

            sName = sData[1];

            // sData[4] is reduced step by step: the level text, alignment words, background name
            // and race are cut out, and whatever is left becomes the class text.
            String sVitals = sData[4];
            sVitals = sVitals.replace("Level " + Integer.toString(nLevel), "");

            // Lawful or Chaotic is taken first, then " Good" or " Evil" is appended. A "Neutral"
            // word then rewrites the result: alone it gives "Neutral", with Good it gives "Neutral
            // Good", and with Lawful it gives "Lawful Neutral".
            sAlignment = "";
            if (sVitals.contains("Lawful")) {
                sVitals = sVitals.replace("Lawful", "");
                sAlignment = "Lawful";
            } else if (sVitals.contains("Chaotic")) {
                sVitals = sVitals.replace("Chaotic", "");
                sAlignment = "Chaotic";
            }
            if (sVitals.contains("Good")) {
                sVitals = sVitals.replace("Good", "");
                sAlignment += " Good";
            } else if (sVitals.contains("Evil")) {
                sVitals = sVitals.replace("Evil", "");
                sAlignment += " Evil";
            }
            if (sVitals.contains("Neutral")) {
                sVitals = sVitals.replace("Neutral", "");
                if (sAlignment.equals("")) {
                    sAlignment = "Neutral";
                }

                if (sAlignment.contains("Good")) {
                    sAlignment = "Neutral Good";
                }
                if (sAlignment.contains("Evil")) {
                    sAlignment = "Neutral Evil";
                }
                if (sAlignment.contains("Lawful")) {
                    sAlignment = "Lawful Neutral";
                }
                if (sAlignment.contains("Chaotic")) {
                    sAlignment = "Chaotic Neutral";
                }
            }

            // Removing words leaves double spaces; this collapses one pass of them.
            sVitals = sVitals.replace("  ", " ");


            //rank 6/7: get background

            sBG = "(Update Background to view Background)";
            List bgs = DataBaseHelper.readString("name", "background", "", "");
            for (nN = 0; nN <= bgs.size() - 1; nN++) {
                String sTemp = bgs.get(nN).toString().replace("[", "").replace("]", "");
                if (sVitals.contains(sTemp)) {
                    sVitals = sVitals.replace(sTemp, "");
                    sBG = sTemp;
                }
            }
            sVitals = sVitals.replace("  ", " ");
            //rank 8: get race

            sRace = sData[37];
            // Speed text for the race, with list brackets removed; nSpeed is parsed separately
            // below.
            sSpeed = DataBaseHelper.readString("speed", "race", "name", sRace).toString().replace("[", "").replace("]", "");

            sVitals = sVitals.replace(sRace, "").replace("  ", " ");
            // Leading spaces are trimmed one at a time so the class text starts at its first word.
            while (sVitals.substring(0, 1).equals(" ") == true) {
                sVitals = sVitals.substring(1, sVitals.length());
            }

            // The class text can still carry level numbers; the Monk and Bard checks below read
            // digits right after the class name.
            sClass = sVitals;
            sClassOnly = sClass;

            if (nLevel <= 19) {
                // The XP needed comes from the charadvance row for the next level. For example,
                // level 4 reads row 5. Levels 20 and above store 0.
                nNextLevel = Integer.parseInt(DataBaseHelper.readString("xp", "charadvance", "_id", Integer.toString(nLevel + 1)).toString().replace("[", "").replace("]", ""));
            } else {
                nNextLevel = 0;
            }
            //rank 9: calculate AC
            int nAC = 0;
            String sArmorCheck, sTemp;
            int nArmor = 0, nSTRReq = 0;
            String sType = "";

            // Only the equipped item in location 27 is treated as body armour. An empty result or
            // "null" leaves nArmor at 0, which means unarmoured.
            sArmorCheck = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE location ='27' AND equipped ='1' AND character = '" + Integer.toString(nCharacter) + "';").toString().replace("[", "").replace("]", "");
            Log.e("sArmor", sArmorCheck);
            if (!sArmorCheck.equals("") && !sArmorCheck.contains("null")) {
                nArmor = Integer.parseInt(sArmorCheck);
            }
            // Base AC is the item's ac value, or 10 if it is blank. LA adds the full Dex modifier.
            // MA adds at most +2, or +3 with Medium Armor Master and Dex of 3 or more. HA adds
            // nothing. For example, MA with ac 14 and Dex +3 without the feat gives 16.
            if (nArmor >= 1) {
                sType = DataBaseHelper.readString("type", "item", "_id", Integer.toString(nArmor)).toString().replace("[", "").replace("]", "");
                nAC = 10;
                sTemp = DataBaseHelper.readString("ac", "item", "_id", Integer.toString(nArmor)).toString().replace("[", "").replace("]", "");
                if (!sTemp.equals("") && !sTemp.equals("null")) {
                    nAC = Integer.parseInt(sTemp);
                }
                sTemp = DataBaseHelper.readString("strength", "item", "_id", Integer.toString(nArmor)).toString().replace("[", "").replace("]", "");
                if (!sTemp.equals("null") && !sTemp.equals("")) {
                    nSTRReq = Integer.parseInt(sTemp);
                }

                if (sType.equals("LA")) {
                    nAC += nDex;
                } else if (sType.equals("MA")) {
                    if (nDex >= 3 && sData[7].indexOf("Feat: Medium Armor Master") >= 0) {
                        nAC += 3;
                    } else if (nDex >= 2) {
                        nAC += 2;
                    } else {
                        nAC += nDex;
                    }
                } else if (sType.equals("HA")) {

                } else {
                    // Any other item type is treated as no armour, so the unarmoured branch below
                    // recomputes AC from scratch.
                    nArmor = 0;
                }

                // This Defense bonus applies only inside the armoured branch.
                if (sData[7].indexOf("Fighting Style: Defense") >= 0) {
                    nAC++;
                }
                // Mariner always adds 1, and adds another 1 when the armour is not HA and nothing
                // is equipped in the shield slot (location 41). For example, light armour with no
                // shield gives +2.
                if (sData[7].indexOf("Fighting Style: Mariner") >= 0) {
                    String sStuff;
                    int nStuff = 0;
                    sStuff = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE location ='41' AND equipped ='1' AND character = '" + Integer.toString(nCharacter) + "';").toString().replace("[", "").replace("]", "");
                    if (!sStuff.equals("")) {
                        nStuff = Integer.parseInt(sStuff);
                    }
                    if (sType.indexOf("HA") == -1 && nStuff == 0) {
                        nAC++;
                    }
                    nAC++;

                }
            }
            if (nArmor == 0) {
                // Unarmoured AC is 10 plus Dex. Unarmored Defense adds Con if the class text names
                // Barbarian and Wis if it names Monk, and both if both appear.
                nAC = 10 + nDex;
                if (sTraits.contains("Unarmored Defense") == true) {
                    if (sClass.indexOf("Barbarian") >= 0) {
                        nAC += nCon;
                    }
                    if (sClass.indexOf("Monk") >= 0) {
                        nAC += nWis;
                    }
                }
                if (sData[7].indexOf("Draconic Bloodline: Draconic Resilience") >= 0) {
                    nAC += 3;
                }
                // Same Mariner rule as above, without the heavy-armour test.
                if (sData[7].indexOf("Fighting Style: Mariner") >= 0) {
                    String sStuff;
                    int nStuff = 0;
                    sStuff = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE location ='41' AND equipped ='1' AND character = '" + Integer.toString(nCharacter) + "';").toString().replace("[", "").replace("]", "");
                    if (!sStuff.equals("")) {
                        nStuff = Integer.parseInt(sStuff);
                    }
                    if (nStuff == 0) {
                        nAC++;
                    }
                    nAC++;

                }
            }
            //check shield
            int nShield = 0;
            String sShield, sSType;
            // The equipped item in location 41 counts as a shield. Type "S" adds 2.
            sShield = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE location ='41' AND equipped ='1' AND character = '" + Integer.toString(nCharacter) + "';").toString().replace("[", "").replace("]", "");
            if (!sShield.equals("")) {
                nShield = Integer.parseInt(sShield);
            }
            if (nShield >= 1) {
                sSType = DataBaseHelper.readString("type", "item", "_id", Integer.toString(nShield)).toString().replace("[", "").replace("]", "");
                if (sSType.equals("S")) {
                    nAC += 2;
                }
                String sMod = DataBaseHelper.readString("modifier", "item", "_id", Integer.toString(nShield)).toString().replace("[", "").replace("]", "");
                // Only one character after "ac +" is read, so a bonus such as "ac +1" adds 1 and a
                // second digit is ignored.
                if (sMod.contains("ac +")) {
                    sMod = sMod.substring(sMod.indexOf("ac +"), sMod.indexOf("ac +") + 5);
                    nAC += Integer.parseInt(sMod.replace("ac +", ""));
                }
            }

            // Saves start at the base modifiers in slots 1 to 6. Proficiency is added when
            // sData[12] names the ability or sData[7] contains Diamond Soul; Wisdom also gets it
            // from Iron Mind or Slippery Mind. For example, Dex +2 with proficiency 3 gives a +5
            // save.
            int[] nSaves = new int[7];
            nSaves[1] = nStr;
            nSaves[2] = nDex;
            nSaves[3] = nCon;
            nSaves[4] = nInt;
            nSaves[5] = nWis;
            nSaves[6] = nCha;

            //saving throw proficiencies are listed in sData[12]; Diamond Soul grants all of them
            if (sData[12].contains("Str") || sData[7].indexOf("Diamond Soul") >= 0) {
                nSaves[1] += nProf;
            }
            if (sData[12].contains("Dex") || sData[7].indexOf("Diamond Soul") >= 0) {
                nSaves[2] += nProf;
            }
            if (sData[12].contains("Con") || sData[7].indexOf("Diamond Soul") >= 0) {
                nSaves[3] += nProf;
            }
            if (sData[12].contains("Int") || sData[7].indexOf("Diamond Soul") >= 0) {
                nSaves[4] += nProf;
            }
            if (sData[12].contains("Wis") || sData[7].indexOf("Diamond Soul") >= 0 || sData[7].indexOf("Iron Mind") >= 0 || sData[7].indexOf("Slippery Mind") >= 0) {
                nSaves[5] += nProf;
            }
            if (sData[12].contains("Cha") || sData[7].indexOf("Diamond Soul") >= 0) {
                nSaves[6] += nProf;
            }

            // sSaves is built here, before item bonuses are applied, so it omits them; the nStrS
            // to nChaS numbers shown by ReLoad do include them.
            for (int nS = 1; nS <= 6; nS++) {
                sSaves[nS] = Integer.toString(nSaves[nS]);
                if (nSaves[nS] >= 0) {
                    sSaves[nS] = "+" + nSaves[nS];
                }
            }

            nStrS = nSaves[1];
            nDexS = nSaves[2];
            nConS = nSaves[3];
            nIntS = nSaves[4];
            nWisS = nSaves[5];
            nChaS = nSaves[6];


            // Starts from the race's numeric speed, or 0 if it is missing or "null".
            nSpeed = 0;
            sTemp = DataBaseHelper.readString("speed", "race", "name", sRace).toString().replace("[", "").replace("]", "");
            // A race that is not found, or has no speed (read back as "null"), keeps speed 0.
            if (sTemp.equals("") == false && sTemp.equals("null") == false) {
                nSpeed = Integer.parseInt(sTemp);
            }

            //armor strength requirement not met
            if (nS < nSTRReq) {
                // nSTRReq is only set when armour is worn, so without armour this never applies
                // for positive scores. The base score nS is compared here, not the item-adjusted
                // one.
                nSpeed -= 10;
            }

            if (nArmor == 0 && sData[7].indexOf("Fast Movement") >= 0) {
                nSpeed += 10;
            }
            if (nArmor == 0 && sData[7].indexOf("Unarmored Movement") >= 0) {
                // Three spaces are padded so the three characters after "Monk" always exist. They
                // go to numberParse as the Monk level: below 6 adds 10, 6 to 9 adds 15, 10 to 13
                // adds 20, 14 to 17 adds 25, and 18 or more adds 30.
                String sMonkCheck = sClass + "   ";
                int nMonk = CharacterDatabase.numberParse(sMonkCheck.substring(sMonkCheck.indexOf("Monk") + 4, sMonkCheck.indexOf("Monk") + 7));
                if (nMonk >= 18) {
                    nSpeed += 30;
                } else if (nMonk >= 14) {
                    nSpeed += 25;
                } else if (nMonk >= 10) {
                    nSpeed += 20;
                } else if (nMonk >= 6) {
                    nSpeed += 15;
                } else {
                    nSpeed += 10;
                }
            }
            if (sData[7].indexOf("Feat: Mobile") >= 0) {
                nSpeed += 10;
            }
            // Initiative uses the Dex modifier from base scores, because item adjustments are
            // applied later. Rakish Audacity adds Cha and Alert adds 5.
            int nInit = nDex;
            if (sData[7].indexOf("Swashbuckler: Rakish Audacity") >= 0) {
                nInit += nCha;
            }
            if (sData[7].indexOf("Feat: Alert") >= 0) {
                nInit += 5;
            }
            sInitiative = "+" + Integer.toString(nInit);
            // A "+" is always prepended, then dropped for negatives. For example, -1 gives "+-1",
            // which becomes "-1", and 0 stays "+0".
            if (nInit < 0) {
                sInitiative = sInitiative.substring(1, sInitiative.length());
            }

            // Maximum HP as stored. A Constitution increase from items adds to it further down.
            nHPMax = Integer.parseInt(sData[9]);

            nHitDice[0] = 0;
            nHitDice[1] = 0;
            nHitDice[2] = 0;
            nHitDice[3] = 0;
            nHitDice[4] = 0;

            // With "+" removed, a text such as "2d8+1d10" becomes "2d81d10". The count before "d8"
            // (2) is parsed, and the text from "d8" on, minus the marker, leaves "1d10". The count
            // before "d10" (1) is then parsed the same way. Dice are checked from smallest to
            // largest, so each count is the text just before its marker.
            String sHDCheck = sData[11].replace("+", "");
            if (sHDCheck.contains("d4")) {
                nHitDice[0] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d4")));
                sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d4"), sHDCheck.length()).replace("d4", "");
            }
            if (sHDCheck.contains("d6")) {
                nHitDice[1] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d6")));
                sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d6"), sHDCheck.length()).replace("d6", "");
            }
            if (sHDCheck.contains("d8")) {
                nHitDice[2] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d8")));
                sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d8"), sHDCheck.length()).replace("d8", "");
            }
            if (sHDCheck.contains("d10")) {
                nHitDice[3] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d10")));
                sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d10"), sHDCheck.length()).replace("d10", "");
            }
            if (sHDCheck.contains("d12")) {
                nHitDice[4] = Integer.parseInt(sHDCheck.substring(0, sHDCheck.indexOf("d12")));
                sHDCheck = sHDCheck.substring(sHDCheck.indexOf("d12"), sHDCheck.length()).replace("d12", "");
            }

            String sCheck;

            //load inventory stuff

            List listACItems = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE location > 0 AND location < 42 AND character = " + Integer.toString(nCharacter) + ";");

            List equipped = CharacterDatabase.readQuery("SELECT equipped FROM inventory WHERE location > 0 AND location < 42  AND character = " + Integer.toString(nCharacter) + ";");


            for (nN = 0; nN <= listACItems.size() - 1; nN++) {
                if (equipped.get(nN).toString().equals("1")) {
                    // Each bonus phrase is read as a fixed-length slice that starts at the phrase
                    // and goes one or two characters past the "+", and numberParse turns the slice
                    // into a number. "ac +" and "saving throws +" cover one digit; the ability and
                    // proficiency phrases cover two.
                    sCheck = DataBaseHelper.readString("text", "item", "_id", listACItems.get(nN).toString()).toString();

                    if (sCheck.indexOf("ac +") >= 0) {
                        nAC += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("ac +"), sCheck.indexOf("ac +") + 5));
                    }

                    // One item bonus is added to all six saves at once.
                    if (sCheck.indexOf("saving throws +") >= 0) {
                        int nAdd = CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("saving throws +"), sCheck.indexOf("saving throws +") + 16));
                        nStrS += nAdd;
                        nDexS += nAdd;
                        nConS += nAdd;
                        nIntS += nAdd;
                        nWisS += nAdd;
                        nChaS += nAdd;
                    }


                    if (sCheck.indexOf("strength +") >= 0) {
                        nSA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("strength +"), sCheck.indexOf("strength +") + 12));
                    }

                    if (sCheck.indexOf("dexterity +") >= 0) {
                        nDA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("dexterity +"), sCheck.indexOf("dexterity +") + 13));
                    }

                    if (sCheck.indexOf("constitution +") >= 0) {
                        nFA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("constitution +"), sCheck.indexOf("constitution +") + 16));
                    }

                    if (sCheck.indexOf("intelligence +") >= 0) {
                        nIA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("intelligence +"), sCheck.indexOf("intelligence +") + 16));
                    }

                    if (sCheck.indexOf("wisdom +") >= 0) {
                        nWA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("wisdom +"), sCheck.indexOf("wisdom +") + 10));
                    }

                    if (sCheck.indexOf("charisma +") >= 0) {
                        nCA += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("charisma +"), sCheck.indexOf("charisma +") + 12));
                    }

                    // Raising nProf here affects only the skills computed below; the saves already
                    // used the earlier value.
                    if (sCheck.indexOf("proficiency bonus +") >= 0) {
                        nProf += CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("proficiency bonus +"), sCheck.indexOf("proficiency bonus +") + 21));
                    }

                    //items that set a score to a fixed value
                    for (int nSc = 1; nSc <= 6; nSc++) {
                        String sScore = "Strength";
                        int nPlus = 26;
                        switch (nSc) {
                            case 1:
                                sScore = "Strength";
                                nPlus = 26;
                                break;
                            case 2:
                                sScore = "Dexterity";
                                nPlus = 27;
                                break;
                            case 3:
                                sScore = "Constitution";
                                nPlus = 30;
                                break;
                            case 4:
                                sScore = "Intelligence";
                                nPlus = 30;
                                break;
                            case 5:
                                sScore = "Wisdom";
                                nPlus = 24;
                                break;
                            case 6:
                                sScore = "Charisma";
                                nPlus = 26;
                                break;
                        }
                        if (sCheck.indexOf("Your " + sScore + " score is ") >= 0) {
                            int nNew = CharacterDatabase.numberParse(sCheck.substring(sCheck.indexOf("Your " + sScore + " score is "), sCheck.indexOf("Your " + sScore + " score is ") + nPlus));
                            Log.e("Stuff", sScore + " " + Integer.toString(nNew) + " " + DataBaseHelper.readString("name", "item", "_id", listACItems.get(nN).toString()));
                            if (nSc == 1 && nSA < nNew) {
                                nSA = nNew;
                            } else if (nSc == 2 && nDA < nNew) {
                                nDA = nNew;
                            } else if (nSc == 3 && nFA < nNew) {
                                nFA = nNew;
                            } else if (nSc == 4 && nIA < nNew) {
                                nIA = nNew;
                            } else if (nSc == 5 && nWA < nNew) {
                                nWA = nNew;
                            } else if (nSc == 6 && nCA < nNew) {
                                nCA = nNew;
                            }
                        }
                    }
                }
            }

            // Modifiers are recomputed from the item-adjusted scores, so the skill bonuses below
            // use them. AC, saves and HP were built from base modifiers and are corrected by the
            // blocks that follow.
            nStr = nSA / 2 - 5;
            nDex = nDA / 2 - 5;
            nCon = nFA / 2 - 5;
            nInt = nIA / 2 - 5;
            nWis = nWA / 2 - 5;
            nCha = nCA / 2 - 5;

            //adjust modifiers
            int nMod;

            //Str Mod
            if (nSA > nS) {
                // The gain in half-scores is added to the save. For example, Strength 15 raised to
                // 19 adds 9 - 7 = 2.
                nMod = (nSA / 2) - (nS / 2);
                nStrS += nMod;

            }

            //Dex Mod
            if (nDA > nD) {
                nMod = (nDA / 2) - (nD / 2);
                nDexS += nMod;
                // A Dexterity increase also feeds AC when unarmoured or in light or medium armour.
                // In medium armour it applies only while the modifier (nD / 2 - 5) plus nMod is at
                // most 2.
                if (nArmor == 0 || sType.equals("LA") || sType.equals("MA")) {
                    // In medium armour, the increase counts only while the base Dex modifier plus
                    // the increase is at most 2. For example, Dex 12 (+1) raised to 14 adds 1
                    // because 1 + 1 = 2.
                    if (sType.equals("MA")) {//protects agains DEX mods if wearing certain max DEX MA.
                        if ((nD / 2 - 5) + nMod <= 2) {
                            nAC += nMod;
                        }
                    } else {
                        nAC += nMod;
                    }
                }
            }

            //Con Mod
            if (nFA >= nF) {
                nMod = (nFA / 2) - (nF / 2);
                nHPMax += (nLevel * nMod);
                nConS += nMod;
                // Unarmoured, a Barbarian's Unarmored Defense follows the raised Constitution.
                if (nArmor == 0 && sTraits.contains("Unarmored Defense") && sClass.indexOf("Barbarian") >= 0) {
                    nAC += nMod;
                }
            }

            //Int Mod
            if (nIA > nI) {
                nMod = (nIA / 2) - (nI / 2);
                nIntS += nMod;

            }

            //Wis Mod
            if (nWA > nW) {
                nMod = (nWA / 2) - (nW / 2);
                nWisS += nMod;
                // Unarmoured, a Monk's Unarmored Defense follows the raised Wisdom.
                if (nArmor == 0 && sTraits.contains("Unarmored Defense") && sClass.indexOf("Monk") >= 0) {
                    nAC += nMod;
                }
            }

            //Cha Mod
            if (nCA > nC) {
                nMod = (nCA / 2) - (nC / 2);
                nChaS += nMod;
            }

            int nCheck;
            String sHold, sStat, sCheckClass;

            // For each of the 18 skills, the stored skill level (0 if blank) is multiplied by the
            // proficiency bonus, so a stored level of 2 doubles it.
            for (nN = 0; nN <= 17; nN++) {
                nCheck = 0;
                sTemp = CharacterDatabase.readQuery("SELECT level FROM skills WHERE character='" + Integer.toString(nChar) + "' AND skill ='" + Integer.toString(nN) + "'").get(0).toString().replace("[", "").replace("]", "");
                if (sTemp.length() >= 1) {
                    nCheck = Integer.parseInt(sTemp);

                }
                nCheck = nCheck * nProf;

                sStat = DataBaseHelper.readString("roll", "skills", "_id", Integer.toString(nN)).toString();
                // Five spaces are padded so the four characters after "Bard" exist for
                // numberParse. A Bard of level 2 or more, or Remarkable Athlete for a Str, Dex or
                // Con skill, gives an unproficient skill half proficiency rounded down. For
                // example, proficiency 3 gives 1.
                sCheckClass = sClass + "     ";//guarantee enough space
                //half proficiency for unproficient skills (Bard level 2+ or Remarkable Athlete)
                if (nCheck == 0 && sCheckClass.indexOf("Bard") >= 0 && CharacterDatabase.numberParse(sCheckClass.substring(sCheckClass.indexOf("Bard") + 4, sCheckClass.indexOf("Bard") + 8)) >= 2) {
                    nCheck = nProf / 2;
                } else if (nCheck == 0 && sData[7].contains("Remarkable Athlete") && (sStat.indexOf("Str") >= 0 || sStat.indexOf("Dex") >= 0 || sStat.indexOf("Con") >= 0)) {
                    nCheck = nProf / 2;

                }

                // Adds the modifier of the first ability named in the skill's roll text, then
                // stores the signed result at the skill's index, where ReLoad reads it.
                if (sStat.contains("Str")) {
                    nCheck = nCheck + nStr;

                } else if (sStat.contains("Dex")) {
                    nCheck = nCheck + nDex;
                } else if (sStat.contains("Con")) {
                    nCheck = nCheck + nCon;
                } else if (sStat.contains("Int")) {
                    nCheck = nCheck + nInt;
                } else if (sStat.contains("Wis")) {
                    nCheck = nCheck + nWis;
                } else if (sStat.contains("Cha")) {
                    nCheck = nCheck + nCha;
                }
                sHold = Integer.toString(nCheck);
                if (nCheck >= 0) {
                    sHold = "+" + sHold;
                }
                listSkills.set(nN, sHold);
            }
            // The AC total includes the armour, shield, feature, item and ability-increase
            // additions above.
            sAC = Integer.toString(nAC);
        }
    }




}
