/*
 * Runs a character's level-up screen. The user picks a class to advance, sees that class's
 * features for its next level, picks a class option, picks an ability score improvement or a feat
 * when the level grants one, and enters a hit point roll. onStart binds the views, wires the
 * listeners and calls reLoad, which fills the class spinner and selects the character's main
 * class. That selection fires the class listener, which loads the features, choices, feat list and
 * hit die, and picking a feat fills the ability spinners. Save merges the selections with values
 * from Stats, Combat and the character database into static fields, stores the excluded options
 * and then leaves through Exit's handler. All of this state lives in static fields shared by the
 * listeners and helpers.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CharacterAdvancement extends Fragment{
    public static TextView tvChoice, tvFeat, tvFeatText, tvFeatures, tvHD;
    public static Button btnExit, btnSave;
    public static EditText etHD;
    /**
     * sClassLine holds the class line read from column CCA1, sClass the selected class name,
     * sFilter the kind of choice found in the features, and sFeatures the raw bracket markup of
     * the selected class's features at its new level.
     */
    public static String sClassLine, sClass, sFilter, sFeatures;
    /**
     * Raw markup of the chosen feat: its name, its text and its modifier. It is empty for an
     * ability score improvement and after a class change, and Save searches it for "Feat: Tough".
     */
    public static String sFeatText;
    public static String sClassTraits, sRaceTraits;
    /**
     * Option names whose feature entries are removed from sFeatures. Save rebuilds them from the
     * stored "$name!!" text.
     */
    public static List listbadSaved;

    /**
     * nS to nC are ability scores computed on Save, and nF is Constitution because "Con" picks map
     * to it. nHDVal is the die size of the selected class's hit die, and nHP is the new maximum
     * hit points.
     */
    public static int nS, nD, nF, nI, nW, nC, nHP, nHDVal;
    /**
     * Hit dice counts by size, with index 0 to 4 standing for d4, d6, d8, d10 and d12.
     */
    public static int[] nHD;
    public static String sHDText, sHDLeftText;
    public static Context context;
    /**
     * nClassLevel is the level the selected class reaches, set by the class listener. It is 1 when
     * the character has no levels in that class yet.
     */
    public static int nNewChar, nCharLevel, nClassLevel;

    public static Spinner spnAb1, spnAb2, spnClass, spnChoice, spnFeat;
    public static List listClass, listChoice, listFeat, listAbs, listClassBits;
    public static ArrayAdapter<String> adapterClass, adapterCh, adapterAbs, adapterF;

    /**
     * Sets MainActivity.AppState to 1 as a side effect of creating the fragment.
     */
    public static CharacterAdvancement newInstance() {
        CharacterAdvancement fragment = new CharacterAdvancement();
        MainActivity.AppState = 1;
        return fragment;
    }

    public CharacterAdvancement() {
        // Required empty public constructor
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_ding, container, false);
        // Swiping is turned off while this screen is shown, and the fragment registers itself as
        // MainActivity.fCurrent.
        CustomViewPager.AllowSwipe = false;
        MainActivity.fCurrent = this;
        setRetainInstance(true);
        return rv;
    }

    /**
     * Views are found through the activity, so the inflated layout must already be attached when
     * onStart runs. Every adapter starts on an empty list, and the listeners replace them later.
     */
    public void onStart() {
        super.onStart();

        spnAb1 = (Spinner)getActivity().findViewById(R.id.spinnerDingAb1);
        spnAb2 = (Spinner)getActivity().findViewById(R.id.spinnerDingAb2);
        spnClass = (Spinner)getActivity().findViewById(R.id.spinnerDingClass);
        spnChoice = (Spinner)getActivity().findViewById(R.id.spinnerDingChoice);
        spnFeat = (Spinner)getActivity().findViewById(R.id.spinnerDingFeat);
        btnExit = (Button)getActivity().findViewById(R.id.buttonDingExit);
        btnSave = (Button)getActivity().findViewById(R.id.buttonDingSave);
        tvChoice = (TextView)getActivity().findViewById(R.id.textViewDingChoice);
        tvFeat = (TextView)getActivity().findViewById(R.id.textViewDingFeat);
        tvFeatText = (TextView)getActivity().findViewById(R.id.textViewDingFeatText);
        tvFeatures = (TextView)getActivity().findViewById(R.id.textViewDingClassFeatures);
        tvHD = (TextView)getActivity().findViewById(R.id.textViewDingHD);
        etHD = (EditText)getActivity().findViewById(R.id.editTextDingRoll);

        listClass = new ArrayList();
        listChoice = new ArrayList();
        listFeat = new ArrayList();
        listAbs = new ArrayList();

        adapterClass = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listClass);
        adapterCh = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listChoice);
        adapterAbs = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listAbs);
        adapterF = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listFeat);

        spnClass.setAdapter(adapterClass);
        spnChoice.setAdapter(adapterCh);
        spnAb1.setAdapter(adapterAbs);
        // Both ability spinners share one adapter, so they offer the same entries until the feat
        // listener gives spnAb2 an empty list.
        spnAb2.setAdapter(adapterAbs);
        spnFeat.setAdapter(adapterF);

        // Exit resets MainFragment.nPreventDouble to 0 and swaps a new MainFragment into
        // root_frame on the back stack. Save ends by invoking this handler.
        btnExit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View newView) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                MainFragment.nPreventDouble = 0;
                ft.replace(R.id.root_frame, new MainFragment());
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View newView) {
                sClassLine.replace("Level "+Integer.toString(Stats.nLevel),"Level "+Integer.toString(Stats.nLevel+1));
                String sDB = "";
                // This updates the class entry in sClassLine. When nClassLevel is 4 and the class
                // is Wizard, "Wizard 3" becomes "Wizard 4". A class taken for the first time is
                // appended as " Wizard 1".
                if(nClassLevel >= 2) {
                    sClassLine = sClassLine.replace(sClass + " " + Integer.toString(nClassLevel - 1), sClass + " " + Integer.toString(nClassLevel));
                } else if(nClassLevel == 1) {
                    sClassLine = sClassLine + " " + sClass + " 1";
                }

                // The race traits (CCA3) and class traits (CCA4) are read for the current
                // character, and the last character of each stored text is dropped.
                sRaceTraits =  CharacterDatabase.readString("CCA3","character","_id",Integer.toString(Stats.nCharacter)).toString();
                sRaceTraits = sRaceTraits.substring(0, sRaceTraits.length() - 1);

                sClassTraits =  CharacterDatabase.readString("CCA4","character","_id",Integer.toString(Stats.nCharacter)).toString();
                sClassTraits = sClassTraits.substring(0, sClassTraits.length() - 1);

                int nCon = Stats.nCon;
                // Score changes start from the character's current scores in Stats.
                nS=Stats.nS; nD=Stats.nD; nF=Stats.nF; nI=Stats.nI; nW=Stats.nW; nC=Stats.nC;

                int nS1 = 0, nS2 = 0, nD1 = 0, nD2 = 0, nF1 = 0, nF2 = 0, nI1 = 0, nI2 = 0, nW1 = 0, nW2 = 0, nC1 = 0, nC2 = 0;
                String sA1 = "",sA2 = "";

                // getSelectedItem returns null on an empty spinner, so toString throws. The catch
                // leaves the pick as "", which means no increase.
                try {
                    sA1 = spnAb1.getSelectedItem().toString();
                } catch (NullPointerException nullerror) {
                }
                try {
                    sA2 = spnAb2.getSelectedItem().toString();
                } catch (NullPointerException nullerror) {
                }

                // Picks are matched by substring, so "Strength" matches "Str" and "Constitution"
                // feeds nF. Both spinners naming the same ability count twice.
                if(sA1.length() >= 1) {
                    if(sA1.indexOf("Str") >= 0) {
                        nS1 = 1;
                    } else if(sA1.indexOf("Dex") >= 0) {
                        nD1 = 1;
                    } else if(sA1.indexOf("Con") >= 0) {
                        nF1 = 1;
                    } else if(sA1.indexOf("Int") >= 0) {
                        nI1 = 1;
                    } else if(sA1.indexOf("Wis") >= 0) {
                        nW1 = 1;
                    } else if(sA1.indexOf("Cha") >= 0) {
                        nC1 = 1;
                    }
                }
                if(sA2.length() >= 1) {
                    if(sA2.indexOf("Str") >= 0) {
                        nS2 = 1;
                    } else if(sA2.indexOf("Dex") >= 0) {
                        nD2 = 1;
                    } else if(sA2.indexOf("Con") >= 0) {
                        nF2 = 1;
                    } else if(sA2.indexOf("Int") >= 0) {
                        nI2 = 1;
                    } else if(sA2.indexOf("Wis") >= 0) {
                        nW2 = 1;
                    } else if(sA2.indexOf("Cha") >= 0) {
                        nC2 = 1;
                    }
                }

                // Each pick adds 1, and the result is capped at 20. A score of 19 picked twice
                // gives 21, which becomes 20.
                nS=nS+nS1+nS2; nD=nD+nD1+nD2; nF=nF+nF1+nF2; nI=nI+nI1+nI2; nW=nW+nW1+nW2; nC=nC+nC1+nC2;
                if(nS >= 21) {nS=20;}
                if(nD >= 21) {nD=20;}
                if(nF >= 21) {nF=20;}
                if(nI >= 21) {nI=20;}
                if(nW >= 21) {nW=20;}
                if(nC >= 21) {nC=20;}
                // nCon1 is the Constitution modifier of the new score: 14 gives 14/2-5 = 2, and 9
                // gives 4-5 = -1. Primal Champion adds its +4 afterwards, so that bonus is not
                // part of the modifier used for hit points.
                int nCon1 = nF/2-5;
                if (sClassTraits.indexOf("Primal Champion") >=0) {nS +=4; nF +=4;}
                int nN;

                // Hit points and hit dice start from the stored maximum and die counts. nHD is a
                // fresh copy, so Stats.nHitDice is not changed here.
                nHP = Stats.nHPMax;

                nHD = new int[5];
                for(nN =0; nN <= 4; nN++){
                    nHD[nN] = Stats.nHitDice[nN];
                }

                // When the new modifier exceeds Stats.nCon, one hit point is added for each
                // existing level, as Stats.nLevel.
                if (nCon1 > Stats.nCon) {nHP+=Stats.nLevel;}
                int nAdd = 0;
                try {
                    nAdd = Integer.parseInt(etHD.getText().toString());
                } catch (NumberFormatException n) {
                }
                // The entered roll is capped at the die size. Zero or less, or no number, becomes
                // the average nHDVal/2+1, e.g. 6 for a d10.
                if (nAdd >= nHDVal) {nAdd = nHDVal;} else if (nAdd <=0) {nAdd = nHDVal/2 +1;}
                // For example, a d8 roll of 5 with Constitution 14 adds 5 + 2 = 7 hit points.
                nHP = nHP + nAdd + nCon1;
                // Dwarven Toughness adds 1 hit point. Draconic Resilience adds 1 only when
                // Stats.sData[7] does not already contain it. Tough taken now adds 2 for this
                // level plus 2 for each earlier level, and Tough already held adds 2.
                if (sRaceTraits.indexOf("Dwarven Toughness") >= 0) {nHP++;}
                if (Stats.sData[7].indexOf("Draconic Resilience") <0 && sClassTraits.indexOf("Draconic Resilience") >=0) {nHP++;}
                if (sFeatText.indexOf("Feat: Tough") >=0) {nHP = nHP + 2 + Stats.nLevel*2;}
                if (Stats.sData[7].indexOf("Feat: Tough") >=0) {nHP+=2;}

                // The new level adds one die of the selected class's size. Only the five standard
                // sizes are counted.
                if (nHDVal == 4) {nHD[0] +=1;}
                if (nHDVal == 6) {nHD[1] +=1;}
                if (nHDVal == 8) {nHD[2] +=1;}
                if (nHDVal == 10) {nHD[3] +=1;}
                if (nHDVal == 12) {nHD[4] +=1;}

                // This builds a summary such as "2d8+1d10" from the nonzero counts. Every entry is
                // at least three characters, so a "+" goes before each entry after the first.
                sHDText = "";
                for(nN = 0; nN <= 4; nN++) {
                    if(nHD[nN] >= 1) {
                        String sDice="";
                        switch(nN) {
                            case 0:
                                sDice = "d4";
                                break;
                            case 1:
                                sDice = "d6";
                                break;
                            case 2:
                                sDice = "d8";
                                break;
                            case 3:
                                sDice = "d10";
                                break;
                            case 4:
                                sDice = "d12";
                                break;
                        }
                        if (sHDText.length() > 1 ) {sHDText += "+";}
                        sHDText = sHDText + Integer.toString(nHD[nN]) + sDice;
                    }
                }

                // For the remaining-dice text, the class's slot is taken from Combat.nHitDice plus
                // one. The other slots keep the Stats counts copied above.
                if (nHDVal == 4) {nHD[0] = Combat.nHitDice[0] +1;}
                if (nHDVal == 6) {nHD[1] = Combat.nHitDice[1] +1;}
                if (nHDVal == 8) {nHD[2] = Combat.nHitDice[2] +1;}
                if (nHDVal == 10) {nHD[3] = Combat.nHitDice[3] +1;}
                if (nHDVal == 12) {nHD[4] = Combat.nHitDice[4] +1;}

                sHDLeftText = "";
                for(nN = 0; nN <= 4; nN++) {
                    if(nHD[nN] >= 1) {
                        String sDice="";
                        switch(nN) {
                            case 0:
                                sDice = "d4";
                                break;
                            case 1:
                                sDice = "d6";
                                break;
                            case 2:
                                sDice = "d8";
                                break;
                            case 3:
                                sDice = "d10";
                                break;
                            case 4:
                                sDice = "d12";
                                break;
                        }
                        if (sHDLeftText.length() > 1 ) {sHDLeftText += "+";}
                        sHDLeftText = sHDLeftText + Integer.toString(nHD[nN]) + sDice;
                    }
                }

                // A selected class option means the features for this level offered a choice.
                String sChoice = "";
                try {
                    sChoice = spnChoice.getSelectedItem().toString();
                } catch (NullPointerException nullerror) {
                }

                if(sChoice.length() >= 1) {
                    // The features are filtered to the chosen option. Every other option name is
                    // appended to sDB as "$name!!" after the exclusions already stored in
                    // Stats.sData[3].
                    sFeatures = CharacterCreation.filterChoice(sFilter, sChoice, sFeatures, listClassBits);
                    List listBSAVE = new ArrayList();
                    // The options excluded at earlier levels are kept ahead of this level's.
                    listbadSaved = new ArrayList();
                    if (Stats.sData[3] != null) { sDB = Stats.sData[3]; }
                    for (nN = 0; nN <= listClassBits.size() - 1; nN++) {
                        if (listClassBits.get(nN).toString().indexOf(sChoice) == -1) {
                            sDB += "$" + listClassBits.get(nN).toString() + "!!";
                        }
                    }
                } else {
                    // DONT HAVE CHOICE

                    try {
                        // When there is no choice, the stored exclusion text of the current
                        // character is read from the CampaignName column. A null read leaves
                        // sChoice empty.
                        sChoice = CharacterDatabase.readString("CampaignName","character","_id",Integer.toString(Stats.nCharacter)).toString();
                    } catch (NullPointerException n) {
                    }

                    int nCheckDSign, nEnd;
                    String sAdd;
                    if (sChoice.length() >= 1) {
                        listbadSaved = new ArrayList();
                        nCheckDSign = sChoice.indexOf("$");
                        // This parses "$A!!$B!!". The first pass takes "$A" up to the first "!!"
                        // and strips it to "A", then continues from "!$B!!". The next pass yields
                        // "B", and the loop ends when no "$" remains.
                        while(nCheckDSign >= 0) {
                            nEnd = sChoice.indexOf("!!");
                            sAdd = sChoice.substring(nCheckDSign, nEnd).replace("$","").replace("!","");
                            listbadSaved.add(sAdd);
                            sChoice = sChoice.substring(nEnd+1,sChoice.length());
                            nCheckDSign = sChoice.indexOf("$");
                        }
                        // Feature entries whose names contain any parsed exclusion are dropped.
                        sFeatures = CharacterAdvancement.filterChoice(sFeatures, listbadSaved);

                    }
                }

                // The level's features, and then any chosen feat other than an ability score
                // improvement, are appended to the class traits with " <br> " separators.
                sClassTraits = sClassTraits + " <br> " + sFeatures;

                String sFeat = "";
                try {
                    sFeat = spnFeat.getSelectedItem().toString();
                } catch (NullPointerException nullerror) {
                }

                if(sFeat.length() >= 2) {
                    if (sFeat.indexOf("Ability Score Improvement") ==-1) {sClassTraits = sClassTraits + " <br> " + sFeatText;}
                }
                long lNC;
                // raiseLevel's returned id is narrowed to int and used as the row that receives
                // the exclusion text.
                lNC = CharacterDatabase.raiseLevel();
                int nID = (int)lNC;
                try {

                    // In the no-choice path sDB starts empty and gets the parsed exclusions again
                    // here. In the choice path listbadSaved is a new empty list, so nothing more
                    // is added. The catch covers listbadSaved still being null.
                    for (nN = 0; nN <= listbadSaved.size() - 1; nN++) {
                        sDB += "$" + listbadSaved.get(nN).toString() + "!!";
                    }
                } catch (NullPointerException n) {
                }
                CharacterDatabase.edit("CampaignName",sDB,"character","_id",Integer.toString(nID));


                btnExit.callOnClick();
            }
        });

        // Runs whenever a class is selected, including the selection reLoad makes. It recomputes
        // everything that depends on the class.
        spnClass.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                sClassLine = CharacterDatabase.readString("CCA1","character","_id",Integer.toString(Stats.nCharacter)).toString();

                sClass = spnClass.getSelectedItem().toString();

                String sClassLine = CharacterAdvancement.sClassLine;
                // When the class name occurs in the class line, the three characters after it are
                // parsed and increased by one. For example, "Wizard 2" gives nClassLevel 3.
                // Brackets are stripped from sClassLine only after this parse.
                if (CharacterAdvancement.sClassLine.indexOf(CharacterAdvancement.sClass) >= 0) {
                    CharacterAdvancement.nClassLevel = CharacterDatabase.numberParse(CharacterAdvancement.sClassLine.substring(CharacterAdvancement.sClassLine.indexOf(CharacterAdvancement.sClass) + CharacterAdvancement.sClass.length(),CharacterAdvancement.sClassLine.indexOf(CharacterAdvancement.sClass)+CharacterAdvancement.sClass.length()+3)) +1;
                } else {
                    CharacterAdvancement.nClassLevel = 1;
                }

                CharacterAdvancement.sClassLine = CharacterAdvancement.sClassLine.replace("[","").replace("]","");

                // The features column is chosen by the new class level, for example features_3 for
                // nClassLevel 3.
                sFeatures = DataBaseHelper.readString("features_" + Integer.toString(nClassLevel),"class","name",sClass).toString();

                // This converts the bracket markup into HTML. "[[name]" must be replaced before
                // "[name]", and empty "<br>[text][!text]" pairs before the single tags, otherwise
                // the longer patterns would already be broken. Leftover brackets are removed last.
                String sTemp =sFeatures.replace("[[name]", "<b>");
                sTemp = sTemp.replace("<br>[text][!text]", "");
                sTemp = sTemp.replace("[name]", "<br><br><b>");
                sTemp = sTemp.replace("[!name]", "</b>");
                sTemp = sTemp.replace("[text]", "");
                sTemp = sTemp.replace("[!text]", "");
                sTemp = sTemp.replace("[!text]]", "");
                sTemp = sTemp.replace("[", "");
                sTemp = sTemp.replace("]", "");

                // The image getter lets Html.fromHtml load any images in the text through Picasso
                // into tvFeatures.
                PicassoImageGetter pablo = new PicassoImageGetter(tvFeatures,tvFeatures.getResources(), Picasso.with(tvFeatures.getContext()));
                tvFeatures.setText(Html.fromHtml(sTemp, pablo, null));

                // An empty filter means the level offers no option. The choice spinner then gets
                // an empty list, and Save takes its no-choice path.
                sFilter = CharacterCreation.choiceString(sFeatures);
                listClassBits = new ArrayList();
                if(sFilter.length() >= 1) {
                    listClassBits = CharacterCreation.listClassChoice(sFilter, sFeatures);
                    tvChoice.setText("Pick a " + sFilter + ":");

                } else {
                    tvChoice.setText("");
                }
                adapterCh = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listClassBits);
                spnChoice.setAdapter(adapterCh);

                // Feats are offered only when the features mention an ability score improvement.
                // The first entry is the improvement itself, followed by every name in the feat
                // table.
                if (sFeatures.indexOf("Ability Score Improvement") >=0) {
                    tvFeat.setText("Ability Score Improvement or Feat:");
                    listFeat = new ArrayList();
                    listFeat.add("Ability Score Improvement");
                    List list = DataBaseHelper.readString("name","feat","","");
                    for (int nN = 0;nN <= list.size()-1; nN++) {
                        listFeat.add(list.get(nN).toString());
                    }
                } else {
                    tvFeat.setText("");
                    listFeat = new ArrayList();
                }
                adapterF = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listFeat);
                spnFeat.setAdapter(adapterF);

                // The hit die is read from the "hd" column with brackets removed, so "[10]" gives
                // 10, and the default roll shown is 10/2+1 = 6.
                nHDVal = Integer.parseInt(DataBaseHelper.readString("hd","class","name",sClass).toString().replace("[","").replace("]",""));
                String sHDText = "Hit Point Roll (1d" + Integer.toString(nHDVal) + "):";
                tvHD.setText(sHDText);
                etHD.setText(Integer.toString(nHDVal/2+1));

                // Any feat text from the previous class is cleared so Save does not use it for
                // this class.
                tvFeatText.setText("");
                sFeatText = "";
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Fills the ability spinners for the chosen feat or improvement and builds the feat's raw
        // and display text.
        spnFeat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                String sFeat = spnFeat.getSelectedItem().toString();

                listAbs = new ArrayList();

                // An ability score improvement offers every ability still at 19 or below.
                if(sFeat.equals("Ability Score Improvement")) {
                    if (Stats.nS <= 19) {
                        listAbs.add("Strength");
                    }
                    if (Stats.nD <= 19) {
                        listAbs.add("Dexterity");
                    }
                    if (Stats.nF <= 19) {
                        listAbs.add("Constitution");
                    }
                    if (Stats.nI <= 19) {
                        listAbs.add("Intelligence");
                    }
                    if (Stats.nW <= 19) {
                        listAbs.add("Wisdom");
                    }
                    if (Stats.nC <= 19) {
                        listAbs.add("Charisma");
                    }
                }

                adapterAbs = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listAbs);
                spnAb1.setAdapter(adapterAbs);
                spnAb2.setAdapter(adapterAbs);

                // The defaults come from sortScores: spnAb1 gets the ability with the highest sort
                // key and spnAb2 the one with the lowest. A name missing from listAbs falls back
                // to index 0 or 1.
                if(sFeat.equals("Ability Score Improvement")) {
                    int nH, nL;
                    List list = sortScores();
                    nH = listAbs.indexOf(list.get(0).toString());
                    nL = listAbs.indexOf(list.get(list.size()-1).toString());
                    if (nH < 0) {nH =0;}
                    if (nL < 0) {nL =1;}
                    spnAb1.setSelection(nH);
                    spnAb2.setSelection(nL);
                    tvFeatText.setText("");
                    sFeatText = "";
                } else {
                    int nIndex;
                    String sScore, sPreq;
                    // sFeatText keeps the raw markup for Save. sTemp is the display copy, which
                    // also shows the prerequisite and is converted to HTML.
                    sFeatText = "[name]Feat: " + spnFeat.getSelectedItem().toString() + "[!name]<br>";

                    String sTemp = sFeatText;

                    sPreq = DataBaseHelper.readString("prerequisite","feat","name",spnFeat.getSelectedItem().toString()).toString();
                    // The prerequisite line is shown only when the stored text does not contain
                    // "null".
                    if (sPreq.indexOf("null") == -1) {
                        sTemp = sTemp + "&nbsp;&nbsp;&nbsp;<i>Prerequisite:</i> " + sPreq + "<br>";
                    }
                    String sTemp2 = DataBaseHelper.readString("text","feat","name",spnFeat.getSelectedItem().toString()).toString();
                    sTemp = sTemp + sTemp2;
                    sFeatText += sTemp2;

                    // The modifier goes only into sFeatText, not onto the screen. A null read is
                    // ignored.
                    try { sFeatText = sFeatText + DataBaseHelper.readString("modifier","feat","name",spnFeat.getSelectedItem().toString()).toString(); } catch (NullPointerException nullerror) {}
                    sTemp = sTemp.replace("<br>[text][!text]", "");
                    sTemp = sTemp.replace("[name]", "<b>");
                    sTemp = sTemp.replace("[!name]", "</b>");
                    sTemp = sTemp.replace("[text]", "");
                    sTemp = sTemp.replace("[!text]", "");
                    sTemp = sTemp.replace("[!text]]", "");
                    sTemp = sTemp.replace("[", "");
                    sTemp = sTemp.replace("]", "");
                    PicassoImageGetter pablo = new PicassoImageGetter(tvFeatText,tvFeatText.getResources(), Picasso.with(tvFeatText.getContext()));
                    tvFeatText.setText(Html.fromHtml(sTemp, pablo, null));

                    // Feat Bonus Stat Determination
                    nIndex = sFeatText.indexOf("Increase your");
                    // The search looks up to 50 characters past "Increase your" for "score". Near
                    // the end of the text the window shrinks: with length 120 and the index at
                    // 100, nCheck becomes 19.
                    int nLength = sFeatText.length();
                    int nCheck = 50;
                    int nScoreIndex = -1;
                    if (nIndex >= 0) {
                        if (nLength - nIndex <= 50) {
                            nCheck = nLength - nIndex-1;
                        }
                    }
                    if (nIndex >= 0) {
                        nScoreIndex = sFeatText.substring(nIndex, nIndex + nCheck).indexOf("score");
                    }

                    String sCheckScore;
                    // The abilities named between "Increase your" and "score", and still at 19 or
                    // below, become the options. spnAb2 is emptied so the feat grants one
                    // increase.
                    if((nIndex >= 0) && (nScoreIndex >= 0)) {
                        listAbs = new ArrayList();
                        int nN;
                        sScore = "POOP";
                        int nScr = 0;
                        for (nN = 1; nN <= 6; nN++) {
                            sCheckScore = sFeatText.substring(nIndex, nIndex + nScoreIndex);
                            switch (nN) {
                                case 1:
                                    sScore = "Strength";
                                    nScr = Stats.nS;
                                    break;
                                case 2:
                                    sScore = "Dexterity";
                                    nScr = Stats.nD;
                                    break;
                                case 3:
                                    sScore = "Constitution";
                                    nScr = Stats.nF;
                                    break;
                                case 4:
                                    sScore = "Intelligence";
                                    nScr = Stats.nI;
                                    break;
                                case 5:
                                    sScore = "Wisdom";
                                    nScr = Stats.nW;
                                    break;
                                case 6:
                                    sScore = "Charisma";
                                    nScr = Stats.nC;
                                    break;
                            }
                            if (sCheckScore.indexOf(sScore) >= 0) {
                                if (nScr <= 19) {
                                    listAbs.add(sScore);
                                }
                            }
                        }
                        adapterAbs = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listAbs);
                        spnAb1.setAdapter(adapterAbs);
                        spnAb2.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList()));
                    }

                    // A feat that says "Choose 1 ability score" and "ability score by 1" replaces
                    // that list with every ability still at 19 or below, again with spnAb2 empty.
                    if(sFeatText.indexOf("Choose 1 ability score") >= 0) {
                        if(sFeatText.indexOf("ability score by 1") >= 0) {
                            listAbs = new ArrayList();
                            if (Stats.nS <= 19) {
                                listAbs.add("Strength");
                            }
                            if (Stats.nD <= 19) {
                                listAbs.add("Dexterity");
                            }
                            if (Stats.nF <= 19) {
                                listAbs.add("Constitution");
                            }
                            if (Stats.nI <= 19) {
                                listAbs.add("Intelligence");
                            }
                            if (Stats.nW <= 19) {
                                listAbs.add("Wisdom");
                            }
                            if (Stats.nC <= 19) {
                                listAbs.add("Charisma");
                            }
                            adapterAbs = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, listAbs);
                            spnAb1.setAdapter(adapterAbs);
                            spnAb2.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, new ArrayList()));

                        }
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Filling and selecting the class spinner here starts the chain of listeners.
        reLoad();

    } // OnStart

    /**
     * The character level goes up by one. The main class from BG_pro, with brackets stripped, is
     * preselected by its index in the class table. The call needs adapterClass to exist already,
     * because its context is reused.
     */
    public static void reLoad() {
        nCharLevel = Stats.nLevel +1;

        int nSetClass;
        String sMainClass="";

        listClass = DataBaseHelper.readString("name","class","","");
        sMainClass =  CharacterDatabase.readString("BG_pro","character","_id",Integer.toString(Stats.nCharacter)).toString();
        sMainClass=sMainClass.replace("[","").replace("]","");

        nSetClass = listClass.indexOf(sMainClass);
        adapterClass = new ArrayAdapter<>(adapterClass.getContext(), android.R.layout.simple_spinner_item, listClass);
        CharacterAdvancement.spnClass.setAdapter(adapterClass);
        CharacterAdvancement.spnClass.setSelection(nSetClass);
    }

    /**
     * Each ability at 19 or below becomes "k !Name" with k = score/2-1, which ranges from -1 to 8.
     * Sorting those strings and reversing them puts the highest k first. Strength 16 ("7
     * !Strength") comes before Dexterity 12 ("5 !Dexterity"), and ties order the names from Z to
     * A.
     */
    public static List sortScores() {
        List listScores = new ArrayList();
        List listReturn = new ArrayList();

        String sString;
        int nN;
        if (Stats.nS <= 19) {
            listScores.add(Integer.toString(Stats.nS / 2 - 1) + " !Strength");
        }
        if (Stats.nD <= 19) {
            listScores.add(Integer.toString(Stats.nD / 2 - 1) + " !Dexterity");
        }
        if (Stats.nF <= 19) {
            listScores.add(Integer.toString(Stats.nF / 2 - 1) + " !Constitution");
        }
        if (Stats.nI <= 19) {
            listScores.add(Integer.toString(Stats.nI / 2 - 1) + " !Intelligence");
        }
        if (Stats.nW <= 19) {
            listScores.add(Integer.toString(Stats.nW / 2 - 1) + " !Wisdom");
        }
        if (Stats.nC <= 19) {
            listScores.add(Integer.toString(Stats.nC / 2 - 1) + " !Charisma");
        }

        Collections.sort(listScores);
        Collections.reverse(listScores);
        for (nN = 0; nN < listScores.size(); nN++) {
            sString = listScores.get(nN).toString();
            // Only the ability name after "!" is returned.
            sString = sString.substring(sString.indexOf("!"), sString.length());
            sString = sString.replace("!","");
            listReturn.add(sString);
        }
        return listReturn;
    }

    /**
     * The feature markup is split into segments, each running from one "[name]" to the next. A
     * segment is kept unless its name, the text up to "[!name]", contains any entry of listBad.
     * Kept segments are joined with leading spaces and text before the first "[name]" is dropped.
     * For example, "[name]A[!name]x[name]B[!name]y" with listBad ["B"] gives " [name]A[!name]x".
     * Each segment needs a "[!name]" tag.
     */
    public static String filterChoice(String sFeat, List listBad) {
        String sReturn = "";
        String sString = sFeat;
        String sSub, sHold;
        int nCheck, nName, nLength, nOK;
        nLength = sString.length();
        while(nLength >= 1) {
            nName = sString.indexOf("[name]");
            if(nName == -1) {nLength = 0;} else {
                sString = sString.substring(nName + 6, nLength);
                nLength = sString.length();
                nCheck = sString.indexOf("[name]");
                if(nCheck == -1) {
                    nCheck = sString.length();
                }
                sHold = "[name]" + sString.substring(0,nCheck);
                sSub = sString.substring(0, sString.indexOf("[!name]"));
                nOK = 1;
                for(int nN =0; nN <= listBad.size() -1; nN++) {
                    if (sSub.indexOf(listBad.get(nN).toString()) >= 0) {
                        nOK =0;
                    }
                }
                if (nOK == 1) {
                    sReturn = sReturn + " " + sHold;
                }
            }
        }
        return sReturn;
    }

}
