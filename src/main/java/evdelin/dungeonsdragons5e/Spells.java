/*
 * Shows a character's spells in an expandable list and lets the user view, memorize or prepare,
 * learn, cast and erase them by tapping and dragging rows. All state lives in public static
 * fields, so the listeners set up in onStart and the static reLoad, reSet, describeSpell and
 * helpers share the same lists, counters and views. onStart must run before reLoad or reSet
 * because it finds the views and allocates the arrays they use. reLoad reads the character and
 * spell databases, sets nMagic to one of four modes (1 spellbook, 2 prepared, 3 known with slot
 * casting, 4 none), rebuilds the headers and child lists and installs a fresh adapter. A long
 * press arms flags such as nCastBin, nEraseBin, nMemorizeSpellBin or nLearnSpell and starts a
 * drag; drop handlers on the list and on the Cast and Erase labels act only when their flag is
 * set, and reSet disarms them.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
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
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Every field is static, so all instances share them, and each onStart replaces the views and
 * lists that the static methods act on.
 */
public class Spells extends Fragment {
    // Declare Variables
    public static int nInt, nWil, nCha, nCharMem, nSorcSlots, nDraggedSpellLevel, nDraggedSpellMem, nGrabbedSpell, nMemorizeSpellBin,
                       nSlotsBin, nCastBin, nEraseBin, nCast, nLearnSpell, nSpellBook, nSpellBooks, nSpellBookPages;
    /**
     * Prefix put before page ranges in the mode 1 spellbook list; reLoad sets it when the
     * character has two or more books.
     */
    public static String sBook;
    /**
     * nSlots, nSlotsUsed and nMemorized are indexed by spell level 0 to 9, with 0 for cantrips.
     * nSlotsUsed counts slots spent by casting in mode 3, and nMemorized counts spells placed per
     * level by dropping on a level header. nExpanded is indexed by group position and holds 1 for
     * an open group and 0 for a closed one.
     */
    public static int[] nSpheres, nSlots, nSlotsUsed, nMemorized, nExpanded;
    /**
     * School names at indexes 1 to 8, with an empty name at 0; getSchool reads this array, so
     * onStart must fill it before any description is built.
     */
    public static String[] sSphere;

    /**
     * The list every handler reads positions from; the adapter is replaced by reLoad on each
     * rebuild.
     */
    public static ExpandableListView lvSpells;
    public static ExpandableListAdapter listAdapter;
    /**
     * Handlers read an ID from an ID list at the child position of a row shown from the matching
     * Display list, so each pair must keep the same order.
     */
    public static List<String> listHeader, listSpellsAvailable, listSpellsAvailableDisplay, listSpellsKnown, listSpellsKnownDisplay;

    /**
     * reLoad sets nMagic to 1, 2, 3 or 4, and that value picks which headers are built and which
     * gestures act. nLoaded is the character id for which the counters were last zeroed.
     */
    public static int nMagic, nSorcSlotsAv, nLoaded;

    // Declrare data
    public static HashMap<String, List<String>> listChild;

    // Declare memorized spells per level.  Cantrips are level 0.
    public static List<String>[] listMemorized, listMemorizedDisplay;

    /**
     * tvCast and tvErase act as drop targets for dragged rows, tvSlots shows remaining slots and
     * tvTitle names the current mode.
     */
    public static TextView tvTitle, tvCast, tvSlots, tvErase;
    /**
     * The hosting activity, used by reLoad to build the adapter and by the cast handler for
     * toasts; view is the fragment's root and anchors the lost-book snackbar in reLoad.
     */
    public static Context context;
    public static View view;


