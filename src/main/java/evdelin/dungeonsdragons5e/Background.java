/*
 * Shows and edits a character's background text in a fragment. A spinner picks one of eight
 * entries. Entries 1 and 2 are read from the character row, rewritten from bracket markers into
 * HTML, and shown read-only. Entries 3 to 7 are read with their first and last character dropped,
 * and can be edited. The button toggles between the rendered view and an EditText, and a text
 * watcher writes every change back to the row. All state sits in static fields, so the listeners,
 * loadCharacter and every Background instance share the same views, position and mode flags.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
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
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class Background extends Fragment{

    public Background() {
        // Required empty public constructor
    }

    /**
     * The section number is ignored; each call returns a fresh fragment with no arguments set.
     */
    public static Background newInstance(int sectionNumber){

        Background fragment = new Background();
        return fragment;
    }
    /**
     * Spinner labels: index 0 is the placeholder and indexes 1 to 7 are the entries. loadCharacter
     * rebuilds this list.
     */
    public static List listBG;
    /**
     * nEdit and nView together form the mode. nEdit 1 means the next button press opens the
     * editor; nView 1 means it reloads and renders the stored text. nPosition holds the last
     * selected spinner index, which picks the database column.
     */
    public static int nCharacter, nEdit, nView, nPosition;
    public static TextView tvBackground, tvText;
    public static Spinner spnBG;
    public static EditText etText;
    public static ArrayAdapter adBG;
    public static Button btnBG;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout, with attachToRoot false so the fragment manager attaches it;
        // views are looked up later in onStart.
        View rv = inflater.inflate(R.layout.fragment_background_act, container, false);
        return rv;
    }

    @Override
    public void onStart() { // should contain all event listeners and loading of data.
        super.onStart();
        // Views are found through the activity, so the fragment's layout must already be attached
        // when onStart runs.
        tvBackground = (TextView) getActivity().findViewById(R.id.textViewBGSelected);
        tvText = (TextView) getActivity().findViewById(R.id.textViewBGtext);
        etText = (EditText) getActivity().findViewById(R.id.editTextBGtext);
        spnBG = (Spinner) getActivity().findViewById(R.id.spinnerBGSelect);
        btnBG = (Button) getActivity().findViewById(R.id.buttonBGEdit);
        // A first adapter is built here because loadCharacter takes its context from the current
        // adBG before replacing it. Without it, the first call would have no adapter to read from.
        listBG = new ArrayList();
        adBG = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, listBG);

        // Replaces listBG and adBG with the labelled list and sets the new adapter on the spinner.
        loadCharacter();
        // Starts in view mode, with the editor and button hidden until an editable entry is
        // chosen.
        nEdit = 0;
        nView = 1;

        etText.setVisibility(View.INVISIBLE);
        btnBG.setVisibility(View.INVISIBLE);

        spnBG.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tvBackground.setText(spnBG.getSelectedItem().toString());
                nPosition = position;
                String sText = "";
                String sGrab = "";

                // Column per position: 1 is CCA3, 2 is CCA4, and 3 to 7 are CCA11 to CCA15. Every
                // read is keyed by Stats.nCharacter.
                switch (position){
                    // Placeholder entry: sText stays empty, so the text view is cleared below.
                    // With both flags at 0, a button press does nothing.
                    case (0):
                        btnBG.setVisibility(View.GONE);
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 0;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        // Flush view
                        break;
                    case (1):
                        // Read-only entry: rendered after the marker rewriting, with the button
                        // removed so it cannot be edited.
                        sText = CharacterDatabase.readString("CCA3","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        // Replacements run in order, and later ones see the output of earlier
                        // ones. "[[name]" must come before "[name]", and the bracket strips must
                        // come after the markers, or the longer markers break apart first. The
                        // doubled "<br><br><br>" pass collapses longer runs of breaks.
                        sText = sText.replace("<b>","<br><br><b>").replace("</b>","</b><br>")
                                .replace("[[<br><br>","")
                                .replace("</b><br><br>","</b><br>")
                                .replace("<br><br><br>","<br><br>").replace("<br><br><br>","<br><br>")
                                .replace("[[name]","<b>").replace("<br>[text][!text]","")
                                .replace("[name]","<br><br><b>").replace("[!name]","</b>")
                                .replace("[text]","").replace("[!text]","")
                                .replace("[!text]]","")
                                .replace("[[","").replace("][","").replace("]]","")
                                .replace("[","").replace("]","");

                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 0;
                        nView = 1;
                        etText.setVisibility(View.INVISIBLE);
                        btnBG.setVisibility(View.GONE);
                        break;

                    case (2):
                        sText = CharacterDatabase.readString("CCA4","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        // A shorter marker pass than entry 1's. For example, "[[name]Foo[!name]"
                        // becomes "<b>Foo</b>", and "[name]Foo[!name]" becomes
                        // "<br><br><b>Foo</b>".
                        sText = sText.replace("[[name]","<b>").replace("<br>[text][!text]","")
                                .replace("[name]","<br><br><b>").replace("[!name]","</b>")
                                .replace("[text]","").replace("[!text]","")
                                .replace("[!text]]","")
                                .replace("[","").replace("]","");
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 0;
                        nView = 1;
                        btnBG.setVisibility(View.GONE);
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    case (3):
                        // Editable entries drop the first and last character of the stored value,
                        // so "(Hello)" shows as "Hello". A value shorter than two characters makes
                        // substring throw.
                        sGrab = CharacterDatabase.readString("CCA11","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        sText = sGrab.substring(1,sGrab.length() - 1);
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                        tvText.setVisibility(View.VISIBLE);
                        // nEdit 1 arms the button so its next press opens the editor.
                        nEdit = 1;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    case (4):
                        sGrab = CharacterDatabase.readString("CCA12","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        sText = sGrab.substring(1,sGrab.length() - 1);
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 1;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    case (5):
                        sGrab = CharacterDatabase.readString("CCA13","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        sText = sGrab.substring(1,sGrab.length() - 1);
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 1;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    case (6):
                        sGrab = CharacterDatabase.readString("CCA14","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        sText = sGrab.substring(1,sGrab.length() - 1);
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 1;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    case (7):
                        sGrab = CharacterDatabase.readString("CCA15","character","_id", Integer.toString(Stats.nCharacter)).toString();
                        sText = sGrab.substring(1,sGrab.length() - 1);
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                        tvText.setVisibility(View.VISIBLE);
                        nEdit = 1;
                        nView = 0;
                        etText.setVisibility(View.INVISIBLE);
                        break;
                    default: break;
                }
                // Html.fromHtml hands any img tags to this getter, which is built around tvText
                // and Picasso.
                PicassoImageGetter pablo = new PicassoImageGetter(tvText, tvText.getResources(), Picasso.with(tvText.getContext()));
                tvText.setText(Html.fromHtml(sText, pablo, null));
                // Each case above hides etText before this setText. That way the watcher's
                // visibility check skips writing the freshly loaded text back to the database.
                etText.setText(sText);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First press on an editable entry: swaps the rendered view for the editor and
                // flips the flags, so the next press takes the nView branch.
                if (nEdit == 1) {
                    tvText.setVisibility(View.INVISIBLE);
                    etText.setVisibility(View.VISIBLE);
                    nView = 1;
                    nEdit = 0;
                    btnBG.setText("View Changes");
                    Toast.makeText(btnBG.getContext(), "Type changes into the field and they will save automtically.  Format using HTML.", Toast.LENGTH_SHORT).show();

                    // Multi-line input without scroll bars lets the stored HTML be typed across
                    // several lines.
                    etText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    etText.setSingleLine(false);
                    etText.setHorizontalScrollBarEnabled(false);
                    etText.setVerticalScrollBarEnabled(false);
                    etText.setMinLines(2);

                } else if(nView == 1){
                    // Second press: rereads the stored value for the current position, renders it
                    // again and returns to the edit-ready state.
                    String sText, sCol = "";
                    String sGrab = "";
                    switch (nPosition){
                        case (0):
                            sCol = "Name";
                            break;
                        case (1):
                            sCol = "CCA3";
                            break;
                        case (2):
                            sCol = "CCA4";
                            break;
                        case (3):
                            sCol = "CCA11";
                            break;
                        case (4):
                            sCol = "CCA12";
                            break;
                        case (5):
                            sCol = "CCA13";
                            break;
                        case (6):
                            sCol = "CCA14";
                            break;
                        case (7):
                            sCol = "CCA15";
                            break;
                        default: break;
                    }

                    // The column is reread rather than taken from etText, so the view shows what
                    // the watcher last saved.
                    sGrab = CharacterDatabase.readString(sCol,"character","_id", Integer.toString(Stats.nCharacter)).toString();
                    sText = sGrab.substring(1,sGrab.length() - 1);
                    // Entries below 3 keep whatever button visibility they already had.
                    if(nPosition >= 3) {
                        btnBG.setVisibility(View.VISIBLE);
                        btnBG.setText("Edit");
                    }
                    tvText.setVisibility(View.VISIBLE);
                    nEdit = 1;
                    nView = 0;
                    // Hidden before setText, for the same watcher reason as in the selection
                    // handler.
                    etText.setVisibility(View.INVISIBLE);
                    PicassoImageGetter pablo = new PicassoImageGetter(tvText, tvText.getResources(), Picasso.with(tvText.getContext()));
                    tvText.setText(Html.fromHtml(sText, pablo, null));
                    etText.setText(sText);
                }
            }
        });
        etText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Save edits only for the editable entries while the edit field is shown
                if(spnBG.getSelectedItemPosition() >= 3 && etText.getVisibility() == View.VISIBLE && nPosition >= 3){
                    String sCol = "";
                    switch (nPosition){
                        case (0):
                            sCol = "Name";
                            break;
                        case (1):
                            sCol = "CCA3";
                            break;
                        case (2):
                            sCol = "CCA4";
                            break;
                        case (3):
                            sCol = "CCA11";
                            break;
                        case (4):
                            sCol = "CCA12";
                            break;
                        case (5):
                            sCol = "CCA13";
                            break;
                        case (6):
                            sCol = "CCA14";
                            break;
                        case (7):
                            sCol = "CCA15";
                            break;
                        default: break;
                    }
                    // The row key here is Background.nCharacter, copied from Stats.nCharacter in
                    // loadCharacter. The reads use Stats.nCharacter directly.
                    CharacterDatabase.edit(sCol, etText.getText().toString(), "character", "_id", Integer.toString(nCharacter));
                }
            }
        });
    }


    /**
     * Rebuilds the spinner list from fixed labels and sets a new adapter. It needs spnBG and an
     * existing adBG, so it can only run after onStart has found the views.
     */
    public static void loadCharacter(){
        nCharacter = Stats.nCharacter;
        listBG = new ArrayList();
        listBG.add("-Select to view/edit-");
        String sCheck = "";
        // Seven labels after the placeholder give spinner positions 0 to 7, matching the cases in
        // the listeners.
        for (int nN = 1; nN <= 7; nN++) {
            switch (nN){
                case 1: sCheck = "Race & Background Traits";break;
                case 2: sCheck = "Class Traits/Abilities";break;
                case 3: sCheck = "History & Notes";break;
                case 4: sCheck = "Ideals";break;
                case 5: sCheck = "Bonds";break;
                case 6: sCheck = "Flaws";break;
                case 7: sCheck = "Alignment";break;
            }
            listBG.add(sCheck);
        }
        // Reuses the previous adapter's context because this static method has no activity
        // reference of its own.
        adBG = new ArrayAdapter<String>(adBG.getContext(), android.R.layout.simple_spinner_dropdown_item, listBG);
        spnBG.setAdapter(adBG);
    }
}
