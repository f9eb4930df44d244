/*
 * Runs the front page: saved characters are listed in a spinner, the selected one's name and CCA1
 * text are shown as HTML, and buttons create, delete or load a character, reset the database, open
 * the OGL screen or import XML data. Almost all state is static and shared with other screens.
 * onStart binds the widgets and installs the listeners, then ReLoad fills the spinner. loadChar
 * passes the chosen _id to Stats, Skills and the other sheet classes. A spinner position is turned
 * into an id by indexing the separately read _id column, so that read must list rows in the same
 * order as the Name column.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainFragment extends Fragment {
    /**
     * Set to null on every onCreateView call and only holds a layout when one is inflated;
     * loadChar anchors its Snackbar on it.
     */
    public static View view;

    /**
     * Assigned in onStart and passed to Equipment by loadChar.
     */
    public static Context context;
    private static final String ARG_SECTION_NUMBER = "section_number";
    public static ArrayAdapter<String> adapter;
    public static ArrayAdapter<String> adapterCat;
    /**
     * Holds the "Name (Level ...)" labels that onStart builds by pairing the Name and Campaign
     * columns row by row.
     */
    public static List listchar;
    public static TextView tvConcept;
    public static Button btnNewChar;
    public static Button btnData;
    public static Button btnLoadChar;
    public static Button btnPrint;
    public static Button btnCLoad;
    public static Button btnDelete;
    public static EditText etURL;
    public static Spinner spnCharSelect;
    public static Spinner spnTable;
    /**
     * Copied into CharacterCreation.nCharacterNumber when the new-character button is tapped.
     */
    public static int nNewChar;
    /**
     * The _id of the selected character. Spinner selection, delete and load set it from the
     * spinner position, and onStart resets it to 1.
     */
    public static int nCurChar;
    public static int nPreventDouble = 0;
    /**
     * The _id of the character last loaded by loadChar; onStart sets it to 0.
     */
    public static int nCharLoaded;
    /**
     * Reset to 0 by both onStart and loadChar.
     */
    public static int nPATools;

    public MainFragment() {
    }

    /**
     * Eight armor-rating codes: "-" followed by every nonempty combination of L, M and H, in that
     * order.
     */
    public static String[] sArmorRatings = {"-", "L", "M", "H", "LM", "LH", "MH", "LMH"};

    /**
     * Stores the section number in the arguments and registers the instance as
     * MainActivity.frgMain, so static code can reach it.
     */
    public static MainFragment newInstance(int sectionNumber) {
        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        MainActivity.frgMain = fragment;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A thread policy that permits everything lets the click handlers below do disk and
        // network work, such as HTTPXMLTest.main(), directly on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Clearing view first means a call made while nPreventDouble is still 1 returns null and
        // inflates nothing.
        view = null;
        Log.d(null, " ****  MainFragment.onCreate() ****");
        // nPreventDouble is static. Only the first call after the view was last destroyed
        // inflates the layout; onDestroyView clears it again.
        if (nPreventDouble == 0) {
            view = inflater.inflate(R.layout.fragment_frontpage, container, false);
            Log.e(null, " *** onCreate From MainFragment ***");
            nPreventDouble = 1;
        }
        // Keeps this fragment object when the activity is re-created instead of building a new
        // one.
        setRetainInstance(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets the next onCreateView inflate the layout again.
        nPreventDouble = 0;
    }

    /**
     * The widgets are looked up through the activity's view tree, so the layout must already be
     * attached before this runs.
     */
    @Override
    public void onStart() {
        super.onStart();
        context = this.getContext();
        nCurChar = 1;
        nPATools = 0;

        Log.d(null, " ****  MainFragment.onStart() ****");
        tvConcept = (TextView) getActivity().findViewById(R.id.textViewFPConcept);
        spnCharSelect = (Spinner) getActivity().findViewById(R.id.spinnerCharSelect);
        btnNewChar = (Button) getActivity().findViewById(R.id.buttonNewChar);
        btnDelete = (Button) getActivity().findViewById(R.id.buttonDeleteChar);
        btnLoadChar = (Button) getActivity().findViewById(R.id.buttonLoadChar);
        btnPrint = (Button) getActivity().findViewById(R.id.buttonMFPrintChar);
        btnData = (Button) getActivity().findViewById(R.id.buttonUpdate);
        btnCLoad = (Button) getActivity().findViewById(R.id.buttonCloudLoad);
        etURL = (EditText) getActivity().findViewById(R.id.et_fp_url);
        spnTable = (Spinner) getActivity().findViewById(R.id.spinner_fp_table);

        nCharLoaded = 0;

        listchar = new ArrayList<String>();
        // Row nN of both reads is paired, and the Campaign value is shown as the level, so
        // listLevel needs at least as many entries as list or get(nN) throws.
        List list = CharacterDatabase.readString("Name", "character", "", "");
        List listLevel = CharacterDatabase.readString("Campaign", "character", "", "");

        // Build a "Name (Level ...)" label for each character.
        for (int nN = 0; nN <= list.size() - 1; nN++) {
            listchar.add(list.get(nN).toString() + " (Level " + listLevel.get(nN).toString() + ")");
        }

        // setspnCharSelect builds its adapter from this adapter's context, so this must be
        // assigned before ReLoad runs at the end of onStart.
        adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);

        btnNewChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells CharacterCreation it is creating a new character rather than editing one.
                CharacterCreation.nCharacterNumber = nNewChar;
                CharacterCreation.nNewChar = 1;
                // Replace whatever is in the root frame with this fragment.
                CharacterCreation charFragment = new CharacterCreation();
                MainActivity.frgCC = charFragment;
                // Adding to the back stack lets Back return to this front page.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.root_frame, MainActivity.frgCC);

                // Apply changes
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        spnCharSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Every _id is read again on each selection and indexed by position, so for
                // example position 2 maps to listID.get(2).
                List listID = CharacterDatabase.readString("_id", "character", "", "");
                nCurChar = Integer.parseInt(listID.get(position).toString());
                // Builds the bold-italic name, two line breaks and a three-space indent; the CCA1
                // text is appended after them.
                String sText = "<b><i>" + spnCharSelect.getSelectedItem().toString()
                        + "</b><i><br><br>" +
                        "&nbsp;"+"&nbsp;"+"&nbsp;";
                // The list's string form is wrapped in brackets, and substring(1, length - 1)
                // strips them, turning "[abc]" into "abc".
                String sGet = CharacterDatabase.readString("CCA1", "character", "_id", Integer.toString(nCurChar)).toString();
                sText += sGet.substring(1, sGet.length() - 1) + "</i><br>";
                // Images in the HTML arrive asynchronously, and the getter sets tvConcept's text
                // again as each one loads.
                final PicassoImageGetter pablo = new PicassoImageGetter(tvConcept, MainFragment.this.getResources(), Picasso.with(MainFragment.this.getContext()));
                tvConcept.setText(Html.fromHtml(sText, pablo, null));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null selection means the spinner is empty.
                if (spnCharSelect.getSelectedItem() != null) {
                    List listID = CharacterDatabase.readString("_id", "character", "", "");
                    // The id is resolved when the button is tapped and kept for the DELETE action,
                    // so a later selection does not change which row is deleted.
                    nCurChar = Integer.parseInt(listID.get(spnCharSelect.getSelectedItemPosition()).toString());
                    // The id and name are captured when the button is tapped, for the confirmation
                    // action to use.
                    final int nCharDel = nCurChar;
                    final String sCharDel = spnCharSelect.getSelectedItem().toString();
                    Snackbar snackbar1 = Snackbar.make(getView(), "Delete " + sCharDel + "?  This cannot be undone.", Snackbar.LENGTH_LONG)
                            .setAction("DELETE", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // After the row is deleted, setspnCharSelect refreshes the
                                    // spinner so the deleted name disappears.
                                    CharacterDatabase.deleteCharacter(nCharDel);
                                    Snackbar snackbar1 = Snackbar.make(getView(), sCharDel + " has been deleted.", Snackbar.LENGTH_SHORT);
                                    snackbar1.show();
                                    setspnCharSelect();
                                }
                            });
                    snackbar1.show();
                    // Pager swiping stays off until loadChar sets AllowSwipe back to true.
                    CustomViewPager.AllowSwipe = false;
                } else {
                    Snackbar snackbar1 = Snackbar.make(getView(), "You need to have made at least one character to be able to delete one.", Snackbar.LENGTH_LONG);
                    snackbar1.show();
                    CustomViewPager.AllowSwipe = false;
                }
            }
        });

        // Relabels this button; it opens the OGL screen.
        btnCLoad.setText("View OGL");
        btnCLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches the pager to page 0, then replaces root_frame with the OGL fragment.
                MainActivity.mPager.setCurrentItem(0);

                // Replace whatever is in the root frame with this fragment.
                FragmentOGL charFragment = new FragmentOGL();
                MainActivity.frgCC = charFragment;
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.root_frame, MainActivity.frgCC);

                // Apply changes
                ft.addToBackStack(null);
                ft.commit();
            }
        });


        btnLoadChar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (spnCharSelect.getSelectedItem() == null) {
                    Snackbar snackbar1 = Snackbar.make(getView(), "No characters to load!  Make a character!", Snackbar.LENGTH_LONG);
                    snackbar1.show();
                } else {
                    // A ready interstitial ad is shown in place of loading; this branch calls
                    // loadChar only when no ad is loaded.
                    if (MainActivity.mInterstitialAd.isLoaded()) {
                        Log.e(" mInterstitialAd", "Ad Loaded.");
                        MainActivity.mInterstitialAd.show();
                    } else {
                        Log.e(" mInterstitialAd", "False....?");
                        loadChar();
                    }
                }

            }
        });

        // Relabels this button as the database reset.
        btnPrint.setText("Reset Data");
        btnPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The toast explains the reset, but the reset itself runs only from the Snackbar's
                // RESET action.
                Toast.makeText(btnPrint.getContext(),

                        "This will reset the the main Database.   " +
                                "It will not delete your characters.  " +
                                "\n\nIf the app was updated, the updates will be applied.  " +
                                "\n\nYou will likely need to reapply any Data updates from" +
                                "xml files in order to use/load any characters that used that information." +
                                "\n\n  Remember: Lion's Den style xml files are required to update the data. " +
                                "\n\nThank you for using the Stonehaven D&D 5e Character Sheet."

                        , Toast.LENGTH_LONG).show();

                Snackbar snackbar1 = Snackbar.make(getView(), "Reset Database?", Snackbar.LENGTH_LONG)
                        .setAction("RESET", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DataBaseHelper DbHelp = new DataBaseHelper(btnPrint.getContext());
                                try {
                                    // An IOException here shows a failure Snackbar instead of the
                                    // success toast.
                                    DbHelp.recreateDataBase();
                                    Toast.makeText(btnPrint.getContext(),
                                            "Database was reset to Factory condition.  " +
                                                    "\n\nIf the app was updated, the updates will be applied.  " +
                                                    "You will likely need to reapply any Data updates from" +
                                                    "xml files in order to use/load any characters that used that information.  " +
                                                    "Remember: Lion's Den style xml files are required to update the data. " +
                                                    "\n\nThank you for using the Stonehaven D&D 5e Character Sheet.", Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    Snackbar.make(getView(), "I/O Exception was thrown, so... failed?", Snackbar.LENGTH_LONG).show();
                                }
                            }
                        });
                snackbar1.show();
            }
        });

        btnData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sURL = etURL.getText().toString();
                Log.e("***** -> URL", sURL);
                // Input of 0 to 2 characters is rejected as not being a URL.
                if (sURL.length() <= 2) {
                    Snackbar snackbar1 = Snackbar.make(getView(), "Type in a URL", Snackbar.LENGTH_LONG);
                    snackbar1.show();
                } else {
                    HTTPXMLTest.view = MainFragment.this.getView();
                    HTTPXMLTest.sURL = sURL;
                    String sSearch = "race";
                    String sCheatURL = "";

                    // Spinner positions 0 to 5 choose the table name and its default file URL; any
                    // other position keeps "race" with an empty URL.
                    switch (spnTable.getSelectedItemPosition()) {
                        case 0:
                            sSearch = "race";
                            sCheatURL = "https://files.example/dndappfiles/master/Character/Races.xml";
                            break;
                        case 1:
                            sSearch = "class";
                            sCheatURL = "https://files.example/dndappfiles/master/Character/Classes.xml";
                            break;
                        case 2:
                            sSearch = "background";
                            sCheatURL = "https://files.example/dndappfiles/master/Character/Backgrounds.xml";
                            break;
                        case 3:
                            sSearch = "item";
                            sCheatURL = "https://files.example/dndappfiles/master/Compendiums/Items%20Compendium.xml";
                            break;
                        case 4:
                            sSearch = "spell";
                            sCheatURL = "https://files.example/dndappfiles/master/Compendiums/Spells%20Compendium.xml";
                            break;
                        case 5:
                            sSearch = "feat";
                            sCheatURL = "https://files.example/dndappfiles/master/Character/Feats.xml";
                            break;
                        default:
                            break;
                    }

                    // If the text is exactly "Cheat Code", the typed URL is replaced with the
                    // table's default file; for example, position 4 loads the spell compendium.
                    if (sURL.equals("Cheat Code")) {
                        HTTPXMLTest.sURL = sCheatURL;
                    }

                    // HTTPXMLTest reads these static fields inside main(), so they must be set
                    // before the call.
                    HTTPXMLTest.view = MainFragment.this.getView();
                    HTTPXMLTest.search = sSearch;
                    HTTPXMLTest.main();

                    DataBaseHelper db = new DataBaseHelper(MainFragment.this.getContext());

                    try {
                        // The app database is copied to the downloads folder after the import; a
                        // failure is only logged.
                        db.copyAppDbToDownloadFolder();
                    } catch (IOException e) {
                        Log.e("        ", "I/O Exception Trown");
                    }
                }
            }
        });

        ReLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the spinner whenever the fragment returns to the foreground, for example after
        // CharacterCreation is popped.
        ReLoad();
    }

    public static void ReLoad() {
        setspnCharSelect();
    }



    /**
     * Rebuilds the spinner from the Name column. It needs the adapter and spnCharSelect that
     * onStart assigns, so calling it earlier throws.
     */
    public static void setspnCharSelect() {
        List list = CharacterDatabase.readString("Name", "character", "", "");
        adapter = new ArrayAdapter<String>(adapter.getContext(),
                android.R.layout.simple_spinner_item, list);
        spnCharSelect.setAdapter(adapter);
    }

    /**
     * Assumes a selection exists, which the load button checks. The selected id is stored, swiping
     * is enabled and fresh sheet fragments are created. Stats receives the id and loads the
     * character before the other classes reload.
     */
    public static void loadChar() {
        nPATools = 0;

        nCurChar = nCharLoaded;
        List listID = CharacterDatabase.readString("_id", "character", "", "");
        // Brackets are stripped before parsing, so "[7]" becomes the id 7.
        nCurChar = Integer.parseInt(listID.get(spnCharSelect.getSelectedItemPosition()).toString().replace("[", "").replace("]", ""));
        nCharLoaded = nCurChar;
        Log.e("_id", Integer.toString(nCharLoaded) + " " + Integer.toString(nCurChar));
        Log.d(null, "  *****  Loading.... nCurChar = " + Integer.toString(nCurChar) + "   ******");

        CustomViewPager.AllowSwipe = true;

        MainActivity.frgStats = new FragmentStats();
        MainActivity.frgSkills = new FragmentSkills();
        MainActivity.frgWounds = new FragmentWounds();
        MainActivity.frgEquipment = new FragmentEquipment();

        Stats.nCharacter = nCharLoaded;
        Stats.loadCharacter(nCharLoaded);
        Stats.ReLoad();

        Skills.nCharacter = nCharLoaded;
        Skills.ReLoad();

        Combat.ReLoad();
        Equipment.context = context;

        Inventory.reLoad();
        Store.reLoad();
        Spells.reLoad();
        Background.loadCharacter();

        Appearance.loadCharacter();
        Appearance.drawCharacter();

        // Shown on the static view, which must be the inflated layout.
        Snackbar snackbar1 = Snackbar.make(view, spnCharSelect.getSelectedItem().toString() + " loaded; swipe right to see character sheet!", Snackbar.LENGTH_LONG);
        snackbar1.show();
    }
}
