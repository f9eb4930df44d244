/*
 * Builds one custom equipment item from the user's spinner picks and typed values, then shows its
 * cost, weight, armor and description as text. onStart binds the views, puts every field back to
 * its default and wires the listeners. The category spinner refills the value spinner, and the Add
 * button writes the chosen value into the shared static fields. reLoad then derives cost, weight
 * and the description from those fields and rebuilds the category list. Because reLoad and
 * resetCustomItem are static and use the bound views and adapters, reLoad can run only after
 * onStart has set them.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.InputType;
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

/**
 * All item state lives in static fields, so every instance of this fragment shares the same item,
 * and static code such as reLoad can read and change it without an instance.
 */
public class FragmentCustomitem extends Fragment {

    /**
     * Static view references, looked up again on each onStart so that reLoad and the listeners can
     * reach them.
     */
    public static TextView tvDesc;
    public static TextView tvInst;
    public static Spinner spnCat;
    public static Spinner spnProp;
    public static EditText etEdit;
    public static Button btnAdd;
    public static Button btnRemove;
    public static Button btnCreate;

    /**
     * reLoad and the category listener build new adapters from these adapters' contexts, so both
     * must exist before either runs.
     */
    public static ArrayAdapter adapterCategory;
    public static ArrayAdapter adapterValue;

    /**
     * The lists behind the two spinners are replaced, not edited, whenever their choices change.
     */
    public static List listCategory;
    public static List listValue;
    public static String sName;
    /**
     * Comma-separated tag names. Every check on it uses contains, so a test for "armor" also
     * matches any longer tag that has "armor" inside it.
     */
    public static String sTags;
    /**
     * Comma-separated weapon, shield or armor property names, also tested by substring.
     */
    public static String sProperties;
    /**
     * dCost and dWt are always recomputed by reLoad. dCostAdd and dWtAdd are the user's typed
     * extras, or, for dCostAdd, a value set by an alchemical formula.
     */
    public static double dCost;
    public static double dWt;
    public static double dCostAdd;
    public static double dWtAdd;
    /**
     * Name of the chosen armor location. reLoad prints it under both "Protects" and "Covers".
     */
    public static String sProtection;
    public static String sMat1;
    public static String sMat2;
    /**
     * Armor ratings, indexed by nArmor plus one of the bonus offsets. Index 0 is the empty rating.
     */
    public static String[] sArmorRatings;
    /**
     * nArmor keeps the highest armor value from armor properties, plus the main material's value.
     * The A, B and P fields are summed offsets added to nArmor when the vs Arrows, vs Blades and
     * Apprentice ratings are looked up.
     */
    public static int nArmor;
    public static int nArmorA;
    public static int nArmorB;
    public static int nArmorP;
    /**
     * Number of items in one stack. A value of 2 or more turns on the grouping of sub-penny items
     * in reLoad.
     */
    public static int nStack;
    /**
     * Group count found by reLoad's grouping step, or 1 when no grouping applies.
     */
    public static int nQt;
    public static String sDescription;
    /**
     * Slot code for the item. It is set whole by each property or location choice and replaced on
     * each later choice.
     */
    public static String sSlots;
    /**
     * Running totals from tags and properties: the Plus fields are summed from 0, and the Mult
     * fields are multiplied from 1.
     */
    public static double dWtPlus;
    public static double dWtMult;
    public static double dCostPlus;
    public static double dCostMult;
    /**
     * Multipliers of the main and secondary materials. Each starts at 1, so a missing material
     * leaves the blend unchanged.
     */
    public static double dWtMat1;
    public static double dWtMat2;
    public static double dCostMat1;
    public static double dCostMat2;
    /**
     * Cost rounded to whole pence for display, never below 1.
     */
    public static int nCost;
    public static String sDesc;
    /**
     * Highest encumbrance among armor properties, plus the main material's encumbrance.
     */
    public static int nEncumbrance;
    /**
     * Encumbrance figure set by some armor location choices.
     */
    public static int nEncCalc;
    /**
     * Container strength multiple. 1 shows as a plain container, and 2 or more shows as a multiple
     * of Strength.
     */
    public static int nContainer;
    /**
     * Coverage factor set by the armor location. reLoad multiplies the weight by it. It starts at
     * 1 so weight is unchanged until a location is picked.
     */
    public static int nWtCalc = 1;

    /**
     * Fragments are recreated by the framework through a public no-argument constructor, so it
     * stays empty.
     */
    public FragmentCustomitem() {

    }

    /**
     * Returns a fresh fragment with an empty argument bundle attached.
     */
    public static FragmentCustomitem newInstance(int sectionNumber) {
        FragmentCustomitem fragment = new FragmentCustomitem();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View rv = inflater.inflate(R.layout.fragment_customitem, container, false);

        return rv;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
    }

