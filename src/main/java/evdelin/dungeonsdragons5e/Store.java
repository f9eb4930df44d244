/*
 * Runs a shop screen where the current character can buy items from the item database, or be given
 * them. onStart binds the activity's views into static fields, fills the item and filter spinners,
 * and registers the listeners. Changes to the filter spinner or the search text call reLoad.
 * reLoad sums the character's coins and rebuilds the item names with a matching id list. Selecting
 * an item shows its description and sets nStackSize. Buy and Give parse nQuant, ask for
 * confirmation in a Snackbar, and add the item in stacks of at most nStackSize; Buy also swaps the
 * character's coins for change.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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
import java.util.Collections;
import java.util.List;

public class Store extends Fragment {
    public static Spinner spItem;

    public static Spinner spFilter;

    public static Spinner spLocation;
    public static ArrayAdapter<String> adapterLocation;

    public static TextView tvMoney;
    public static TextView tvDesc;
    public static TextView tvSet;

    public static EditText etFilter;
    public static EditText etNumber;

    public static Button btnBuy;
    public static Button btnGive;

    /**
     * Price of the pending purchase in copper with the quantity included, never below 1; set when
     * Buy is pressed and read by its BUY action.
     */
    public static int nCost;

    public static List listLocation;
    /**
     * Item names shown in spItem; listItemIds holds each name's _id at the same index, so a
     * spinner position indexes both lists.
     */
    public static List listItems;
    public static List listItemIds;
    /**
     * Column choices for the filter spinner; reLoad turns description into the text column before
     * querying.
     */
    public static List listSpinner;

    public static ArrayAdapter<String> adapterItems;
    public static ArrayAdapter<String> adapterList;

    /**
     * Character whose coins and items are read and changed; copied from Stats.nCharacter on each
     * reLoad.
     */
    public static int nCharacter;
    /**
     * Inventory location of this character's coins, the highest one reLoad finds; the change from
     * a purchase is added there.
     */
    public static int nPurse;
    /**
     * Total value in copper of the character's coin items, summed by reLoad and compared with
     * nCost by Buy.
     */
    public static int nPence;

    /**
     * Count from the number field for the last Buy or Give press, at least 1; the Snackbar actions
     * read it when they are tapped.
     */
    public static int nQuant;

    /**
     * Ending of the purchase message, kept in a field so the BUY action listener can still read it
     * after the click handler returns.
     */
    public static String sTemp;

    /**
     * Largest count one inventory entry may hold for the selected item; Buy and Give use it to
     * split a quantity into several entries.
     */
    public static int nStackSize;

    public static String[] sArmorRatings = {"-","L","M","H","LM","LH","MH","LMH"};

    public static Store newInstance(int sectionNumber) {
        Store fragment = new Store();
        return fragment;
    }

    public void onViewCreated(View view, Bundle savedInstance) {}

    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rv;
        rv = inflater.inflate(R.layout.fragment_store, container, false);
        return rv;
    }

    /**
     * Set to 1 in onStart; reLoad does nothing until then because it uses views and adapters that
     * are bound there.
     */
    public static int nStarted = 0;

    /**
     * Views are looked up on the activity, not on the fragment's root view, so the fragment layout
     * must already be attached when this runs.
     */
    public void onStart() {
        super.onStart();

        nStarted = 1;

        nPurse = 0;

        tvMoney = (TextView) getActivity().findViewById(R.id.textViewStoreMoney);
        tvDesc = (TextView) getActivity().findViewById(R.id.textViewItemDescription);
        tvSet = (TextView) getActivity().findViewById(R.id.textViewSet);

        spItem = (Spinner) getActivity().findViewById(R.id.spinnerStoreItem);
        spFilter = (Spinner) getActivity().findViewById(R.id.spinnerStoreFilter);

        etFilter = (EditText) getActivity().findViewById(R.id.editTextStoreFilter);
        etNumber = (EditText) getActivity().findViewById(R.id.editTextNumber);

        btnBuy = (Button) getActivity().findViewById(R.id.buttonBuyItem);
        btnGive = (Button) getActivity().findViewById(R.id.buttonGiveItem);

        listItems = new ArrayList<>();

        listItemIds = new ArrayList<>();

        // Names and ids come from separate queries, so index i of each list must describe the same
        // row for the id lookups below to work.
        listItems = DataBaseHelper.readString("name", "item", "", "");
        listItemIds = DataBaseHelper.readString("_id", "item", "", "");

        adapterItems = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,listItems);

        listLocation = DataBaseHelper.readString("Location", "campaign", "", "");

        spItem.setAdapter(adapterItems);

        listSpinner = new ArrayList<>();
        listSpinner.add("name");
        listSpinner.add("type");
        listSpinner.add("description");

        adapterList = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item,listSpinner);
        spFilter.setAdapter(adapterList);

        spItem.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        String sDesc;
                        // An empty name means the search found nothing. readString results print
                        // with list brackets, and these are stripped before each value is used as
                        // an id or shown.
                        if (!spItem.getSelectedItem().toString().equals("")) {
                            // The heading is the name, then the label Equipment.gearType gives for
                            // the type column, then the item's text column.
                            sDesc = spItem.getSelectedItem().toString() + " (" + Equipment.gearType(DataBaseHelper.readString("type", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]",""), spItem.getSelectedItem().toString()) + ")\n" + DataBaseHelper.readString("text", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).toString().replace("[","").replace("]","");
                            String sDesc3 = "";
                            // Each optional stat has its own try block, so a NullPointerException
                            // while reading one stat only leaves that stat out.
                            try {
                                sDesc3 = sDesc3 + "\n   Dmg: " + DataBaseHelper.readString("dmg1", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","");
                            } catch (NullPointerException e) { }
                            try {
                                sDesc3 = sDesc3 + "/" + DataBaseHelper.readString("dmg2", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","");
                            } catch (NullPointerException e) { }
                            try {
                                // Damage type letters are written out, so dmg1 1d8, dmg2 1d10 and
                                // type S show as Dmg: 1d8/1d10(slashing).
                                sDesc3 = sDesc3 + "(" + DataBaseHelper.readString("dmgType", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","").replace("B","bludgeoning").replace("S","slashing").replace("P","piercing") + ")";
                            } catch (NullPointerException e) { }
                            try {
                                sDesc3 = sDesc3 + "\n   AC: " + DataBaseHelper.readString("ac", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","");
                            } catch (NullPointerException e) { }
                            try {
                                sDesc3 = sDesc3 + "   Str: " + DataBaseHelper.readString("strength", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","");
                            } catch (NullPointerException e) { }
                            try {
                                // The stealth note is added only when the column is exactly YES.
                                if (DataBaseHelper.readString("stealth", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).get(0).toString().replace("[","").replace("]","").equals("YES")) {
                                    sDesc3 = sDesc3 + ", Disadvantage w/Stealth";
                                }
                            } catch (NullPointerException e) { }

                            // The stats block is added only if at least one stat was appended, so
                            // items without stats get no extra line.
                            if (sDesc3.length() >= 2) {
                                sDesc = sDesc + "\n" + sDesc3;
                            }

                            // HTML breaks become newlines; a double break is replaced first so
                            // that it becomes a single newline.
                            sDesc = sDesc.replace("<br><br>","\n").replace("<br>","\n");


                            String sCost = DataBaseHelper.readString("value", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).toString().replace("[","").replace("]","");
                            // The text null means the column had no value, and then no cost line
                            // is added.
                            if (!sCost.equals("") && !sCost.equals("null")) {
                                sDesc = sDesc + "\n   Cost: " + sCost;
                                sDesc = sDesc.replace("<br>", "").replace("null", "0");
                            }

                            String sType = "";
                            int nStack = 1;
                            sType = DataBaseHelper.readString("type", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).toString().replace("[","").replace("]","");
                            // Stack limit by type: a type containing $ holds 50, exactly A holds
                            // 20, G depends on weight, and any other type holds 1.
                            if (sType.contains("$")) { nStack = 50; } else if (sType.equals("A")) { nStack = 20; } else if (sType.equals("G")) {
                                double dWt = 0;
                                try {
                                    dWt = Double.parseDouble(DataBaseHelper.readString("weight", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).toString().replace("[","").replace("]",""));
                                } catch (NumberFormatException e) { }

                                // Gear weighing up to 1 lb gets 2 divided by its weight,
                                // truncated: 0.25 gives 8, 0.3 gives 6. Heavier gear keeps 1.
                                if (dWt > 0 && (dWt <= 1)) { Double dS = (2/dWt); nStack = dS.intValue(); }
                                // A weight of zero or less, or one that fails to parse so dWt
                                // stays 0, allows 999 per stack.
                                if (dWt <= 0) { nStack = 999; }
                            }

                            // Stored statically so that Buy and Give split quantities by the limit
                            // of the item selected now.
                            nStackSize = nStack;

                            tvSet.setText("Set Stack Size (Max " + Integer.toString(nStack) + "):");

                            sCost = DataBaseHelper.readString("weight", "item", "_id", listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")).toString().replace("[","").replace("]","");
                            if (!sCost.equals("") && !sCost.equals("null")) {
                                sDesc = sDesc + "\n   Weight: " + sCost + " lbs.";
                                sDesc = sDesc.replace("<br>", "").replace("null", "0");
                            }


                            // Any null left in the text is shown as 0.
                            sDesc = sDesc.replace("<br>","").replace("null","0");
                        } else {
                            sDesc = "No valid items.  Refine your Search.";
                        }

                        tvDesc.setText(sDesc);
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });


        spFilter.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {

                        // Picking a different search column reruns the search right away.
                        reLoad();
                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        etFilter.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // Each edit reruns the query, so the item list follows the text while it is typed.
                reLoad();

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });

        btnGive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A search with no match leaves only an empty entry, which is nothing to give.
                if (spItem.getSelectedItem().toString().equals("")) { return; }

                String sText = "Give ";
                try {
                    nQuant = Integer.parseInt(etNumber.getText().toString());
                } catch (NumberFormatException e) {
                    nQuant = 1;
                }
                // Zero or a negative count is treated as 1, as for Buy.
                if (nQuant <= 0) { nQuant = 1; }
                // The prompt repeats the text as typed, while the stacks are counted from the
                // parsed nQuant.
                if (nQuant >= 2) { sText = "Give a stack of " + etNumber.getText().toString() + " "; }

                Snackbar snackbar = Snackbar
                        .make(getView(), sText + spItem.getSelectedItem().toString() + " free of charge?", Snackbar.LENGTH_LONG)
                        .setAction("GIVE", new View.OnClickListener() {
                            public void onClick(View view) {

                                int nCustom = 0;
                                // nQuant, nStackSize and the spinner selection are read when GIVE
                                // is tapped, not when the prompt was built.
                                int nNoI = nQuant;

                                String sText = spItem.getSelectedItem().toString();
                                if (nQuant >= 2) { sText = "A stack of " + Integer.toString(nQuant) + " " + sText; }
                                Snackbar snackbar = Snackbar.make(getView(), sText + " has been added and will appear in Unsorted.", Snackbar.LENGTH_LONG);

                                // split the quantity into full stacks plus a remainder
                                while (nNoI > nStackSize) {
                                    // With nQuant 45 and nStackSize 20 this adds 20 and 20, and
                                    // then 5 below. A count of exactly 40 adds one 20 here and 20
                                    // below, because the test is strictly greater.
                                    CharacterDatabase.addItem(Integer.parseInt(listItemIds.get(spItem.getSelectedItemPosition()).toString()), nStackSize, nCharacter, nCustom);
                                    nNoI -= nStackSize;
                                }

                                CharacterDatabase.addItem(Integer.parseInt(listItemIds.get(spItem.getSelectedItemPosition()).toString()), nNoI, nCharacter, nCustom);

                                Stats.ReLoad();

                                snackbar.show();
                            }
                        });
                snackbar.show();

            }

        });

        btnBuy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A search with no match leaves only an empty entry, which is nothing to buy.
                if (spItem.getSelectedItem().toString().equals("")) { return; }

                try {
                    nQuant = Integer.parseInt(etNumber.getText().toString());
                } catch (NumberFormatException e) {
                    nQuant = 1;
                }
                if (nQuant <= 0) { nQuant = 1; }

                String sText = "Buy ";
                String sPost = spItem.getSelectedItem().toString();
                // With 2 or more the message uses have; for a single item, a name ending in s
                // takes have and any other name takes has.
                if (nQuant >= 2) { sText = sText + " " + Integer.toString(nQuant); sPost = " " + Integer.toString(nQuant) + " " + sPost + " have"; } else {
                    if (sPost.substring(sPost.length() - 1).equals("s")) {
                        sPost = sPost + " have";
                    } else {
                        sPost = sPost + " has";
                    }
                }
                sText = sText + " " + spItem.getSelectedItem().toString();

                // Inventory.valueCopper gives the unit price in copper. It is multiplied by nQuant
                // as a double, and the %.0f format rounds it back to a whole number.
                nCost = Inventory.valueCopper(Integer.parseInt(listItemIds.get(spItem.getSelectedItemPosition()).toString().replace("[","").replace("]","")));

                double dCost = Double.parseDouble(Integer.toString(nCost));
                dCost = dCost * nQuant;

                nCost = Integer.parseInt(String.format("%.0f", dCost));

                // An item with no price still costs 1 copper, so it is offered for 0.01 gold.
                if (nCost <= 0) { nCost = 1; }

                // Copper is shown as gold at 100 per gold, so 250 copper shows as 2.5 gold.
                Double dGold = ((double) nCost / 100);
                sText = sText + " for " + Double.toString(dGold) + " gold?";

                sTemp = sPost;

                // BUY is offered only when nPence covers the price; otherwise only a message
                // showing the price appears.
                if (nPence >= nCost) {

                Snackbar snackbar = Snackbar
                        .make(getView(), sText, Snackbar.LENGTH_LONG)
                        .setAction("BUY", new View.OnClickListener() {
                            public void onClick(View view) {

                                Snackbar snackbar = Snackbar.make(getView(), sTemp + " been purchased and will appear in Unsorted.", Snackbar.LENGTH_LONG);

                                int nCustom = 0;

                                // All of the character's coins are cleared first. The whole
                                // remaining value is then added back as change, so no single coins
                                // are spent.
                                CharacterDatabase.clearMoney(nCharacter);

                                int nNoI = nQuant;

                                while (nNoI > nStackSize) {
                                    CharacterDatabase.addItem(Integer.parseInt(listItemIds.get(spItem.getSelectedItemPosition()).toString()), nStackSize, nCharacter, nCustom);
                                    nNoI -= nStackSize;
                                }

                                CharacterDatabase.addItem(Integer.parseInt(listItemIds.get(spItem.getSelectedItemPosition()).toString()), nNoI, nCharacter, nCustom);

                                // give back the change as platinum, gold, silver and copper
                                int nMoney = nPence - nCost;

                                // The change is split greedily with the copper values from reLoad.
                                // Example: 1375 minus 250 leaves 1125, which gives one item 4
                                // (1000), one item 3 (100), two item 5 (10 each) and five item 1.
                                int nPlatnum = 0;
                                int nGold = 0;
                                int nSilver = 0;

                                while (nMoney >= 1000) {
                                    nMoney -= 1000;
                                    nPlatnum ++;
                                }
                                while (nMoney >= 100) {
                                    nMoney -= 100;
                                    nGold ++;
                                }
                                while (nMoney >= 10) {
                                    nMoney -= 10;
                                    nSilver ++;
                                }
                                // Each coin kind is added only when its count is positive, at
                                // location nPurse. Item 2, worth 50, is never given as change.
                                if (nMoney >= 1) {
                                    CharacterDatabase.addItemLoc(1, nMoney, nCharacter,0,nPurse);
                                }

                                if (nSilver >= 1) {
                                    CharacterDatabase.addItemLoc(5,nSilver,nCharacter,0,nPurse);
                                }
                                if (nGold >= 1) {
                                    CharacterDatabase.addItemLoc(3,nGold,nCharacter,0,nPurse);
                                }
                                if (nPlatnum >= 1) {
                                    CharacterDatabase.addItemLoc(4, nPlatnum, nCharacter,0,nPurse);
                                }

                                Stats.ReLoad();
                                snackbar.show();
                            }
                        });
                snackbar.show();
                } else {
                    Double dGold1 = ((double) nCost / 100);
                    Snackbar snackbar = Snackbar
                            .make(getView(), "This would cost " + Double.toString(dGold1) + " gold, which you do not have!", Snackbar.LENGTH_LONG);
                    snackbar.show();
                }

            }
        });



    }

    /**
     * Every time the screen comes back, Stats.ReLoad is called.
     */
    @Override
    public void onResume() {
        super.onResume();

        Stats.ReLoad();
    }

    /**
     * Static so other code can call it; it does nothing until onStart has run.
     */
    public static void reLoad() {
        if (nStarted == 1) {
            nCharacter = Stats.nCharacter;

            nPence = 0;
            nPurse = 0;

            // Coin items are ids 1 to 5. For each inventory row of a coin, qt times that coin's
            // copper value is added to nPence.
            for (int nN = 1; nN <= 5; nN++) {
                // qt and location come from two queries with the same filter, and row nM of one
                // list is taken to match row nM of the other.
                List listMoneys = CharacterDatabase.readQuery("SELECT qt FROM inventory WHERE item = '" + Integer.toString(nN) + "' AND character ='" + Integer.toString(nCharacter) + "';");
                List listMoneysLoc = CharacterDatabase.readQuery("SELECT location FROM inventory WHERE item = '" + Integer.toString(nN) + "' AND character ='" + Integer.toString(nCharacter) + "';");

                // value of each coin item in copper
                int nVal = 1;

                switch (nN) {
                    case 1:
                        nVal = 1;
                        break;
                    case 2:
                        nVal = 50;
                        break;
                    case 3:
                        nVal = 100;
                        break;
                    case 4:
                        nVal = 1000;
                        break;
                    case 5:
                        nVal = 10;
                        break;
                }

                for (int nM = 0; nM <= listMoneys.size() - 1; nM++) {

                    if (!listMoneys.get(nM).toString().equals("")) {
                        nPence = nPence + (Integer.parseInt(listMoneys.get(nM).toString()) * nVal);
                    }

                    // Keeps the highest location of this character's coins; each call starts from 0.
                    if (!listMoneysLoc.get(nM).toString().equals("") && Integer.parseInt(listMoneysLoc.get(nM).toString()) >= nPurse) {
                        nPurse = Integer.parseInt(listMoneysLoc.get(nM).toString());
                    }

                }

            }

            // Example: 3 of item 3 and 4 of item 5 add 300 and 40, so 340 copper shows as 3.40
            // gold pieces.
            Double dGold = ((double) nPence / 100);

            tvMoney.setText("Money: " + String.format("%.2f", dGold) + " gold pieces.");

            listItems = new ArrayList<>();

            listItemIds = new ArrayList<>();

            List listUnItems = new ArrayList<>();
            List listUnItemIds = new ArrayList<>();

            // The column is the filter spinner's choice (name, type, or text for description).
            // Single quotes in the search text are doubled so they stay inside the SQL literal.
            String sColumn = spFilter.getSelectedItem().toString().replace("description", "text");
            // The names are read twice. This copy is sorted for display, and the other keeps query
            // order so it lines up with the ids.
            listItems = DataBaseHelper.readQuery("SELECT name FROM item WHERE " + sColumn + " LIKE '%" + etFilter.getText().toString().replace("'", "''") + "%';");
            listUnItems = DataBaseHelper.readQuery("SELECT name FROM item WHERE " + sColumn + " LIKE '%" + etFilter.getText().toString().replace("'", "''") + "%';");
            listUnItemIds = DataBaseHelper.readQuery("SELECT _id FROM item WHERE " + sColumn + " LIKE '%" + etFilter.getText().toString().replace("'", "''") + "%';");

            Collections.sort(listItems);

            // match each sorted name back to its id
            for (int nN = 0; nN <= listItems.size() - 1; nN++) {
                // indexOf finds the name in the unsorted list, which shares its order with the id
                // list. With duplicate names it returns the first match, so every copy gets that
                // first id.
                int nPosition = listUnItems.indexOf(listItems.get(nN).toString().replace("[","").replace("]",""));
                listItemIds.add(listUnItemIds.get(nPosition).toString());
            }

            // The context comes from the old adapter because this static method has no activity of
            // its own.
            adapterItems = new ArrayAdapter<String>(adapterItems.getContext(), android.R.layout.simple_spinner_item,listItems);

            spItem.setAdapter(adapterItems);
        }
    }

    public static void loadCharacter() {
        // The character's campaign value, with brackets stripped, is used directly as the position
        // to select in spLocation.
        int nCampaign = Integer.parseInt(CharacterDatabase.readString("campaign", "character", "_id",Integer.toString(nCharacter)).toString().replace("[","").replace("]",""));
        spLocation.setSelection(nCampaign);
    }
}
