/*
 * Shows a character's proficiencies in five groups of an expandable list and lets the user add,
 * upgrade or delete them. The add path goes from the dropdown, through a confirming Snackbar, to
 * CharacterDatabase. The delete path drags a list row onto a label and confirms again. All state
 * is static and is rebuilt by ReLoad from the reference skills table (DataBaseHelper) and the
 * character's rows (CharacterDatabase). Both paths refresh this list with ReLoad and then refresh
 * Stats. onStart must run first, because ReLoad uses the views, adapter, listParent, listChild and
 * nExpanded that onStart sets up.
 */
package evdelin.dungeonsdragons5e;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static, so ReLoad can be called without an instance. It still works through the
 * views that onStart looked up in the hosting activity.
 */
public class Skills extends Fragment {

    /**
     * nDel is 1 only while a long-press drag for deletion is under way, and both drag listeners
     * ignore events otherwise. nCharacter is copied from Stats.nCharacter when a drop deletes a
     * row. nSkillDragged is the dragged list position, and nLoaded is set to 1 in onStart.
     */
    public static int nCharacter, nDel, nSkillDragged, nLoaded;
    /**
     * Holds one expand flag per list group, indexed like listParent. ReLoad expands a group whose
     * flag is nonzero and collapses the rest.
     */
    public static int[] nExpanded;
    /**
     * sSkillsAll holds every name from the reference skills table in table order. sSkills2 is the
     * content of the add dropdown and is rebuilt on each ReLoad.
     */
    public static List<String> sSkills, sSkillsOld, sSkillsDesc, sMastery, sSkillsAll, sSkillsTags, sSkills2;
    public static String sSkillSelected;
    public static ExpandableListView lvSkills;
    public static ExpandableListAdapter listAdapter;
    public static List<String> listParent;
    /**
     * Maps each group title in listParent to its list of child rows in listSkills.
     */
    public static HashMap listChild;
    /**
     * Holds five row lists, one per group, in the same order as listParent.
     */
    public static List<String>[] listSkills;
    public static Spinner spnNew;
    public static ArrayAdapter<String> adapter;
    public static Button btnAddNewSkill;
    public static TextView tvSkillName, tvDel;

    public Skills() {
        // Required empty public constructor
    }

    public static Skills newInstance() {
        Skills fragment = new Skills();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Only inflates the layout. The views are looked up through the activity in onStart, so they
     * exist once the fragment is attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rv = inflater.inflate(R.layout.fragment_skills_act, container, false);
        return rv;
    }