    /**
     * Creates the fragment with an empty argument bundle; sectionNumber is not put into it.
     */
    public static Spells newInstance(int sectionNumber) {
        Spells fragment = new Spells();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android needs a public no-argument constructor so it can recreate the fragment.
     */
    public Spells() {
    }

    /**
     * Nothing happens here; views are looked up in onStart through the activity.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rv = inflater.inflate(R.layout.fragment_spells, container, false);

        return rv;
    }

    /**
     * Runs on every start, so returning to the fragment replaces the memorized lists, slot use and
     * expansion state with fresh arrays. The adapter installed here wraps an empty header list,
     * and groups appear only once reLoad runs.
     */
    @Override
    public void onStart() {
        super.onStart();

        // List all the data and views.
        lvSpells = (ExpandableListView) getActivity().findViewById(R.id.expandableListViewSpells);
        // The views are found through the activity, which works because by onStart the fragment's
        // layout is part of the activity's view hierarchy.
        tvTitle = (TextView) getActivity().findViewById(R.id.textViewSpellPage);
        tvCast = (TextView) getActivity().findViewById(R.id.textViewSpellsCast);
        tvErase = (TextView) getActivity().findViewById(R.id.textViewSpellsErase);
        tvSlots = (TextView) getActivity().findViewById(R.id.textViewSpellSlots);

        context = getActivity();

        // The school arrays have nine entries with index 0 for no school; the level arrays have
        // ten, levels 0 through 9.
        nSpheres = new int[9];
        sSphere = new String[9];
        nSlots = new int[10]; // Cantrips are Level Zero
        nSlotsUsed = new int[10];
        nMemorized = new int[10];
        nCast = 0;

        view = getView();
        // Twelve entries cover the most groups reLoad can build: cantrips, nine spell levels and
        // two trailing groups in mode 1 or 2.
        nExpanded = new int[12];

        // Initial stats
        for (int nN = 0; nN <= 9; nN++) {
            nSlots[nN] = 0;
            nMemorized[nN] = 0;
            nExpanded[nN] = 0;
        }
        nExpanded[10] = 0;
        nExpanded[11] = 0;
        nCastBin = 0;
        nSlotsBin = 0;
        nEraseBin = 0;
        nLearnSpell = 0;
        nMemorizeSpellBin = 0;
        nSpellBooks = 0;
        nSpellBook = 1;
        nSpellBookPages = 0;
        sBook = "";
        // reLoad compares this value with Stats.nCharacter, so its first run zeroes nMemorized and
        // nSlotsUsed unless the character id happens to equal it.
        nLoaded = -10;

        /**
         * Declair the schools of magic.
         * 0) Null
         * 1) Abjuration
         * 2) Conjuration
         * 3) Dvination
         * 4) Enchantment
         * 5) Evocation
         * 6) Illusion
         * 7) Necromancy
         * 8) Transmutation */

        sSphere[0] = "";
        // getSchool maps the school codes from the spell table to these names. They are lower
        // case, and describeSpell capitalizes the first letter only for cantrips.
        sSphere[1] = "abjuration";
        sSphere[2] = "conjuration";
        sSphere[3] = "divination";
        sSphere[4] = "enchantment";
        sSphere[5] = "evocation";
        sSphere[6] = "illusion";
        sSphere[7] = "necromancy";
        sSphere[8] = "transmutation";

        // The headings for Dungeons and Dragons Spell categories; by level.
        listHeader = new ArrayList<>();

        // Available spells to prepare.
        listSpellsAvailable = new ArrayList<>(); // Stores ID numbers
        listSpellsAvailableDisplay = new ArrayList<>(); // Formats for display [Level
        // spellname]

        listSpellsKnown = new ArrayList<>(); // Stores ID numbers
        listSpellsKnownDisplay = new ArrayList<>(); // Formats for display
        // [Levalspellsname]

        listSpellsAvailable = new ArrayList<>();

        listChild = new HashMap<>();
        // Java cannot create an array of a generic type, so a raw List array is cast; the loop
        // below fills every slot before use.
        listMemorized = (List<String>[]) new List[10];
        listMemorizedDisplay = (List<String>[]) new List[10];
        for (int nN = 0; nN <= 9; nN++) {
            listMemorized[nN] = new ArrayList<>();
            listMemorizedDisplay[nN] = new ArrayList<>();
        }

        // The adapter receives the header list and the child map, whose keys are header strings.
        listAdapter = new ExpandableListAdapter(getActivity(), listHeader,
                listChild);

        // setting list adapter
        lvSpells.setAdapter(listAdapter);

        // The three labels stay blank until a long press arms them with text such as "[Cast]".
        tvCast.setText("");
        tvCast.setTextColor(Color.BLACK);
        tvSlots.setText("");
        tvSlots.setTextColor(Color.BLACK);
        tvErase.setText("");
        tvErase.setTextColor(Color.BLACK);

        // The expand and collapse listeners record each group's state by position in nExpanded,
        // and reLoad replays it after swapping adapters. Because the record is by position, a
        // stored flag applies to whatever group lands at that index after a rebuild.
        lvSpells.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                nExpanded[groupPosition] = 1;
            }
        });

        // ExpandableListView on group collapse listener
        lvSpells.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
                nExpanded[groupPosition] = 0;
            }
        });

        // ExpandableListView on child click listener
        lvSpells.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Picks the ID list the tapped row came from by the header text and nMagic, strips
            // list brackets from the ID and shows describeSpell's text in a long toast. Returning
            // true marks the click as handled.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                // The header text alone decides which ID list is read at childPosition.
                String sHeader = listHeader.get(groupPosition).toString();
                String sSpell = "-1"; // Holds the spell ID
                String sNote = ""; // Note to have a spell description

                // Branches are tried in order and the first match wins. Example in mode 2: "Spells
                // Available to Learn" skips the first two branches, fails the Spellbook test
                // because its first eight characters are "Spells A", and reaches the Available
                // branch, which reads listSpellsAvailable.
                if ((nMagic == 2) && (sHeader.contains("Available to Prepare"))) {
                    // Cleric, Druid, Pakadin, Ranger
                    sSpell = listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", "");
                } else if ((nMagic == 2) && (!sHeader.contains("Available"))) {
                    // Cleric, Druid, Pakadin, Ranger
                    int nLevel = listHeader.indexOf(sHeader);
                    // The header's index in listHeader serves as the level index into
                    // listMemorized; it equals the spell level when every lower level also has a
                    // group.
                    sSpell = listMemorized[nLevel].get(childPosition).toString().replace("[", "").replace("]", "");
                } else if (((sHeader.contains("Level") || sHeader.contains("Cantrip")) && (nMagic == 1))) {
                    // If level spell is known & wizzard
                    int nLevel = listHeader.indexOf(sHeader);
                    sSpell = listMemorized[nLevel].get(childPosition).toString().replace("[", "").replace("]", "");
                    sNote = " (Known) [Memorized]";
                } else if (((sHeader.contains("Spellbook")) && (nMagic == 1)) || (sHeader.substring(0, 8).equals("Spells K")
                        && (nMagic == 2)) || (sHeader.substring(0, 8).equals("Alchemic"))) {
                    // If you grab a spell from a spell book
                    sSpell = listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", "");
                    // This branch's header test slices the first eight characters, which needs a
                    // header of at least eight; the shortest header reLoad builds, "Cantrips", has
                    // exactly eight.
                    sNote = " (Known)";
                } else if ((sHeader.contains("Available")) && ((nMagic == 1) || (nMagic == 2))) {
                    // If you grab a spell to learn.
                    sSpell =  listSpellsAvailable.get(childPosition).toString().replace("[", "").replace("]", "");
                    sNote = "";
                } else if ((nMagic == 3) && (sHeader.contains("Known"))) {
                    // If you grab a known spell
                    sSpell = listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", "");
                    sNote = " (Known)";
                } else if ((nMagic == 3) && (sHeader.contains("Available"))) {
                    // If you grab a spell to learn.
                    sSpell =  listSpellsAvailable.get(childPosition).toString().replace("[", "").replace("]", "");
                    sNote = "";
                }

                // Display spell or non-spell!
                String sDesc;
                // sSpell keeps its "-1" start value when no branch matched, as for the single
                // group of mode 4.
                if (sSpell.equals("-1")) {
                    sDesc = "Not a valid spell.  Maybe Memorize or Learn some spells to get started!";
                    if (nMagic == 4) {
                        sDesc = "You're not a Spellcaster.  Go back Left a page or two and play with your equipment.\n\nSeriously.  Nothing for you here.";
                    }
                } else {
                    sDesc = describeSpell(sSpell, sNote);
                }
                // The description is also written to the error log under the tag "Toast".
                Log.e("Toast", sDesc);
                Toast.makeText(lvSpells.getContext(), sDesc, Toast.LENGTH_LONG).show();

                return true;
            }
        });

        // The long click starts the drag and drop.
        lvSpells.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            // Unpacks the id as a packed expandable position to get group and child. Each branch
            // stores the row's spell ID in nGrabbedSpell, arms the flags the drop handlers check
            // and starts a drag whose shadow is the pressed row. Returning true consumes the
            // press; false leaves it as an ordinary long press.
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                boolean bCheckLongClick = false;

                // Need to get the position (id) of the item long clicked.
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                int childPosition = ExpandableListView.getPackedPositionChild(id);
                // A group header has no child to drag.
                if (childPosition < 0) {
                    // A group header unpacks to child -1, so a long press on a header is left
                    // unhandled.
                    return false;
                }

                String sHeader = listHeader.get(groupPosition).toString();

                View.DragShadowBuilder shadowBuilder;

                // Spell stuff for casting or slot
                // *****MUST*****: the listSpells<something> lists are ID number of the spell to grab.

                if (((sHeader.contains("Level") || sHeader.contains("Cantrips")) && (nMagic <= 2))) {
                    // Find the group by header name, then find the child at that position by the index in the header list.
                    // These were originally added to the lists in the same order, so that should still work.
                    int nLevel = listHeader.indexOf(sHeader);
                    // Matches the memorized level groups of modes 1 and 2, which show
                    // listMemorizedDisplay; the ID comes from listMemorized at the same child
                    // position.
                    nGrabbedSpell = Integer.parseInt(listMemorized[nLevel].get(childPosition).toString().replace("[", "").replace("]", ""));
                    nCastBin = 1;
                    tvCast.setText("[Cast]");

                    // The cast drop removes the entry at nDraggedSpellMem from level
                    // nDraggedSpellLevel, which here is the group position, so both must describe
                    // the row being dragged.
                    nDraggedSpellMem = childPosition; // Position of the grabbed memorized spell.
                    nDraggedSpellLevel = groupPosition; // Slot of grabbed spell.

                    shadowBuilder = new View.DragShadowBuilder(view);
                    // No clip data is passed; the row item goes in as local state, while the drop
                    // handlers work from nGrabbedSpell.
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    bCheckLongClick = true;

                } else if ((sHeader.contains("Spellbook")) && (nMagic == 1)) {
                    // If you grab a spell from a spell book
                    // Add to memorized list if a free slot, by number.  Tie the counters above to that as well.
                    nGrabbedSpell = Integer.parseInt(listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", ""));
                    // Super cool.
                    Snackbar snackbar = Snackbar.make(getView(), "Drag to memorize " + listSpellsKnownDisplay.get(childPosition).toString().replace("[", "").replace("]", ""), Snackbar.LENGTH_LONG);
                    snackbar.show();

                    // Arming both erase and memorize lets the same drag end on the Erase label or
                    // on a level header.
                    nEraseBin = 1;
                    nMemorizeSpellBin = 1;
                    tvErase.setText("[Erase from Spellbook]");

                    // Drag the spell to your memorized list.
                    shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    // Collapsing fires the collapse listener, so nExpanded records the group as
                    // closed and reLoad keeps it closed.
                    lvSpells.collapseGroup(groupPosition);
                    bCheckLongClick = true;

                } else if ((sHeader.contains("Available to Prepare")) && (nMagic == 2)) {

                    nGrabbedSpell = Integer.parseInt(listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", ""));
                    // Super cool.
                    Snackbar snackbar = Snackbar.make(getView(), "Drag to memorize " + listSpellsKnownDisplay.get(childPosition).toString().replace("[", "").replace("]", ""), Snackbar.LENGTH_LONG);
                    snackbar.show();

                    // Only memorizing is armed, so the Erase label ignores this drag because
                    // nEraseBin stays 0.
                    nMemorizeSpellBin = 1;

                    // Drag the spell to your memorized list.
                    shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    bCheckLongClick = true;

                } else if ((sHeader.contains("Spells Known")) && (nMagic == 3) && (childPosition < listSpellsKnown.size())) {
                    // If you grab a known spell; the placeholder row shown with none known has no id
                    nGrabbedSpell = Integer.parseInt(listSpellsKnown.get(childPosition).toString().replace("[", "").replace("]", ""));
                    // In mode 3 the row can be cast or erased. Groups here are not levels, so the
                    // level used for casting is read from the spell table below.
                    nCastBin = 1;
                    // Drag to erase.
                    nEraseBin = 1;
                    tvErase.setText("[Erase from Memory]");
                    tvCast.setText("[Cast]");

                    // Level of the grabbed spell.
                    nDraggedSpellLevel = Integer.parseInt(DataBaseHelper.readString("level", "spell", "_id", Integer.toString(nGrabbedSpell)).get(0).toString());

                    shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    bCheckLongClick = true;

                } else if ((sHeader.contains("Spells Available to Learn")) && (nMagic == 1)) {
                    // If you grab a spell to learn.
                    nGrabbedSpell = Integer.parseInt(listSpellsAvailable.get(childPosition).toString().replace("[", "").replace("]", ""));

                    // With nLearnSpell set, the list's drop handler treats a drop on the Spellbook
                    // header as a request to learn.
                    nLearnSpell = 1;
                    shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    lvSpells.collapseGroup(groupPosition);
                    bCheckLongClick = true;

                } else if ((sHeader.contains("Spells Available to Learn")) && (nMagic == 3)) {
                    // If you grab a spell to learn.
                    nGrabbedSpell = Integer.parseInt(listSpellsAvailable.get(childPosition).toString().replace("[", "").replace("]", ""));

                    // Same as the mode 1 learn case, but a drop on the "Spells Known" header
                    // completes it.
                    nLearnSpell = 1;
                    shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(null, shadowBuilder, lvSpells.getItemAtPosition(position), 0);
                    lvSpells.collapseGroup(groupPosition);

                    bCheckLongClick = true;
                }
                // True only when one of the branches started a drag.
                return bCheckLongClick;
            }
        });

        // Handles drops onto the list itself. The drop point is turned into a flat position, then
        // a packed position, then a group index; that group's header and the armed flags choose
        // the action.
        lvSpells.setOnDragListener(new View.OnDragListener() {
            // For memorizing spells.
            int x_cord, y_cord;

            @Override
            public boolean onDrag(View v, DragEvent event) {
                // Starting at true makes the list answer ACTION_DRAG_STARTED with true, which
                // Android requires before the view receives the later events of the same drag.
                boolean bReturn = true;
                // With memorize, drag over the which level group header, not which item in the group itself
                int action = event.getAction();
                switch (action) {
                    case DragEvent.ACTION_DRAG_STARTED:
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();
                        int nCheck = lvSpells.pointToPosition(x_cord, y_cord);
                        int nCheckthis = ExpandableListView.getPackedPositionGroup(lvSpells.getExpandableListPosition(nCheck));
                        break;

                    case DragEvent.ACTION_DROP:
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();
                        int nCheckDrop = lvSpells.pointToPosition(x_cord, y_cord);
                        // For memorizing, this group index also serves as the slot level that is
                        // checked against nSlots and nMemorized.
                        int nCheckthis2 = ExpandableListView.getPackedPositionGroup(lvSpells.getExpandableListPosition(nCheckDrop));

                        // Here's where we can drop items (Spells) into memory or spell book.
                        String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                Integer.toString(nGrabbedSpell)).toString().replace("[", "").replace("]", "");

                        //noinspection UnusedAssignment
                        String sHeader = ""; // Doing this here instead of lvSpells handles errors.
                        // A group index outside listHeader leaves the header empty, so no branch
                        // matches and the drop returns false.
                        try {
                            sHeader = listHeader.get(nCheckthis2).toString();
                        } catch (IndexOutOfBoundsException se) {
                            // Not dropped on a group; keep the empty header.
                        }

                        // Example: with groups Cantrips, Level 1 and Level 2, dropping a level 1
                        // spell on group 2 where nSlots[2] is 1 and nMemorized[2] is 0 passes both
                        // tests (0 + 1 <= 1 and 2 >= 1) and stores it at level 2. With
                        // nMemorized[2] already 1, the slots message shows instead.
                        if (((sHeader.contains("Level")) || (sHeader.contains("Cantrip"))) && (nMemorizeSpellBin == 1)) {
                            // Need the spell level for the check
                            int nSpellLevel = Integer.parseInt(DataBaseHelper.readString("level", "spell", "_id",
                                    Integer.toString(nGrabbedSpell)).toString().replace("[", "").replace("]", ""));

                            // Check the slots array (global) for the position -- adding one to budge out of sub 1 numbers.  nMemorized
                            // is in the same position as nSlots to start.
                            if (nMemorized[nCheckthis2] + 1 <= nSlots[nCheckthis2]) {
                                // Check spell and level array
                                if (nCheckthis2 >= nSpellLevel) { // Position in list relative to the spell level, i.e. can't memorize
                                    // a level 3 spell in a
                                    // level 2 slot.
                                    nCharMem = Stats.nCharacter;
                                    // nCharMem records which character these lists belong to, so
                                    // reLoad empties them when another character loads. The ID and
                                    // the name go to the same position in their lists.
                                    listMemorized[nCheckthis2].add(Integer.toString(nGrabbedSpell));

                                    // Query that spell and add it to the display list.  This
                                    // is based on the position of the sort as well.
                                    listMemorizedDisplay[nCheckthis2].add(DataBaseHelper.readString("name", "spell", "_id",
                                            Integer.toString(nGrabbedSpell)).toString()
                                            .replace("[", "").replace("]", ""));
                                    nMemorized[nCheckthis2] = nMemorized[nCheckthis2] + 1;
                                    // reLoad rebuilds the headers so the "x of y" counts show the
                                    // new total, and its reSet disarms the drag flags.
                                    reLoad();
                                } else {
                                    // A spell can sit in a slot of its own level or higher, never
                                    // lower.
                                    Toast.makeText(lvSpells.getContext(), "You can only put Spells in slots of their level or Higher!", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(lvSpells.getContext(), "You do not have enough slots left to memorize this spell!", Toast.LENGTH_LONG).show();
                            }
                        } else if (sHeader.contains("Known") && (nMagic == 3) && nLearnSpell == 1) {
                            // Learning waits for the snackbar's LEARN action, which reads
                            // nGrabbedSpell when it is tapped, not when the snackbar was made.
                            Snackbar snackbar = Snackbar.make(getView(), "Learn " + sSpell + "?  See Player's Handbook for how many spells you can know of each level.", Snackbar.LENGTH_LONG)
                                    .setAction("LEARN", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CharacterDatabase.addSpell(Stats.nCharacter, nGrabbedSpell, 2);
                                            Snackbar snackbar = Snackbar.make(getView(), sSpell + "has been added.", Snackbar.LENGTH_SHORT);
                                            reLoad();
                                            snackbar.show();
                                        }
                                    });
                            snackbar.show();
                            // reLoad and reSet run at once, before any tap, so the drag flags are
                            // cleared while the snackbar is still showing.
                            reLoad();
                            reSet();
                        } else if (sHeader.contains("Spellbook") && (nMagic == 1) && nLearnSpell == 1) {
                            // Pages left
                            if (1 <= nSpellBookPages) {
                                // nSpellBookPages is what reLoad leaves after laying out the known
                                // spells. Example: one book of 200 pages with three spells on
                                // pages 1 to 6 leaves the next free page 7 and 200 - 7 = 193.
                                Snackbar snackbar = Snackbar.make(getView(), "Learn " + sSpell + "?  This will take up 2 pages.", Snackbar.LENGTH_LONG)
                                        .setAction("LEARN", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                CharacterDatabase.addSpell(Stats.nCharacter, nGrabbedSpell, 2);
                                                Snackbar snackbar = Snackbar.make(getView(), sSpell + " has been added to your spell book.", Snackbar.LENGTH_SHORT);
                                                reLoad();
                                                snackbar.show();
                                            }
                                        });
                                snackbar.show();
                            } else {
                                // With no pages left, only this message shows and no LEARN action
                                // is offered.
                                Snackbar snackbar = Snackbar.make(getView(), "Learning " + sSpell + " requires 2 pages in a spell book.  You only have " +
                                        Integer.toString(nSpellBookPages) + ".", Snackbar.LENGTH_LONG);
                                snackbar.show();
                            }
                            reLoad();
                            bReturn = true;
                        } else {
                            // Any other drop, including one with no armed flag, returns false,
                            // which tells the system the drop was not accepted.
                            bReturn = false;
                        }
                        break;

                    case DragEvent.ACTION_DRAG_ENTERED:
                        x_cord = (int) event.getX();
                        y_cord = (int) event.getY();
                        int nCheckEnter = lvSpells.pointToPosition(x_cord, y_cord);
                        ExpandableListView.getPackedPositionGroup(lvSpells.getExpandableListPosition(nCheckEnter));
                        break;
                }
                return bReturn;
            }
            });

        // Acts only while nEraseBin is 1. Otherwise every event returns false, including
        // ACTION_DRAG_STARTED, so the label gets no more events of that drag. The label turns red
        // while a row hovers over it and black again when the row leaves.
        tvErase.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean bReturn = false;
                int action = event.getAction();

                if (nEraseBin == 1) {
                    bReturn = true;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_ENDED:
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DRAG_STARTED:
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            tvErase.setTextColor(Color.RED);
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvErase.setTextColor(Color.BLACK);
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DROP:
                            // The name comes from nGrabbedSpell, set by the long press. Removal
                            // waits for the ERASE action and deletes the spell from the
                            // character's records through CharacterDatabase.
                            String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                    Integer.toString(nGrabbedSpell)).get(0).toString().replace("[", "").replace("]", "");
                            Snackbar snackbar = Snackbar.make(getView(), "Erase " + sSpell + "?  This cannot be undone.", Snackbar.LENGTH_LONG)
                                    .setAction("ERASE", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            CharacterDatabase.removeSpell(Stats.nCharacter, nGrabbedSpell);
                                            Snackbar snackbar = Snackbar.make(getView(), sSpell + "has been deleted.", Snackbar.LENGTH_SHORT);
                                            reLoad();
                                            snackbar.show();
                                        }
                                    });
                            snackbar.show();
                            // As with learning, reLoad and reSet run before the user answers the
                            // snackbar.
                            reLoad();
                            reSet();
                            bReturn = true;
                            break;
                    }
                }
                return bReturn;
            }
        });

        // Acts only while nCastBin is 1, which long presses on memorized or known rows set. What a
        // drop does depends on nMagic and on the stored nDraggedSpellLevel.
        tvCast.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                boolean bReturn = false;

                int action = event.getAction();

                int x_cord = (int) event.getX();
                int y_cord = (int) event.getY();
                int nCheck = lvSpells.pointToPosition(x_cord, y_cord);
                int nCheckthis = ExpandableListView.getPackedPositionGroup(lvSpells.getExpandableListPosition(nCheck));

                if (nCastBin == 1) {
                    bReturn = true;
                    switch (event.getAction()) {
                        case DragEvent.ACTION_DRAG_ENDED:
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DRAG_STARTED:
                            break;
                        case DragEvent.ACTION_DRAG_ENTERED:
                            // The hover highlight is given directly as a color int.
                            tvCast.setTextColor(-14696746);
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DRAG_LOCATION:
                            break;
                        case DragEvent.ACTION_DRAG_EXITED:
                            tvCast.setTextColor(Color.BLACK);
                            bReturn = true;
                            break;
                        case DragEvent.ACTION_DROP:
                            // Get part of the spell's name, don't show the level here.
                            String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                    Integer.toString(nGrabbedSpell)).get(0).toString().replace("[", "").replace("]", "");
                            // This first description carries the stored level; the mode 3 branch
                            // rebuilds it with the slot level actually spent.
                            String sNote = " - Cast at level " + Integer.toString(nDraggedSpellLevel) + ".";
                            String sSpellDesc = describeSpell(Integer.toString(nGrabbedSpell), sNote);

                            bReturn = true;
                            // Do't show level 0 cantrip.
                            if ((nMagic <= 2) && (nDraggedSpellLevel >= 1)) {
                                // Modes 1 and 2 spend the memorized copy itself, so the row leaves
                                // both lists and the level count drops by one; level 0 cantrips
                                // skip this branch and are kept.
                                Toast.makeText(context, sSpellDesc, Toast.LENGTH_LONG).show();
                                // Not a cantrip: remove it from the memorized list only, not from the data source (master database).
                                List<String> listTemp1 = new ArrayList<String>();
                                List<String> listTemp2 = new ArrayList<String>();
                                // The lists are rebuilt without the dragged index, so IDs and
                                // names stay at matching positions. Example: IDs [12, 40, 7] with
                                // nDraggedSpellMem 1 become [12, 7], and nMemorized for that level
                                // drops from 3 to 2.
                                for (int nN = 0; nN <= (listMemorized[nDraggedSpellLevel].size() - 1); nN++) {
                                    if (nN != nDraggedSpellMem) {
                                        listTemp1.add(listMemorized[nDraggedSpellLevel].get(nN).toString().replace("[", "").replace("]", ""));
                                        listTemp2.add(listMemorizedDisplay[nDraggedSpellLevel].get(nN).toString().replace("[", "").replace("]", ""));
                                    }
                                }
                                listMemorized[nDraggedSpellLevel] = new ArrayList<>();
                                listMemorizedDisplay[nDraggedSpellLevel] = new ArrayList<>();
                                listMemorized[nDraggedSpellLevel] = listTemp1;
                                listMemorizedDisplay[nDraggedSpellLevel] = listTemp2;

                                // One clear by level, not by position.  Not too difficult.
                                nMemorized[nDraggedSpellLevel] = nMemorized[nDraggedSpellLevel] - 1;
                                // The rebuild refreshes the group counts and disarms the drag.
                                reLoad();

                            } else if ((nMagic == 3) && (nDraggedSpellLevel >= 1)) {
                                // If not a cantrip, find the lowest open slot at the same level, or greater, then cast.
                                int nSlotLevel = nDraggedSpellLevel;
                                boolean bCheckSlotCast = false;
                                // Mode 3 spends a slot instead. Example: a level 2 spell with
                                // nSlots[2] at 3 and nSlotsUsed[2] at 3 looks upward; if nSlots[3]
                                // is 2 and nSlotsUsed[3] is 0, it is cast at level 3 and
                                // nSlotsUsed[3] becomes 1.
                                if (((nSlotsUsed[nSlotLevel] + 1) <= nSlots[nSlotLevel])) {
                                    bCheckSlotCast = true;
                                } else {
                                    for (int nN = nSlotLevel + 1; nN <= 9; nN++) {
                                        if ((nSlotsUsed[nN] + 1) <= nSlots[nN]) {
                                            nSlotLevel = nN; // Use the free slot above.
                                            // Setting nN past 9 ends the loop at the first free
                                            // level, so the lowest free level above is the one
                                            // used.
                                            nN = 10; // Stop for loop
                                            bCheckSlotCast = true;
                                        }
                                    }
                                }
                                if (bCheckSlotCast) {
                                    // Use up a slot of that level.
                                    sNote = " - Cast at level " + Integer.toString(nSlotLevel) + ".";
                                    sSpellDesc = describeSpell(Integer.toString(nGrabbedSpell), sNote);
                                    // Used slots are cleared only when reLoad sees a new character
                                    // id or onStart allocates a new array.
                                    nSlotsUsed[nSlotLevel] = nSlotsUsed[nSlotLevel] + 1;
                                    reSet();
                                    reLoad();

                                } else {
                                    // If there is no spell slot >= the level of the spell to cast.
                                    sSpellDesc = "   Spell Failed!\n\n Not enough spell slots of level " +
                                            Integer.toString(nDraggedSpellLevel) + " or above.  You cannot cast " +
                                            sSpell + " until you rest!";
                                    // Nothing is spent on failure; the message names the spell's
                                    // own level.
                                    reSet();
                                }
                                Toast.makeText(context, sSpellDesc, Toast.LENGTH_LONG).show();
                            } else {
                                // Case if we have a cantrip revealed above.
                                if (nDraggedSpellLevel == 0) {
                                    // Level 0 in any mode only shows the description, because
                                    // cantrips use no slot. A spell of level 1 or more that
                                    // reaches this branch, which happens in mode 4, only disarms
                                    // casting.
                                    sSpellDesc = describeSpell(Integer.toString(nGrabbedSpell), "");
                                    Toast.makeText(context, sSpellDesc, Toast.LENGTH_LONG).show();
                                } else {
                                    nCastBin = 0;
                                    reSet();
                                }
                            }
                            break;
                    }
                }
                return bReturn;
            }
        });

        // Tapping the slots label has no effect.
        tvSlots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Rebuilds the whole screen for Stats.nCharacter. It computes slots from class levels and
     * racial traits, picks nMagic, fills the ID and Display lists from the character and spell
     * databases, then swaps in a new adapter and restores the expansion state. It uses the views
     * and arrays created in onStart, and memorized lists survive it unless the character id
     * differs from nCharMem.
     */
    public static void reLoad() {
        // Clear data and reset views.  This is kind of the guts of the gig.  Handle levels, abilities, etc.
        // Build all the lists and show it on the screen... Pretty much duplicate of the original onStart.

        String sMainClass = CharacterDatabase.readString("BG_pro", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[","").replace("]","");

        // CCA1 holds class names followed by their levels. listClasses finds the class names that
        // occur in it, and later code reads each class's level from the text after its name.
        String sClasses = CharacterDatabase.readString("CCA1", "character", "_id", Integer.toString(Stats.nCharacter)).toString().replace("[","").replace("]","");
        // Used for spell lookup, etc.
        List<String> listClass = listClasses(sClasses);

        // Need to tally a single group of levels for all multi-classes.  Then do a lookup a level above for the spell slot.
        for (int nN = 0; nN <= 9; nN++) {
            nSlots[nN] = 0;
        }

        String sSlots = "";
        // Two or more matched classes use the multiclass table; one class reads the slot column
        // for the character's total level. A class outside the caster list, such as a Fighter
        // without "eldritch knight" in CCA4, leaves sSlots empty and gets no slots.
        if (listClass.size() >= 2) {
            // Multiclass slots.
            sSlots = getMulticlassSlots(listClass);
        } else {
            // We only have to change single class slots on level up.
            String sClass = listClass.get(0).toString();
            String sCheck = CharacterDatabase.readString("CCA4", "character", "_id",
                    Integer.toString(Stats.nCharacter)).toString();

            if ((sClass.equals("Bard")) || (sClass.equals("Cleric")) || (sClass.equals("Druid")) ||
                    (sClass.equals("Sorcerer")) || (sClass.equals("Wizard")) || (sClass.equals("Paladin")) ||
                    (sClass.equals("Ranger")) || (sClass.equals("Warlock")) || ((sCheck.toLowerCase().contains("eldritch knight")) && (sClass.equals("Fighter"))) ||
                    ((sCheck.toLowerCase().contains("arcane trickster")) && (sClass.equals("Rogue")))) {
                // Find and get the max num of slots!
                // A level with no slots reads as "null" and gives none.
                sSlots = DataBaseHelper.readString("slots_" + Integer.toString(Stats.nLevel), "class", "name", listClass.get(0).toString()).toString().replace("[","").replace("]","").replace("null","");
            }
        }

        // Read one digit per slot level.
        String sSlotsWork = sSlots.replace(",","");
        // After the commas are dropped, one character is read per level, so each count must be a
        // single digit. Example: "2,3,0,0,0,0,0,0,0,0" becomes "2300000000", giving two cantrips
        // and three level 1 slots; a shorter string leaves the remaining levels at 0.
        for (int nN=0; nN <= 9; nN++) {
            if (sSlotsWork.length() >= 1) {
                nSlots[nN] = Integer.parseInt(sSlotsWork.substring(0,1));
                sSlotsWork = sSlotsWork.substring(1, sSlotsWork.length());
            }
        }

        // Grab racial cantrips, if available.
        if ((Stats.sData[6].toLowerCase().indexOf("cantrip") >= 0)) {
            // Only the first matching trait in Stats.sData[6] applies. Example: infernal legacy at
            // character level 5 adds one cantrip slot and two level 2 slots.
            nSlots[0] = nSlots[0] + 1;
        } else if ((Stats.sData[6].toLowerCase().indexOf("natural illusionist") >= 0)) {
            nSlots[0] = nSlots[0] + 1;
        } else if ((Stats.sData[6].toLowerCase().indexOf("infernal legacy") >= 0)) {
            nSlots[0] = nSlots[0] + 1;
            if (Stats.nLevel >= 3) {
                nSlots[2] = nSlots[2] + 1;
            }
            if (Stats.nLevel >= 5) {
                nSlots[2] = nSlots[2] + 1;
            }
        } else if ((Stats.sData[6].toLowerCase().indexOf("drow magic") >= 0)) {
            nSlots[0] = nSlots[0] + 1;
            if (Stats.nLevel >= 3) {
                nSlots[1] = nSlots[1] + 1;
            }
            if (Stats.nLevel >= 5) {
                nSlots[2] = nSlots[2] + 1;
            }
        }

        // The same trait appends a class name to sClasses so the mode test and the class-level
        // checks see it; listClass was built earlier and does not gain that name.
        if ((Stats.sData[6].toLowerCase().indexOf("cantrip") >= 0)) {
            sClasses = sClasses + " Sorcerer";
            Log.e("Cantrip!", "Cantrip!");
        } else if ((Stats.sData[6].toLowerCase().indexOf("natural illusionist") >= 0)) {
            sClasses = sClasses + " Sorcerer";
        } else if ((Stats.sData[6].toLowerCase().indexOf("infernal legacy") >= 0)) {
            sClasses = sClasses + " Warlock";
        } else if ((Stats.sData[6].toLowerCase().indexOf("drow magic") >= 0)) {
            sClasses = sClasses + " Sorcerer Bard";
        }

        // Comparing with nLoaded zeroes the memorized counts and used slots once per change of
        // character, so one character's counts do not carry over to another.
        if (nLoaded != Stats.nCharacter) {
            nLoaded = Stats.nCharacter;
            for (int nN = 0; nN <= 9; nN++) {
               nMemorized[nN] = 0; // Zero out.  If the character changes, but the app doesn't reload, the count may be off otherwise
               nSlotsUsed[nN] = 0;
            }
        }

        // Pull available spell books from inventory
        nSpellBooks = 0;
        // nSpellBook starts at 0 and becomes 1 only with two or more books; the mode 1 layout
        // moves it forward when a book fills.
        nSpellBook = 0;
        nSpellBookPages = 0;
        // One row of the character's counts as one book, and each book gives 200 pages. Example:
        // 2 rows give 400 pages.
        List listBooks = CharacterDatabase.readString("item", "inventory", "character", Integer.toString(Stats.nCharacter));
        // retainAll keeps only rows whose item equals "133" exactly, so the list's size is the
        // count of such rows.
        listBooks.retainAll(Collections.singleton("133"));
        nSpellBooks = listBooks.size();
        nSpellBookPages = nSpellBooks*200;
        // A book label is set only with two or more books; with fewer, sBook keeps whatever it
        // held before, empty after onStart.
        if (nSpellBooks >= 2) {
            nSpellBook = 1;
            sBook = "Spell Book 1: ";
            if (nMagic == 4) {
                sBook = "Spell Book 1: ";
            }
        }

        for (int nN = 0; nN <= 8; nN++) {
            nSpheres[nN] = 0;
        }
        // Reset all the list arrays
        listHeader = new ArrayList<String>();
        // Fresh lists are built on each call, but listMemorized and listMemorizedDisplay are not
        // among them, so memorized spells carry over between rebuilds.
        listSpellsAvailable = new ArrayList<String>();
        listSpellsAvailableDisplay = new ArrayList<String>();
        listSpellsKnown = new ArrayList<String>();
        listSpellsKnownDisplay = new ArrayList<String>();
        listSpellsAvailable = new ArrayList<String>();
        listChild = new HashMap<String, List<String>>();

        // This reSet runs with the nMagic of the previous reLoad because nMagic is recomputed
        // below; the reSet at the end uses the new value.
        reSet();

        // When the character changes, then set mem to zero.
        if (nCharMem != Stats.nCharacter) {
            for (int nN = 0 ; nN <= 9; nN++) {
                listMemorized[nN] = new ArrayList<>();
                listMemorizedDisplay[nN] = new ArrayList<>();
            }
        }
        // The main class in BG_pro decides first. Otherwise three checks on the class text run in
        // order and a later match overrides an earlier one. Example: a main Fighter with Wizard
        // and Cleric in sClasses ends in mode 2, and adding Sorcerer makes it mode 3.
        nMagic = 4; // Default to not magic user.
        String sCheck = CharacterDatabase.readString("CCA4", "character", "_id",
                Integer.toString(Stats.nCharacter)).toString();
        sMainClass = CharacterDatabase.readString("BG_pro", "character", "_id",
                Integer.toString(Stats.nCharacter)).get(0).toString();
        if (sMainClass.indexOf("Wizard") >= 0) {
            nMagic = 1;
        } else if ((sMainClass.indexOf("Cleric") >= 0) || (sMainClass.contains("Druid"))) {
            nMagic = 2;
        } else if ((sMainClass.indexOf("Sorcerer") >= 0) || (sMainClass.contains("Bard")) ||
                (sMainClass.contains("Warlock"))) {
            nMagic = 3;
        } else {
            if ((sClasses.contains("Wizard")) || ((sCheck.toLowerCase().contains("eldritch knight")) && (sClasses.contains("Fighter"))) ||
                    ((sCheck.toLowerCase().contains("arcane trickster")) && (sClasses.contains("Rogue")))) {
                nMagic = 1;
            }
            if (((sClasses.toLowerCase().contains("cleric")) || (sClasses.toLowerCase().contains("druid")) || (sClasses.toLowerCase().contains("paladin")) || sClasses.toLowerCase().contains("ranger"))) {
                nMagic = 2;
            }
            // Sorcerer-type classes and racial spellcasting.
            if ((sClasses.toLowerCase().contains("bard")) || (sClasses.toLowerCase().contains("sorcerer")) ||
                    (sClasses.toLowerCase().contains("warlock")) || (Stats.tvRace.getText().toString().toLowerCase().indexOf("tiefling") >= 0) ||
                    ((Stats.tvRace.getText().toString().toLowerCase().indexOf("elf") >= 0) && (Stats.sData[7].indexOf("Cantrip") >= 0)) ||
                    ((Stats.tvRace.getText().toString().toLowerCase().indexOf("gnome") >= 0) && (Stats.sData[7].indexOf("Natural Illusionist") >= 0))) {
                // Race text in Stats.tvRace combined with traits in Stats.sData[7] can also give
                // mode 3, for a tiefling or for an elf or gnome with the matching trait.
                nMagic = 3;
            }
        }

        switch (nMagic) {
            case 1:
                // Group 1 is marked open before the restore loop at the end, so it shows expanded
                // in modes 1 and 2.
                nExpanded[1] = 1;
                tvTitle.setText("Spellbook");

                String sQuery = "";

                listSpellsKnown = CharacterDatabase.readString("spell", "spells", "character", Integer.toString(Stats.nCharacter));
                // nPage is the next free page in the current book, starting at 1, and each known
                // spell takes two pages of it.
                int nPage = 1;

                if (listSpellsKnown.size() != 0) {
                    for (int nN = 0; nN <= (listSpellsKnown.size() - 1); nN++) {
                        int nSpell = Integer.parseInt(listSpellsKnown.get(nN).toString().replace("[", "").replace("]", ""));
                        String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                Integer.toString(nSpell)).toString().replace("[", "").replace("]", "");

                        // Each spell takes 2 pages, and nPage is the next free page. Spells land
                        // on pages 1-2, 3-4 and so on. A book has the 200 pages the learning check
                        // counts: the 100th spell fills pages 199-200, and the 101st would reach
                        // page 202, which passes the limit.
                        int nSpellPages = 2;
                        // nSpellBook reflects which book sBook is reading.
                        int nPages = nPage + nSpellPages;
                        // Non zero = spell not added.
                        int nCheck = 0;
                        // Past the last page, the layout moves to the next book if one is left,
                        // restarting at page 1 and taking 200 from the pages left. With no book
                        // left, the spell is removed from the character's records, not just
                        // hidden, and it is missing from the display list.
                        if (nPages > 201) {
                            // Check for more than one book here.
                            if ((nSpellBooks >= 2) && (nSpellBook < nSpellBooks)) {
                                nPage = 1;
                                nPages = nPage + nSpellPages;
                                nSpellBook += 1;
                                nSpellBookPages -= 200;
                                sBook = "Spellbook " + Integer.toString(nSpellBook) + ": ";
                            } else {
                                // In this case, just dont add spell, warn of lost book.
                                Snackbar snackbar = Snackbar.make(view, "You seem to have lost a Spell Book!", Snackbar.LENGTH_LONG);
                                snackbar.show(); // Warn
                                // At this point remove this spell from the character
                                CharacterDatabase.removeSpell(Stats.nCharacter, nSpell);
                                nCheck = 1;
                            }
                        }
                        if (nCheck == 0) {
                            // Example: with sBook empty, the second spell shows as "Name   (Page 3
                            // - 4)".
                            sSpell = sSpell + "   (" + sBook + "Page " + Integer.toString(nPage) + " - " + Integer.toString(nPages - 1) + ")";
                            listSpellsKnownDisplay.add(sSpell);
                            nPage = nPages;

                            // Each laid-out ID is excluded from the learnable query. Example: IDs
                            // 5 and 9 give "WHERE _id <>'5' AND _id <>'9'"; with none known, the
                            // query selects every spell.
                            if (sQuery.length() <= 1) {
                                sQuery = "WHERE _id <>'" + Integer.toString(nSpell) + "'";
                            } else {
                                sQuery = sQuery + " AND _id <>'" + Integer.toString(nSpell) + "'";
                            }
                        }
                    }
                }

                // Just use available spells from the database.
                String sQueryFull = "SELECT _id FROM spell " + sQuery + ";";
                List listSpells = DataBaseHelper.readQuery(sQueryFull);

                // A spell is offered when one of the character's classes appears in its class list
                // and that class's level is at least twice the spell level minus one. Example: a
                // level 3 spell needs class level 5, while a cantrip's bound of -1 lets any listed
                // class pass.
                for (int nN = 0; nN <= (listSpells.size() - 1); nN++) {
                    boolean bCheckSpell = false;

                    // Get the words at this position -- sClasses
                    String sClass = DataBaseHelper.readString("classes", "spell", "_id",
                            listSpells.get(nN).toString().replace("[", "").replace("]", "")).toString().replace(",", " ");
                    // Get the delimiters and remove them.

                    int nLevel = Integer.parseInt(DataBaseHelper.readString("level", "spell", "_id",
                            listSpells.get(nN).toString().replace("[", "").replace("]", "")).toString().replace("[", "").replace("]", ""));
                    int nCheckLevel = 0;

                    // Check the list for each class.
                    for (int nM = 0; nM <= 8; nM++) {
                        for (int nL = 0; nL < listClass.size(); nL++) {
                            if (sClass.contains(listClass.get(nL).toString())) {
                                // The text from the class name onward loses the name and gains
                                // padding so the slice cannot run short, and its characters 1 to 3
                                // go to numberParse. Example: "Wizard 5 Fighter 2" becomes " 5
                                // Fighter 2" and the slice is "5 F".
                                String sSub = sClasses.substring(sClasses.indexOf(listClass.get(nL).toString()), sClasses.length());
                                // Remove class to get position again.
                                sSub = sSub.replace(listClass.get(nL).toString(), "");
                                sSub = sSub + "    ";
                                nCheckLevel = CharacterDatabase.numberParse(sSub.substring(1, 4));
                                if (nCheckLevel >= ((nLevel * 2) - 1)) {
                                    bCheckSpell = true;
                                }
                            }
                        }
                    }
                    if (bCheckSpell) {
                        listSpellsAvailable.add(listSpells.get(nN).toString().replace("[", "").replace("]", ""));
                        listSpellsAvailableDisplay.add(DataBaseHelper
                                .readString("name", "spell", "_id", listSpells.get(nN).toString().replace("[", "").replace("]", "")).toString().replace("[", "").replace("]", ""));
                    }
                }

                // The cantrip group is always added first and shows memorized count against slots;
                // level groups follow only for levels with at least one slot.
                listHeader.add("Cantrips (" + Integer.toString(listMemorized[0].size()) + " of " + Integer.toString(nSlots[0]) + ")");
                listChild.put(listHeader.get(0), listMemorizedDisplay[0]);

                for (int nN = 1; nN <= 9; nN++) {
                    if (nSlots[nN] >= 1) {
                        listHeader.add("Level " + Integer.toString(nN) + " Spells Memorized (" + Integer.toString(listMemorized[nN].size()) + " of " + Integer.toString(nSlots[nN]) + ")");
                        // The header at position nN is the one just added only when every level
                        // below nN also had a slot.
                        listChild.put(listHeader.get(nN), listMemorizedDisplay[nN]);
                    }
                }
                listHeader.add("Spellbook");
                listHeader.add("Spells Available to Learn");

                // The last two headers key the spellbook and learnable lists, however many level
                // groups came before them.
                listChild.put(listHeader.get(listHeader.size() - 2), listSpellsKnownDisplay);
                listChild.put(listHeader.get(listHeader.size() - 1), listSpellsAvailableDisplay);

                // Subtract the pages used.
                nSpellBookPages = nSpellBookPages - nPage;
                break;

            // Mode 2 lists, under "Spells Available to Prepare", the character's own spells plus,
            // for each of Cleric, Druid, Ranger and Paladin found in sClasses, every class spell
            // up to a level derived from that class level.
            case 2:
                nExpanded[1] = 1;
                tvTitle.setText("Spells Prepared");

                sQuery = "";

                listSpellsKnown = CharacterDatabase.readString("spell", "spells", "character", Integer.toString(Stats.nCharacter));

                if (sClasses.contains("Cleric")) {
                    String sSub = sClasses.substring(sClasses.indexOf("Cleric"), sClasses.length()); // Get array from position after class name to end of line
                    sSub = sSub.replace("Cleric", ""); // Remove class name
                    sSub = sSub + "   ";
                    // Example: Cleric 5 allows spells up to level (5 + 1) / 2 = 3 with integer
                    // division.
                    int nCheckLevel = CharacterDatabase.numberParse(sSub.substring(1, 4)); // Get level or return error.

                    List list = DataBaseHelper.readQuery("SELECT _id FROM spell WHERE classes LIKE '%Cleric%' AND level <= '" + Integer.toString(((nCheckLevel+1)/2)) + "';");
                    for (int nN = 0; nN < list.size(); nN++) {
                        listSpellsKnown.add(list.get(nN).toString());
                    }
                }
                if (sClasses.contains("Druid")) {
                    String sSub = sClasses.substring(sClasses.indexOf("Druid"), sClasses.length());
                    sSub = sSub.replace("Druid", "");
                    // Here the text after the name, padded, goes to numberParse whole rather than
                    // through the slice the Cleric branch uses.
                    int nCheckLevel = CharacterDatabase.numberParse(sSub + "   ");
                    List list = DataBaseHelper.readQuery("SELECT _id FROM spell WHERE classes LIKE '%Druid%' AND level <= '" + Integer.toString(((nCheckLevel+1)/2)) + "';");
                    for (int nN = 0; nN < list.size(); nN++) {
                        listSpellsKnown.add(list.get(nN).toString());
                    }
                    Log.e("list", Integer.toString(listSpellsKnown.size()));
                }

                if (sClasses.contains("Ranger")) {
                    String sSub = sClasses.substring(sClasses.indexOf("Ranger"), sClasses.length());
                    sSub = sSub.replace("Ranger", "");
                    int nCheckLevel = CharacterDatabase.numberParse(sSub + "   ");
                    int nStuff = 0;
                    // Maps class level to the highest spell level: 1 gives 0, 2 to 4 give 1, 5 to
                    // 8 give 2, 9 to 11 give 3, 12 to 16 give 4 and 17 to 20 give 5; any other
                    // value keeps 0.
                    switch (nCheckLevel) { // Level
                        case 1:
                            nStuff = 0;
                            break;
                        case 2:
                            nStuff = 1;
                            break;
                        case 3:
                        case 4:
                            nStuff = 1;
                            break;
                        case 5:
                            nStuff = 2;
                            break;
                        case 6:
                        case 7:
                        case 8:
                            nStuff = 2;
                            break;
                        case 9:
                            nStuff= 3;
                            break;
                        case 10:
                        case 11:
                            nStuff = 3;
                            break;
                        case 12:
                            nStuff = 4;
                            break;
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            nStuff = 4;
                            break;
                        case 17:
                            nStuff = 5;
                            break;
                        case 18:
                        case 19:
                        case 20:
                            nStuff = 5;
                            break;
                    }

                    List list = DataBaseHelper.readQuery("SELECT _id FROM spell WHERE classes LIKE '%Ranger%' AND level <= '" + Integer.toString(nStuff) + "';");

                    for (int nN = 0; nN < list.size(); nN++) {
                        listSpellsKnown.add(list.get(nN).toString());
                    }
                }

                if (sClasses.contains("Paladin")) {
                    String sSub = sClasses.substring(sClasses.indexOf("Paladin"), sClasses.length());
                    sSub = sSub.replace("Paladin", "");
                    int nCheckLevel = CharacterDatabase.numberParse(sSub + "   ");
                    // Uses the same level table as the Ranger branch.
                    int nStuff = 0;
                    switch (nCheckLevel) { // Level
                        case 1:
                            nStuff = 0;
                            break;
                        case 2:
                            nStuff = 1;
                            break;
                        case 3:
                        case 4:
                            nStuff = 1;
                            break;
                        case 5:
                            nStuff = 2;
                            break;
                        case 6:
                        case 7:
                        case 8:
                            nStuff = 2;
                            break;
                        case 9:
                            nStuff= 3;
                            break;
                        case 10:
                        case 11:
                            nStuff = 3;
                            break;
                        case 12:
                            nStuff = 4;
                            break;
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            nStuff = 4;
                            break;
                        case 17:
                            nStuff = 5;
                            break;
                        case 18:
                        case 19:
                        case 20:
                            nStuff = 5;
                            break;
                    }

                    List list = DataBaseHelper.readQuery("SELECT _id FROM spell WHERE classes LIKE '%Paladin%' AND level <= '" + Integer.toString(nStuff) + "';");

                    for (int nN = 0; nN < list.size(); nN++) {
                        listSpellsKnown.add(list.get(nN).toString());
                    }
                }

                // A class with no spells at this level reads back as one empty entry.
                listSpellsKnown.removeAll(Collections.singleton(""));
                // IDs are appended per query without merging, so a spell shared by two of the
                // character's classes, or also in the character's own list, appears more than
                // once.
                if (listSpellsKnown.size() != 0) {
                    for (int nN = 0; nN <= (listSpellsKnown.size() - 1); nN++) {

                        int nSpell = Integer.parseInt(listSpellsKnown.get(nN).toString().replace("[", "").replace("]", ""));
                        String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                Integer.toString(nSpell)).toString().replace("[", "").replace("]", "");
                        listSpellsKnownDisplay.add(sSpell);
                        // With a Wizard-type class and at least one spell listed, the query starts
                        // from a Wizard filter, so the learnable list is limited to Wizard spells
                        // not already listed.
                        if (sQuery.length() <= 1 && ((sClasses.contains("Wizard")) || ((sCheck.toLowerCase().contains("eldritch knight")) && (sClasses.contains("Fighter"))) ||
                                    ((sCheck.toLowerCase().contains("arcane trickster")) && (sClasses.contains("Rogue"))))) {
                            sQuery = "WHERE classes LIKE '%Wizard%'";
                        }
                        if (sQuery.length() <= 1) {
                            sQuery = "WHERE _id <>'" + Integer.toString(nSpell) + "'";
                        } else {
                            sQuery = sQuery + " AND _id <>'" + Integer.toString(nSpell) + "'";
                        }
                    }
                }

                // Get all spells of a lower level than nSpellLevel here; with none known, all of them.
                if (sQuery.length() <= 1) { sQuery = "WHERE 1 "; }
                // The level cap uses the character's total level: Stats.nLevel 7 allows up to (7 +
                // 1) / 2 = 4. "WHERE 1 " keeps the appended AND valid when nothing was excluded.
                sQueryFull = "SELECT _id FROM spell " + sQuery + "AND level <= '" + Integer.toString(((Stats.nLevel + 1) / 2)) + "';";
                // Divide character level by two, and round up.

                listSpells = DataBaseHelper.readQuery(sQueryFull);

                // listSpells prints as "[]" only when it is empty.
                if (!listSpells.toString().equals("[]")) {
                    for (int nN = 0; nN <= (listSpells.size() - 1); nN++) {
                        boolean bCheckSpell = false;

                        // Get the words at this position -- sClasses
                        String sClass = DataBaseHelper.readString("classes", "spell", "_id",
                                listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0).toString();

                        int nLevel = Integer.parseInt(DataBaseHelper.readString("level", "spell", "_id",
                                listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0).toString());
                        int nCheckLevel = 0;

                        // Check the list for each class.
                        for (int nM = 0; nM <= 8; nM++) {
                            for (int nL = 0; nL < listClass.size() ; nL++) {
                                if (sClass.contains(listClass.get(nL).toString())) {
                                    String sSub = sClasses.substring(sClasses.indexOf(listClass.get(nL).toString()), sClasses.length());
                                    // Remove class to get position again.
                                    sSub = sSub.replace(listClass.get(nL).toString(), "");
                                    // The whole padded text after the class name goes to
                                    // numberParse; the offer rule is the same as in mode 1, a
                                    // class level of at least 2 × spell level − 1.
                                    nCheckLevel = CharacterDatabase.numberParse( sSub + "   ");
                                    if (nCheckLevel >= ((nLevel * 2) - 1)) {
                                        bCheckSpell = true;
                                    }


                                }
                            }
                        }

                        // The trait spells below are added to listSpells once, on the first pass,
                        // so the loop over listSpells ends; an empty result adds none.
                        // Acolyte of Nature
                        if (nN == 0 && Stats.sData[7].indexOf("Acolyte of Nature") >= 0) {
                            // Get all Druid Cantrips
                            List listNature = DataBaseHelper
                                    .readQuery("SELECT _id FROM spell WHERE classes LIKE '%Druid%' AND level = '0';");
                            // remove("") drops at most one empty entry from the result.
                            listNature.remove("");
                            for (int nNat = 0; nNat <= (listNature.size() - 1); nNat++) {
                                listSpells.add(listNature.get(nNat).toString());
                            }
                        }

                        // Each trait appends once, at nN 0. The loop bound is re-read on every
                        // pass, so the appended IDs are then checked and offered like the rest.
                        if (nN == 0 && Stats.sData[7].indexOf("Death Domain: Reaper") >= 0) {
                            // All necromancy cantrips
                            List listNature = DataBaseHelper
                                    .readQuery("SELECT _id FROM spell WHERE school = 'N' AND level = '0';");
                            listNature.remove("");
                            for (int nNat = 0; nNat <= (listNature.size() - 1); nNat++) {
                                listSpells.add(listNature.get(nNat).toString());
                            }
                        }

                        // Arcane Initiate
                        if (nN == 0 && Stats.sData[7].indexOf("Arcane Initiate") >= 0) {
                            // Get all Wizard Cantrips
                            List listNature = DataBaseHelper
                                    .readQuery("SELECT _id FROM spell WHERE classes LIKE '%Wizard%' AND level = '0';");
                            listNature.remove("");
                            for (int nNat = 0; nNat <= (listNature.size() - 1); nNat++) {
                                listSpells.add(listNature.get(nNat).toString());
                            }
                        }

                        // Arcane Mastery
                        if (nN == 0 && Stats.sData[7].toLowerCase().indexOf("arcane mastery") >= 0) {
                            // Get level 6 and above
                            List listNature = DataBaseHelper
                                    .readQuery("SELECT _id FROM spell WHERE classes LIKE '%Wizard%' AND level >= '6';");
                            listNature.remove("");
                            for (int nNat = 0; nNat <= (listNature.size() - 1); nNat++) {
                                listSpells.add(listNature.get(nNat).toString());
                            }
                        }

                        if (bCheckSpell) {
                            listSpellsAvailable.add(listSpells.get(nN).toString().replace("[", "").replace("]", ""));
                            listSpellsAvailableDisplay.add(
                                    DataBaseHelper.readString("name", "spell", "_id", listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0)
                                            .toString());
                        }
                    }
                }

                // Unlike mode 1, the mode 2 cantrip header carries no count.
                listHeader.add("Cantrips");
                listChild.put(listHeader.get(0), listMemorizedDisplay[0]);

                for (int nN = 1; nN <= 9; nN++) {
                    if (nSlots[nN] >= 1) {
                        listHeader.add("Level " + Integer.toString(nN) + " Spells Prepared (" + Integer.toString(listMemorized[nN].size()) + " of " + Integer.toString(nSlots[nN]) + ")");
                        listChild.put(listHeader.get(nN), listMemorizedDisplay[nN]);
                    }
                }
                // The learn group is added only when some spell qualified, so the prepare list
                // keys the second-to-last header when both groups exist and the last header
                // otherwise.
                listHeader.add("Spells Available to Prepare");
                if (!listSpellsAvailable.toString().equals("[]")) {
                    listHeader.add("Spells Available to Learn");
                }

                if (!listSpellsAvailable.toString().equals("[]")) {
                    listChild.put(listHeader.get(listHeader.size() - 2), listSpellsKnownDisplay);
                    listChild.put(listHeader.get(listHeader.size() - 1), listSpellsAvailableDisplay);
                } else {
                    listChild.put(listHeader.get(listHeader.size() - 1), listSpellsKnownDisplay);
                }

                break;

            // Mode 3 shows remaining slots in tvSlots, the character's spells sorted by level
            // under "Spells Known" and learnable spells under "Spells Available to Learn".
            case 3: // Sporcerer
                tvTitle.setText("Sorcery");
                String sSlotsLeft = "";
                for (int nN = 1; nN <= 9; nN++) {
                    if (nSlots[nN] >= 1) {
                        // Counts are joined with ", " from level 2 on unless sClasses contains
                        // Warlock. Example: four level 1 and two level 2 slots with one level 1
                        // slot used show "3, 2", or "32" for a Warlock.
                        if ((nN >= 2) && (!sClasses.contains("Warlock"))) {
                            sSlotsLeft += ", ";
                        }
                        int nSlotsLeft = nSlots[nN] - nSlotsUsed[nN];
                        sSlotsLeft += Integer.toString(nSlotsLeft);
                    }
                }
                // Because reSet leaves tvSlots alone in mode 3, this text survives the reSet at
                // the end of reLoad.
                tvSlots.setText("Slots Remaining: " + sSlotsLeft);
                nSlotsBin = 1;

                List<String> list1 = CharacterDatabase.readString("spell", "spells", "character", Integer.toString(Stats.nCharacter));
                sQuery = "";

                // With no spells known, a placeholder row without an ID is shown; the long press
                // guard on childPosition skips it.
                if (list1.size() == 0) {
                    listSpellsKnownDisplay.add("Drag Spells here to learn them.");
                } else {
                    List<String> list = new ArrayList<String>();
                    List<String> listL = new ArrayList<String>();
                    for (int nN = 0 ; nN <= (list1.size() - 1); nN++) {
                        int nSpell = Integer.parseInt(list1.get(nN).toString().replace("[", "").replace("]", ""));
                        String sSpell = DataBaseHelper.readString("name", "spell", "_id",
                                Integer.toString(nSpell)).toString().replace("[", "").replace("]", "");
                        // Get the level, add that.
                        sSpell = sSpell + " (Level " + DataBaseHelper.readString("level", "spell", "_id",
                                Integer.toString(nSpell)).toString().replace("[", "").replace("]", "") + ")";
                            // list keeps "Name (Level n)" and listL keeps the same text with the
                            // level in front, both at the ID's position in list1.
                            list.add(sSpell);
                            listL.add(
                                    DataBaseHelper.readString("level", "spell", "_id", Integer.toString(nSpell)).toString().replace("[", "").replace("]", "") + " " + sSpell);

                        if (sQuery.length() <= 1) {
                            sQuery = "WHERE _id <>'" + Integer.toString(nSpell) + "'";
                        } else {
                            sQuery = sQuery + " AND _id <>'" + Integer.toString(nSpell) + "'";
                        }
                    }

                    // Sort the array list, add everything from array to listSpellsKnown.
                    List<String> listC = new ArrayList<String>();
                    for (int nN= 0; nN <= (listL.size() - 1); nN++) {
                        listC.add(listL.get(nN).toString());
                    }
                    // Sort
                    Collections.sort(listC);

                    // Sorting the level-first strings orders spells by level and then name while
                    // levels stay single digits. indexOf maps each sorted entry back to its
                    // original position so the ID and name are appended together. Example: "1
                    // Shield (Level 1)" sorts before "3 Fireball (Level 3)".
                    for (int nN= 0; nN <= (listC.size() - 1); nN++) {
                        int nTemp = listL.indexOf(listC.get(nN).toString());
                        listSpellsKnownDisplay.add(list.get(nTemp).toString()); // Just to display
                        listSpellsKnown.add(list1.get(nTemp).toString()); // For spell cast
                    }
                }

                listHeader.add("Spells Known");
                listHeader.add("Spells Available to Learn");

                sQueryFull = "SELECT _id FROM spell " + sQuery + ";";
                listSpells = DataBaseHelper.readQuery(sQueryFull);

                for (int nN = 0; nN <= (listSpells.size() - 1); nN++) {
                    boolean bCheckSpell = false;

                    // Get the words at this position -- sClasses
                    String sClass = DataBaseHelper.readString("classes", "spell", "_id",
                            listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0).toString();

                    int nExtraSpellPicks = 0;
                    // Bard levels 10, 14 and 18, or 6 with the "Additional Magical Secrets" trait,
                    // set nExtraSpellPicks, which lets every spell past the class-name test so
                    // only the level check remains.
                    if (Stats.sClass.indexOf("Bard") >= 0) {
                        int nStart = Stats.sClass.indexOf("Bard");
                        String sBard = Stats.sClass + "       ";
                        // The seven characters from "Bard" onward go to numberParse; the padding
                        // added first keeps the slice inside the string.
                        int nBardLevel = CharacterDatabase.numberParse(sBard.substring(nStart, nStart+7));
                        // Grab a bard spell!
                        if ((nBardLevel == 10) || (nBardLevel == 14) || (nBardLevel == 18)){
                            nExtraSpellPicks = 1;
                        } else if ((nBardLevel == 6) && (Stats.sData[7].indexOf("Additional Magical Secrets") >= 0)) {
                            nExtraSpellPicks = 1;
                        }
                    }
                    // Get the delimiters and remove them.
                    int nLevel = Integer.parseInt(DataBaseHelper.readString("level", "spell", "_id",
                            listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0).toString());
                    int nCheckLevel = 0;

                    // Check the list for each class.
                    for (int nM = 0; nM <= 8; nM++) {
                        for (int nL = 0; nL < listClass.size() ; nL++) {
                            if ((sClass.contains(listClass.get(nL).toString()) || (nExtraSpellPicks == 1))) {
                                String sSub = sClasses.substring(sClasses.indexOf(listClass.get(nL).toString()), sClasses.length());
                                // Remove class to get position again.
                                sSub = sSub.replace(listClass.get(nL).toString(), "");
                                nCheckLevel = CharacterDatabase.numberParse( sSub + "   ");
                                // Same offer rule as the other modes: a class level of at least
                                // twice the spell level minus one.
                                if (nCheckLevel >= ((nLevel * 2) - 1)) {
                                    bCheckSpell = true;
                                }
                            }
                        }
                    }

                    if (bCheckSpell) {
                        listSpellsAvailable.add(listSpells.get(nN).toString().replace("[", "").replace("]", ""));
                        listSpellsAvailableDisplay.add(
                                DataBaseHelper.readString("name", "spell", "_id", listSpells.get(nN).toString().replace("[", "").replace("]", "")).get(0)
                                .toString());
                    }
                }

                // Headers 0 and 1 are always "Spells Known" and "Spells Available to Learn" in
                // this mode.
                listChild.put(listHeader.get(0), listSpellsKnownDisplay);
                listChild.put(listHeader.get(1), listSpellsAvailableDisplay);
                break;

            // Mode 4 shows one header with an empty child list.
            case 4: // Nothing to show, no list array to list.
                listHeader.add("No Spells Available");
                List<String> list = new ArrayList<String>();
                listChild.put(listHeader.get(0), list);
                break;
        }

        // Create a new one to pull data above (and from master data)
        listAdapter = new ExpandableListAdapter(context, listHeader, listChild);
        // setting list adapter
        lvSpells.setAdapter(listAdapter);

        // Restore the expanded state of each group.
        for (int nN = 0; nN <= (listHeader.size() - 1); nN++) {
            // Expansion is restored by position from nExpanded, which the expand and collapse
            // listeners keep up to date.
            if (nExpanded[nN] == 0) {
                lvSpells.collapseGroup(nN);
            } else {
                lvSpells.expandGroup(nN);
            }
        }

        // In mode 2 this last reSet writes the slots text; in mode 3 it leaves the text built
        // above.
        reSet();
    }

    /**
     * Clears the Cast and Erase labels, disarms every drag flag and forgets the dragged memorized
     * position. Mode 3 keeps its slots text, mode 2 rewrites it from nSorcSlots and re-arms
     * nSlotsBin, and other modes blank it.
     */
    public static void reSet() {
        tvCast.setText("");
        tvCast.setTextColor(Color.BLACK);

        if (nMagic != 3) {
            tvSlots.setText("");
            tvSlots.setTextColor(Color.BLACK);
        }

        tvErase.setText("");
        tvErase.setTextColor(Color.BLACK);
        nCastBin = 0;
        nSlotsBin = 0;
        nEraseBin = 0;
        nLearnSpell = 0;
        nMemorizeSpellBin = 0;
        // Reset this on common action
        nDraggedSpellMem = -1;

        if (nMagic == 2) {
            nSlotsBin = 1;
            tvSlots.setText("Slots Remaining: " + Integer.toString(nSorcSlots));
        }
    }

    /**
     * Builds the text for a spell ID: name and note, then a bracketed level and school line, then
     * classes, casting time, range, components, duration and the spell text. Example: a level 3
     * evocation ritual reads "[3rd-level evocation(ritual)]", and a level 0 evocation reads
     * "[Evocation cantrip]".
     */
    public static String describeSpell(String sSpell, String sNote) {
        String sDesc = DataBaseHelper.readString("name", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "") + " " + sNote + "\n[";
        // This local sSphere hides the static array of the same name; getSchool still reads the
        // array.
        String sSphere = getSchool(sSpell);
        String sLevel = DataBaseHelper.readString("level", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        // Only the exact text "YES" in the ritual column adds the marker, which is appended with
        // no space.
        if (DataBaseHelper.readString("ritual", "spell", "_id", sSpell).toString().replace("[", "").replace("]", "").equals("YES")) {
            sSphere = sSphere + "(ritual)";
        }

        if (sLevel.equals("0")) {
            sDesc = sDesc + sSphere.substring(0, 1).toUpperCase() + sSphere.substring(1, sSphere.length()) + " cantrip]";
        } else {
            switch (Integer.parseInt(sLevel)) {
                case 1:
                    sLevel = "1st-level ";
                    break;
                case 2:
                    sLevel = "2nd-level ";
                    break;
                case 3:
                    sLevel = "3rd-level ";
                    break;
                case 4:
                    sLevel = "4th-level ";
                    break;
                case 5:
                    sLevel = "5th-level ";
                    break;
                case 6:
                    sLevel = "6th-level ";
                    break;
                case 7:
                    sLevel = "7th-level ";
                    break;
                case 8:
                    sLevel = "8th-level ";
                    break;
                case 9:
                    sLevel = "9th-level ";
                    break;
            }
            sDesc = sDesc + sLevel + sSphere + "]";
        }

        sDesc = sDesc + "\n   Classes: " + DataBaseHelper.readString("classes", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        sDesc = sDesc + "\n   Casting Time: " + DataBaseHelper.readString("time", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        sDesc = sDesc + "\n   Range:  " + DataBaseHelper.readString("range", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        sDesc = sDesc + "\n   Components:  " + DataBaseHelper.readString("components", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        sDesc = sDesc + "\n   Duration:  " + DataBaseHelper.readString("duration", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "");
        // The double break is replaced before the single one; the other order would strip both
        // breaks and lose the paragraph split.
        sDesc = sDesc + "\n\n" + DataBaseHelper.readString("text", "spell", "_id",
                sSpell).get(0).toString().replace("[", "").replace("]", "").replace("<br><br>", "\n   ").replace("<br>", "");
        return sDesc;
    }

    /**
     * Maps the spell's school code to a name from sSphere, which onStart fills. "EN" and "EV" need
     * both letters, and a code not listed returns an empty string.
     */
    public static String getSchool(String sID) {
        String sSchool = DataBaseHelper.readString("school", "spell", "_id", sID).toString().replace("[", "").replace("]", "");
        String sReturn = "";

        if (sSchool.equals("A")){
            sReturn = sSphere[1];
        }
        if (sSchool.equals("C")){
            sReturn = sSphere[2];
        }
        if (sSchool.equals("D")){
            sReturn = sSphere[3];
        }
        if (sSchool.equals("EN")){
            sReturn = sSphere[4];
        }
        if (sSchool.equals("EV")){
            sReturn = sSphere[5];
        }
        if (sSchool.equals("I")){
            sReturn = sSphere[6];
        }
        if (sSchool.equals("N")){
            sReturn = sSphere[7];
        }
        if (sSchool.equals("T")){
            sReturn = sSphere[8];
        }

        return sReturn;
    }

    /**
     * Returns each class name from the class table that occurs in sClasses, ignoring case, in
     * table order. Matching is by substring, so a name inside a longer word also matches.
     */
    public static List listClasses(String sClasses) {
        List listReturn = new ArrayList<>();
        // Code to setup classes based on user's character.
        // Get class dominion list.  sClasses is big text followed by levels.
        List listCheck = DataBaseHelper.readString("name", "class", "", "");
        // Iterate through list of classes
        for (int nN = 0; nN <= (listCheck.size() - 1); nN++) {
            // If the class name is part of the char classes line, add it.
            if (sClasses.toLowerCase().contains(listCheck.get(nN).toString().toLowerCase().replace("[", "").replace("]", ""))) {
                listReturn.add(listCheck.get(nN).toString());
            }
        }
        return listReturn;
    }

    /**
     * Sums caster levels across the classes and returns a ten-entry slot string in the class
     * table's comma format, with the cantrip count first. Bard, Cleric, Druid, Sorcerer and Wizard
     * add their full level, Paladin and Ranger half, and an eldritch knight Fighter or arcane
     * trickster Rogue a third; other classes add nothing. Example: Wizard 3 and Paladin 4 give 3 +
     * 2.0 = 5, the row "x,4,3,2,0,0,0,0,0,0".
     */
    public static String getMulticlassSlots(List listClass) {
           String sReturn = "";
           double dLevel = 0;
           int nCantrips = 0;
           for (int nN = 0; nN <= listClass.size() - 1; nN++) {
               String sClass = listClass.get(nN).toString();
               // For each class, the class text is read again from the character table and the
               // level is parsed from the text after the class name.
               String sClasses = CharacterDatabase.readString("CCA1", "character", "_id", Integer.toString(Stats.nCharacter)).toString();
               String sSub = sClasses.substring(sClasses.indexOf(sClass), sClasses.length()).replace(sClass, "");
               int nCheckLevel = CharacterDatabase.numberParse(sSub+ "  ");
               if (nCheckLevel >= 1) {
                   if ((sClass.equals("Bard")) || (sClass.equals("Cleric")) || (sClass.equals("Druid")) ||
                           (sClass.equals("Sorcerer")) || (sClass.equals("Wizard"))) {
                       dLevel += nCheckLevel;
                       // The cantrip count adds the first character of this class's own slot
                       // string at its class level, for full and half casters alike.
                       nCantrips += Integer.parseInt((DataBaseHelper.readString("slots_" + Integer.toString(nCheckLevel), "class", "name", sClass).toString().replace("[","").replace("]","")).substring(0,1));
                   }
                   if ((sClass.equals("Paladin")) || (sClass.equals("Ranger"))) {
                       dLevel += nCheckLevel/2.0;
                       nCantrips += Integer.parseInt((DataBaseHelper.readString("slots_" + Integer.toString(nCheckLevel), "class", "name", sClass).toString().replace("[","").replace("]","")).substring(0,1));
                   }
                   if ((sClass.equals("Fighter")) || (sClass.equals("Rogue"))) {
                       String sCheck = CharacterDatabase.readString("CCA4", "character", "_id",
                               Integer.toString(Stats.nCharacter)).toString();

                       if (((sCheck.toLowerCase().contains("eldritch knight")) && (sClass.equals("Fighter"))) ||
                               ((sCheck.toLowerCase().contains("arcane trickster")) && (sClass.equals("Rogue")))) {
                           dLevel = dLevel + nCheckLevel/3.0;
                       }
                   }
               }
           }

           // Return the same string as normal slots from above.
           int nLevel = (int) dLevel;
           // The total is truncated to an int. Totals 0 and 1 share a row, and a total above 20
           // matches no row and returns an empty string, which reLoad reads as no slots.
           switch (nLevel) {
               case 0:
               case 1:
                   sReturn = "x,2,0,0,0,0,0,0,0,0";
                   break;
               case 2:
                   sReturn = "x,3,0,0,0,0,0,0,0,0";
                   break;
               case 3:
                   sReturn = "x,4,2,0,0,0,0,0,0,0";
                   break;
               case 4:
                   sReturn = "x,4,3,0,0,0,0,0,0,0";
                   break;
               case 5:
                   sReturn = "x,4,3,2,0,0,0,0,0,0";
                   break;
               case 6:
                   sReturn = "x,4,3,3,0,0,0,0,0,0";
                   break;
               case 7:
                   sReturn = "x,4,3,3,1,0,0,0,0,0";
                   break;
               case 8:
                   sReturn = "x,4,3,3,2,0,0,0,0,0";
                   break;
               case 9:
                   sReturn = "x,4,3,3,3,1,0,0,0,0";
                   break;
               case 10:
                   sReturn = "x,4,3,3,3,2,0,0,0,0";
                   break;
               case 11:
                   sReturn = "x,4,3,3,3,2,1,0,0,0";
                   break;
               case 12:
                   sReturn = "x,4,3,3,3,2,1,0,0,0";
                   break;
               case 13:
                   sReturn = "x,4,3,3,3,2,1,1,0,0";
                   break;
               case 14:
                   sReturn = "x,4,3,3,3,2,1,1,0,0";
                   break;
               case 15:
                   sReturn = "x,4,3,3,3,2,1,1,1,0";
                   break;
               case 16:
                   sReturn = "x,4,3,3,3,2,1,1,1,0";
                   break;
               case 17:
                   sReturn = "x,4,3,3,3,2,1,1,1,1";
                   break;
               case 18:
                   sReturn = "x,4,3,3,3,3,1,1,1,1";
                   break;
               case 19:
                   sReturn = "x,4,3,3,3,3,2,1,1,1";
                   break;
               case 20:
                   sReturn = "x,4,3,3,3,3,2,2,1,1";
                   break;
           }

           // Replacing "x" puts the summed cantrip count in the first position, where reLoad reads
           // the cantrip slots.
           return sReturn.replace("x", Integer.toString(nCantrips));
    }

    /**
     * Returns a two-entry array, cantrips first and all other spells second; both entries are zero
     * on every return.
     */
    public static int[] spellsKnown(String sClass) {
        int[] nReturn = new int[2]; // 0) Cantrips, 1) All others

        String sClasses = CharacterDatabase.readString("CCA1", "character", "_id", Integer.toString(Stats.nCharacter)).toString();
        String sSub = sClasses.substring(sClasses.indexOf(sClass), sClasses.length()).replace(sClass, "");

        return nReturn;
    }
}
