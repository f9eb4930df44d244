/*
 * Builds an expandable list of equipment slots for the current character, where each group is a
 * slot that at least one inventory item can occupy and its children are those items. onStart
 * creates the 42-entry static arrays, binds the list view and its listeners, then calls ReLoad.
 * ReLoad reads the inventory rows of Stats.nCharacter, resolves each item's name, slot codes,
 * weight and container value, groups items by slot, rebuilds the adapter and writes carried weight
 * and speed back into Stats. A tap shows item details in a Toast, and a long press equips or
 * unequips the item through CharacterDatabase. All state is static, and ReLoad does nothing until
 * onStart has set nLoaded to 1.
 */
package evdelin.dungeonsdragons5e;

import android.app.backup.BackupManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class Equipment extends Fragment {
    public static TextView[] tvTextView;
    public static Spinner[] spnEquip;
    /**
     * Maps each group title to that slot's list of child labels, as the adapter expects.
     */
    public static HashMap<String, List<String>> listChild;
    private static BackupManager bm;
    /**
     * These lists and those on the next line run parallel to listItems, with one entry per
     * inventory row at the same index.
     */
    public static List listItemNames, listItemSlots, listItemWt,listContainer,listSlotName;
    public static List listItems,listEquipped,listLocation,listIDs,listItemQt;
    /**
     * Indexed by group position, not slot number; 1 means expanded, so ReLoad can reopen groups
     * after it replaces the adapter.
     */
    public static int[] nExpanded;
    public static List<String> listHeader;
    public static ExpandableListAdapter listAdapter;
    public static ArrayAdapter<String>[] arrayAdapter;
    /**
     * nLoaded starts at the int default of 0, so a ReLoad call from elsewhere before onStart
     * returns without touching the view.
     */
    public static int nSpinnerSelected,nReloadRequested,nCharacter,nLoaded;
    /**
     * Indexed by slot number; each entry holds the display labels of items that fit that slot.
     */
    public static List[] listEq;
    public static ExpandableListView lvEq;
    public static Context context;
    /**
     * Per slot, the inventory _id of the item equipped there, or -1 when the slot is empty.
     */
    public static int[] nSelected;
    /**
     * Maps group position to slot number, because only slots that have items become groups.
     */
    public static List listCustom,listListSlots;
    /**
     * Indexed [slot][child]; each row holds inventory _ids in the same order as listEq for that
     * slot.
     */
    public static int[][] nItemLists;
    /**
     * Slot numbers from inventory_slots, paired by index with the names in listSlotName.
     */
    public static List listSlots;

    /**
     * The section number is not stored; the fragment gets an empty argument Bundle.
     */
    public static Equipment newInstance(int sectionNumber) {
        Equipment fragment = new Equipment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_equipment_act, container, false);
        return rv;
    }

    @Override
    public void onStart() {
        super.onStart();


        // Every per-slot array has 42 entries, so slot numbers used anywhere here must fall in
        // 0–41, and each nItemLists row holds up to 42 ids.
        spnEquip=new Spinner[42];
        tvTextView = new TextView[42];
        arrayAdapter = new ArrayAdapter[42];
        nItemLists=new int[42][42];
        nSelected=new int[42];
        listEq=new List[42];
        nSpinnerSelected=0;
        nReloadRequested=0;
        nLoaded=1;
        nExpanded=new int[42];
        // Every group starts collapsed and no slot has a selection until ReLoad marks the equipped
        // items.
        for(int nN=0;nN<=41;nN++){
            nExpanded[nN]=0;
            nSelected[nN]=-1;
        }
        lvEq= (ExpandableListView) getActivity().findViewById(R.id.expandableListViewEQEquipped);
        // Both columns come from the same table with the same empty filter, and the code relies on
        // them lining up by index.
        listSlots=DataBaseHelper.readString("slot","inventory_slots","","");
        listSlotName=DataBaseHelper.readString("name","inventory_slots","","");
        listListSlots=new ArrayList();
        CharacterDatabase.readString("item","inventory","character",Integer.toString(nCharacter));
        CharacterDatabase.readString("equipped","inventory","character",Integer.toString(nCharacter));
        CharacterDatabase.readString("location","inventory","character",Integer.toString(nCharacter));
        CharacterDatabase.readString("_id","inventory","character",Integer.toString(nCharacter));
        listHeader = new ArrayList<String>();
        listChild = new HashMap<String, List<String>>();
        // The adapter starts empty; ReLoad builds the real headers and replaces it.
        listAdapter = new ExpandableListAdapter(getActivity(), listHeader, listChild);
        lvEq.setAdapter(listAdapter);

        context=getActivity();
        // The expand and collapse listeners keep nExpanded in step with the view, so the state
        // survives each adapter rebuild.
        lvEq.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                nExpanded[groupPosition]=1;
            }
        });
        lvEq.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                nExpanded[groupPosition]=0;
            }
        });
        lvEq.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                String sDesc,sDesc2,sDesc3;
                // Resolves the tapped child in three steps: listListSlots turns the group position
                // into a slot, nItemLists turns slot and child into an inventory _id, and that
                // row's item column gives the catalogue item id. The list results are turned into
                // text with their brackets removed before parsing.
                int nItem=Integer.parseInt(CharacterDatabase.readString("item","inventory","_id",Integer.toString(nItemLists[Integer.parseInt(listListSlots.get(groupPosition).toString().replace("[","").replace("]",""))][childPosition])).toString().replace("[","").replace("]",""));
                sDesc=DataBaseHelper.readString("text","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                sDesc2=DataBaseHelper.readString("type","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                sDesc3="";
                // Each optional stat sits in its own try, so a missing value that throws
                // NullPointerException drops only that part of the text.
                try{
                    sDesc3=sDesc3+"Dmg: "+DataBaseHelper.readString("dmg1","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                }catch(java.lang.NullPointerException e){}
                try{
                    sDesc3=sDesc3+"/"+DataBaseHelper.readString("dmg2","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                }catch(java.lang.NullPointerException e){}
                try{
                    // Expands the one-letter damage code, so "P" becomes "(piercing)"; none of the
                    // replacement words contain another capital code letter.
                    sDesc3=sDesc3+"("+DataBaseHelper.readString("dmgType","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","").replace("B","bludgeoning").replace("S","slashing").replace("P","piercing")+")";
                }catch(java.lang.NullPointerException e){}
                try{
                    sDesc3=sDesc3+"AC: "+DataBaseHelper.readString("ac","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                }catch(java.lang.NullPointerException e){}
                try{
                    sDesc3=sDesc3+"Str: "+DataBaseHelper.readString("strength","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","");
                }catch(java.lang.NullPointerException e){}
                try{
                    if(DataBaseHelper.readString("stealth","item","_id",Integer.toString(nItem)).get(0).toString().replace("[","").replace("]","").equals("YES")){
                        sDesc3=sDesc3+", Disadvantage w/Stealth";
                    }
                }catch(java.lang.NullPointerException e){}
                // For armor and shield types, adds the penalty note when Skills.listSkills[2] does
                // not contain the matching proficiency name.
                if(sDesc2.equals("LA")){
                    if(!Skills.listSkills[2].contains("Light Armor")){
                        sDesc3=sDesc3+" Disadvantage all Str/Dex Checks; No Spellcasting";
                        }
                }
                if(sDesc2.equals("MA")){
                    if(!Skills.listSkills[2].contains("Medium Armor")){
                        sDesc3=sDesc3+" Disadvantage all Str/Dex Checks; No Spellcasting";
                    }
                }
                if(sDesc2.equals("HA")){
                    if(!Skills.listSkills[2].contains("Heavy Armor")){
                        sDesc3=sDesc3+" Disadvantage all Str/Dex Checks; No Spellcasting";
                    }
                }
                if(sDesc2.equals("S")){
                    if(!Skills.listSkills[2].contains("Shields")){
                        sDesc3=sDesc3+" Disadvantage all Str/Dex Checks; No Spellcasting";
                    }
                }
                // Replaces the raw type code with its label, such as "HA" becoming "Heavy Armor".
                sDesc2=gearType(sDesc2,DataBaseHelper.readString("name","item","_id",Integer.toString(nItem)).toString().replace("[","").replace("]",""));
                // The stats are appended only when at least two characters were collected, so an
                // item with no stats shows just its type label.
                if(sDesc3.length()>=2) {
                    sDesc2=sDesc2+"; "+sDesc3;
                }
                // The message is the child label, the bracketed type and stats, a blank line, then
                // the description with <br> tags turned into newlines.
                sDesc=listEq[Integer.parseInt(listListSlots.get(groupPosition).toString().replace("[","").replace("]",""))].get(childPosition).toString().replace("[","").replace("]","")+"\n["+sDesc2+"]\n\n"+sDesc;

                sDesc=sDesc.replace("<br><br>","\n").replace("<br>","\n");
                sDesc=sDesc+"\n\n-Long Click to Equip/Unequip-";
                Toast.makeText(lvEq.getContext(),sDesc,Toast.LENGTH_LONG).show();
                // Returning true consumes the click, so the view does not handle it as well.
                return true;
            }
        });
        final Vibrator vibe = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        lvEq.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener () {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only child rows react; a long press on a group header falls through to return true
            // without changes.
            int itemType = ExpandableListView.getPackedPositionType(id);
            int nSlot;
                if ( itemType == ExpandableListView. PACKED_POSITION_TYPE_CHILD ) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                int childPosition = ExpandableListView.getPackedPositionChild(id);
                nSlot=Integer.parseInt(listListSlots.get(groupPosition).toString().replace("[","").replace("]",""));
                // nCheck keeps the previously equipped id. Any current item is unequipped first,
                // then the pressed item is equipped unless it was that same item. For example, if
                // id 12 is equipped, pressing 12 only unequips it, and pressing 15 unequips 12 and
                // equips 15.
                int nCheck=nSelected[nSlot];
                        if (nSelected[nSlot]>=1){
                            CharacterDatabase.unequipItem(nSelected[nSlot]);
                        }
                        if(nCheck!=nItemLists[nSlot][childPosition]) {
                            CharacterDatabase.equipItem(nItemLists[nSlot][childPosition], nSlot);
                        }
                    vibe.vibrate(80);
                    // Refreshes the Stats and Appearance data that depend on what is worn.
                    Stats.ReLoad();
                    Appearance.drawCharacter();
                }

                return true;
            }
        });
        // bm must exist before ReLoad runs, because ReLoad ends by calling bm.dataChanged().
        bm = new BackupManager(context);
        ReLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up inventory changes made while the fragment was hidden.
        ReLoad();
    }

    public static void ReLoad() {
        if (nLoaded == 1) {
            CharacterDatabase.cleanItems();
            // The character id is copied from Stats on each reload, so switching character in
            // Stats changes what this list shows.
            nCharacter = Stats.nCharacter;
            listIDs=new ArrayList();
            listItems=new ArrayList();
            listEquipped=new ArrayList();
            listLocation=new ArrayList();
            listItemQt=new ArrayList();
            listCustom=new ArrayList();
            // All six column reads use the same character filter; the loops below assume they line
            // up row by row.
            listItems=CharacterDatabase.readString("item","inventory","character",Integer.toString(nCharacter));
            listEquipped=CharacterDatabase.readString("equipped","inventory","character",Integer.toString(nCharacter));
            listLocation=CharacterDatabase.readString("location","inventory","character",Integer.toString(nCharacter));
            listIDs=CharacterDatabase.readString("_id","inventory","character",Integer.toString(nCharacter));
            listItemQt=CharacterDatabase.readString("qt","inventory","character",Integer.toString(nCharacter));
            listCustom=CharacterDatabase.readString("custom","inventory","character",Integer.toString(nCharacter));
            int nN, nM, nSetCount;
            listItemNames=new ArrayList();
            listItemSlots=new ArrayList();
            listItemWt=new ArrayList();
            listContainer=new ArrayList();

        for (nN = 0; nN <= listItems.size() - 1; nN++) {
            // Custom rows (custom == 1) take name, slots, weight and container from
            // CharacterDatabase. Other rows take the name and weight from the catalogue, and their
            // slots and container come from slotFinder and container.
            if(Integer.parseInt(listCustom.get(nN).toString())==1){
                String sItem = CharacterDatabase.readString("name", "item", "_id", listItems.get(nN).toString()).get(0).toString().replace("[", "").replace("]", "");
                listItemNames.add(sItem);
                sItem = CharacterDatabase.readString("slots", "equipment", "_id", listItems.get(nN).toString()).get(0).toString().replace("[", "").replace("]", "");
                listItemSlots.add(sItem);
                String sWT=CharacterDatabase.readString("wt", "equipment", "_id", listItems.get(nN).toString()).get(0).toString().replace("[","").replace("]","");
                listItemWt.add(sWT);
                sItem = CharacterDatabase.readString("container", "equipment", "_id", listItems.get(nN).toString()).get(0).toString().replace("[","").replace("]","");
                listContainer.add(sItem);
            }else {
                String sItem = DataBaseHelper.readString("name", "item", "_id", listItems.get(nN).toString()).get(0).toString().replace("[", "").replace("]", "");
                listItemNames.add(sItem);
                String sHold=sItem;
                sItem = slotFinder(sItem);
                listItemSlots.add(sItem);
                sItem = DataBaseHelper.readString("weight", "item", "_id", listItems.get(nN).toString()).toString().replace("[", "").replace("]", "");
                // A missing catalogue weight is stored as "0", so the weight sum below can parse
                // it.
                if(sItem.equals("")||sItem.equals("null")){
                    sItem="0";
                }
                listItemWt.add(sItem);
                sItem = container(sHold);
                listContainer.add(sItem);
            }
        }


            // Rebuilds every slot's child list and id row and clears every selection. The listed
            // slot numbers get no new list or ids.
            for (nN = 0; nN <= 41; nN++) {
                nSelected[nN]=-1;
                if (nN==0||nN==6||nN==7||nN==8||nN==9||nN==10||nN==11||nN==22||nN==30||nN==31) {}
                else {
                    listEq[nN] = new ArrayList();
                    // Unused positions are -1. Position 0 is then set to 0, so a slot with no
                    // items has 0 rather than -1 at index 0.
                    Arrays.fill(nItemLists[nN], -1);
                    nSetCount = 0;
                    nItemLists[nN][0] = 0;
                    // item slot lists are stored as a run of "s<slot>e" codes
                    String sCheck = "s" + Integer.toString(nN) + "e";
                    for (nM = 0; nM <= listItems.size() - 1; nM++)
                         {
                        // The trailing "e" keeps slot numbers apart: for slot 1 the code "s1e"
                        // matches "s1es2e" but not "s11e".
                        if (listItemSlots.get(nM).toString().contains(sCheck)) {
                            String sItem = listItemNames.get(nM).toString().replace("[", "").replace("]", "");
                            // An item equipped in a different slot is left out here. An item
                            // equipped in this slot gets the " (equipped)" label and becomes the
                            // slot's selection, and an unequipped item is listed in every slot its
                            // codes match.
                            if (Integer.parseInt(listEquipped.get(nM).toString()) == 1) {
                                if (Integer.parseInt(listLocation.get(nM).toString()) == nN) {
                                    listEq[nN].add(sItem + " (equipped)");
                                    nItemLists[nN][nSetCount] = Integer.parseInt(listIDs.get(nM).toString().replace("[","").replace("]",""));
                                    nSelected[nN] = Integer.parseInt(listIDs.get(nM).toString().replace("[", "").replace("]", ""));
                                    nSetCount++;
                                }
                            } else {
                                listEq[nN].add(sItem);
                                nItemLists[nN][nSetCount] = Integer.parseInt(listIDs.get(nM).toString().replace("[","").replace("]",""));
                                nSetCount++;
                            }
                        }


                    }
                }
            }

            listHeader = new ArrayList<String>();
            listChild = new HashMap<String, List<String>>();
            listListSlots=new ArrayList();
            int nCount=0;

            // Groups follow the order of listSlots and are added only for slots with at least one
            // item. listListSlots records which slot each group position stands for.
            for(nN = 0; nN <= listSlots.size() - 1; nN++){
                int nSlot=Integer.parseInt(listSlots.get(nN).toString().replace("[","").replace("]",""));
                if(listEq[nSlot].size()>=1){
                    String sGroup=listSlotName.get(nN).toString();
                    // The header shows the slot name plus "-> item name" for the equipped item,
                    // read from the character database when that item is custom, or "(empty)" when
                    // nothing is equipped.
                    if(nSelected[nSlot]>=1){
                        String sEqID=CharacterDatabase.readString("item","inventory","_id",Integer.toString(nSelected[nSlot])).toString().replace("[","").replace("]","");
                        String sCust=CharacterDatabase.readString("custom","inventory","_id",Integer.toString(nSelected[nSlot])).toString().replace("[","").replace("]","");
                        if(sCust.equals("1")) {
                            sGroup = sGroup + " -> " + CharacterDatabase.readString("name", "item", "_id", sEqID).toString().replace("[", "").replace("]", "");
                        }else{
                            sGroup=sGroup+" -> "+DataBaseHelper.readString("name","item","_id",sEqID).toString().replace("[","").replace("]","");
                        }

                    }else{
                        sGroup=sGroup+"   (empty)";
                    }
                    listHeader.add(sGroup);
                    // Children are keyed by the full header text, which begins with the slot name.
                    listChild.put(sGroup,listEq[nSlot]);
                    listListSlots.add(nSlot);
                    nCount++;
                }
            }
            listAdapter = new ExpandableListAdapter(context, listHeader, listChild);

            lvEq.setAdapter(listAdapter);
            // Expansion is restored by group position, so if the set of non-empty slots changes,
            // the saved state applies to whichever group now sits at that position.
            for (nN=0;nN<=listHeader.size()-1;nN++){
                if(nExpanded[nN]==0){lvEq.collapseGroup(nN);}else{lvEq.expandGroup(nN);}
            }

            // Tells the Android backup service that the app's data has changed.
            bm.dataChanged();

//region Encumberance
            List listStuff, listQT;
            double dEncumbrance, dWeight;
            String sWtemp;
            listStuff = listItems;
            listQT = listItemQt;
            dEncumbrance = 0;
            for (int nE = 0; nE <= listStuff.size() - 1; nE++) {
                // Only rows whose location is 49 or less count towards carried weight.
                if (Integer.parseInt(listLocation.get(nE).toString()) <= 49) {
                    dWeight = 0;
                    // listItemWt holds each row's weight, from the catalogue or the custom item.
                    sWtemp = listItemWt.get(nE).toString();
                    if(sWtemp.equals("")||sWtemp.equals("null")){sWtemp = "0";}
                    dWeight = Double.parseDouble(sWtemp);
                    // Row weight is multiplied by quantity; for example, weight 1.5 with qt 2 adds
                    // 3.0.
                    dWeight = dWeight * Double.parseDouble(listQT.get(nE).toString());
                    dEncumbrance = dEncumbrance + dWeight;
                }
            }

            // Capacity is Stats.nSA times 5, so nSA 14 gives 70. It is doubled to 140 when
            // Stats.sData[7] contains the bear aspect text and both Stats and this fragment have
            // their loaded flag at 1.
            int
                    nCapacity=Stats.nSA*5;
            if(Stats.nLoaded==1&&nLoaded==1){
            if(Stats.sData[7].indexOf("Aspect of the Beast: Bear")>=0){
                nCapacity=nCapacity*2;
            }}
            // Weight is shown to one decimal, giving text such as "(37.5/70 lbs."; the closing
            // parenthesis is added after the encumbrance text.
            String sWt=String.format("%.1f",dEncumbrance);
            Stats.sMove = "(" + sWt + "/" + Integer.toString(nCapacity) + " lbs.";
            // Reaching twice the capacity costs 20 ft of speed, and reaching capacity costs 10 ft.
            // With a 70 lb capacity, 70 lb is encumbered and 140 lb is heavily encumbered. The
            // reduction is applied to the speed Stats loaded, so a reload does not repeat it.
            int nSpeed=Stats.nSpeed;
            // The heavy check comes first, so only one reduction applies; with speed 30, 140 lb
            // out of 70 gives 10 and 70 lb gives 20.
            if(dEncumbrance>=(nCapacity*2)){
                nSpeed=nSpeed-20;
                Stats.sMove=Stats.sMove+" - Heavily Encumbered -> DA on Str, Dex, & Con rolls";
            }else {
                if (dEncumbrance >= nCapacity) {
                    nSpeed = nSpeed - 10;
                    Stats.sMove = Stats.sMove + " - Encumbered";
                }
            }
            Stats.sMove=Stats.sMove+")";
            // The result is stored as text such as "30 ft" for Stats to display.
            Stats.sSpeed=Integer.toString(nSpeed);
            Stats.sSpeed=Stats.sSpeed+" ft";
//endregion

        }
        return;
    }

    /**
     * Returns a run of s<n>e slot codes for a catalogue item name. It first looks up an exact
     * equipment name with apostrophes removed, then any equipment name contained in the item name.
     * If both fail, it picks codes by item type or name keywords, then a LIKE search on the
     * equipment table. Items that container() recognises also get slots 40 and 41.
     */
    public static String slotFinder(String sItem){
        String sType = DataBaseHelper.readString("type", "item", "name", sItem.replace("'","")).toString().replace("[", "").replace("]", "");
        String sReturn = DataBaseHelper.readString("slots", "equipment", "name", sItem.replace("'","")).toString().replace("[", "").replace("]", "");
        if(sReturn.equals("")){
            List listItems=DataBaseHelper.readString("name","equipment","","");

            for (int nN=0;nN<=listItems.size()-1;nN++) {
               // Later matches overwrite earlier ones, so the last equipment name in table order
               // that appears inside the item name decides the slots.
               if(sItem.indexOf(listItems.get(nN).toString())>=0){sReturn= DataBaseHelper.readString("slots", "equipment", "name",listItems.get(nN).toString()).get(0).toString();}
            }
        }


        if (sReturn.equals("")) {
            if (sType.equals("A") || sType.equals("$")) {
                // "0" holds no s<n>e code, so ammunition and treasure match no slot in ReLoad and
                // never appear in the list.
                sReturn = "0";
            } else if(sType.equals("LA")||sType.equals("HA")||sType.equals("MA")){
                sReturn = "s27e";
            }else if (sType.equals("M")) {
                String sProps = DataBaseHelper.readString("property", "item", "name", sItem.replace("'","")).toString().replace("[", "").replace("]", "");
                // The "2H" property is tested before "L", so a two-handed weapon gets the
                // two-handed slot set even if its properties also contain L.
                if (sProps.contains("2H")) {
                    sReturn = "s1es2es3es40e";
                } else {
                    if (sProps.contains("L")) {
                        sReturn = "s4es5es33es34es35es36es40es41e";
                    } else {
                        sReturn = "s1es2es3es4es5es33es34es35es36es40es41e";
                    }
                }
            } else if (sType.equals("R") || sType.equals("S")) {
                sReturn = "s1es2es3es41e";
            } else if(sItem.contains("Clothes")||sItem.contains("clothes")){
                sReturn="s17e";
            } else if(sItem.contains("Ring")&&!sType.contains("A")){
                // sReturn is still empty here, so the result is exactly "s38es39e".
                sReturn = sReturn+"s38es39e";
            } else {
                // The fallback strips "'s" and apostrophes, then searches equipment names with
                // LIKE. No match leaves "" (no slot); otherwise the first match's name is searched
                // again to read its slots.
                sItem=sItem.replace("'s","");
                sItem=sItem.replace("'","");
                List list = DataBaseHelper.readQuery("SELECT name FROM equipment WHERE name LIKE '%"+sItem+"%';");
                if(list.toString().equals("[]")){
                    sReturn="";
                }
                else {
                    String sCheck = list.get(0).toString().replace("[", "").replace("]", "");
                    sCheck = sCheck.replace("'s","");
                    sCheck = sCheck.replace("'","");
                    list = DataBaseHelper.readQuery("SELECT slots FROM equipment WHERE name LIKE '%"+sCheck+"%';");
                    sReturn = list.get(0).toString().replace("[", "").replace("]", "");
                }
            }
        }
        // Uses the name as it stands at this point, which the fallback branch may have stripped of
        // apostrophes.
        if (container(sItem).length() >= 1) {
            sReturn = sReturn+"s40es41e";
        }
        return(sReturn);
    }

    /**
     * Returns a container value as text, or "" when the item is not a container. The value is the
     * number in the three characters before "pounds of gear" in the catalogue description, parsed
     * by CharacterDatabase.numberParse, so "holds 30 pounds of gear" passes "30 ". Otherwise
     * quivers give "1", crossbow bolt cases give "1.5", and everything else gives "".
     */
    public static String container(String sItem){
        String sReturn="";
        sItem=sItem.replace("'s","");
        sItem=sItem.replace("'","");

        String sDesc=DataBaseHelper.readString("text","item","name",sItem).toString();
        if(sDesc.contains("pounds of gear")){
                sReturn=Integer.toString(CharacterDatabase.numberParse(sDesc.substring(sDesc.indexOf("pounds of gear")-3,sDesc.indexOf("pounds of gear"))));
        }else{
            if(sItem.contains("Quiver")||sItem.contains("quiver")){
                sReturn="1";
            }else{
                if (sItem.contains("Crossbow Bolt Case")||sItem.contains("crossbow bolt case")) {
                    sReturn = "1.5";
                }
            }

            }
        return sReturn;
    }

    /**
     * Maps a catalogue type code to a readable label. Melee and ranged weapons are split into
     * simple and martial by simpleWeapon on the item name, and any code not listed gives "".
     */
    public static String gearType(String sType, String sName){
        String sReturn="";
        if(sType.equals("A")){sReturn="Ammunition";}
        else{
            if (sType.equals("M")) {
                if(simpleWeapon(sName).equals("Y")){
                    sReturn="Simple Weapon";
                }else {
                    sReturn = "Martial Weapon";
                }
            }else {
                if (sType.equals("R")) {
                    if(simpleWeapon(sName).equals("Y")){
                        sReturn="Simple Ranged Weapon";
                    }else {
                        sReturn = "Martial Ranged Weapon";
                    }
                }else{
                    if(sType.equals("$")){sReturn="Treasure";}else {
                        if(sType.equals("S")){sReturn="Shield";}else{
                            if(sType.equals("LA")){sReturn="Light Armor";}else{
                                if(sType.equals("MA")){sReturn="Medium Armor";}else{
                                    if(sType.equals("HA")){sReturn="Heavy Armor";}else{
                                        if(sType.equals("G")){sReturn="Gear";}
                                    }
                                }
                            }
                        }
                    }

                }
            }

        }

        return sReturn;
    }

    /**
     * Returns "Y" when the lower-cased name contains any listed simple-weapon word, otherwise "N".
     * The test is a plain substring match, so a name such as "Greatclub" matches through "club" as
     * well.
     */
    public static String simpleWeapon(String sCheck){
        String sReturn="N";
        sCheck=sCheck.toLowerCase();
        if (sCheck.contains("dagger")||sCheck.contains("club")||sCheck.contains("greatclub")||sCheck.contains("handaxe")||sCheck.contains("javelin")||sCheck.contains("light hammer")||sCheck.contains("mace")||sCheck.contains("quarterstaff")||sCheck.contains("staff")||sCheck.contains("sickle")||sCheck.contains("spear")||sCheck.contains("unarmed strike")||sCheck.contains("crossbow, light")||sCheck.contains("light crossbow")||sCheck.contains("dart")||sCheck.contains("shortbow")||sCheck.contains("sling")){sReturn="Y";}
        return sReturn;
    }


}