    @Override
    public void onStart() {
        super.onStart();

        //finds id's
        tvSkillName = (TextView) getActivity().findViewById(R.id.textViewSkillsName);
        tvDel = (TextView) getActivity().findViewById(R.id.textViewDeleteSkill);
        tvDel.setText("");
        spnNew = (Spinner) getActivity().findViewById(R.id.spinnerSkillAdd);
        lvSkills = (ExpandableListView) getActivity().findViewById(R.id.ListViewSkills);
        btnAddNewSkill = (Button) getActivity().findViewById(R.id.buttonAddNewSkill);

        //marks skills as loaded
        nLoaded = 1;

        // sets expand/collapse value and creates arraylist
        nExpanded = new int[5];
        // Every group starts collapsed. The first ReLoad, called later in onStart, applies these
        // flags.
        for (int nN = 0; nN<=4; nN++) {
            nExpanded[nN] = 0;
        }

        //creates non-proficient skills from database for dropdown
        sSkills2 = new ArrayList<>();
        // The dropdown starts empty. ReLoad replaces this adapter with one filled from sSkills2,
        // reusing this adapter's context.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, sSkills2);
        spnNew.setAdapter(adapter);

        //creates expandable list groups & children
        listParent = new ArrayList<>();
        // The index of each title is the index of its row list in listSkills, so this order must
        // match ReLoad's grouping.
        listParent.add("Skills");  // 0
        listParent.add("Weapon Proficiencies"); // 1
        listParent.add("Armor Proficiencies"); //2
        listParent.add("Tools, Instruments, & Kits"); // 3
        listParent.add("Languages"); //4
        listChild = new HashMap<>();
        // Built with an empty child map here. ReLoad fills listChild and sets a fresh adapter on
        // the list.
        listAdapter = new ExpandableListAdapter(getActivity(), listParent, listChild);

        //button add item to proficiencies
        btnAddNewSkill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner holds plain names, so the selected text is the reference table's
                // name for the skill.
                final String sSkill = spnNew.getSelectedItem().toString();
                // readString returns a list. A one-element list prints as "[value]", so stripping
                // the brackets leaves the value itself. The same pattern recurs throughout.
                String sType = DataBaseHelper.readString("tags", "skills", "name", sSkill).toString().replace("[", "").replace("]", "");
                String sAsk = "Add proficiency with " + sSkill + "(" + sType + ")?";

                Snackbar snackbar = Snackbar.make(getView(), sAsk, Snackbar.LENGTH_LONG)
                        .setAction("ADD", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The reference table's _id is the skill number stored in the
                                // character's skills rows.
                                final int nID = Integer.parseInt(DataBaseHelper.readString("_id", "skills", "name", sSkill).toString().replace("[", "").replace("]", ""));
                                //double check is not yet added
                                Log.e("nId", CharacterDatabase.readQuery("SELECT level FROM skills WHERE skill = " + Integer.toString(nID) + " AND character = " + Integer.toString(Stats.nCharacter) + ";").toString().replace("[", "").replace("]", ""));
                                int nLevel = 0;

                                try {
                                    // The character's current level for this skill decides the
                                    // action: 0 adds it, 1 upgrades it, and any other value does
                                    // nothing. If the text is not a number, nLevel stays 0 and the
                                    // item is treated as new.
                                    nLevel = Integer.parseInt(CharacterDatabase.readQuery("SELECT level FROM skills WHERE skill = " + Integer.toString(nID) + " AND character = " + Integer.toString(Stats.nCharacter) + ";").get(0).toString().replace("[", "").replace("]", ""));
                                } catch (NumberFormatException e) {
                                    Log.e("Failed", "Failed");
                                }
                                Log.e("SKILLS", Integer.toString(nLevel));

                                if (nLevel == 0) {
                                    CharacterDatabase.AddNewSkill(nID, Stats.nCharacter);
                                    // Only items whose tag mentions "skill" get an explicit level
                                    // of 1 after insertion. Weapons, armor, tools and languages
                                    // are just inserted.
                                    if (sType.toLowerCase().indexOf("skill")>=0) {
                                        String sSkillID = CharacterDatabase.readQuery("SELECT _id FROM skills WHERE skill = " + Integer.toString(nID) + " AND character =" + Integer.toString(Stats.nCharacter) + ";").get(0).toString();
                                        CharacterDatabase.editSkill(nID, Stats.nCharacter, 1, Integer.parseInt(sSkillID));
                                    }
                                    Snackbar snackbar = Snackbar.make(getView(), sType + " " + sSkill + " added!", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    // This list is redrawn first, then the character is reloaded
                                    // so Stats can recompute values that depend on proficiencies.
                                    ReLoad();
                                    Stats.loadCharacter(Stats.nCharacter);
                                    Stats.ReLoad();
                                } else if (nLevel == 1) {
                                    String sSkillID = CharacterDatabase.readQuery("SELECT _id FROM skills WHERE skill = " + Integer.toString(nID) + " AND character =" + Integer.toString(Stats.nCharacter) + ";").get(0).toString();
                                    CharacterDatabase.editSkill(nID, Stats.nCharacter, 2, Integer.parseInt(sSkillID));
                                    Snackbar snackbar = Snackbar.make(getView(), sType + " " + sSkill + " upgraded!", Snackbar.LENGTH_LONG);
                                    snackbar.show();
                                    ReLoad();
                                    Stats.loadCharacter(Stats.nCharacter);
                                    Stats.ReLoad();
                                }
                            }
                        });
                snackbar.show();

            }
        });

        //load values in skills
        ReLoad();

        //long click on skill item to start dragging it (for deleting)
        lvSkills.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The shadow is built from the pressed row itself.
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                // The dragged item is passed as local state, and its name is kept in
                // sSkillSelected for the drop on tvDel. A skill row reads "•• Name(Roll) +N", so
                // its name is what stands between the dots and the roll.
                view.startDrag(null, shadowBuilder, lvSkills.getItemAtPosition(position), 0);
                // Setting nDel arms both drag listeners, and the label becomes the visible drop
                // target.
                nDel = 1;
                tvDel.setText("[Delete Skill]");
                nSkillDragged = position;
                sSkillSelected = lvSkills.getItemAtPosition(position).toString();
                // Rows outside the Skills group carry no roll in parentheses, so their whole text
                // is already the name.
                if (sSkillSelected.contains("(")) {
                    sSkillSelected = sSkillSelected.substring(0, sSkillSelected.indexOf("(")).replace("\u2022", "").trim();
                }
                return true;

            }
        });

        //on drop in skill list (serves as cancel so draggable gets deleted from tvDel)
        lvSkills.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean bDrag = false;
                int action = event.getAction();
                // Returning true only while nDel is 1 keeps the list receiving events for this
                // drag. A drop back on the list, or the end of the drag, hides the target and
                // disarms deletion.
                if (nDel == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            break;
                        case DragEvent.ACTION_DROP:
                            tvDel.setText("");
                            nDel = 0;
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:
                            tvDel.setText("");
                            nDel = 0;
                            break;
                    }
                    bDrag = true;
                } else {
                    bDrag = false;
                }
                return bDrag;
            }

        });

        //delete skills
        tvDel.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean bDrag = false;
                int action = event.getAction();
                // The label reacts only to drags begun by the long-press. It turns red while the
                // row hovers over it and black when it leaves.
                if (nDel == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvDel.setTextColor(Color.RED);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvDel.setTextColor(Color.BLACK);
                            break;
                        case DragEvent.ACTION_DROP:
                            tvDel.setText("");
                            tvDel.setTextColor(Color.BLACK);

                            String sDelSkill = sSkillSelected;
                            // Maps the dragged name back to its reference _id, which is the skill
                            // value stored in the character's rows.
                            String nSkill = DataBaseHelper.readString("_id", "skills", "name", sDelSkill).toString().replace("[", "").replace("]", "");
                            nCharacter = Stats.nCharacter;
                            // The row is found by skill and character, both bound as parameters.
                            CharacterDatabase dbChar = new CharacterDatabase(getContext());
                            Cursor cursor = dbChar.getReadableDatabase().rawQuery("SELECT _id FROM skills WHERE skill = ? AND character = ?;", new String[] {nSkill, Integer.toString(nCharacter)});
                            // Takes the first row found for this skill and character. Its _id is
                            // what deleteSkill receives after confirmation.
                            cursor.moveToFirst();
                            final int nSkillDeleted = cursor.getInt(0);
                            cursor.close();
                            dbChar.close();

                            Snackbar snackbard = Snackbar.make(getView(), "Delete " + sDelSkill + "?  This cannot be undone.", Snackbar.LENGTH_LONG)
                                    .setAction("DELETE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            // The row is removed only when DELETE is tapped.
                                            CharacterDatabase.deleteSkill(nSkillDeleted);
                                            Snackbar snackbard = Snackbar.make(getView(), sDelSkill + " has been deleted.", Snackbar.LENGTH_SHORT);
                                            // After deleting, this list is refreshed first and
                                            // then the character and Stats are reloaded, the same
                                            // order the add path uses.
                                            ReLoad();
                                            Stats.loadCharacter(Stats.nCharacter);
                                            Stats.ReLoad();
                                            snackbard.show();
                                        }
                                    });
                            snackbard.show();

                            break;
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                    }
                    bDrag = true;
                } else {
                    bDrag = false;
                }
                return bDrag;
            }

        });

    }

    /**
     * Rebuilds the dropdown and all five groups from the two databases. It also works out whether
     * Bard, Knowledge-blessing or Rogue expertise picks remain, and if so offers level-1 skills
     * again for upgrading.
     */
    public static void ReLoad() {

        // When AllowSwipe is false, nothing is rebuilt and the current lists stay as they are.
        if (CustomViewPager.AllowSwipe) {

            listSkills = new ArrayList[5];
            for (int nN = 0; nN<=4; nN++) {
                listSkills[nN] = new ArrayList<>();
            }
            sSkills2 = new ArrayList<>();
            // Names and tags are read in the same table order. The loop relies on index nN
            // addressing the same skill in both lists.
            sSkillsAll = DataBaseHelper.readString("name", "skills", "", "");
            List listTypes = DataBaseHelper.readString("tags", "skills", "", "");

            List listBardTemp = new ArrayList();
            List listKnowledgeDomain = new ArrayList();
            int nBardCheck = 0;
            for (int nN = 0; nN<=sSkillsAll.size()-1; nN++) {
                //check character database to see if skill proficiency has been added
                List listTemp = CharacterDatabase.readQuery("Select _id FROM skills WHERE skill='" + Integer.toString(nN) + "' AND character = '" + Integer.toString(Stats.nCharacter) + "';");
                String sType = listTypes.get(nN).toString().toLowerCase();

                //if the skill has proficiency added, add as 1 or 2 dots to skills section
                if (listTemp.toString().length()>=3) {
                    String sID = listTemp.get(0).toString().replace("[", "").replace("]", "");
                    String sAdd = "";

                    //skills
                    if (nN<=17) {
                        int nLevel = Integer.parseInt(CharacterDatabase.readString("level", "skills", "_id", sID).toString().replace("[", "").replace("]", ""));
                        // Adds one dot per level, so level 2 gives two dots.
                        for (int nDot = 1; nDot <= nLevel; nDot++){
                            sAdd = sAdd + "" + "\u2022" + "";
                        }

                        // Level-1 skills are the candidates for expertise. Those at the listed
                        // indices are also candidates for the Knowledge blessing.
                        if (nLevel == 1) {
                            listBardTemp.add(sSkillsAll.get(nN).toString().replace("[", "").replace("]", ""));
                            if (nN == 2 || nN == 5 || nN == 10 || nN == 14) {
                                listKnowledgeDomain.add(sSkillsAll.get(nN).toString().replace("[", "").replace("]", ""));
                            }
                        } else if (nLevel >= 2) {
                            // Counts expertise picks already used, meaning skills at level 2 or
                            // more.
                            nBardCheck++;
                        }else if (nLevel == 0) {
                            //adds skills without proficiency to the dropdown list
                            sSkills2.add(sSkillsAll.get(nN).toString().replace("[", "").replace("]", ""));
                        }


                        sAdd = sAdd + " " + sSkillsAll.get(nN).toString().replace("[","").replace("]","");

                        // Level times proficiency bonus gives the proficiency part of the
                        // modifier. For example, level 2 with nProf 3 gives 6, and level 0 gives
                        // 0.
                        int nCheck = nLevel* Stats.nProf;

                        //check if has bard expertise
                        String sCheckClass = Stats.sClass + "     ";
                        if (nCheck==0 && sCheckClass.indexOf("Bard")>=0 && CharacterDatabase.numberParse(sCheckClass.substring(sCheckClass.indexOf("Bard")+4, sCheckClass.indexOf("Bard")+8))>=2) {
                            // An unproficient skill of a Bard at level 2 or more gets half the
                            // bonus, rounded down by integer division. For example, nProf 3 gives
                            // 1.
                            nCheck = Stats.nProf / 2;
                        }

                        String sRoll = DataBaseHelper.readString("roll", "skills", "_id", Integer.toString(nN)).toString().replace("[","").replace("]","");
                        // Only the first ability name found in the roll text is added. A roll
                        // naming none of these adds nothing.
                        if (sRoll.contains("Str")) {
                            nCheck = nCheck + Stats.nStr;
                        }else if (sRoll.contains("Dex")) {
                            nCheck = nCheck + Stats.nDex;
                        }else if (sRoll.contains("Int")) {
                            nCheck = nCheck + Stats.nInt;
                        }else if (sRoll.contains("Wis")) {
                            nCheck = nCheck + Stats.nWis;
                        }else if (sRoll.contains("Cha")) {
                            nCheck = nCheck + Stats.nCha;
                        }
                        sAdd = sAdd + "(" + sRoll + ") ";

                        // The plus sign is written only for zero or more, because a negative
                        // number already carries its minus. For example, level 1, nProf 2, Dex
                        // roll and nDex 3 give "• Name(Dex) +5".
                        if (nCheck >= 0) {
                            sAdd = sAdd + "+";
                        }
                        sAdd = sAdd + Integer.toString(nCheck);

                        listSkills[0].add(sAdd);

                    //Weapon Proficiencies - group 2
                    } else if (sType.contains("weapon")) {
                        listSkills[1].add(sSkillsAll.get(nN).toString().replace("[","").replace("]",""));
                    //Armor Proficiencies - group 3
                    } else if (sType.contains("armor")) {
                        listSkills[2].add(sSkillsAll.get(nN).toString().replace("[","").replace("]",""));
                    //Tools, Instruments, and Kits Proficiencies - group 4
                    } else if (sType.contains("tool")) {
                        listSkills[3].add(sSkillsAll.get(nN).toString().replace("[","").replace("]",""));
                    //Languages - group 5
                    } else if (sType.contains("language")) {
                        listSkills[4].add(sSkillsAll.get(nN).toString().replace("[","").replace("]",""));
                    }

                //if the skill is not yet added, add to spinner dropdown
                } else {
                    // Any skill with no row for this character goes to the dropdown, whatever its
                    // group.
                    sSkills2.add(sSkillsAll.get(nN).toString().replace("[","").replace("]",""));
                }
            }

            int nBardNumber = 0;
            int nBard = 0;
            // The level is read from the two characters after "Bard", then from three if the
            // string is long enough. A slice that runs past the end is skipped and leaves the
            // previous value.
            try {
                nBard = CharacterDatabase.numberParse(Stats.sClass.substring(Stats.sClass.indexOf("Bard") + 4, Stats.sClass.indexOf("Bard") + 6));
            } catch (NullPointerException e) {
                //empty
            } catch (IndexOutOfBoundsException e) {
                //empty
            }
            try {
                nBard = CharacterDatabase.numberParse(Stats.sClass.substring(Stats.sClass.indexOf("Bard") + 4, Stats.sClass.indexOf("Bard") + 7));
            } catch (NullPointerException e) {
                //empty
            } catch (IndexOutOfBoundsException e) {
                //empty
            }
            // The number of expertise picks is 2 from Bard level 3 and 4 from level 10. For
            // example, Bard level 10 gives nBardNumber 4.
            if (Stats.sClass.indexOf("Bard") >= 0 && nBard >= 3) {
                nBardNumber = nBardNumber + 2;
            }
            if (Stats.sClass.indexOf("Bard") >= 0 && nBard >= 10) {
                nBardNumber = nBardNumber + 2;
            }

            // While picks exceed those already used (nBardCheck), every level-1 skill is added to
            // the dropdown. Choosing one there upgrades it to level 2 through the add button.
            if (nBardNumber - nBardCheck >= 1 && listBardTemp.size()>=1) {

                for (int nQ = 0; nQ <= listBardTemp.size() - 1; nQ++) {
                    sSkills2.add(listBardTemp.get(nQ).toString());
                }

                if(listBardTemp.size()>=1) {
                    Toast.makeText(spnNew.getContext(), "Skills for Bardic Expertise added to Skills/Profs drop down; select to choose Bardic Expertise Skills.", Toast.LENGTH_LONG).show();
                }

            }

            // The blessing raises the pick count by 2 on top of any Bard picks. It offers only the
            // four listed level-1 skills, and the check still uses the size of listBardTemp.
            if (Stats.sData[7].indexOf("Blessings of Knowledge")>=0) {
                nBardNumber = nBardNumber + 2;
                if (nBardNumber - nBardCheck >= 1 && listBardTemp.size()>=1) {

                    for (int nQ = 0; nQ <= listKnowledgeDomain.size() - 1; nQ++) {
                        sSkills2.add(listKnowledgeDomain.get(nQ).toString());
                    }

                    if(listBardTemp.size()>=1) {
                        Toast.makeText(spnNew.getContext(), "Select 2 Languages and the two Skills for Blessings of Knowledge.", Toast.LENGTH_LONG).show();
                    }

                }
            }

            int nRogue = 0;
            try {
                // Reads the Rogue level in the same way as the Bard level, from two and then three
                // characters after "Rogue".
                nRogue = CharacterDatabase.numberParse(Stats.sClass.substring(Stats.sClass.indexOf("Rogue") + 5, Stats.sClass.indexOf("Rogue") + 7));
            } catch (NullPointerException e) {
                //empty
            } catch (IndexOutOfBoundsException e) {
                //empty
            }
            try {
                nRogue = CharacterDatabase.numberParse(Stats.sClass.substring(Stats.sClass.indexOf("Rogue") + 5, Stats.sClass.indexOf("Rogue") + 8));
            } catch (NullPointerException e) {
                //empty
            } catch (IndexOutOfBoundsException e) {
                //empty
            }
            // The Rogue count is worked out on its own, so the Bard and blessing totals are
            // discarded here. It is 2 from Rogue level 1 and 4 from level 6.
            nBardNumber = 0;

            if (Stats.sClass.indexOf("Rogue") >= 0 && nRogue >= 1) {
                nBardNumber = nBardNumber + 2;
            }
            if (Stats.sClass.indexOf("Rogue") >= 0 && nRogue >= 6) {
                nBardNumber = nBardNumber + 2;
            }

            if (nBardNumber - nBardCheck >= 1 && listBardTemp.size()>=1) {

                for (int nQ = 0; nQ <= listBardTemp.size() - 1; nQ++) {
                    sSkills2.add(listBardTemp.get(nQ).toString());
                }

                if(listBardTemp.size()>=1) {
                    Toast.makeText(spnNew.getContext(), "Skills for Expertise added to Skills/Profs drop down; select to choose Expertise Skills.", Toast.LENGTH_LONG).show();
                }

            }

            // Reuses the previous adapter's context, so onStart must already have created the
            // first adapter.
            adapter = new ArrayAdapter<>(adapter.getContext(), android.R.layout.simple_spinner_item, sSkills2);
            spnNew.setAdapter(adapter);

            //puts all skills into list groups
            for (int nN = 0; nN<=4; nN++) {
                // Each group title is linked to its rows in index order, replacing the previous
                // lists.
                listChild.put(listParent.get(nN), listSkills[nN]);
            }
            listAdapter = new ExpandableListAdapter(lvSkills.getContext(), listParent, listChild);

            lvSkills.setAdapter(listAdapter);

            // A new adapter shows all groups collapsed, so the saved flags are applied again after
            // every rebuild.
            for (int nN = 0; nN<=4; nN++) {
                if (nExpanded[nN] == 0) {
                    lvSkills.collapseGroup(nN);
                } else {
                    lvSkills.expandGroup(nN);
                }
            }
        }
    }
}
