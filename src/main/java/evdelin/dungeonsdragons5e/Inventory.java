/*
 * Shows a character's items as an expandable list grouped by where they are stored, and lets the
 * user move, delete, split, use or sell them by long-press dragging. onStart finds the views,
 * builds empty tables and registers the listeners; reLoad, run from onResume, rebuilds the groups
 * from Equipment's parallel item lists and works out each container's weight and limit. All tables
 * are public static fields shared by the listeners and reLoad, which rebuilds nothing until
 * onStart sets nLoaded. A long press records the item and arms the drop targets, whose snackbar
 * actions write through CharacterDatabase and then call Stats.ReLoad.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * All instances write to the same static fields, so a second instance's onStart replaces the views
 * and tables that the listeners and reLoad use.
 */
public class Inventory extends Fragment {

    /**
     * Replaced by a new adapter on each reLoad rather than refreshed in place.
     */
    public static ExpandableListAdapter listAdapter;
    public static ExpandableListView lvItems;
    /**
     * Group labels in display order. listHeaderAct, listHeaderInvId, listHeaderLocation and
     * listHeaderCustom hold the matching entries at the same index, so all five grow together.
     */
    public static List<String> listHeader;
    public static List<String> listHeaderAct;
    public static List<String> listHeaderInvId;
    /**
     * Location number of each group as a decimal string: 0 for Unsorted, 50 for Stored, otherwise
     * the container entry's listLocation value. It indexes the subList arrays.
     */
    public static List<String> listHeaderLocation;
    public static List<String> listHeaderCustom;
    /**
     * Maps each group's final label to the list of child labels the adapter shows under it.
     */
    public static HashMap<String, List<String>> listChild;
    /**
     * Child tables indexed by location 0 to 50. For one location, subList, subListAct, subListWt,
     * subListQt, subListInvId and subListCustom hold the label, item-table id, unit weight,
     * quantity, listIDs id and listCustom value at the same child index.
     */
    public static List<String> subList[];
    public static List<String> subListAct[];
    public static List<String> subListWt[];
    public static List<String> subListQt[];
    public static List<String> subListInvId[];
    public static List<String> subListCustom[];
    public static Context context;
    /**
     * Becomes 1 once onStart has run; reLoad rebuilds only while this is 1.
     */
    public static int nLoaded = 0;
    /**
     * Drag state is written by the long-press listener and read by every drop handler: item-table
     * id, source location, target location, listIDs id, custom value and stack quantity.
     */
    public static int nDraggedItem = 0;
    public static int nDraggedLocation = 0;
    public static int nDragToLoc = 0;
    public static int nDraggedID = 0;
    public static int nCharacter;
    public static int nDraggedCustom = 0;
    public static int nDraggedQt = 0;
    /**
     * Current weight in pounds per location, filled by reLoad for container groups only.
     */
    public static double listWeights[];
    /**
     * Capacity in pounds per location; -1 means no limit, which reLoad sets for Unsorted and
     * Stored.
     */
    public static int listLimits[];
    /**
     * Expansion state per group position, 1 for expanded and 0 for collapsed, kept across reLoad
     * because setting a new adapter loses it.
     */
    public static int nExpanded[];
    public static TextView tvDel;
    public static TextView tvSplit;
    public static TextView tvUse;
    public static TextView tvSell;
    /**
     * Arming flags for the four drop targets; a target handles a drag only while its flag is 1.
     */
    public static int nDel = 0;
    public static int nUse = 0;
    public static int nSplit = 0;
    public static int nSell = 0;
    public static String sItemName;
    public static TextView tvTitle;
    /**
     * Confirmation snackbars for delete, split and use; each is rebuilt on every drop onto its
     * target.
     */
    public static Snackbar snackbard;
    public static Snackbar snackbars;
    public static Snackbar snackbaru;
    /**
     * Reset to 0 by each reLoad.
     */
    public static int nEncumbrance = 0;

    public static Inventory newInstance(int sectionNumber) {
        Inventory fragment = new Inventory();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rv = inflater.inflate(R.layout.fragment_inv, container, false);
        return rv;
    }

