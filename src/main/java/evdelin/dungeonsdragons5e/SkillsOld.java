/*
 * Shows and edits one character's skills. loadCharacter reads the character's skill rows and the
 * skill catalogue into shared static lists, ReLoad binds those lists to the tier spinners, the
 * add-skill spinner and the skill list, and the listeners set in onStart write changes back
 * through CharacterDatabase and then reload. Every field is static, so ReLoad and loadCharacter
 * can be called from other screens, but ReLoad needs the views and adapters that onStart creates
 * first. Learning, raising and deleting a skill each go through a confirming Snackbar action;
 * deleting starts with a long-press drag onto the delete label.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillsOld extends Fragment {

    public static int nLoaded;
    public static int[] nSelected;
    public static String[] sData;
    /**
     * Lists rebuilt by loadCharacter. sSkillsOld, sMastery and sSkillsDesc stay in database row
     * order, so a name's index in sSkillsOld finds its level and description. sSkillsList,
     * sSkillsFull and sSkillsAll are sorted for display, and sSkillsList2 holds only skills at
     * levels 1 to 3.
     */
    public static List<String> sSkills,sSkills2,sSkillsList,sSkillsList2,sSkillsFull,sSkillsDesc,sSkillsAll,sSkillIds,sSkillsOld,sSkillsOld2,sSkillsTags;
    public static List<String> sMastery,sMastery2,sMasteryList;
    public static Button btnAddNewSkill;
    /**
     * Indexed from 1: spnT slots 1 to 3 are the three tiers, and cbxT slots 1 to 9 are three check
     * boxes per tier. Slot 0 of each array is never used.
     */
    public static CheckBox[] cbxT;
    public static Spinner[] spnT;
    /**
     * The last skill name chosen in each tier spinner, kept so ReLoad can reselect it after
     * replacing adapters. An empty string means no choice, and slot 0 is unused.
     */
    public static String[] sSkillSelected;
    public static Spinner spnNew;
    public static TextView tvSkillName;
    public static ArrayAdapter<String> adapter,adapterSkill,adapterSkillDesc,adapterAddSkill;
    public static ListView lvSkills;
    public static TextView tvDel;
    /**
     * nDel is 1 only while a skill drag is in progress and gates both drag listeners.
     * nSkillDragged is the dragged row's list position. nNonhuman is 1 when the loaded character's
     * background race is flagged.
     */
    public static int nDel,nSkillDragged,nCharacter,nNonhuman;

    /**
     * Creates the fragment without arguments; all of its state lives in the static fields.
     */
    public static SkillsOld newInstance() {
        SkillsOld fragment = new SkillsOld();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rv = inflater.inflate(R.layout.fragment_skills_act, container, false);

        return rv;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Views are looked up in the activity's hierarchy, which contains this fragment's layout
        // by the time onStart runs.
        tvSkillName = (TextView) getActivity().findViewById(R.id.textViewSkillsName);
        tvDel = (TextView) getActivity().findViewById(R.id.textViewDeleteSkill);
        tvDel.setText("");
        spnT = new Spinner[4];
        cbxT = new CheckBox[10];
        spnNew = (Spinner) getActivity().findViewById(R.id.spinnerSkillAdd);
        lvSkills = (ListView) getActivity().findViewById(R.id.ListViewSkills);
        btnAddNewSkill = (Button) getActivity().findViewById(R.id.buttonAddNewSkill);
        nLoaded = 1;
        sSkillSelected = new String[4];
        sSkillSelected[0] = "";
        sSkillSelected[1] = "";
        sSkillSelected[2] = "";
        sSkillSelected[3] = "";
        nSelected = new int[4];
        nSelected[0] = 0;
        nSelected[1] = 0;
        nSelected[2] = 0;
        nSelected[3] = 0;
        // These adapters must exist before ReLoad, which builds each replacement from the old
        // adapter's context.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,sSkillsList2);
        adapterSkill = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,sSkillsFull);
        adapterSkillDesc = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,sSkillsDesc);
        adapterAddSkill = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item,sSkillsAll);
        ReLoad();
        for (int nN=1;nN <= 3;nN++) {
            final int nM = nN;
            spnT[nN].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sSkillSelected[nM] = spnT[nM].getSelectedItem().toString();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }

        // Learning takes two taps: the first Snackbar only states the rule and offers a LEARN
        // action for the skill currently selected in spnNew.
        btnAddNewSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar snackbar = Snackbar.make(view, "Adding a new skill generally depends on finding a teacher either in game or between sessions (ask PA before adding).", Snackbar.LENGTH_LONG)
                        .setAction("LEARN " + spnNew.getSelectedItem().toString() + "?  ", new View.OnClickListener() {
                            // Evaluated when the action listener is built, so the id and name match
                            // the spinner selection at the moment the first snackbar was made.
                            int nID = DataBaseHelper.getID("skills","name",spnNew.getSelectedItem().toString());
                            String sNew = spnNew.getSelectedItem().toString();

                            @Override
                            public void onClick(View view) {
                                // The new row id is kept so that UNDO deletes exactly this row.
                                int nSkillAdd = (int) CharacterDatabase.AddNewSkill(nID, nCharacter);
                                Snackbar snackbar = Snackbar.make(view, sNew + " added to skill list.", Snackbar.LENGTH_SHORT)
                                        .setAction("UNDO?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Snackbar snackbar = Snackbar.make(view, "Nevermind...", Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        CharacterDatabase.deleteSkill(nSkillAdd);
                                        loadCharacter(nCharacter);
                                        ReLoad();
                                    }
                                });
                                snackbar.show();
                                // Reloads the lists here and asks Combat to reload as well.
                                loadCharacter(nCharacter);
                                Combat.ReLoad();
                                ReLoad();
                            }
                        });
                // Reloads before showing the prompt, so the lists are refreshed even if the action
                // is never taken.
                loadCharacter(nCharacter);
                ReLoad();
                snackbar.show();
            }
        });

        for (int nN=1;nN <= 9;nN++) {
            final int nM = nN;
            cbxT[nN].setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Boolean boo = false;
                    int nSkillCheck = 0;
                    // Each tier has three check boxes; all three checked allows raising that tier's skill
                    switch (nM) {
                        case 1:
                        case 2:
                        case 3:
                            nSkillCheck = 1;
                            if (cbxT[1].isChecked() && cbxT[2].isChecked() && cbxT[3].isChecked())
                                boo = true;
                            break;
                        case 4:
                        case 5:
                        case 6:
                            nSkillCheck = 2;
                            if (cbxT[4].isChecked() && cbxT[5].isChecked() && cbxT[6].isChecked())
                                boo = true;
                            break;
                        case 7:
                        case 8:
                        case 9:
                            // Tier 3 can complete only for a character whose nNonhuman is 0.
                            nSkillCheck = 3;
                            if (cbxT[7].isChecked() && cbxT[8].isChecked() && cbxT[9].isChecked() && nNonhuman == 0)
                                boo = true;
                            break;
                        default:
                            break;
                    }
                    // An empty tier spinner has nothing to raise.
                    if (spnT[nSkillCheck].getSelectedItem() == null) {
                        return;
                    }
                    final String sSkillCheck = spnT[nSkillCheck].getSelectedItem().toString();
                    // The name is looked up in sSkillsOld rather than a sorted list, because only
                    // sSkillsOld shares its order with sMastery.
                    int newposition = sSkillsOld.indexOf(sSkillCheck);
                    String sLevel = "Apprentice";
                    int nRoll = 10;
                    int nMast1 = -1;
                    // The current mastery picks the next level and its roll: 1 gives Apprentice
                    // and 10, 2 gives Journeyman and 12, and 3 gives Master and 14. A nonhuman
                    // character's third tier shows only the {Nonhuman} placeholder, which is not a
                    // skill, so the lookup is skipped and nMast stays -1.
                    if (nNonhuman == 0 || nSkillCheck != 3) {
                        final int nMast = Integer.parseInt(sMastery.get(newposition));
                        if (nMast == 2) {
                            nRoll = 12;
                            sLevel = "Journeyman";
                        }
                        if (nMast == 3) {
                            nRoll = 14;
                            sLevel = "Master";
                        }
                        nMast1 = nMast;
                    }
                    final int nMast = nMast1;
                    final String sLevels = sLevel;
                    // When the tier is incomplete, the same rule is shown without the raise
                    // action.
                    if (boo){
                        Snackbar snackbar = Snackbar.make(getView(), "Must not miss any rolls , and the minimum difficulty of roll must be " + Integer.toString(nRoll) + ".", Snackbar.LENGTH_LONG)
                                .setAction("Raise " + sSkillCheck + " to " + sLevel + "?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Snackbar snackbar = Snackbar.make(view, sSkillCheck + " raised to " + sLevels, Snackbar.LENGTH_SHORT);
                                        snackbar.show();
                                        // The catalogue id is resolved from the name. The
                                        // character's own row is then found with a value that
                                        // joins skill and character into one condition; for skill
                                        // 7 of character 2 the value is 7' AND character = '2.
                                        int nSkill = DataBaseHelper.getID("skills","name",sSkillCheck);
                                        final int nID = CharacterDatabase.getID("skills","skill",Integer.toString(nSkill) + "' AND character = '" + Integer.toString(nCharacter));
                                        // Stores the level one higher than the one read, so 2
                                        // becomes 3, which loadCharacter labels Journeyman,
                                        // matching the Snackbar text.
                                        CharacterDatabase.editSkill(nSkill,nCharacter,nMast + 1,nID);
                                        loadCharacter(nCharacter);
                                        Combat.ReLoad();
                                        ReLoad();
                                    }
                                });
                        snackbar.show();
                    } else {
                        Snackbar snackbar = Snackbar.make(getView(), "Must not miss any rolls , and the minimum difficulty of roll must be " + Integer.toString(nRoll) + ".", Snackbar.LENGTH_LONG);
                        snackbar.show();
                    }
                }
            });
        }

        // Loads once more now that every listener is set.
        loadCharacter(nCharacter);
        ReLoad();

        lvSkills.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The item is passed as local state, but the delete label learns which row is
                // being dragged from nSkillDragged instead.
                view.startDrag(null,shadowBuilder, lvSkills.getItemAtPosition(position),0);
                nDel = 1;
                tvDel.setText("[Delete Skill]");
                nSkillDragged = position;
                return true;
            }
        });

        // While nDel is 1, the list accepts drag events. A drop on the list or the end of the drag
        // clears the label and nDel, which leaves delete mode.
        lvSkills.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean boo = false;
                int nAction = event.getAction();
                if (nDel == 1) {
                    boo = true;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DROP:
                            tvDel.setText("");
                            nDel = 0;
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            tvDel.setText("");
                            nDel = 0;
                        default:
                            break;
                    }
                }
                return boo;
            }
        });

        // Dropping a dragged skill on the delete label offers to delete it
        tvDel.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean boo = false;
                int nAction = event.getAction();
                if (nDel == 1) {
                    boo = true;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DROP:
                            tvDel.setText("");
                            tvDel.setTextColor(0xff000000);
                            // nSkillDragged is a position in the displayed sSkillsFull list and is
                            // used here in sSkillsList; both are sorted by name, and this lookup
                            // relies on their order matching.
                            final String sDelSkill =sSkillsList.get(nSkillDragged);
                            // Brackets are stripped from readString's result to leave the bare
                            // catalogue id.
                            final String nSkill = DataBaseHelper.readString("_id","skills","name",sDelSkill).toString().replace("[","").replace("]","");
                            // Uses the same joined condition as the raise action to find the
                            // character's own row for this skill.
                            final int nSkillDeleted = CharacterDatabase.getID("skills","skill",nSkill + "' AND character = '" + Integer.toString(nCharacter));
                            Snackbar snackbard = Snackbar.make(getView(), "Delete " + sDelSkill + "?  This cannot be undone.", Snackbar.LENGTH_LONG)
                                    .setAction("DELETE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The row id was resolved at drop time, so the row
                                            // deleted is the one that was dropped, even if the
                                            // lists reload before the tap.
                                            CharacterDatabase.deleteSkill(nSkillDeleted);
                                            Snackbar snackbar = Snackbar.make(getView(), sDelSkill + " has been deleted.", Snackbar.LENGTH_SHORT);
                                            // ReLoad reads the character again itself, so no
                                            // separate loadCharacter call is needed.
                                            ReLoad();
                                            snackbar.show();
                                        }
                                    });
                            snackbard.show();
                            break;
                        // Red marks the label as the drop target while the drag hovers over it.
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvDel.setTextColor(0xffff0000);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvDel.setTextColor(0xff000000);
                            break;
                        default:
                            break;
                    }
                }
                return boo;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the fragment, so database changes made on other screens show
        // up.
        loadCharacter(nCharacter);
        ReLoad();
    }

    /**
     * Always reloads from MainFragment.nCurChar, whatever character an earlier caller loaded. It
     * then replaces the adapters with new ones built on the fresh list objects.
     */
    public static void ReLoad () {
        loadCharacter(MainFragment.nCurChar);
        // A new adapter is needed because loadCharacter replaced the list objects the old one
        // held.
        adapter = new ArrayAdapter<String>(adapter.getContext(), android.R.layout.simple_spinner_item,sSkillsList2);
        List<String> listrace = new ArrayList<>();
        listrace.add("{Nonhuman}");
        final ArrayAdapter adapter_race = new ArrayAdapter<String>(adapter.getContext(), android.R.layout.simple_spinner_item, listrace);
        adapter.notifyDataSetChanged();
        for (int nN=1;nN<=3;nN++) {
            // A nonhuman character's third tier offers only the {Nonhuman} entry instead of the
            // skill list.
            if (nN == 3 && nNonhuman == 1){
                spnT[nN].setAdapter(adapter_race);
            } else {
                spnT[nN].setAdapter(adapter);
            }
            }
        adapterAddSkill = new ArrayAdapter<String>(adapterAddSkill.getContext(), android.R.layout.simple_spinner_dropdown_item,sSkillsAll);
        spnNew.setAdapter(adapterAddSkill);
        adapterSkill = new ArrayAdapter<String>(adapterSkill.getContext(), android.R.layout.simple_list_item_1,sSkillsFull);
        lvSkills.setAdapter(adapterSkill);
        // Clicking a row shows that skill's description: the position is mapped to a name through
        // sSkillsList, then through sSkillsOld to the matching index in sSkillsDesc.
        lvSkills.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final String sCheck = sSkillsList.get(position);
                int newposition = sSkillsOld.indexOf(sCheck);
                Toast toast = Toast.makeText(lvSkills.getContext(), sSkillsDesc.get(newposition), Toast.LENGTH_LONG);
                toast.show();
            }
        });
        // Setting new adapters resets the spinners, so remembered choices are selected again by
        // name.
        for (int nN=1;nN<=3;nN++) {
            if (!sSkillSelected[nN].equals(""))
                spnT[nN].setSelection(sSkillsList2.indexOf(sSkillSelected[nN]));
        }
    }

    /**
     * Rebuilds every list from scratch for character nChar. These fresh list objects are the ones
     * ReLoad hands to its new adapters.
     */
    public static void loadCharacter(int nChar) {
        sSkillsList = new ArrayList<String>();
        sSkillsList2 = new ArrayList<String>();
        sMasteryList = new ArrayList<String>();
        sSkillsFull = new ArrayList<String>();
        sSkillsDesc = new ArrayList<String>();
        sSkillsAll = new ArrayList<String>();
        sSkillsOld = new ArrayList<String>();
        sSkillsOld2 = new ArrayList<String>();
        sSkillsTags = new ArrayList<String>();
        sData = CharacterDatabase.getCharacter(nChar);
        sSkills = CharacterDatabase.readString("skill","skills","character",Integer.toString(nChar));
        sSkillIds = CharacterDatabase.readString("_id","skills","character",Integer.toString(nChar));
        sMastery = CharacterDatabase.readString("level","skills","character",Integer.toString(nChar));
        sSkills2 = CharacterDatabase.readQuery("SELECT skill FROM skills WHERE (character=" + Integer.toString(nChar) + ") AND level IN (1, 2, 3);");
        // Comma-separated ids of the character's skills, excluded from the list of learnable skills
        String sNotIn = "";
        for (int nN=0;nN <= sSkills.size() - 1;nN++) {
            String sTemp = DataBaseHelper.getStringByID("name","skills",Integer.parseInt(sSkills.get(nN)));
            sSkillsList.add(sTemp);
            sSkillsOld.add(sTemp);
            // sNotIn grows as, for example, 4 ,9 ,12 for skill ids 4, 9 and 12, and is later
            // placed inside NOT IN (...).
            if (nN != 0) {
                sNotIn = sNotIn + " ," + sSkills.get(nN);
            } else {
                sNotIn = sSkills.get(nN);
            }
            // Stored levels 1 to 4 show as Trained, Apprentice, Journeyman and Master; any other
            // value shows as Trained.
            int nTemp = Integer.parseInt(sMastery.get(nN));
            String sTemp2;
            switch (nTemp) {
                case 1:
                    sTemp2 = " - [Trained]";
                    break;
                case 2:
                    sTemp2 = " - [Apprentice]";
                    break;
                case 3:
                    sTemp2 = " - [Journeyman]";
                    break;
                case 4:
                    sTemp2 = " - [Master]";
                    break;
                default:
                    sTemp2 = " - [Trained]";
                    break;
            }
            sMasteryList.add(sTemp2);
            sSkillsFull.add(sTemp + sTemp2);
            List<String> listtemp = DataBaseHelper.readString("tags","skills","name",sSkillsList.get(nN).toString());
            sSkillsTags.add(listtemp.get(0).toString().replace("[","").replace("]",""));
            String sDesc = sTemp + " (" + listtemp.get(0).toString().replace("[","").replace("]","") + ")" + sTemp2 + "\n";
            // Append the description texts up to the character's mastery level
            for (int nM = -1;nM <= nTemp;nM++) {
                String slower;
                String supper;
                switch (nM + 2) {
                    case 0:
                        slower = "tags";
                        supper = "";
                        break;
                    case 1:
                        slower = "description";
                        supper = "   [Description]";
                        break;
                    case 2:
                        slower = "untrained";
                        supper = "   [Untrained]";
                        break;
                    case 3:
                        slower = "trained";
                        supper = "   [Trained]";
                        break;
                    case 4:
                        slower = "apprentice";
                        supper = "   [Apprentice]";
                        break;
                    case 5:
                        slower = "journeyman";
                        supper = "   [Journeyman]";
                        break;
                    case 6:
                        slower = "master";
                        supper = "   [Master]";
                        break;
                    default:
                        slower = "trained";
                        supper = "   [Trained]";
                        break;
                }
                List<String> list = DataBaseHelper.readString(slower,"skills","name",sSkillsList.get(nN).toString());
                if (!list.get(0).toString().replace("[","").replace("]","").equals("")) {
                    sDesc = sDesc + "   " + supper + ": " + list.get(0).toString().replace("[","").replace("]","") + "\n";
                }
            }
            sSkillsDesc.add(sDesc);
        }
        // Racial and Nonskill skills are never offered for learning.
        String sRest = " AND NOT tags LIKE '%Racial%' AND NOT tags Like '%Nonskill%'";

        // nMagic is fixed at 0, so both conditions below hold and Magic and Divine skills are
        // excluded as well.
        final int nMagic = 0;

        if (nMagic != 1 && nMagic != 2)
            sRest = sRest + " AND NOT tags LIKE '%Magic%'";
        if (nMagic != 3)
            sRest = sRest + " AND NOT tags LIKE '%Divine%'";
        // sSkillsAll ends up as every catalogue skill whose id is not among the character's and
        // whose tags pass the filters.
        sSkillsAll = DataBaseHelper.readAny("name","skills","_id"," NOT IN ","(" + sNotIn + ")" + sRest);

        // Only the display lists are sorted. sSkillsOld, sMastery and sSkillsDesc keep row order
        // for the index lookups.
        Collections.sort(sSkillsList);
        Collections.sort(sSkillsFull);
        Collections.sort(sSkillsAll);
        sMastery2 = CharacterDatabase.readString("level","skills","character",Integer.toString(nChar));
        // sSkills2 holds only levels 1 to 3, so a Master skill never appears in a tier spinner and
        // cannot be raised further. Blank entries are skipped.
        for (int nN=0;nN <= sSkills2.size() - 1;nN++) {
            if (sSkills2.get(nN).toString().replace("[","").replace("]","").length() >= 1) {
                String sTemp = DataBaseHelper.getStringByID("name", "skills", Integer.parseInt(sSkills2.get(nN).toString()));
                sSkillsList2.add(sTemp);
                sSkillsOld2.add(sTemp);
            }
        }

        Collections.sort(sSkillsList2);
        // Updated only once a character is loaded; otherwise nNonhuman keeps its last value. The
        // background is read for Stats.nCharacter, not for nChar.
        if (MainFragment.nCharLoaded == 1){
            List<String> list = CharacterDatabase.readString("BG_nat","character","_id",Integer.toString(Stats.nCharacter));
            final String sCheck = list.get(0).toString().replace("[","").replace("]","");
            List<String> listrace = DataBaseHelper.readString("race","backgrounds","name",sCheck);
            String sRace = listrace.get(0).toString().replace("[","").replace("]","");
            // Backgrounds flagged "Y" in the race column are nonhuman
            nNonhuman = 0;
            if (sRace.contains("Y"))
                nNonhuman = 1;
        }

    }
}