    /**
     * Views are found through the activity, so the fragment's layout must already be in the
     * activity's hierarchy, as it is by onStart. Every start also sets the item fields below back
     * to their defaults.
     */
    @Override
    public void onStart() {
        super.onStart();
        tvDesc = (TextView) getActivity().findViewById(R.id.textViewCustomItemDesc);
        tvInst = (TextView) getActivity().findViewById(R.id.textViewCustomInstructions);
        spnCat = (Spinner) getActivity().findViewById(R.id.spinnerCustomCategory);
        spnProp = (Spinner) getActivity().findViewById(R.id.spinnerCustomValue);
        etEdit = (EditText) getActivity().findViewById(R.id.editTextCustomText);
        btnAdd = (Button) getActivity().findViewById(R.id.buttonCustomAdd);
        btnRemove = (Button) getActivity().findViewById(R.id.buttonCustomRemove);
        btnCreate = (Button) getActivity().findViewById(R.id.buttonCustomCreate);

        // Initialize some things
        sName = "Custom Item";
        sTags = "";
        sProperties = "";
        dCost = 0;
        dWt = 0;
        dCostAdd = 0;
        dWtAdd = 0;
        sProtection = "";
        sMat1 = "";
        sMat2 = "";
        // Eight entries, indexes 0 to 7. Every nArmor plus offset used in reLoad must stay in this
        // range.
        sArmorRatings = new String[] {"", "L", "M", "H", "LM", "LH", "MH", "LMH"};
        nArmor = 0;
        nArmorA = 0;
        nArmorB = 0;
        nArmorP = 0;
        nStack = 1;
        sDescription = "Use the Categories and Values drop downs to add various aspects to the item.  Look below the Remove and Add buttons for special instructions.";
        sSlots = "";
        dWtPlus = 0;
        dWtMult = 1;
        dCostPlus = 0;
        dCostMult = 1;
        dWtMat1 = 1;
        dWtMat2 = 1;
        dCostMat1 = 1;
        dCostMat2 = 1;
        nQt = 1;

        // Set initial tvInst;
        tvInst.setText("");

        // Set Category items
        listCategory = new ArrayList<>();
        // A single placeholder keeps the spinner from being empty until reLoad supplies the real
        // categories.
        listCategory.add("-");

        // Set Value items
        listValue = new ArrayList<>();
        listValue.add("-");

        // Define the Adapters and initialize
        adapterCategory = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listCategory);
        // Both adapters take the activity as context. Later rebuilds borrow it through getContext
        // because reLoad is static and has no activity of its own.
        adapterValue = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, listValue);
        spnCat.setAdapter(adapterCategory);
        spnProp.setAdapter(adapterValue);

        // On each category pick, builds a new value list from the category and the current sTags,
        // then gives the value spinner a new adapter.
        spnCat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                listValue = new ArrayList<String>();
                // The choices under basic depend on the tags. For example, with sTags "weapon"
                // only name and description are offered. Adding "gear" also offers cost, weight
                // and stack.
                if (spnCat.getSelectedItem().toString().equals("basic")) {
                    listValue.add("name");
                    listValue.add("description");
                    if (sTags.contains("treasure") || sTags.contains("gear") || sTags.contains("book") || sTags.contains("mount") || sTags.contains("instrument") || sTags.contains("vehicle")) {
                        listValue.add("cost");
                        listValue.add("weight");
                    }
                    if (sTags.contains("treasure") || sTags.contains("gear") || sTags.contains("book")) {
                        listValue.add("stack");
                    }
                    if (sTags.contains("container")) {
                        listValue.add("container value");
                    }
                } else if (spnCat.getSelectedItem().toString().equals("tags")) {
                    // The tag names come from the equipment_properties table through
                    // DataBaseHelper, which returns a whole new list.
                    listValue = DataBaseHelper.readString("name","equipment_properties","tags","tag");
                } else if (spnCat.getSelectedItem().toString().equals("weapon property")) {
                    listValue = DataBaseHelper.readString("name", "equipment_properties", "tags", "weapon property");
                } else if (spnCat.getSelectedItem().toString().equals("armor property")) {
                    listValue = DataBaseHelper.readString("name", "equipment_properties", "tags", "armor property");
                } else if (spnCat.getSelectedItem().toString().equals("shield property")) {
                    listValue = DataBaseHelper.readString("name", "equipment_properties", "tags", "shield property");
                } else if (spnCat.getSelectedItem().toString().equals("locations")) {
                    // Armor takes precedence: an item tagged both armor and jewelry gets the armor
                    // locations. Any other item gets the clothing locations.
                    if (sTags.contains("armor")) {
                        listValue.add("head");
                        listValue.add("torso");
                        listValue.add("rarm");
                        listValue.add("larm");
                        listValue.add("torso rarm larm");
                        listValue.add("rleg lleg");
                        listValue.add("torso rarm larm lleg rleg");
                    } else if (sTags.contains("jewelry")) {
                        listValue.add("head");
                        listValue.add("belt");
                        listValue.add("neck");
                        listValue.add("arms");
                        listValue.add("ring");
                    } else {
                        listValue.add("hat");
                        listValue.add("underpants");
                        listValue.add("undershirt");
                        listValue.add("pants");
                        listValue.add("pants, over");
                        listValue.add("shirt");
                        listValue.add("lower-legs");
                        listValue.add("footware");
                        listValue.add("right boot");
                        listValue.add("left boot");
                        listValue.add("shoulders");
                        listValue.add("belt");
                        listValue.add("gloves");
                        listValue.add("neck");
                        listValue.add("waistcoat");
                        listValue.add("coat");
                        listValue.add("right arm");
                        listValue.add("left arm");
                        listValue.add("right glove");
                        listValue.add("left glove");
                        listValue.add("overcoat");
                        listValue.add("back item");
                        listValue.add("waist item");
                    }
                } else if (spnCat.getSelectedItem().toString().contains("materials")) {
                    listValue = DataBaseHelper.readString("name", "equipment_properties", "tags", "material");
                } else if (spnCat.getSelectedItem().toString().contains("alchemical")) {
                    // Matches the "alchemical formulae" category. Its values are spell names.
                    listValue = DataBaseHelper.readString("name", "spells", "", "");

                } else {
                    // Categories with no value list, including the "-" placeholder, fall back to a
                    // single "-".
                    listValue.add("-");
                }
                // A new adapter is needed because listValue now points to a new list. The old
                // adapter still holds the previous one.
                adapterValue = new ArrayAdapter(adapterValue.getContext(), android.R.layout.simple_spinner_item, listValue);
                spnProp.setAdapter(adapterValue);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });




        // Add applies the current category and value pair to the item fields, then calls reLoad so
        // the text and the category list show the change.
        btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Add values to the item
                        String sCat = spnCat.getSelectedItem().toString();
                        // The value is read from the value spinner as it stands. It is only
                        // correct once the category listener has refilled that spinner for the
                        // current category.
                        String sVal = spnProp.getSelectedItem().toString();
                        if (sCat.equals("basic")) {
                            if (sVal.equals("name")) {
                                sName = etEdit.getText().toString();
                            } else if (sVal.equals("description")) {
                                sDescription = etEdit.getText().toString();
                            } else if (sVal.equals("cost")) {
                                // Typed numbers are parsed as doubles. The text field must hold a
                                // number, which the value spinner's input type pushes the user
                                // toward.
                                dCostAdd = Double.parseDouble(etEdit.getText().toString());
                            } else if (sVal.equals("weight")) {
                                dWtAdd = Double.parseDouble(etEdit.getText().toString());
                            } else if (sVal.equals("stack")) {
                                // Integer fields are parsed as a double and then cast, so
                                // prefilled text such as "2.0" is accepted, and "2.7" becomes 2.
                                nStack = (int) Double.parseDouble(etEdit.getText().toString());
                            } else if (sVal.contains("container")) {
                                nContainer = (int) Double.parseDouble(etEdit.getText().toString());
                            }
                        } else if (sCat.equals("tags")) {
                            // Each tag adds its cost_add and wt_add to the running sums and
                            // multiplies in its cost_mult and wt_mult. The brackets are stripped
                            // from the result's text so the lone value parses. For example, tags
                            // with cost_add 5 and 10 and cost_mult 2 and 1.5 give dCostPlus 15 and
                            // dCostMult 3.
                            dCostPlus = dCostPlus + Double.parseDouble(DataBaseHelper.readString("cost_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dCostMult = dCostMult * Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dWtPlus =  dWtPlus + Double.parseDouble(DataBaseHelper.readString("wt_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dWtMult =  dWtMult * Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            // A length of 0 or 1 counts as empty, so the first tag replaces the
                            // text and later ones are appended after ", ". Adding the same tag
                            // twice appends it again and applies its factors twice.
                            if (sTags.length() <= 1) {
                                sTags = sVal;
                            } else {
                                sTags = sTags + ", " + sVal;
                            }
                        } else if (sCat.equals("weapon property")) {
                            // Same append rule as for tags. Property factors go into the same cost
                            // and weight totals as tags.
                            if (sProperties.length() <= 1) {
                                sProperties = sVal;
                            } else {
                                sProperties = sProperties + ", " + sVal;
                            }
                            dCostPlus = dCostPlus + Double.parseDouble(DataBaseHelper.readString("cost_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dCostMult = dCostMult * Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dWtPlus =  dWtPlus + Double.parseDouble(DataBaseHelper.readString("wt_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dWtMult =  dWtMult * Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;

                            // Set Slots
                            if (sProperties.contains("two-handed") || sProperties.contains("pole") || sProperties.contains("bow")) {
                                sSlots = "s1es2es3es40e";
                            } else  {
                                if (sProperties.contains("small")) {
                                    sSlots = "s4es5es33es34es35es36es20es21es40es41e";
                                } else {
                                    sSlots = "s1es2es3es4es5es33es34es35es36es40es41e";
                                }
                            }

                            // Reset due to invalid weapon configurations
                            if (sProperties.contains("small") && (sProperties.contains("two-handed") || sProperties.contains("pole")) ||
                                    sProperties.contains("bow str") && (sProperties.contains("crossbow")) ||
                                    sProperties.contains("heavy") && (sProperties.contains("light")) ||
                                    sProperties.contains("balanced") && (sProperties.contains("light") || sProperties.contains("heavy")) ||
                                    sProperties.contains("repeating") && ! sProperties.contains("crossbow")) {
                                // The message is built before the reset, so it names the item as
                                // it was, not the restored default name.
                                Snackbar snackbar = Snackbar.make(getView(), sName + " has been reset due to invalid combinations of properties",
                                        Snackbar.LENGTH_LONG);
                                resetCustomItem();
                                snackbar.show();
                            }

                        } else if (sCat.equals("shield property")) {
                            if (sProperties.length() <= 1) {
                                sProperties = sVal;
                            } else {
                                sProperties = sProperties + ", " + sVal;
                            }
                            dCostPlus = dCostPlus + Double.parseDouble(DataBaseHelper.readString("cost_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dCostMult = dCostMult * Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dWtPlus =  dWtPlus + Double.parseDouble(DataBaseHelper.readString("wt_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dWtMult =  dWtMult * Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            // Any shield property sets the same slot code, replacing what was
                            // there.
                            sSlots = "s1es2es3es41e";
                        } else if (sCat.equals("armor property")) {
                            if (sProperties.length() <= 1) {
                                sProperties = sVal;
                            } else {
                                sProperties = sProperties + ", " + sVal;
                            }
                            dCostPlus = dCostPlus + Double.parseDouble(DataBaseHelper.readString("cost_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dCostMult = dCostMult * Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dWtPlus =  dWtPlus + Double.parseDouble(DataBaseHelper.readString("wt_add", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            dWtMult =  dWtMult * Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            // Armor value and encumbrance keep the highest value seen, while the
                            // three rating offsets are summed. For example, properties with armor
                            // 1 and then 2 leave nArmor 2.
                            int nArmorCheck = Integer.parseInt(DataBaseHelper.readString("armor", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            if (nArmorCheck >= nArmor) {
                                nArmor = nArmorCheck;
                            }
                            nArmorP = nArmorP + Integer.parseInt(DataBaseHelper.readString("armorp", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            nArmorA = nArmorA + Integer.parseInt(DataBaseHelper.readString("armora", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            nArmorB = nArmorB + Integer.parseInt(DataBaseHelper.readString("armorb", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            int nEncumbranceCheck = Integer.parseInt(DataBaseHelper.readString("encumbrance", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            if (nEncumbranceCheck >= nEncumbrance) {
                                nEncumbrance = nEncumbranceCheck;
                            }

                            // Reset due to invalid armor configurations
                            if (    sProperties.contains("light") && (sProperties.contains("medium") || sProperties.contains("full") || sProperties.contains("heavy")) ||
                                    sProperties.contains("medium") && (sProperties.contains("full") || sProperties.contains("heavy")) ||
                                    sProperties.contains("heavy") && (sProperties.contains("full")) ||
                                    (sProperties.contains("quilted") || sProperties.contains("carbouli") || sProperties.contains("studded")) &&
                                            (sProperties.contains("medium") || sProperties.contains("heavy") || sProperties.contains("full")) ||
                                    sProperties.contains("scale") && (sProperties.contains("light") || sProperties.contains("full")) ||
                                    sProperties.contains("mail") && sProperties.contains("light")  ||
                                    (sProperties.contains("articulated") || sProperties.contains("plate")) && (sProperties.contains("medium") || sProperties.contains("heavy") || sProperties.contains("light"))) {
                                Snackbar snackbar = Snackbar.make(getView(), sName + " has been reset due to invalid combinations of properties",
                                        Snackbar.LENGTH_LONG);
                                resetCustomItem();
                                snackbar.show();
                            }
                        } else if (sCat.equals("locations")) {
                            // For armor
                            if (sTags.contains("armor")) {
                                sProtection = sVal;
                                if (sVal.equals("head")) {
                                    // Without "full", nEncCalc keeps its previous value, because
                                    // only the full branch sets it.
                                    if (sProperties.contains("full")) {
                                        sSlots = "s37e";
                                        nEncCalc = 1;
                                    } else {
                                        sSlots = "s12es37e";
                                    }
                                    nWtCalc = 1;
                                } else if (sVal.equals("torso")) {
                                    // If the properties name none of full, heavy, medium or light,
                                    // sSlots keeps its old code, but the encumbrance figure and
                                    // weight factor are still set.
                                    if (sProperties.contains("full") || sProperties.contains("heavy")) {
                                        sSlots = "s27e";
                                    } else if (sProperties.contains("medium")) {
                                        sSlots = "s26es27e";
                                    } else if (sProperties.contains("light")) {
                                        sSlots = "s17es26es27e";
                                    }
                                    nEncCalc = nEncumbrance;
                                    nWtCalc = 4;
                                } else if (sVal.equals("rarm")) {
                                    sSlots = "s28e";
                                    nEncCalc = 0;
                                    nWtCalc = 1;
                                } else if (sVal.equals("larm")) {
                                    sSlots = "s28e";
                                    nEncCalc = 0;
                                    nWtCalc = 1;
                                } else if (sVal.equals("torso rarm larm")) {
                                    if (sProperties.contains("full") || sProperties.contains("heavy")) {
                                        sSlots = "s27e";
                                        // Fuller coverage with full or heavy armor adds to the
                                        // encumbrance figure: +1 here and +2 for the whole-body
                                        // location.
                                        nEncCalc = nEncumbrance + 1;
                                    } else if (sProperties.contains("medium")) {
                                        sSlots = "s26es27e";
                                        nEncCalc = nEncumbrance;
                                    } else if (sProperties.contains("light")) {
                                        sSlots = "s17es26es27e";
                                        nEncCalc = nEncumbrance;
                                    }
                                    nWtCalc = 6;
                                } else if (sVal.equals("rleg lleg")) {
                                    if (sProperties.contains("full") || sProperties.contains("heavy")) {
                                        sSlots = "s18e";
                                        nEncCalc = 1;
                                    } else if (sProperties.contains("medium")) {
                                        sSlots = "s15es16es18e";
                                        nEncCalc = 0;
                                    } else if (sProperties.contains("light")) {
                                        sSlots = "s15es16e";
                                        nEncCalc = 0;
                                    }
                                    nWtCalc = 2;
                                } else if (sVal.equals("torso rarm larm lleg rleg")) {
                                    if (sProperties.contains("full") || sProperties.contains("heavy")) {
                                        sSlots = "s27e";
                                        nEncCalc = nEncumbrance + 2;
                                    } else if (sProperties.contains("medium")) {
                                        sSlots = "s26es27e";
                                        nEncCalc = nEncumbrance;
                                    } else if (sProperties.contains("light")) {
                                        sSlots = "s17es26es27e";
                                        nEncCalc = nEncumbrance;
                                    }
                                    nWtCalc = 8;
                                }
                            } else { // For jewelry or clothing
                                // These ifs are separate rather than chained, but the location
                                // names differ, so at most one matches. Names shared by the
                                // jewelry and clothing lists, such as head, belt and neck, use the
                                // first slot code listed for that name. sProtection and nWtCalc
                                // are left as they are for these items.
                                if (sVal.equals("head")) {
                                    sSlots = "s12e";
                                } if (sVal.equals("belt")) {
                                    sSlots = "s23e";
                                } if (sVal.equals("neck")) {
                                    sSlots = "s25e";
                                } if (sVal.equals("arms")) {
                                    sSlots = "s28es29e";
                                } if (sVal.equals("ring")) {
                                    sSlots = "s38es39e";
                                } if (sVal.equals("hat")) {
                                    sSlots = "s12es37e";
                                } if (sVal.equals("underpants")) {
                                    sSlots = "s13e";
                                } if (sVal.equals("undershirt")) {
                                    sSlots = "s14e";
                                } if (sVal.equals("pants")) {
                                    sSlots = "s15e";
                                } if (sVal.equals("pants, over")) {
                                    sSlots = "s16e";
                                } if (sVal.equals("shirt")) {
                                    sSlots = "s17e";
                                } if (sVal.equals("lower-legs")) {
                                    sSlots = "s18e";
                                } if (sVal.equals("footware")) {
                                    sSlots = "s19e";
                                } if (sVal.equals("right boot")) {
                                    sSlots = "s20e";
                                } if (sVal.equals("left boot")) {
                                    sSlots = "s21e";
                                } if (sVal.equals("shoulders")) {
                                    sSlots = "s22e";
                                } if (sVal.equals("gloves")) {
                                    sSlots = "s24e";
                                } if (sVal.equals("waistcoat")) {
                                    sSlots = "s26e";
                                } if (sVal.equals("coat")) {
                                    sSlots = "s27e";
                                } if (sVal.equals("right arm")) {
                                    sSlots = "s28e";
                                } if (sVal.equals("left arm")) {
                                    sSlots = "s29e";
                                } if (sVal.equals("right glove")) {
                                    sSlots = "s30e";
                                } if (sVal.equals("left glove")) {
                                    sSlots = "s31e";
                                } if (sVal.equals("overcoat")) {
                                    sSlots = "s32e";
                                } if (sVal.equals("back item")) {
                                    sSlots = "s1es2es3e";
                                } if (sVal.equals("waist item")) {
                                    sSlots = "s4es5es33es34es35es36e";
                                }
                            }
                        } else if (sCat.equals("materials, main")){
                            sMat1 = sVal;
                            dWtMat1 = Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dCostMat1 = Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            nEncumbrance = nEncumbrance + Integer.parseInt(DataBaseHelper.readString("encumbrance", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                            nArmor = nArmor + Integer.parseInt(DataBaseHelper.readString("armor", "equipment_properties", "name", sVal).toString().replace("[","").replace("]","")) ;
                        } else  if (sCat.equals("materials, secondary")){
                            sMat2 = sVal;
                            dWtMat2 = Double.parseDouble(DataBaseHelper.readString("wt_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                            dCostMat2 = Double.parseDouble(DataBaseHelper.readString("cost_mult", "equipment_properties", "name", sVal).toString().replace("[", "").replace("]", "")) ;
                        } else if (sCat.contains("chemical")) {
                            sDescription = "";
                            if (sTags.contains("flask")) {
                                sDescription = sDescription + "Flasks are volatile chemicals held in a glass flask; this flask is thrown, and the spell target/base effect occurs to the target/area struck.";
                            }
                            if (sTags.contains("elixir")) {
                                sDescription = sDescription + "Elixirs cause the drinker to be targeted by the contained effect/spell.  Some particularly nasty alchemists have placed shock or other formulae in elixirs to get vengeance on thieves.  The most common elixirs are those that heal. ";
                            }
                            if (sTags.contains("flask") && sTags.contains("small")) {
                                // Replaces every other property, not just appends to them.
                                sProperties = "thrown";
                            }
                            // Uses only the first result of the spell lookup.
                            sDescription = sDescription + "\n\n" + DataBaseHelper.readString("description", "spells", "name", sVal).get(0).toString().replace("[", "").replace("]", "");
                            // Cost comes from the spell's slots value times 3. For example, a
                            // spell with slots 2 sets dCostAdd to 6 pence.
                            dCostAdd = Double.parseDouble(DataBaseHelper.readString("slots", "spells", "name", sVal).get(0).toString().replace("[", "").replace("]", "")) * 3;
                        }

                        // Refresh the display
                        reLoad();
                    }
                }

        );

        // Remove only offers a reset. The item is cleared only if the Snackbar's action is tapped,
        // and that action then calls reLoad to show the blank item.
        btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reset happens only if the Snackbar action is tapped while the
                        // Snackbar is showing.
                        Snackbar snackbar = Snackbar.make(getView(), "Completely reset the Custom Item " + sName + "?  This cannot be undone.",
                                Snackbar.LENGTH_LONG)
                                .setAction("RESET CUSTOM ITEM", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Snackbar snackbar = Snackbar.make(getView(), sName + " has been reset.",
                                                Snackbar.LENGTH_LONG);
                                        resetCustomItem();
                                        snackbar.show();
                                        reLoad();
                                    }
                                });
                        snackbar.show();
                    }
                }

        );

        // Create first asks for confirmation. CharacterDatabase.makeCustomItem runs only from the
        // Snackbar action. The reLoad at the end runs on the first tap, before any confirmation.
        btnCreate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Snackbar snackbar = Snackbar.make(getView(), "Create the Custom Item " + sName + "?  This cannot be undone.",
                                Snackbar.LENGTH_LONG)
                                .setAction("CREATE " + sName.toUpperCase() + "?", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Snackbar.make(getView(), sName + " has been created as a Custom Item.",
                                                Snackbar.LENGTH_LONG).show();

                                        CharacterDatabase.makeCustomItem();
                                    }
                                });
                        snackbar.show();
                        reLoad();
                    }
                }

        );

        // When a value is picked, shows its instructions, sets the keyboard type for the edit
        // field and prefills the field with the current value. Add later reads that text back.
        spnProp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (spnProp.getSelectedItem().toString().equals("name")) {
                    tvInst.setText("Type item name below, then hit ADD button to add the name.");
                    etEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_SHORT_MESSAGE);
                    etEdit.setText(sName);
                } else if (spnProp.getSelectedItem().toString().equals("description")) {
                    tvInst.setText("Type item decription below, then hit ADD button to add the description.");
                    etEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
                    etEdit.setText(sDescription);
                } else if (spnProp.getSelectedItem().toString().equals("cost")) {
                    tvInst.setText("Use numbers only to set the cost of the item (in pence), then press the ADD button.");
                    etEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    // Prefilled through Double.toString, so an untouched cost shows as "0.0".
                    etEdit.setText(Double.toString(dCostAdd));
                } else if (spnProp.getSelectedItem().toString().equals("weight")) {
                    tvInst.setText("Use numbers only to set the additional weight of the item (in lbs.), then press the ADD button.");
                    etEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    etEdit.setText(Double.toString(dWtAdd));
                } else if (spnProp.getSelectedItem().toString().equals("stack")) {
                    tvInst.setText("Use integers only to set how many of the item make one stack, then press the ADD button.");
                    etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etEdit.setText(Integer.toString(nStack));
                } else if (spnProp.getSelectedItem().toString().contains("container")) {
                    tvInst.setText("Use integers only to set the effectiveness of the container (in multiples of the wearer's Strength), then press the ADD button.  Typical is 1 for a pouch and 2 for a backpack.");
                    etEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Shows the integer as a double, such as "2.0". This still works because Add
                    // parses container values as a double and casts.
                    etEdit.setText(Double.toString(nContainer));
                } else {
                    tvInst.setText("");
                    etEdit.setText("");
                    // TYPE_NULL blocks typing for values that have no typed input.
                    etEdit.setInputType(InputType.TYPE_NULL);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        reLoad();
    }

   /**
    * Recomputes the display on each resume, after onStart has bound the views.
    */
   @Override
    public void onResume() {
        super.onResume();
       reLoad();
    }

    /**
     * Puts every part of the custom item back to a blank "Custom Item", for the Remove button's
     * reset and the invalid-combination checks.
     */
    public static void resetCustomItem() {
        sName = "Custom Item";
        sTags = "";
        sProperties = "";
        dCost = 0;
        dWt = 0;
        dCostAdd = 0;
        dWtAdd = 0;
        sProtection = "";
        sMat1 = "";
        sMat2 = "";
        nArmor = 0;
        nArmorA = 0;
        nArmorB = 0;
        nArmorP = 0;
        nStack = 1;
        sDescription = "Use the Categories and Values drop downs to add various aspects to the item.  Look below the Remove and Add buttons for special instructions.";
        sSlots = "";
        dWtPlus = 0;
        dWtMult = 1;
        dCostPlus = 0;
        dCostMult = 1;
        nEncumbrance = 0;
        nWtCalc = 1;
        nEncCalc = 0;
        dWtMat1 = 1;
        dWtMat2 = 1;
        dCostMat1 = 1;
        dCostMat2 = 1;
        nContainer = 0;
    }

    /**
     * Derives cost and weight from the running totals, applies the coverage factor and the
     * material blend, groups cheap stackables, formats the description into tvDesc, and rebuilds
     * the category spinner. tvDesc, spnCat and adapterCategory must already be set by onStart.
     */
    public static void reLoad() {
       // For example, dCostPlus 15, dCostMult 3 and dCostAdd 5 give dCost 50.
       dCost = dCostPlus*dCostMult + dCostAdd;
       dWt = dWtPlus*dWtMult + dWtAdd;

       // Scale the weight by the coverage factor of the chosen location
       dWt = dWt * nWtCalc;

       // The blend runs only when a main material name is set (length 2 or more). An unset
       // secondary material keeps multiplier 1.
       if (sMat1.length() >= 2) {
           // The else branch covers armor, and bladed items that are not arrows. Those weigh the
           // main material at 75 percent. Poles without "headed", and arrows, weigh it at 25
           // percent. All other items split it 50/50.
           if (! sTags.contains("armor") && (! sProperties.contains("blade") || sProperties.contains("arrow"))) {
               if ((sProperties.contains("pole") && ! sProperties.contains("headed")) || (sProperties.contains("arrow"))) {
                   dWt = dWt * dWtMat1 *0.25 + dWt * dWtMat2 *0.75;
                   dCost = dCost * dCostMat1 *0.25 + dCost * dCostMat2 *0.75;
               } else {
                   dWt = dWt * dWtMat1 *0.5 + dWt * dWtMat2 *0.5;
                   dCost = dCost * dCostMat1 *0.5 + dCost * dCostMat2 *0.5;
               }
           } else {
               // For example, dWt 10 with dWtMat1 2 and dWtMat2 1 gives 15 + 2.5 = 17.5.
               dWt = dWt * dWtMat1*0.75 + dWt * dWtMat2 *0.25;
               dCost = dCost * dCostMat1*0.75 + dCost * dCostMat2 *0.25;
           }
       }

       // If items are under a penny, and stackable, group them until at least a penny is reached
       if (dCost <= 1 && dCost != 0 && nStack >= 2) {
           // This runs only for stackable items (nStack of 2 or more) priced above 0 and at most
           // one penny. The dCost != 0 test keeps 1/dCost finite. dCheck starts as the count that
           // makes about a penny; for example, dCost 0.25 gives dCheck 4. The group's cost is
           // always the count times the unit price.
           Double dCheck = 1/dCost;
           double dUnit = dCost;
           // The count is rounded to a whole number with "%.0f".
           nQt = Integer.parseInt(String.format("%.0f", dCheck));
           dCost = nQt * dUnit;
           // Raises the count until the group reaches a penny. For example, dCost 0.3 gives dCheck
           // 3.33 and count 3, which costs 0.9. The next pass gives dCheck 4.33 and count 4, which
           // costs 1.2.
           while (dCost < 1) {
               dCheck = dCheck + 1;
               nQt = Integer.parseInt(String.format("%.0f", dCheck));
               dCost = nQt * dUnit;
           }
           // The group is kept only if the count fits in one stack. For example, with nStack 10
           // the count stays 4 at 1.2 pence. With nStack 3 the cost becomes 1.0 and the count 1.
           if (dCheck <= nStack) {
               nQt = Integer.parseInt(String.format("%.0f", dCheck));
               dCost = nQt * dUnit;
           } else {
               dCost = 1.0;
               nQt = 1;
           }
       } else {
           nQt = 1;
       }

       // "%.0f" rounds half up, so 1.2 shows 1 and 2.5 shows 3. A free item still shows 1 pence.
       nCost = Integer.parseInt(String.format("%.0f", dCost));
       if (nCost <= 0) {
           nCost = 1;
       }
       // The description always starts with the name and the tag list in parentheses.
       sDesc = sName + " (" + sTags + ")";

       if (sProperties.length() >= 1) {
           sDesc = sDesc + "\n   [" + sProperties + "]";
       }
       // The armor block appears only when nArmor is at least 1. Each bonus is looked up by index.
       // For example, nArmor 2 with nArmorA 1 shows sArmorRatings[3] vs Arrows.
       if (nArmor >= 1) {
           sDesc = sDesc + "\n   Armor: Base " + sArmorRatings[nArmor];
           if (nArmorP >= 1) {
               sDesc = sDesc + ", Apprentice: " + sArmorRatings[nArmor + nArmorP];
           }
           // The arrow and blade offsets show whenever they are nonzero, even if negative, while
           // the Apprentice offset needs to be at least 1.
           if (nArmorA != 0) {
               sDesc = sDesc + ", " + sArmorRatings[nArmor + nArmorA] + " vs Arrows";
           }
           if (nArmorB != 0) {
               sDesc = sDesc + ", " + sArmorRatings[nArmor + nArmorB] + " vs Blades";
           }
           sDesc = sDesc + "\n   Protects: " + sProtection;
       }
       sDesc = sDesc + "\n   Cost: " + Integer.toString(nCost) + " pence";
       // Weight is shown with three decimals.
       sDesc = sDesc + "\n   Weight: " + String.format("%.3f",dWt) + " lbs.";
       if (nEncumbrance >= 1) {
            sDesc = sDesc + " (Encumbrance " + Integer.toString(nEncumbrance) + ")";
       }
       if (nStack >= 2) {
           sDesc = sDesc + " (Stack Size " + Integer.toString(nStack) + ")";
       }
       // A container value of 1 shows only the word Container. Values of 2 or more show as a
       // multiple of Strength.
       if (nContainer == 1) {
           sDesc = sDesc + " (Container)";
       }
       if (nContainer >= 2) {
           sDesc = sDesc + " (Container " + Integer.toString(nContainer) + "x Strength)";
       }
       if (sProtection.length() >= 1) {
           sDesc = sDesc + "\n   Covers: " + sProtection;
       }
       // The materials line appears when either material is set, with the other shown as empty
       // text.
       if (sMat1.length() + sMat2.length() >= 1) {
           sDesc = sDesc + "\n   Materials: Main " + sMat1 + ", Secondary " + sMat2;
       }
       sDesc = sDesc + "\n   Description:\n   " + sDescription;
       // Needs tvDesc bound, so reLoad cannot run before the first onStart.
       tvDesc.setText(sDesc);

        // Set Category items
        listCategory = new ArrayList();
        listCategory.add("basic");
        listCategory.add("tags");
        if (sTags.contains("weapon")) {listCategory.add("weapon property");}
        if (sTags.contains("armor")) {listCategory.add("armor property");}
        if (sTags.contains("shield")) {listCategory.add("shield property");}
        if (sTags.contains("clothing") || sTags.contains("armor") || sTags.contains("jewelry"))
            {listCategory.add("locations");}
        if (sTags.contains("weapon") || sTags.contains("armor"))
        {listCategory.add("materials, main"); listCategory.add("materials, secondary");}
        if (sTags.contains("alchemical")) {
            listCategory.add("alchemical formulae");
        }
        // A new adapter is built because listCategory is a new list, and it borrows the context of
        // the previous adapter.
        adapterCategory = new ArrayAdapter(adapterCategory.getContext(), android.R.layout.simple_spinner_item, listCategory);
        spnCat.setAdapter(adapterCategory);
    }

}