    @Override
    public void onStart() {
        // Runs before onResume, so the tables and listeners exist before onResume's reLoad. Views
        // are found through the activity, so these ids must be in the activity's view tree once
        // the fragment's layout is attached.
        super.onStart();

        // Copied from Equipment; the split and sell actions pass it on to CharacterDatabase.
        nCharacter = Equipment.nCharacter;

        // Set before any reLoad can run, so later calls rebuild the list.
        nLoaded = 1;

        lvItems = (ExpandableListView) getActivity().findViewById(R.id.expandableListViewInv);
        tvDel = (TextView) getActivity().findViewById(R.id.textViewItemDelete);
        tvSplit = (TextView) getActivity().findViewById(R.id.textViewItemSplit);
        tvUse = (TextView) getActivity().findViewById(R.id.textViewItemUse);
        tvSell = (TextView) getActivity().findViewById(R.id.textViewItemSell);


        tvTitle = (TextView) getActivity().findViewById(R.id.textViewInventory);

        // All four drop targets start blank and black; only a long press gives them text.
        tvDel.setText("");
        tvSplit.setText("");
        tvUse.setText("");
        tvSell.setText("");


        tvDel.setTextColor(Color.BLACK);
        tvSplit.setTextColor(Color.BLACK);
        tvUse.setTextColor(Color.BLACK);
        tvSell.setTextColor(Color.BLACK);

        // Empty tables give the adapter something to show before the first reLoad.
        listHeader = new ArrayList<String>();
        listHeaderAct = new ArrayList<String>();
        listHeaderLocation = new ArrayList<String>();
        listChild = new HashMap<String, List<String>>();
        // 51 slots cover locations 0 to 50, with 50 used for Stored.
        listLimits = new int[51];
        listWeights = new double[51];
        int nN = 0;
        for (nN = 0; nN <= 50; nN++) {
            listLimits[nN] = 0;
            listWeights[nN] = 0;
        }

        subList = new ArrayList[51];
        subListAct = new ArrayList[51];
        subListWt = new ArrayList[51];
        subListQt = new ArrayList[51];
        // One entry per group position, all set to 1, so every group starts expanded.
        nExpanded = new int[50];
        for (nN = 0; nN <= 49; nN++) {
            nExpanded[nN] = 1;
        }


        listAdapter = new ExpandableListAdapter(getActivity(), listHeader, listChild);
        // Kept because reLoad is static and needs a context for its new adapter.
        context = getActivity();


        lvItems.setAdapter(listAdapter);

        // Expand and collapse events are recorded so reLoad can restore each group's state after
        // it swaps adapters.
        lvItems
                .setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                    @Override
                    public void onGroupExpand(int groupPosition) {
                        nExpanded[groupPosition] = 1;
                    }
                });


        lvItems
                .setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

                    @Override
                    public void onGroupCollapse(int groupPosition) {
                        nExpanded[groupPosition] = 0;

                    }
                });

        // Tapping an item shows its details in a long toast: the row label, the type and stats in
        // brackets, then the item text.
        lvItems.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {


                // Maps the group position to a location, then the child position to the item-table
                // id used by every read below.
                int nLocation = Integer.parseInt(listHeaderLocation.get(groupPosition).toString());
                int nItem = Integer.parseInt(subListAct[nLocation].get(childPosition).toString());
                Integer.parseInt(subListQt[nLocation].get(childPosition).toString());

                String sDesc = "";
                // Square brackets are stripped from readString's result before use; each read
                // below does the same.
                sDesc = DataBaseHelper.readString("text", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");

                String sDesc2 = DataBaseHelper.readString("type", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");


                String sDesc3 = "";
                // Each optional stat read sits in its own try, so a NullPointerException from a
                // missing field drops only that part.
                try {
                    sDesc3 += "Dmg: " + DataBaseHelper.readString("dmg1", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
                } catch (NullPointerException e) {

                }
                try {
                    sDesc3 += "/" + DataBaseHelper.readString("dmg2", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
                } catch (NullPointerException e) {

                }
                try {
                    // Damage type letters become words. For example, reads of 1d8, 2d6 and S give
                    // "Dmg: 1d8/2d6(slashing)".
                    sDesc3 += "(" + DataBaseHelper.readString("dmgType", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "").replace("B", "bludgeoning").replace("S", "slashing").replace("P", "piercing") + ")";
                } catch (NullPointerException e) {

                }
                try {
                    sDesc3 += "AC: " + DataBaseHelper.readString("ac", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
                } catch (NullPointerException e) {

                }
                try {
                    sDesc3 += "Str: " + DataBaseHelper.readString("strength", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "");
                } catch (NullPointerException e) {

                }
                try {
                    // Adds the stealth note only when the field reads exactly YES.
                    if (DataBaseHelper.readString("stealth", "item", "_id", Integer.toString(nItem)).get(0).toString().replace("[", "").replace("]", "").toString().equals("YES")) {
                        sDesc3 += ", Disadvantage w/Stealth";

                    }
                } catch (NullPointerException e) {

                }
                // Types LA, MA, HA and S get the penalty note when Skills.listSkills[2] does not
                // contain the matching proficiency name.
                if ((sDesc2.equals("LA")) && (!Skills.listSkills[2].contains("Light Armor"))) {
                    sDesc3 += " Disadvantage all Str/Dex Checks; No Spellcasting";
                }
                if ((sDesc2.equals("MA")) && (!Skills.listSkills[2].contains("Medium Armor"))) {
                    sDesc3 += " Disadvantage all Str/Dex Checks; No Spellcasting";
                }

                if ((sDesc2.equals("HA")) && (!Skills.listSkills[2].contains("Heavy Armor"))) {
                    sDesc3 += " Disadvantage all Str/Dex Checks; No Spellcasting";
                }
                if ((sDesc2.equals("S")) && (!Skills.listSkills[2].contains("Shields"))) {
                    sDesc3 += " Disadvantage all Str/Dex Checks; No Spellcasting";
                }
                // Equipment.gearType turns the type code into a label, given the item's name.
                sDesc2 = Equipment.gearType(sDesc2, DataBaseHelper.readString("name", "item", "_id", Integer.toString(nItem)).toString().replace("[", "").replace("]", ""));

                // Stats are joined only when at least two characters were collected, so an item
                // with no stat reads shows just its type.
                if (sDesc3.length() >= 2) {
                    sDesc2 += "; " + sDesc3;
                }

                sDesc = subList[nLocation].get(childPosition).toString().replace("[", "").replace("]", "") + "\n[" + sDesc2 + "]\n\n" + sDesc;
                // Double breaks are replaced first. Replacing single ones first would leave no
                // "<br><br>" to match, and a double break would become two newlines instead of
                // one.
                sDesc = sDesc.replace("<br><br>", "\n").replace("<br>", "\n");
                sDesc += "\n\n-Long Click to Grab, Drag to plce in container, use, sell, etc.-";

                Toast toast = Toast.makeText(lvItems.getContext(), sDesc, Toast.LENGTH_LONG);
                toast.show();

                return true;
            }
        });

        // Only child rows start a drag; a long press on a group header returns false and is not
        // consumed.
        lvItems.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                boolean bCanDrag = false;
                if (ExpandableListView.getPackedPositionType(id) == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                    int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                    int childPosition = ExpandableListView.getPackedPositionChild(id);

                    // Copies the row's data into the static drag fields, because the drop handlers
                    // read these rather than the drag's local state.
                    nDraggedLocation = Integer.parseInt(listHeaderLocation.get(groupPosition).toString());
                    nDraggedItem = Integer.parseInt(subListAct[nDraggedLocation].get(childPosition).toString());
                    nDraggedQt = Integer.parseInt(subListQt[nDraggedLocation].get(childPosition).toString());
                    nDraggedID = Integer.parseInt(subListInvId[nDraggedLocation].get(childPosition).toString());
                    nDraggedCustom = Integer.parseInt(subListCustom[nDraggedLocation].get(childPosition).toString());
                    // The target starts as the source, so a drop that finds no row leaves the item
                    // where it is.
                    nDragToLoc = nDraggedLocation;
                    bCanDrag = true;
                    sItemName = subList[nDraggedLocation].get(childPosition).toString().replace("[", "").replace("]", "");
                    // Delete and sell are armed for any item.
                    tvDel.setText("[Delete/Use Item]");
                    tvSell.setText("[Sell Item]");
                    nDel = 1;
                    nSell = 1;
                    // Stacks of two or more also arm use-one and split, and the delete label
                    // changes to show that the whole stack goes.
                    if (nDraggedQt >= 2) {
                        tvUse.setText("[Delete/Use One]");
                        nUse = 1;
                        tvDel.setText("[Delete All]");
                        tvSplit.setText("[Split Stack]");
                        nSplit = 1;
                    } else {
                        // A single item can't be used up or split, whatever an earlier drag left.
                        tvUse.setText("");
                        nUse = 0;
                        tvSplit.setText("");
                        nSplit = 0;
                    }


                }

                if (bCanDrag) {
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // No ClipData is passed; the dragged row object travels as the drag's local
                    // state.
                    view.startDrag(null, shadowBuilder, lvItems.getItemAtPosition(position), 0);
                    return true;
                }

                return false;
            }
        });


        // Dropping on the list moves the item into the container under the drop point
        lvItems.setOnDragListener(new View.OnDragListener() {


            @Override
            public boolean onDrag(View v, DragEvent event) {
                event.getAction();
                switch (event.getAction()) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        break;
                    case DragEvent.ACTION_DRAG_ENTERED:
                        break;
                    case DragEvent.ACTION_DRAG_EXITED:
                        break;
                    case DragEvent.ACTION_DROP:

                        // Drop coordinates are relative to the list, which is what pointToPosition
                        // expects.
                        int x_cord = (int) event.getX();
                        int y_cord = (int) event.getY();
                        // Any drop ends the drag for the targets, so all of them are disarmed and
                        // blanked.
                        nDel = 0;
                        nSplit = 0;
                        nUse = 0;
                        tvDel.setText("");
                        tvUse.setText("");
                        tvSplit.setText("");
                        tvDel.setTextColor(Color.BLACK);
                        tvSplit.setTextColor(Color.BLACK);
                        tvUse.setTextColor(Color.BLACK);
                        tvSell.setText("");
                        tvSell.setTextColor(Color.BLACK);
                        // pointToPosition gives a flat position, or -1 when the point is over no
                        // row. In that case getItemAtPosition returns null and nDragToLoc keeps
                        // the source location.
                        int nCheck = lvItems.pointToPosition(x_cord, y_cord);

                        if (lvItems.getItemAtPosition(nCheck) != null) {
                            // The flat position is turned into a packed one and only its group
                            // part is kept, so a drop on a header or on any child of a group
                            // targets that group's location.
                            int nCheckthis = ExpandableListView.getPackedPositionGroup(lvItems.getExpandableListPosition(nCheck));
                            nDragToLoc = Integer.parseInt(listHeaderLocation.get(nCheckthis).toString());
                        }


                        // A drop inside the source group changes nothing.
                        if (nDragToLoc != nDraggedLocation) {
                            double dWt = 0;
                            // Unit weight comes from the item table; an empty or "null" read
                            // counts as 0.
                            String sCheck = DataBaseHelper.readString("weight", "item", "_id", Integer.toString(nDraggedItem)).toString().replace("[", "").replace("]", "");
                            if ((!(sCheck.equals(""))) && (!(sCheck.equals("null")))) {
                                dWt = Double.parseDouble(sCheck);
                            }
                            dWt = dWt * nDraggedQt;
                            // The item fits when the new total is within the limit or the limit is
                            // -1. Example: limit 30, current 25.0, three 2 lb items: 25.0 + 6.0 =
                            // 31.0 > 30, so the snackbar below shows and nothing moves.
                            if (((listWeights[nDragToLoc] + dWt <= listLimits[nDragToLoc]) || (listLimits[nDragToLoc] == -1))) {
                                // Calls CharacterDatabase.moveItem with the item-table id, listIDs
                                // id, custom value and target location, then runs Stats.ReLoad().
                                CharacterDatabase.moveItem(nDraggedItem, nDraggedID, nDraggedCustom, nDragToLoc);
                                Stats.ReLoad();
                            } else {


                                // The limit is printed as an integer with ".0" appended, so 30
                                // shows as "30.0 lbs!".
                                Snackbar snackbar = Snackbar.make(getView(), "No more room!  Container can only hold " + (Integer.toString(listLimits[nDragToLoc])) + ".0 lbs!", Snackbar.LENGTH_LONG);
                                snackbar.show();


                            }
                        }

                        break;
                    case DragEvent.ACTION_DRAG_ENDED:

                        break;
                }
                return true;
            }
        });

        // Delete drop target
        tvDel.setOnDragListener(new View.OnDragListener() {


            @Override
            public boolean onDrag(View v, DragEvent event) {
                event.getAction();

                // Android sends no further events for a drag to a view whose listener returns
                // false on ACTION_DRAG_STARTED, so this target ignores any drag that began without
                // a long press arming it.
                if (nDel == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:

                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // Turns red while the drag hovers over the target.
                            tvDel.setTextColor(Color.RED);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvDel.setTextColor(Color.BLACK);
                            break;
                        case DragEvent.ACTION_DROP:

                            nDel = 0;
                            nSplit = 0;
                            nUse = 0;
                            tvDel.setText("");
                            tvUse.setText("");
                            tvSplit.setText("");
                            tvDel.setTextColor(Color.BLACK);
                            tvSplit.setTextColor(Color.BLACK);
                            tvUse.setTextColor(Color.BLACK);
                            tvSell.setText("");
                            tvSell.setTextColor(Color.BLACK);


                            // The delete itself waits for the DELETE action on the snackbar. If
                            // the user does not tap it, nothing changes in the database.
                            // Kept for the DELETE action: a later long press does not change its item.
                            final int nDelID = nDraggedID;
                            final String sDelName = sItemName;
                            snackbard = Snackbar
                                    .make(getView(), "Delete " + sDelName + "?  This cannot be undone.", Snackbar.LENGTH_LONG)
                                    .setAction("DELETE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // delItem receives the listIDs id, not the item-table
                                            // id.
                                            CharacterDatabase.delItem(nDelID);

                                            Snackbar snackbar1;
                                            snackbar1 = Snackbar.make(getView(), sDelName + "has been deleted.", Snackbar.LENGTH_SHORT);


                                            Stats.ReLoad();
                                            snackbar1.show();
                                        }
                                    });


                            snackbard.show();


                            break;
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                    }
                    // Runs reLoad after each event this armed target handles, rebuilding the list
                    // from Equipment's lists.
                    reLoad();
                    return true;
                }
                return false;
            }

        });


        // Split drop target
        tvSplit.setOnDragListener(new View.OnDragListener() {


            @Override
            public boolean onDrag(View v, DragEvent event) {
                event.getAction();

                // Armed only by a long press on a stack of two or more.
                if (nSplit == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:

                            break;
                        // Green is also set on every move inside the target, not only on entry.
                        case DragEvent.ACTION_DRAG_LOCATION:
                            tvSplit.setTextColor(Color.GREEN);
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvSplit.setTextColor(Color.GREEN);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvSplit.setTextColor(Color.BLACK);
                            break;
                        case DragEvent.ACTION_DROP:


                            nDel = 0;
                            nSplit = 0;
                            nUse = 0;
                            tvDel.setText("");
                            tvUse.setText("");
                            tvSplit.setText("");
                            tvDel.setTextColor(Color.BLACK);
                            tvSplit.setTextColor(Color.BLACK);
                            tvUse.setTextColor(Color.BLACK);
                            tvSell.setText("");
                            tvSell.setTextColor(Color.BLACK);


                            // Kept for the SPLIT action: a later long press does not change its item.
                            final int nSplitID = nDraggedID;
                            final int nSplitQt = nDraggedQt;
                            final int nSplitCustom = nDraggedCustom;
                            final int nSplitItem = nDraggedItem;
                            final String sSplitName = sItemName;
                            snackbars = Snackbar
                                    .make(getView(), "Split " + sSplitName + "?", Snackbar.LENGTH_LONG)
                                    .setAction("SPLIT", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Passes the stored row id, quantity, custom value,
                                            // character and item-table id. The follow-up message
                                            // says the second half goes to Unsorted.
                                            CharacterDatabase.splitItem(nSplitID, nSplitQt, nSplitCustom, nCharacter, nSplitItem);

                                            Snackbar snackbar1;
                                            snackbar1 = Snackbar.make(getView(), sSplitName + " has been split; the second half will appear in Unsorted.", Snackbar.LENGTH_SHORT);


                                            Stats.ReLoad();
                                            snackbar1.show();
                                        }
                                    });


                            snackbars.show();


                            break;
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                    }
                    return true;
                }
                return false;
            }

        });
        // Use-one drop target
        tvUse.setOnDragListener(new View.OnDragListener() {


            @Override
            public boolean onDrag(View v, DragEvent event) {
                event.getAction();

                // Armed only by a long press on a stack of two or more.
                if (nUse == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:

                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvUse.setTextColor(Color.RED);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvUse.setTextColor(Color.BLACK);
                            break;
                        case DragEvent.ACTION_DROP:

                            nDel = 0;
                            nSplit = 0;
                            nUse = 0;
                            tvDel.setText("");
                            tvUse.setText("");
                            tvSplit.setText("");
                            tvDel.setTextColor(Color.BLACK);
                            tvSplit.setTextColor(Color.BLACK);
                            tvUse.setTextColor(Color.BLACK);
                            tvSell.setText("");
                            tvSell.setTextColor(Color.BLACK);


                            // Kept for the USE action: a later long press does not change its item.
                            final int nUseID = nDraggedID;
                            final int nUseQt = nDraggedQt;
                            final String sUseName = sItemName;
                            snackbaru = Snackbar
                                    .make(getView(), "Use 1 of " + sUseName + "?", Snackbar.LENGTH_LONG)
                                    .setAction("USE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Passes the row id and the quantity as it was at drag
                                            // time.
                                            CharacterDatabase.useItem(nUseID, nUseQt);

                                            Snackbar snackbar1;
                                            snackbar1 = Snackbar.make(getView(), "One of  " + sUseName + "has been used.", Snackbar.LENGTH_SHORT);


                                            Stats.ReLoad();
                                            snackbar1.show();
                                        }
                                    });


                            snackbaru.show();

                            // Rebuilds the list at drop time, before the USE action is tapped; the
                            // action runs Stats.ReLoad itself.
                            reLoad();
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                    }
                    return true;
                }
                return false;
            }

        });
        // Sell drop target
        tvSell.setOnDragListener(new View.OnDragListener() {


            @Override
            public boolean onDrag(View v, DragEvent event) {
                event.getAction();

                // Armed by the long press on any child item.
                if (nSell == 1) {
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_STARTED:

                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvSell.setTextColor(0xffd4af37);
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvSell.setTextColor(Color.BLACK);
                            break;
                        case DragEvent.ACTION_DROP:


                            nDel = 0;
                            nSplit = 0;
                            nUse = 0;
                            tvDel.setText("");
                            tvUse.setText("");
                            tvSplit.setText("");
                            tvDel.setTextColor(Color.BLACK);
                            tvSplit.setTextColor(Color.BLACK);
                            tvUse.setTextColor(Color.BLACK);
                            tvSell.setText("");
                            tvSell.setTextColor(Color.BLACK);

                            String sStart = "Sell ";
                            // The wording changes for stacks because the action sells the whole
                            // stack.
                            if (nDraggedQt >= 2) {
                                sStart = "Sell all of ";
                            }

                            Snackbar snackbarsell;
                            // Kept for the SELL action: a later long press does not change its item.
                            final int nSellID = nDraggedID;
                            final int nSellQt = nDraggedQt;
                            final int nSellItem = nDraggedItem;
                            final String sSellName = sItemName;
                            snackbarsell = Snackbar
                                    .make(getView(), sStart + sSellName + "?", Snackbar.LENGTH_LONG)
                                    .setAction("SELL", new View.OnClickListener() {
                                        // This runs only when the SELL action is tapped, on the
                                        // item kept when the snackbar was built.
                                        @Override
                                        public void onClick(View view) {

                                            // Items sell for 50% of value; currency-type items ($) for full value
                                            double dValue = 1.0 * valueCopper(nSellItem);

                                            // Gives the value in copper for the whole stack.
                                            dValue = dValue * nSellQt;

                                            int nPercent = 50;

                                            String sType = DataBaseHelper.readString("type", "item", "_id", Integer.toString(nSellItem)).toString().replace("[", "").replace("]", "");

                                            if (sType.contains("$")) {
                                                nPercent = 100;
                                            }

                                            // Example: 2500 cp each, quantity 3, at 50%: 0.5 ×
                                            // 7500 = 3750.0.
                                            double dMoney = 1.0 * nPercent * .01 * dValue;

                                            // %.0f rounds to a whole copper count, so 37.5 becomes
                                            // 38, and the string is then parsed back to int.
                                            int nMoney = Integer.parseInt(String.format("%.0f", dMoney));


                                            int nPlatnum = 0;
                                            int nGold = 0;
                                            int nSilver = 0;
                                            String sMoney = "";


                                            // Breaks the total into coins greedily: 1000 cp per
                                            // pp, 100 per gp, 10 per sp, and the rest stays as cp.
                                            // 3750 gives 3 pp, 7 gp, 5 sp and 0 cp.
                                            while (nMoney >= 1000) {
                                                nMoney -= 1000;

                                                nPlatnum += 1;

                                            }
                                            while (nMoney >= 100) {
                                                nMoney -= 100;

                                                nGold += 1;

                                            }
                                            while (nMoney >= 10) {
                                                nMoney -= 10;

                                                nSilver += 1;

                                            }
                                            // Only non-zero coin counts are added. The code pairs
                                            // item ids with coins as 1 with cp, 5 with sp, 3 with
                                            // gp and 4 with pp. sMoney puts each larger coin in
                                            // front, for example "3 pp. 7 gp. 5 sp. ".
                                            if (nMoney >= 1) {


                                                CharacterDatabase.addItem(1, nMoney, nCharacter, 0);
                                                sMoney = Integer.toString(nMoney) + " cp.";
                                            }
                                            if (nSilver >= 1) {


                                                CharacterDatabase.addItem(5, nSilver, nCharacter, 0);
                                                sMoney = Integer.toString(nSilver) + " sp. " + sMoney;
                                            }

                                            if (nGold >= 1) {


                                                CharacterDatabase.addItem(3, nGold, nCharacter, 0);
                                                sMoney = Integer.toString(nGold) + " gp. " + sMoney;
                                            }
                                            if (nPlatnum >= 1) {


                                                CharacterDatabase.addItem(4, nPlatnum, nCharacter, 0);
                                                sMoney = Integer.toString(nPlatnum) + " pp. " + sMoney;
                                            }


                                            // Deletes the whole row after paying, so the full
                                            // stack is gone.
                                            CharacterDatabase.delItem(nSellID);

                                            Snackbar snackbar1;
                                            snackbar1 = Snackbar.make(getView(), "You sold  " + sSellName + "for " + sMoney, Snackbar.LENGTH_LONG);


                                            // Sets nLoaded so that reLoad rebuilds after the sale.
                                            nLoaded = 1;
                                            Stats.ReLoad();

                                            snackbar1.show();
                                        }
                                    });


                            snackbarsell.show();

                            reLoad();
                            break;
                        case DragEvent.ACTION_DRAG_ENDED:

                            break;
                    }
                    return true;
                }
                return false;
            }

        });
        // The targets stay unarmed and blank when the fragment starts.
        nDel = 0;
        nSplit = 0;
        nUse = 0;
        tvDel.setText("");
        tvUse.setText("");
        tvSplit.setText("");
        tvDel.setTextColor(Color.BLACK);
        tvSplit.setTextColor(Color.BLACK);
        tvUse.setTextColor(Color.BLACK);

    }


    @Override
    public void onResume() {
        super.onResume();


        // onStart has run by now, so reLoad has its views and context and rebuilds the list each
        // time the fragment resumes.
        reLoad();


    }


    /**
     * Rebuilds every group and child table from Equipment's parallel lists and installs a new
     * adapter. It needs the views, context and nExpanded set by onStart. When nLoaded is not 1,
     * only the title is updated.
     */
    public static void reLoad()  {
        if (nLoaded == 1) {

            // Fresh lists are made on each call, so the previous adapter keeps its old ones.
            listHeader = new ArrayList<String>();
            listHeaderInvId = new ArrayList<String>();
            listHeaderAct = new ArrayList<String>();
            listHeaderLocation = new ArrayList<String>();
            listHeaderCustom = new ArrayList<String>();
            listChild = new HashMap<String, List<String>>();
            subList = new ArrayList[51];
            subListAct = new ArrayList[51];
            subListWt = new ArrayList[51];
            subListQt = new ArrayList[51];
            subListInvId = new ArrayList[51];
            subListCustom = new ArrayList[51];

            int nN = 0;
            // Every location gets empty child lists, so a group with no items still has a list to
            // show.
            for (nN = 0; nN <= 50; nN++) {
                subList[nN] = new ArrayList<String>();
                subListAct[nN] = new ArrayList<String>();
                subListWt[nN] = new ArrayList<String>();
                subListQt[nN] = new ArrayList<String>();
                subListInvId[nN] = new ArrayList<String>();
                subListCustom[nN] = new ArrayList<String>();

            }
            nEncumbrance = 0;
            // Two fixed groups come first: Unsorted at location 0 and Stored at location 50, each
            // with -1 as its listIDs id.
            listHeader.add("Unsorted");
            listHeader.add("Stored");
            listHeaderAct.add("-1");
            listHeaderAct.add("-2");

            listHeaderLocation.add("0");
            listHeaderLocation.add("50");
            listHeaderInvId.add("-1");
            listHeaderInvId.add("-1");
            listHeaderCustom.add("0");
            listHeaderCustom.add("0");

            for (nN = 0; nN <= Equipment.listItems.size() - 1; nN++) {

                // An equipped entry becomes a group only when its container capacity is at least
                // 1; other equipped entries appear nowhere in this list.
                if (Integer.parseInt(Equipment.listEquipped.get(nN).toString()) == 1) {
                    int nCheck = 0;
                    // An empty capacity string counts as 0.
                    if (!(Equipment.listContainer.get(nN).toString().equals(""))) {
                        nCheck = Integer.parseInt(Equipment.listContainer.get(nN).toString());
                    }
                    if (nCheck >= 1) {


                        listHeaderAct.add(Equipment.listItems.get(nN).toString());
                        listHeader.add(Equipment.listItemNames.get(nN).toString());
                        // The group files its children under the location given by this entry's
                        // listLocation value.
                        listHeaderLocation.add(Equipment.listLocation.get(nN).toString());
                        listHeaderInvId.add(Equipment.listIDs.get(nN).toString());
                        listHeaderCustom.add(Equipment.listCustom.get(nN).toString());


                        int nLocation = Integer.parseInt(Equipment.listLocation.get(nN).toString());
                        if (subList[nLocation] == null) {

                            subList[nLocation] = new ArrayList<String>();
                            subListAct[nLocation] = new ArrayList<String>();
                            subListWt[nLocation] = new ArrayList<String>();
                            subListQt[nLocation] = new ArrayList<String>();
                        }


                    }
                } else {

                    // An unequipped entry becomes a child of the location in its listLocation
                    // value, which must lie between 0 and 50.
                    int nLocation = Integer.parseInt(Equipment.listLocation.get(nN).toString());
                    if (subList[nLocation] == null) {

                        subList[nLocation] = new ArrayList<String>();
                        subListAct[nLocation] = new ArrayList<String>();
                        subListWt[nLocation] = new ArrayList<String>();
                        subListQt[nLocation] = new ArrayList<String>();
                    }

                    subList[nLocation].add(Equipment.listItemNames.get(nN).toString());
                    subListAct[nLocation].add(Equipment.listItems.get(nN).toString());
                    subListQt[nLocation].add(Equipment.listItemQt.get(nN).toString());
                    subListWt[nLocation].add(Equipment.listItemWt.get(nN).toString());
                    subListInvId[nLocation].add(Equipment.listIDs.get(nN).toString());
                    subListCustom[nLocation].add(Equipment.listCustom.get(nN).toString());
                }


            }

            Stats.dEncumbrance = 0;
            // Second pass over every group: it sums child weights and rewrites the child and
            // header labels.
            for (nN = 0; nN <= listHeaderAct.size() - 1; nN++) {


                int nLocation = Integer.parseInt(listHeaderLocation.get(nN).toString());
                if (subList[nLocation] == null) {

                    subList[nLocation] = new ArrayList<String>();
                    subListAct[nLocation] = new ArrayList<String>();
                    subListWt[nLocation] = new ArrayList<String>();
                    subListQt[nLocation] = new ArrayList<String>();
                }

                double nWeight = 0;
                if (!(subListAct[nLocation] == null)) {
                    for (int nM = 0; nM <= subListAct[nLocation].size() - 1; nM++) {
                        String sQt = subListQt[nLocation].get(nM).toString();
                        String sWt = subListWt[nLocation].get(nM).toString();
                        // Each child adds quantity times unit weight; the quantity must parse as
                        // an integer and the weight as a number.
                        nWeight += Double.parseDouble(sQt) * Double.parseDouble(sWt);
                        String sEnd = "(Wt: " + sWt + "lbs.)";
                        String sStart = subList[nLocation].get(nM).toString();
                        // Stacks show the count first and the total weight to two decimals. For
                        // example, quantity 3 of a 0.5 lb item gives "3 Dagger   (Wt: 1.50lbs.)".
                        // Single items keep the raw weight string.
                        if (Integer.parseInt(sQt) >= 2) {
                            sStart = sQt + " " + sStart;
                            sEnd = "(Wt: " + String.format("%.2f", (Double.parseDouble(sQt) * Double.parseDouble(sWt))) + "lbs.)";
                        }
                        int nLength = sEnd.length() + sStart.length();

                        String sNew = sStart;
                        for (int nL = 1; nL <= 3; nL++) {
                            sNew += " ";
                        }
                        sNew += sEnd;
                        subList[nLocation].set(nM, sNew);


                    }
                }
                // Unsorted has no limit.
                listLimits[0] = -1;
                // Skips the two fixed groups, which get no weight total or limit in their labels.
                if (nN >= 2) {

                    // Rounded to one decimal with Locale.US so the dot survives parseDouble;
                    // listWeights keeps this rounded value.
                    String sWt = String.format(Locale.US, "%.1f", nWeight);
                    String sEnd = "(Wt: " + sWt + "lbs. of ";
                    listWeights[nLocation] = Double.parseDouble(sWt);
                    // Capacity is found by looking up the group's plain name in listItemNames,
                    // before the header is relabelled below; indexOf takes the first entry with
                    // that name.
                    int nContainer = Integer.parseInt(Equipment.listContainer.get(Equipment.listItemNames.indexOf(listHeader.get(nN).toString())).toString());
                    int nS = Stats.nS;

                    // The header becomes, for example, "Backpack    (Wt: 12.5lbs. of 30.0 lbs.)",
                    // with four spaces before the weight.
                    sEnd += Integer.toString(nContainer) + ".0 lbs.";
                    sEnd += ")";
                    String sStart = listHeader.get(nN).toString();
                    int nLength = sEnd.length() + sStart.length();
                    String sNew = sStart;
                    for (int nL = 0; nL <= 3; nL++) {
                        sNew += " ";
                    }
                    sNew += sEnd;
                    // This same capacity is the limit the list's drop handler checks.
                    listLimits[nLocation] = nContainer;
                    listHeader.set(nN, sNew);


                }
                // Keyed by the final label set just above, so the adapter finds the children under
                // the text it shows.
                listChild.put(listHeader.get(nN), subList[nLocation]);
            }
            // Stored has no limit.
            listLimits[50] = -1;


            listAdapter = new ExpandableListAdapter(context, listHeader, listChild);


            // A new adapter resets expansion, so the saved states are replayed next.
            lvItems.setAdapter(listAdapter);

            nCharacter = Equipment.nCharacter;

            for (nN = 0; nN <= listHeader.size() - 1; nN++) {
                if (nExpanded[nN] == 0) {
                    lvItems.collapseGroup(nN);


                } else {
                    lvItems.expandGroup(nN);

                }
            }
        }


        // Runs even when nothing was rebuilt, so it relies on tvTitle from onStart.
        tvTitle.setText("Inventory " + Stats.sMove);
    }

    /**
     * Returns an item's value in copper, or -1 when neither the value field nor a "worth" phrase
     * in its text gives a number. Unit suffixes become trailing zeros: cp is removed, sp adds one
     * zero, gp two and pp three, so "2gp" reads as 200.
     */
    public static int valueCopper(int nItemID) {
        int nReturn = -1;
        int nMult = 1;

        String sValue = DataBaseHelper.readString("value", "item", "_id", Integer.toString(nItemID)).toString().replace("[", "").replace("]", "").replace("cp", "").replace("sp", "0").replace("gp", "00").replace("pp", "000");
        // Electrum adds one zero and multiplies by 5: "3ep" gives 30 × 5 = 150.
        if (sValue.contains("ep")) {
            sValue = sValue.replace("ep", "0");
            nMult = 5;
        }
        try {


            // Any text left besides digits makes parseInt fail, which leads to the text search
            // below.
            nReturn = (Integer.parseInt(sValue)) * nMult;
        } catch (NumberFormatException nf) {
            nReturn = -1;

        }
        // No usable value field: fall back to a "worth ..." phrase in the item text
        if (nReturn == -1) {


            String sText = DataBaseHelper.readString("text", "item", "_id", Integer.toString(nItemID)).get(0).toString();
            if (sText.contains("worth")) {
                // Takes everything from "worth " onward, drops that word and every dot, then
                // converts units as above.
                sValue = sText.substring(sText.indexOf("worth "), sText.length());


                sValue = sValue.replace("worth ", "");
                sValue = sValue.replace(".", "");
                sValue = sValue.replace("[", "").replace("]", "").replace("cp", "").replace("sp", "0").replace("gp", "00").replace("pp", "000");
                if (sValue.contains("ep")) {
                    sValue = sValue.replace("ep", "0");
                    nMult = 5;
                }

                // Cuts at the first <br>, then removes spaces. For example, "worth 50 gp.<br>..."
                // becomes "50 00" and then 5000.
                sValue = sValue.substring(0, sValue.indexOf("<br>"));


                nReturn = (Integer.parseInt(sValue.replace(" ", ""))) * nMult;

            }
        }

        return nReturn;
    }


}
