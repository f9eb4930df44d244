/*
 * Builds the character appearance editor: a layered figure of the character and a dropdown whose
 * entries fill ten paged choice buttons. onStart finds the views, sizes the buttons, fills the
 * dropdown, draws the figure once and attaches the listeners. Picking a dropdown entry runs
 * spinnerSet, which fills listChoice and calls btnLoad to paint previews for the page that starts
 * at nAdd. Clicking an active button runs btnClick, which saves the pick to the appearance table,
 * reloads race and sex with loadCharacter and redraws with drawCharacter. drawCharacter stacks
 * body, face, hair, garments and equipped items in a fixed order, using drawClothes and drawItem,
 * which rely on findItem and getMaterial to turn inventory rows into tinted drawables. All state
 * lives in static fields shared by these methods.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every field and helper is static, so the static methods act on the views and choices from the
 * latest onStart; until onStart has run, the view fields are still null.
 */
public class Appearance extends Fragment {

    // Dropdown box
    public static Spinner spnEdit;
    public static ArrayAdapter adapterEdit;

    // Character appearance
    public static String sSex;
    /**
     * Race key set by loadCharacter: "human", "elf", "gnome", "dwarf", "Dragonborn" or "Tiefling".
     * Most comparisons are case-sensitive; only the scaling step lowercases it, so "Dragonborn"
     * must keep its capital D to match.
     */
    public static String sRace;
    /**
     * Body variant ("human", "elf", "dragon" or "tiefling"), used inside body drawable names such
     * as hf_elf_body and matched against colorlists tags when skin and eye colors are listed;
     * gnomes share the elf body and dwarves the human one.
     */
    public static String sRaceBody;

    /**
     * Only its width and height are read: drawCharacter sizes its working bitmap from it, 400 by
     * 600 as onStart creates it.
     */
    public static Bitmap bmApp;
    /**
     * Base width of the figure bitmap; its height is 1.5 times this value.
     */
    public static int nWidth = 400;
    public static ImageView imgApp;
    public static Context context;
    /**
     * Row id of the character whose inventory and appearance are read; loadCharacter copies it
     * from Stats.nCharacter, and it otherwise keeps its last value.
     */
    public static int nCharacter;

    /**
     * Crop rectangle for face previews: an 80 by 80 square whose top-left corner is at 160, 25 in
     * each full-size drawable, set in onStart and used by faceMaker and btnLoad.
     */
    public static int nFaceStartX;
    public static int nFaceStartY;
    public static int nFaceX;
    public static int nFaceY;

    /**
     * Arrays of 11 so that indexes 1 to 10 match the ids imageButtonAppBtn1 to
     * imageButtonAppBtn10; index 0 is never filled.
     */
    public static ImageButton[] btnChoice;
    /**
     * Values behind the choice buttons for the current dropdown entry: color codes, style numbers
     * as strings, or a five-item padded list for the phenotype entry. Button n on a page maps to
     * entry n - 1 + nAdd.
     */
    public static List listChoice;
    /**
     * A value of 1 lets that button's click reach btnClick; 0 marks a blank button. btnLoad sets
     * these for each page.
     */
    public static int[] nBtnAct;
    public static ImageButton btnBack;
    public static ImageButton btnFwd;

    /**
     * Parallel lists filled while drawCharacter runs: the drawable names of shoulder straps and
     * shoulder pieces, and the color each is tinted with. Both are rebuilt on every draw and
     * painted together at location 32.
     */
    public static List listShoulders;
    public static List listShoulderColors;

    /**
     * Side of the square preview bitmaps: a fifth of the screen width after an 8 pixel margin.
     */
    public static int nButtonSize;


    // Buttons
    public static int nBck;
    /**
     * nBck and nFwd are 1 when the back or forward arrow has another page and gate their click
     * handlers. nAdd is the index of the first listChoice entry on the current page and stays a
     * multiple of 10.
     */
    public static int nFwd;
    public static int nAdd;

    /**
     * drawCharacter does nothing until onStart sets this to 1, because it needs imgApp and bmApp.
     */
    public static int nLoaded;

    // Screen dimensions
    public static int nScreenWidth;

    public static Appearance newInstance(int sectionNumber) {
        Appearance fragment = new Appearance();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    /**
     * The layout is inflated without attaching it, because the fragment manager adds the returned
     * view to the container; the views inside it are looked up later, in onStart, through the
     * activity.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is the layout
        View rv = inflater.inflate(R.layout.fragment_appearance, container, false);
        return rv;
    }

    /**
     * Runs each time the fragment starts. It finds the views through the activity, sizes the
     * buttons, fills the dropdown, creates the working bitmap, draws the figure once and attaches
     * every listener.
     */
    @Override
    public void onStart() {
        super.onStart();
        context = getActivity();
        nLoaded = 1;

        // Load the image view
        imgApp = (ImageView) getActivity().findViewById(R.id.imageViewAppAppearance);

        // Load the buttons
        btnBack = (ImageButton) getActivity().findViewById(R.id.imageButtonAppBtnBack);
        btnFwd = (ImageButton) getActivity().findViewById(R.id.imageButtonAppBtnFwd);
        // The arrows start blank and without a background; btnLoad swaps in arrow images once
        // there is a page to move to.
        btnFwd.setImageResource(R.drawable.btnappblank);
        btnFwd.setBackground(null);
        btnBack.setBackground(null);
        btnBack.setImageResource(R.drawable.btnappblank);

        btnChoice = new ImageButton[11];
        nBtnAct = new int[11];
        nBck = 0;
        nFwd = 0;

        // Get screen width
        nScreenWidth = 400;
        Resources r = getResources();

        // MainActivity.nDP is converted from dp to pixels and used as the width only when the
        // result is at most 400, so the figure and buttons never size past 400 pixels. For
        // example, 360 dp at density 1 gives 360, while at density 2 it gives 720 and the width
        // stays 400.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MainActivity.nDP, r.getDisplayMetrics());
        if (px <= 400) {
            nScreenWidth = (int) px;
        }
        // The subtraction and division happen in int before the conversion to double, so a width
        // of 400 gives (400 - 8) / 5 = 78, not 78.4.
        double dBtn = (nScreenWidth - 8) / 5;
        nButtonSize = (int) dBtn;

        int nID;
        // Button ids are looked up by name, so the layout must define imageButtonAppBtn1 through
        // imageButtonAppBtn10.
        for (int nN = 1; nN <= 10; nN++) {
            nID = getResources().getIdentifier("imageButtonAppBtn" + Integer.toString(nN), "id", getActivity().getPackageName());
            btnChoice[nN] = (ImageButton) getActivity().findViewById(nID);
            btnChoice[nN].setImageResource(R.drawable.btnappblank);
            btnChoice[nN].setBackground(null);
            nBtnAct[nN] = 0;
        }

        // Load the list for spinner
        spnEdit = (Spinner) getActivity().findViewById(R.id.spinnerAppEdit);
        // Entry order matters: spinnerSet, btnLoad and btnClick all switch on the selected
        // position (2 is skin tone, 6 is hair color, and so on), so inserting an entry shifts
        // every later case in all three.
        List listEdit = new ArrayList();
        listEdit.add("-");
        listEdit.add("Phenotype");
        listEdit.add("Skintone");
        listEdit.add("Hair Style - Main");
        listEdit.add("Hair Style - Bangs");
        listEdit.add("Hair Style - Behind");
        listEdit.add("Hair Color");
        listEdit.add("Eye Shape");
        listEdit.add("Eye Color");
        listEdit.add("Eyebrows");
        listEdit.add("Nose");
        listEdit.add("Mouth");
        listEdit.add("Facial Hair");
        listEdit.add("Cloth Color 1");
        listEdit.add("Cloth Color 2");
        listEdit.add("Cloth Color 3");
        listEdit.add("Leather, Clothes");
        listEdit.add("Leather, Accessories");
        listEdit.add("Metal, Accessories");
        listEdit.add("Metal, Jewelry");

        // Set the adapter
        adapterEdit = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, listEdit);
        spnEdit.setAdapter(adapterEdit);

        // The working bitmap is 400 wide and 400 * 1.5 = 600 high.
        int width = nWidth;
        double d = (double) nWidth * 1.5;
        int height = (int) d;

        // Set face bounds
        nFaceStartX = 160;
        nFaceStartY = 25;
        nFaceX = 80;
        nFaceY = 80;

        bmApp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // These are defaults for the first draw. loadCharacter is not called here, so
        // drawCharacter reads the inventory for whatever nCharacter already holds.
        sRace = "human";
        sSex = "female";
        sRaceBody = "human";
        // nLoaded was set to 1 above, so this draw runs. imgApp must already be found, because the
        // drawing code takes its context and resources from it.
        drawCharacter();

        // nM2 is a final copy of the loop index, so each listener captures its own button number.
        // A click only reaches btnClick while btnLoad has marked that button active.
        for (int nN = 1; nN <= 10; nN++) {
            final int nM2;
            nM2 = nN;
            btnChoice[nM2].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (nBtnAct[nM2] == 1) {
                        btnClick(nM2);
                    }
                }
            });
        }

        // Back and forward move the page by 10 entries and rebuild the buttons. The nBck and nFwd
        // flags keep nAdd from going below 0 or past the last page.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nBck == 1) {
                    nAdd -= 10;
                    btnLoad();
                }
            }
        });

        btnFwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nFwd == 1) {
                    nAdd += 10;
                    btnLoad();
                }
            }
        });

        // Each selection resets the page to 0 and rebuilds listChoice through spinnerSet.
        spnEdit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                spinnerSet(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        List<String> items = new ArrayList<>();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Redraws the whole figure into a fresh transparent bitmap sized like bmApp, then scales it
     * into imgApp. Layers are painted by walking locations 0 to 44 in order, so later locations
     * cover earlier ones: back items, hair behind, body, face, garments, shoulders, worn items,
     * head cover with beard and bangs, hand items and finally hands. Inventory lookups use
     * nCharacter; colors and style slots come from CharacterDatabase.
     */
    public static void drawCharacter() {
        if (nLoaded == 1) {
            Bitmap tempBitmap = Bitmap.createBitmap(bmApp.getWidth(), bmApp.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas tempCanvas = new Canvas(tempBitmap);
            // Any sSex that does not start with m or f is reset to female, so drawable names built
            // from its first letter stay within the f and m sets.
            if (sSex.substring(0, 1).equals("m") || sSex.substring(0, 1).equals("f")) {

            } else {
                sSex = "female";
            }
            Paint paint = new Paint();
            // The paint has alpha 0, so this rectangle leaves the new bitmap fully transparent.
            paint.setColor(0x00FFFFFF);
            paint.setStyle(Paint.Style.FILL);
            float width = tempCanvas.getWidth();
            float height = tempCanvas.getHeight();
            tempCanvas.drawRect(0, 0, width, height, paint);

            // Gather and store shoulder items
            // Array of shoulders
            listShoulders = new ArrayList();
            // Both lists are recreated on every draw, so shoulder pieces from an earlier draw are
            // not repeated. The back-item cases and every drawClothes call append to them.
            listShoulderColors = new ArrayList();

            // Check if the character has a helmet equipped
            String sCheck = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character = '" + Integer.toString(nCharacter) + "' AND equipped = '1' AND location ='" + Integer.toString(37) + "';").toString().replace("[", "").replace("]", "");
            int nHelm;
            // An nHelm of 1 hides the hair behind, the main hair and the bangs.
            if (sCheck.equals("") || sCheck.equals("null")) {
                nHelm = 0;
            } else {
                nHelm = 1;
            }

            // Set when the off hand item has to be drawn again over the hands
            int nHands = 0;

            // Dragonborn figures always use the male drawables, whatever phenotype is stored.
            if (sRace.equals("Dragonborn")) {
                sSex = "male";
            }

            // Each pass handles one location number. Numbers with no case (0, 8, 11, 22, 43 and
            // 44) draw nothing, while 23, 24, 30 and 31 are drawn from inside the cases for 27 and
            // 42.
            for (int nN = 0; nN <= 44; nN++) {
                int nCheck = nN;

                // The person
                switch (nN) {

                    // Draw the accessory and gather information if applicable
                    case 1:
                    case 2:
                    case 3:

                        // Draw back items and remember their shoulder straps
                        drawClothes(tempCanvas, nN);
                        // For back slots 3, 2 and 1, drawItem reports "rsh", "lsh" or "bsh" when
                        // it draws an item. Each adds a strap drawable for the current sex, tinted
                        // with color 161, the value the Leather, Accessories choice edits. "bsh"
                        // uses the right-hand strap as well.
                        sCheck=drawItem(tempCanvas,nN);
                        if (sCheck.equals("rsh")) {
                            listShoulders.add(sSex.substring(0, 1) + "rshstrap");
                            listShoulderColors.add(CharacterDatabase.getColor(161));
                        } else if (sCheck.equals("lsh")) {
                            listShoulders.add(sSex.substring(0, 1) + "lshstrap");
                            listShoulderColors.add(CharacterDatabase.getColor(161));
                        } else if (sCheck.equals("bsh")) {
                            listShoulders.add(sSex.substring(0, 1) + "rshstrap");
                            listShoulderColors.add(CharacterDatabase.getColor(161));
                        }
                        break;
                    // Locations 4 and 5 hold only items, which drawItem rotates by +45 and -45
                    // degrees around their anchors.
                    case 4:
                    case 5:
                        drawItem(tempCanvas, nN);
                        break;

                    // Draw the hair
                    case 6://Hair behind
                        // Hair behind uses slot 7, the number the Hair Style - Behind choice
                        // stores in hmslot_7. It is tinted with color 155, which the Hair Color
                        // choice edits.
                        if (!sRace.equals("Dragonborn") && nHelm == 0) {
                            int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(7)), "drawable", imgApp.getContext().getPackageName());
                            Drawable d = ContextCompat.getDrawable(imgApp.getContext(), id);
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(155))).draw(tempCanvas);
                        }
                        break;
                    case 7://Body
                        // The body drawable name joins h, the sex letter and the body variant (for
                        // example hf_human_body) and is tinted with color 154, which the Skintone
                        // choice edits.
                        int id = imgApp.getContext().getResources().getIdentifier("h" + sSex.substring(0, 1) + "_" + sRaceBody + "_body", "drawable", imgApp.getContext().getPackageName());
                        Drawable d = ContextCompat.getDrawable(imgApp.getContext(), id);
                        d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                        changeColor(d, Color.parseColor(CharacterDatabase.getColor(154))).draw(tempCanvas);
                        break;
                    case 9://Eyes, brows, nose, mouth and braies
                        // Dragonborn skip every face part and the under-layer. Other races draw
                        // eyes (slot 2, eye color 156), brows (slot 3, hair color), nose and mouth
                        // (slots 4 and 5, skin color), and then the braies in a fixed off-white.
                        if (!sRace.equals("Dragonborn")) {
                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "eyes" + Integer.toString(CharacterDatabase.getSlot(2)), "drawable", imgApp.getContext().getPackageName());
                            // mutate() gives this drawable its own state, so its color filter does
                            // not carry over to other drawables loaded from the same resource.
                            d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(156))).draw(tempCanvas);

                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "ebrow" + Integer.toString(CharacterDatabase.getSlot(3)), "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(155))).draw(tempCanvas);

                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "nose" + Integer.toString(CharacterDatabase.getSlot(4)), "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(154))).draw(tempCanvas);

                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "mouth" + Integer.toString(CharacterDatabase.getSlot(5)), "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(154))).draw(tempCanvas);

                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "braies", "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor("#fffaf0e6")).draw(tempCanvas);
                        }
                        break;
                    case 10://Main hair

                        // Main hair, hidden under a helmet
                        if (!sRace.equals("Dragonborn") && nHelm == 0) {
                            // Main hair uses slot 1 and is drawn after the face, so it can cover
                            // the forehead and eyes.
                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(1)), "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id);
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(155))).draw(tempCanvas);
                        }
                        break;
                    case 12:
                    case 13:
                        // Locations 12 to 21 and 25 to 29 are garment layers drawn in ascending
                        // order, so each one covers those below it.
                        drawClothes(tempCanvas, nN);
                        break;
                    case 14://Shirt+Bra
                        // When location 14 is empty, female figures get the bra layer in the same
                        // off-white as the braies; male figures get nothing there.
                        sCheck = drawClothes(tempCanvas, nN);
                        if (sCheck.equals("") || sCheck.equals("null")) {
                            if (sSex.equals("female")) {
                                id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "bra", "drawable", imgApp.getContext().getPackageName());
                                d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                                d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                                changeColor(d, Color.parseColor("#fffaf0e6")).draw(tempCanvas);
                            }
                        }
                        break;
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        drawClothes(tempCanvas, nN);
                        break;
                    case 19:
                    case 20:
                    case 21:
                        drawClothes(tempCanvas, nN);
                        break;
                    case 25:
                    case 26:
                        drawClothes(tempCanvas, nN);
                        break;
                    case 27:
                        drawClothes(tempCanvas, nN);
                        // Location 23 is painted right after 27 rather than on its own turn, so it
                        // sits above 27 and below 28.
                        nCheck = 23;
                        drawClothes(tempCanvas, nCheck);
                        break;
                    case 28:
                    case 29:
                        drawClothes(tempCanvas, nN);
                        break;
                    case 32:

                        // Draw the clothes and shoulders afterwards
                        drawClothes(tempCanvas, nN);

                        // Shoulders are painted after the garment at location 32, in the order
                        // they were collected, each with its saved tint. They include everything
                        // gathered at locations 1 to 3 and by each drawClothes call made up to
                        // this point.
                        if (listShoulders.size() >= 1) {
                            for (int nQ = 0; nQ <= listShoulders.size() - 1; nQ++) {
                                id = imgApp.getContext().getResources().getIdentifier(listShoulders.get(nQ).toString().replace("[", "").replace("]", ""), "drawable", imgApp.getContext().getPackageName());
                                d = ContextCompat.getDrawable(imgApp.getContext(), id);
                                d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                                changeColor(d, Color.parseColor(listShoulderColors.get(nQ).toString().replace("[", "").replace("]", ""))).draw(tempCanvas);
                            }
                        }
                        break;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        // Locations 33 to 36 hold items drawn over the shoulders.
                        drawItem(tempCanvas, nN);
                        break;
                    case 37: //Head Cover
                        // The beard (slot 8, hair color) is drawn over the head cover whether or
                        // not one is worn, and its drawable name has no sex prefix.
                        sCheck = drawClothes(tempCanvas, nN);
                        id = imgApp.getContext().getResources().getIdentifier("beard" + Integer.toString(CharacterDatabase.getSlot(8)), "drawable", imgApp.getContext().getPackageName());
                        d = ContextCompat.getDrawable(imgApp.getContext(), id);
                        d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                        changeColor(d, Color.parseColor(CharacterDatabase.getColor(155))).draw(tempCanvas);

                        // Draw the bangs when no head cover is worn; Dragonborn have no hair
                        if ((sCheck.equals("") || sCheck.equals("null")) && nHelm == 0 && !sRace.equals("Dragonborn")) {
                            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(6)), "drawable", imgApp.getContext().getPackageName());
                            d = ContextCompat.getDrawable(imgApp.getContext(), id);
                            d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                            changeColor(d, Color.parseColor(CharacterDatabase.getColor(155))).draw(tempCanvas);
                        }
                        break;
                    case 38:
                    case 39:
                        drawClothes(tempCanvas, nN);
                        break;
                    case 40:
                        // Iteration 40 draws location 41's item first and, when its file prefix is
                        // "ovr", marks it to be redrawn over the hands. It then falls into case
                        // 41, which draws location 40 on top.
                        nCheck = 41;
                        sCheck = drawItem(tempCanvas, nCheck);
                        if (sCheck.equals("ovr")) {
                            nHands = 1;
                        }

                        // Falls through to draw the other hand item
                    case 41:
                        // Iteration 41 draws location 40's item once more.
                        nCheck = 40;
                        drawItem(tempCanvas, nCheck);
                        break;
                    case 42:
                        // The hands are drawn after all clothes have been drawn
                        sCheck = drawClothes(tempCanvas, 24);
                        // Gloves at location 24 replace both hands. Without them, locations 31 and
                        // 30 each replace one hand, and the bare right or left hand is painted
                        // only when its slot is empty.
                        if (sCheck.equals("") || sCheck.equals("null")) {
                            sCheck = drawClothes(tempCanvas, 31);
                            if (sCheck.equals("") || sCheck.equals("null")) {
                                id = imgApp.getContext().getResources().getIdentifier("h" + sSex.substring(0, 1) + "handsr", "drawable", imgApp.getContext().getPackageName());
                                d = ContextCompat.getDrawable(imgApp.getContext(), id);
                                d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                                changeColor(d, Color.parseColor(CharacterDatabase.getColor(154))).draw(tempCanvas);
                            }
                            sCheck = drawClothes(tempCanvas, 30);
                            if (sCheck.equals("") || sCheck.equals("null")) {
                                id = imgApp.getContext().getResources().getIdentifier("h" + sSex.substring(0, 1) + "handsl", "drawable", imgApp.getContext().getPackageName());
                                d = ContextCompat.getDrawable(imgApp.getContext(), id);
                                d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                                changeColor(d, Color.parseColor(CharacterDatabase.getColor(154))).draw(tempCanvas);
                            }
                        }

                        // An "ovr" item at location 41 is painted again here so that it lies over
                        // the hands just drawn.
                        if (nHands == 1) {
                            drawItem(tempCanvas, 41);
                        }
                        break;
                }

                // Now size the image to match screen size
                double dScale = 0.98;
                // The width factor starts at 0.98 and is multiplied by race: full elves by 0.75
                // (0.735), half-elves by 0.95 (0.931), dwarves by 1.5 (1.47) and gnomes by 1.125
                // (1.1025). The height always equals the screen width.
                if (sRace.toLowerCase().equals("elf")) {
                    // Half-elves also map to "elf" in loadCharacter, so the stored race text is
                    // read again and they are told apart by a lowercase "half" in it.
                    String sRaceActual = CharacterDatabase.readString("BG_nat", "character", "_id", Integer.toString(Stats.nCharacter)).toString();
                    if (sRaceActual.indexOf("half") == -1) {
                        dScale *= .75;
                    } else {
                        dScale *= .95;
                    }
                } else if (sRace.toLowerCase().equals("dwarf")) {
                    dScale *= 1.5;
                } else if (sRace.toLowerCase().equals("gnome")) {
                    dScale *= 1.125;
                }

                // Each point of Stats.nS or Stats.nF above 10 adds 0.02, and each point of
                // Stats.nD below 10 adds 0.03. Example: a human with nS 12, nD 8 and nF 10 gets
                // 0.98 + 0.04 + 0.06 = 1.08.
                dScale = ((double) (Stats.nS - 10) * .02) + dScale + (((double) (10 - Stats.nD) * 1.5) * .02) + ((double) (Stats.nF - 10) * .02);

                // With a 400 pixel width, a factor of 1.08 gives 400 * 1.08 / 1.5 = 288 by 400
                // pixels, and 0.98 gives 261 by 400.
                int nScaleX = (int) ((double) nScreenWidth * dScale / 1.5);
                double dY = (double) nScreenWidth;
                int nScaleY = (int) dY;
                Bitmap newBitmap = Bitmap.createScaledBitmap(tempBitmap, nScaleX, nScaleY, true);

                imgApp.setImageDrawable(new BitmapDrawable(imgApp.getContext().getResources(), newBitmap));
            }
        }
    }

    /**
     * Reads the character's race text and stored phenotype and sets nCharacter, sRace, sRaceBody
     * and sSex. btnClick calls it before each redraw so that a changed phenotype takes effect.
     */
    public static void loadCharacter() {
        nCharacter = Stats.nCharacter;

        // Check race
        String checkRace = CharacterDatabase.readString("BG_nat", "character", "_id", Integer.toString(nCharacter)).toString().replace("[", "").replace("]", "");
        // The tests run in this order and use contains, so any text with "Elf" in it, half-elf
        // names included, maps to elf. Text that matches none of the names becomes human.
        if (checkRace.contains("Elf")) {
            sRace = "elf";
            sRaceBody = "elf";
        } else if (checkRace.contains("Gnome")) {
            sRace = "gnome";
            sRaceBody = "elf";
        } else if (checkRace.contains("Dwarf")) {
            sRace = "dwarf";
            sRaceBody = "human";
        } else if (checkRace.contains("Dragonborn")) {
            sRace = "Dragonborn";
            sRaceBody = "dragon";
            sSex = "male";
        } else if (checkRace.contains("Tiefling")) {
            sRace = "Tiefling";
            sRaceBody = "tiefling";
        } else {
            sRace = "human";
            sRaceBody = "human";
        }

        // Check sex
        String checkSex = CharacterDatabase.readString("phenotype", "appearance", "character", Integer.toString(nCharacter)).toString().replace("[", "").replace("]", "");
        // With no stored phenotype, female is assumed and CharacterDatabase.newAppearance is
        // called for the character.
        if (checkSex.equals("")) {
            sSex = "female";
            CharacterDatabase.newAppearance(nCharacter);
        } else {
            sSex = checkSex;
        }

        // Dragonborn is male
        if (sRace.equals("Dragonborn")) {
            // This override comes before setPhenotype stores the sex, so a Dragonborn's stored
            // phenotype always becomes male.
            sSex = "male";
        }

        // Make sure sex is right for future uses
        CharacterDatabase.setPhenotype(nCharacter, sSex);
    }

    /**
     * Tints by multiplying channels. The 4 by 5 matrix scales red, green and blue by the color's
     * own components over 255 and leaves alpha alone, so the color's alpha byte is ignored.
     * Example: #FF8040 keeps red, scales green to about 0.5 and blue to about 0.25, turning a
     * white pixel into 255, 128, 64 and leaving black unchanged. The filter is set on d itself,
     * which is returned. setColorFilter replaces any earlier filter instead of combining with it.
     */
    public static Drawable changeColor(Drawable d, int iColor) {
        float red = (float) Color.red(iColor) / 255;
        float blu = (float) Color.blue(iColor) / 255;
        float gre = (float) Color.green(iColor) / 255;
        float[] matrix = new float[]{red, 0, 0, 0, 0, 0, gre, 0, 0, 0, 0, 0, blu, 0, 0, 0, 0, 0, 1, 0};
        ColorFilter colorFilter = new ColorMatrixColorFilter(matrix);
        d.setColorFilter(colorFilter);
        return d;
    }

    /**
     * Fills the nine slots of layers with 80 by 80 crops of the face area, from bottom to top in
     * LayerDrawable order: hair behind, skin, eyes, brows, nose, mouth, beard, main hair and
     * bangs, each tinted as in drawCharacter. Each source must be a BitmapDrawable at least 240 by
     * 105 pixels, because Bitmap.createBitmap throws when the crop runs past the bitmap. For
     * Dragonborn, every layer except the skin is the uncropped d_0 drawable. btnLoad then replaces
     * or recolors layers to preview a candidate.
     */
    public static void faceMaker(Drawable[] layers) {

        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(7)), "drawable", imgApp.getContext().getPackageName());
        if (!sRace.equals("Dragonborn")) {
            layers[0] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            // Cropping makes a new bitmap wrapped in a new drawable, so the tint below applies to
            // this layer only.
            layers[0] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[0]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[0].mutate();
            layers[0] = changeColor(layers[0], Color.parseColor(CharacterDatabase.getColor(155)));
        }

        id = imgApp.getContext().getResources().getIdentifier("h" + sSex.substring(0, 1) + "_" + sRaceBody + "_body", "drawable", imgApp.getContext().getPackageName());
        layers[1] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
        layers[1] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[1]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
        layers[1].mutate();
        layers[1] = changeColor(layers[1], Color.parseColor(CharacterDatabase.getColor(154)));

        if (!sRace.equals("Dragonborn")) {
            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "eyes" + Integer.toString(CharacterDatabase.getSlot(2)), "drawable", imgApp.getContext().getPackageName());
            layers[2] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[2] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[2]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[2].mutate();
            layers[2] = changeColor(layers[2], Color.parseColor(CharacterDatabase.getColor(156)));

            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "ebrow" + Integer.toString(CharacterDatabase.getSlot(3)), "drawable", imgApp.getContext().getPackageName());
            layers[3] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[3] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[3]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[3].mutate();
            layers[3] = changeColor(layers[3], Color.parseColor(CharacterDatabase.getColor(155)));

            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "nose" + Integer.toString(CharacterDatabase.getSlot(4)), "drawable", imgApp.getContext().getPackageName());
            layers[4] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[4] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[4]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[4].mutate();
            layers[4] = changeColor(layers[4], Color.parseColor(CharacterDatabase.getColor(154)));

            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "mouth" + Integer.toString(CharacterDatabase.getSlot(5)), "drawable", imgApp.getContext().getPackageName());
            layers[5] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[5] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[5]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[5].mutate();
            layers[5] = changeColor(layers[5], Color.parseColor(CharacterDatabase.getColor(154)));

            id = imgApp.getContext().getResources().getIdentifier("d_" + "0", "drawable", imgApp.getContext().getPackageName());
            layers[6] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();

            id = imgApp.getContext().getResources().getIdentifier("beard" + Integer.toString(CharacterDatabase.getSlot(8)), "drawable", imgApp.getContext().getPackageName());
            layers[6] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[6] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[6]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[6].mutate();
            layers[6] = changeColor(layers[6], Color.parseColor(CharacterDatabase.getColor(155)));

            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(1)), "drawable", imgApp.getContext().getPackageName());
            layers[7] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[7] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[7]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[7].mutate();
            layers[7] = changeColor(layers[7], Color.parseColor(CharacterDatabase.getColor(155)));

            id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(CharacterDatabase.getSlot(6)), "drawable", imgApp.getContext().getPackageName());
            layers[8] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[8] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[8]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
            layers[8].mutate();

            layers[8] = changeColor(layers[8], Color.parseColor(CharacterDatabase.getColor(155)));
        } else {
            id = imgApp.getContext().getResources().getIdentifier("d_" + "0", "drawable", imgApp.getContext().getPackageName());
            layers[0] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[2] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[3] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[4] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[5] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[6] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[7] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            layers[8] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
        }
    }

    /**
     * Draws the item equipped at location nN and returns its equipment id, or "" or "null" when
     * there is none, so callers can tell whether the slot was filled. Image columns app_0 to app_9
     * are drawn in order with '@' replaced by the sex letter. app_0 to app_6 are tinted with
     * colors 157 to 163, app_7 and app_8 with the materials from mat1 and mat2, and app_9 is drawn
     * as stored.
     */
    public static String drawClothes(Canvas tempCanvas, int nN) {
        String sRet;
        // The query may return several ids joined by commas; findItem picks one equipment id from
        // them, while the raw list goes on to getMaterial.
        String sChecks = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character = '" + Integer.toString(nCharacter) + "' AND equipped = '1' AND location ='" + Integer.toString(nN) + "';").toString().replace("[", "").replace("]", "");
        String sCheck = findItem(sChecks);
        String sFile;
        String sColorSave = "";

        if (!sCheck.equals("") && !sCheck.equals("null")) {
            for (int nM = 0; nM <= 9; nM++) {
                sFile = DataBaseHelper.readString("app_" + Integer.toString(nM), "equipment", "_id", sCheck).toString().replace("@", sSex.substring(0, 1)).replace("[", "").replace("]", "");
                // Empty columns are skipped, so an item can use any subset of the ten layers.
                if (!sFile.equals("null") && !sFile.equals("")) {
                    int id = imgApp.getContext().getResources().getIdentifier(sFile, "drawable", imgApp.getContext().getPackageName());
                    Drawable d = ContextCompat.getDrawable(imgApp.getContext(), id);
                    d.setBounds(0, 0, tempCanvas.getWidth(), tempCanvas.getHeight());
                    if (nM <= 6) {
                        d = changeColor(d, Color.parseColor(CharacterDatabase.getColor(nM + 157)));
                        // The last tint applied is kept in sColorSave for the item's shoulder
                        // piece; a value shorter than two characters leaves the earlier one.
                        if (CharacterDatabase.getColor(nM + 157).length() >= 2) {
                            sColorSave = CharacterDatabase.getColor(nM + 157);
                        }
                    } else if (nM <= 8) {
                        String sMat = DataBaseHelper.readString("mat" + Integer.toString(nM - 6), "equipment", "_id", sCheck).toString().replace("@", sSex.substring(0, 1)).replace("[", "").replace("]", "");
                        sMat = getMaterial(sMat, sChecks, nM - 7);
                        String sColor = DataBaseHelper.readString("code", "colorlists", "name", sMat).toString().replace("[", "").replace("]", "");
                        // Characters 1 to 6 of the code are read as RRGGBB behind a full alpha, so
                        // a code of #336699 becomes #FF336699.
                        d = changeColor(d, Color.parseColor("#FF" + sColor.substring(1, 7)));
                        if (sColor.length() >= 2) {
                            sColorSave = "#FF" + sColor.substring(1, 7);
                        }
                    }
                    d.draw(tempCanvas);
                }
            }
        }

        // The shoulder column is read even when no item was found. A non-empty value adds a
        // shoulder drawable with the last saved tint, which drawCharacter paints at location 32.
        sFile = DataBaseHelper.readString("shoulder", "equipment", "_id", sCheck).toString().replace("@", sSex.substring(0, 1)).replace("[", "").replace("]", "");

        if (!sFile.equals("") && !sFile.equals("null")) {
            listShoulders.add(sFile);
            listShoulderColors.add(sColorSave);
        }

        sRet = sCheck;
        return sRet;
    }

    /**
     * Clears all ten choice buttons and both arrows, resets nAdd to 0, rebuilds listChoice for the
     * dropdown position and then calls btnLoad to show the first page. Color lists come from
     * colorlists by tag and are sorted as strings. Shapes and styles are the numbers 1 to N as
     * strings, which match drawable name suffixes such as fhair12.
     */
    public static void spinnerSet(int position) {
        // Value for buttons and list
        int nN;

        // Reset buttons to default image
        for (nN = 1; nN <= 10; nN++) {
            btnChoice[nN].setImageResource(R.drawable.btnappblank);
            nBtnAct[nN] = 0;
        }
        btnBack.setImageResource(R.drawable.btnappblank);
        nBck = 0;
        btnFwd.setImageResource(R.drawable.btnappblank);
        nFwd = 0;
        listChoice = new ArrayList();
        nAdd = 0;

        // Load the list of choices
        switch (position) {
            // Position 0 and Phenotype (1) leave the list empty here; btnLoad adds the phenotype
            // entries itself.
            case 0:
                break;
            case 1:
                break;
            case 2:
                // Skin and eye colors are limited to codes tagged with both skin (or eyes) and the
                // current body variant, so a change of race changes the palette offered.
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%skin%' AND tags LIKE '%" + sRaceBody + "%';");
                Collections.sort(listChoice);
                break;
            case 3:
            case 4:
            case 5:
                // These all have hair styles

                int nHairStyles = 60;
                // The three hair style entries share one pool of 60 numbers; btnClick stores the
                // chosen number in hmslot_1, hmslot_6 or hmslot_7.
                for (nN = 1; nN <= nHairStyles; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 6:
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%hair%';");
                Collections.sort(listChoice);
                break;
            case 7:
                // Eye Shape
                int nEyeShapes = 8;
                for (nN = 1; nN <= nEyeShapes; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 8:
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%eyes%' AND tags LIKE '%" + sRaceBody + "%';");
                Collections.sort(listChoice);
                break;
            case 9:
                int nEyeBrows = 10;
                for (nN = 1; nN <= nEyeBrows; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 10:
                int nNoses = 10;
                for (nN = 1; nN <= nNoses; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 11:
                int nMouths = 4;
                for (nN = 1; nN <= nMouths; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 12:
                int nBeard = 30;
                // Female or elf figures are offered only beard 1; all others get 30 choices.
                if (sSex.equals("female") || sRace.equals("elf")) {
                    nBeard = 1;
                }
                for (nN = 1; nN <= nBeard; nN++) {
                    listChoice.add(Integer.toString(nN));
                }
                break;
            case 13:
            case 14:
            case 15:
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%cloth%';");
                Collections.sort(listChoice);
                break;
            case 16:
            case 17:
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%leather%';");
                Collections.sort(listChoice);
                break;
            case 18:
            case 19:
                listChoice = DataBaseHelper.readQuery("SELECT code FROM colorlists WHERE tags LIKE '%metal%';");
                Collections.sort(listChoice);
                break;
        }

        btnLoad();
    }

    /**
     * Maps the dropdown position to an appearance column (hmslot_n for shapes and styles, color_n
     * for colors), takes the value shown on the clicked button, saves it and redraws. Button n
     * reads entry n - 1 + nAdd; for example, with nAdd 10, button 3 stores entry 12. Phenotype
     * instead reads entry clicked directly, because btnLoad padded the list so that index 2 is
     * female and index 4 is male.
     */
    public static void btnClick(int clicked) {
        String sCol = "";
        String sVal = "";

        switch (spnEdit.getSelectedItemPosition()) {
            case 1:
                sSex = listChoice.get(clicked).toString().replace("[", "").replace("]", "");
                sCol = "phenotype";
                sVal = sSex;
                break;
            case 2:
                sCol = "color_154";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 3:
                sCol = "hmslot_1";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 4:
                sCol = "hmslot_6";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 5:
                sCol = "hmslot_7";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 6:
                sCol = "color_155";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 7:
                sCol = "hmslot_2";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 8:
                sCol = "color_156";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 9:
                sCol = "hmslot_3";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 10:
                sCol = "hmslot_4";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 11:
                sCol = "hmslot_5";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 12:
                sCol = "hmslot_8";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 13:
                sCol = "color_157";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 14:
                sCol = "color_158";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 15:
                sCol = "color_159";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 16:
                sCol = "color_160";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 17:
                sCol = "color_161";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 18:
                sCol = "color_162";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
            case 19:
                sCol = "color_163";
                sVal = listChoice.get(clicked - 1 + nAdd).toString().replace("[", "").replace("]", "");
                break;
        }

        // loadCharacter runs before drawCharacter so that a new phenotype and its race mapping are
        // in place for the redraw.
        CharacterDatabase.edit(sCol, sVal, "appearance", "character", Integer.toString(nCharacter));
        loadCharacter();
        drawCharacter();
    }

    /**
     * Paints the current page of up to ten choices. Button n shows entry n - 1 + nAdd and is
     * marked active only if that entry exists. Face-related entries get a face built by faceMaker
     * with one layer replaced or recolored to show the candidate; material colors get a tinted
     * swatch. Example: with 25 skin colors and nAdd 10, buttons 1 to 10 show entries 10 to 19 and
     * both arrows turn on; at nAdd 20, only buttons 1 to 5 are active and forward is off.
     */
    public static void btnLoad() {

        // Reset the buttons
        int nN;
        for (nN = 1; nN <= 10; nN++) {
            btnChoice[nN].setImageResource(R.drawable.btnappblank);
            nBtnAct[nN] = 0;
        }
        btnBack.setImageResource(R.drawable.btnappblank);
        nBck = 0;
        btnFwd.setImageResource(R.drawable.btnappblank);
        nFwd = 0;

        // Load buttons depending on dropdown
        switch (spnEdit.getSelectedItemPosition()) {
            case 0:
                break;
            case 1:
                // Pads the list so that female and male land at indexes 2 and 4, matching the only
                // two buttons made active here.
                for (nN = 0; nN <= 1; nN++) {
                    listChoice.add(" ");
                }
                btnChoice[2].setImageResource(R.drawable.appcopper);
                btnChoice[4].setImageResource(R.drawable.appiron);
                nBtnAct[2] = 1;
                nBtnAct[4] = 1;
                listChoice.add("female");
                listChoice.add(" ");
                listChoice.add("male");
                break;
            case 2:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    // Entries past the end of listChoice leave the button blank and inactive.
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // The candidate recolors skin, nose and mouth. Because setColorFilter
                        // replaces the filter faceMaker set, only the candidate color shows.
                        layers[1] = changeColor(layers[1], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        layers[4] = changeColor(layers[4], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        layers[5] = changeColor(layers[5], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        // The layer stack is rendered at its intrinsic size and then scaled to an
                        // nButtonSize square.
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 3:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // For style lists the entry equals nAdd + nN as a string, so the drawable
                        // number is built straight from the page position; here it replaces the
                        // main hair, layer 7.
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[7] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[7] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[7]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[7] = changeColor(layers[7], Color.parseColor(CharacterDatabase.getColor(155)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 4:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        // Bangs candidates replace layer 8, the top of the stack.
                        layers[8] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[8] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[8]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[8] = changeColor(layers[8], Color.parseColor(CharacterDatabase.getColor(155)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 5:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "hair" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        // Hair-behind candidates replace layer 0, the bottom of the stack.
                        layers[0] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[0] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[0]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[0] = changeColor(layers[0], Color.parseColor(CharacterDatabase.getColor(155)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 6:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // A hair color candidate recolors the brows, main hair, bangs and hair
                        // behind.
                        layers[3] = changeColor(layers[3], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        layers[7] = changeColor(layers[7], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        layers[8] = changeColor(layers[8], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        layers[0] = changeColor(layers[0], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 7:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // Eye shape candidates replace layer 2 and keep the current eye color 156.
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "eyes" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[2] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[2] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[2]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[2] = changeColor(layers[2], Color.parseColor(CharacterDatabase.getColor(156)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 8:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // An eye color candidate recolors only the eyes layer.
                        layers[2] = changeColor(layers[2], Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));


                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 9:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // Eyebrow candidates replace layer 3 in the current hair color.
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "ebrow" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[3] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[3] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[3]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[3] = changeColor(layers[3], Color.parseColor(CharacterDatabase.getColor(155)));

                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 10:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // Nose candidates replace layer 4 in the current skin color.
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "nose" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[4] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[4] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[4]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[4] = changeColor(layers[4], Color.parseColor(CharacterDatabase.getColor(154)));


                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }

                break;
            case 11:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // Mouth candidates replace layer 5 in the current skin color.
                        int id = imgApp.getContext().getResources().getIdentifier(sSex.substring(0, 1) + "mouth" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[5] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[5] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[5]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[5] = changeColor(layers[5], Color.parseColor(CharacterDatabase.getColor(154)));


                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 12:
                // Load the list of choices
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Draw a face preview in the button
                        Drawable[] layers = new Drawable[9];
                        faceMaker(layers);
                        // Beard candidates replace layer 6; as in drawCharacter, the name has no
                        // sex prefix.
                        int id = imgApp.getContext().getResources().getIdentifier("beard" + Integer.toString(nAdd + nN), "drawable", imgApp.getContext().getPackageName());
                        layers[6] = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers[6] = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers[6]).getBitmap(), nFaceStartX, nFaceStartY, nFaceX, nFaceY));
                        layers[6] = changeColor(layers[6], Color.parseColor(CharacterDatabase.getColor(155)));


                        LayerDrawable layerDrawable = new LayerDrawable(layers);
                        Bitmap b = Bitmap.createBitmap(layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        layerDrawable.setBounds(0, 0, layerDrawable.getIntrinsicWidth(), layerDrawable.getIntrinsicHeight());
                        layerDrawable.draw(new Canvas(b));
                        Bitmap bs = Bitmap.createScaledBitmap(b, nButtonSize, nButtonSize, true);
                        btnChoice[nN].setImageBitmap(bs);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 13:
            case 14:
            case 15:
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        // Each material entry shows the btncloth swatch copied into a new bitmap,
                        // so every button holds its own drawable and tint; the leather and metal
                        // lists below do the same with btnleather and btnmetal.
                        int id = imgApp.getContext().getResources().getIdentifier("btncloth", "drawable", imgApp.getContext().getPackageName());
                        Drawable layers1 = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers1 = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers1).getBitmap(), 0, 0, layers1.getIntrinsicWidth(), layers1.getIntrinsicHeight()));
                        layers1 = changeColor(layers1, Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        btnChoice[nN].setImageDrawable(layers1);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 16:
            case 17:
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        int id = imgApp.getContext().getResources().getIdentifier("btnleather", "drawable", imgApp.getContext().getPackageName());
                        Drawable layers1 = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers1 = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers1).getBitmap(), 0, 0, layers1.getIntrinsicWidth(), layers1.getIntrinsicHeight()));
                        layers1 = changeColor(layers1, Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        btnChoice[nN].setImageDrawable(layers1);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
            case 18:
            case 19:
                for (nN = 1; nN <= 10; nN++) {
                    if (nN - 1 + nAdd <= listChoice.size() - 1) {
                        int id = imgApp.getContext().getResources().getIdentifier("btnmetal", "drawable", imgApp.getContext().getPackageName());
                        Drawable layers1 = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
                        layers1 = new BitmapDrawable(imgApp.getContext().getResources(), Bitmap.createBitmap(((BitmapDrawable) layers1).getBitmap(), 0, 0, layers1.getIntrinsicWidth(), layers1.getIntrinsicHeight()));
                        layers1 = changeColor(layers1, Color.parseColor("#" + listChoice.get(nN - 1 + nAdd).toString().substring(1, 7)));
                        btnChoice[nN].setImageDrawable(layers1);
                        nBtnAct[nN] = 1;
                    }
                }
                break;
        }

        // Forward turns on when at least one entry exists beyond this page; with nAdd 10 that
        // needs 21 or more entries.
        if (listChoice.size() >= nAdd + 11) {
            nFwd = 1;
            int id = imgApp.getContext().getResources().getIdentifier("btnfwd", "drawable", imgApp.getContext().getPackageName());
            Drawable d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            d.setBounds(0, 0, 90, 45);
            btnFwd.setImageDrawable(d);
        } else {
            nFwd = 0;
            btnFwd.setImageDrawable(null);
        }

        // Back turns on from the second page onward.
        if (nAdd >= 10) {
            nBck = 1;
            int id = imgApp.getContext().getResources().getIdentifier("btnbck", "drawable", imgApp.getContext().getPackageName());
            Drawable d = ContextCompat.getDrawable(imgApp.getContext(), id).mutate();
            d.setBounds(0, 0, 90, 45);
            btnBack.setImageDrawable(d);
        } else {
            nBck = 0;
            btnBack.setImageDrawable(null);
        }
    }

    /**
     * Draws the item equipped at location nN at a fixed anchor for that location, rotated and
     * optionally mirrored around it. Returns a three-letter tag for drawCharacter: "rsh", "lsh" or
     * "bsh" for back slots 3, 2 and 1, otherwise the file name's first three characters, or "null"
     * when nothing was drawn. Locations outside the switch keep an anchor of 0, 0 with no
     * rotation.
     */
    public static String drawItem(Canvas tempCanvas, int nN) {
        String sRet = "null";
        String sChecks = CharacterDatabase.readQuery("SELECT item FROM inventory WHERE character = '" + Integer.toString(nCharacter) + "' AND equipped = '1' AND location ='" + Integer.toString(nN) + "';").toString().replace("[", "").replace("]", "");
        String sCheck = findItem(sChecks);
        String sFile;

        int nXStart = 0;
        int nYStart = 0;
        int nAddFx = 0;
        int nAddFy = 0;
        float fAngle = 0;

        // Set to 1 or -1 per axis, where -1 mirrors the item around the anchor: horizontally for
        // slot 2 and vertically for slot 41.
        int nScalex = 1;
        int nScaley = 1;

        switch (nN) {
            case 1:
                nXStart = 189;
                nYStart = 87;
                nAddFx = 0;
                nAddFy = 13;
                fAngle = 0;
                break;
            case 2:
                nXStart = 235;
                nYStart = 87;
                nAddFx = -14;
                nAddFy = 13;
                fAngle = -30;
                nScalex = -1;
                break;
            case 3:
                nXStart = 143;
                nYStart = 87;
                nAddFx = 14;
                nAddFy = 13;
                fAngle = -30;
                break;
            case 4:
                nXStart = 220;
                nYStart = 236;
                nAddFx = 0;
                nAddFy = 5;
                fAngle = 45;
                break;
            case 5:
                nXStart = 154;
                nYStart = 236;
                nAddFx = 0;
                nAddFy = 5;
                fAngle = -45;
                break;
            case 20:
                nXStart = 151;
                nYStart = 429;
                nAddFx = 0;
                nAddFy = 0;
                fAngle = 0;
                break;
            case 21:
                nXStart = 221;
                nYStart = 429;
                nAddFx = 0;
                nAddFy = 0;
                fAngle = 0;
                break;
            case 33:
                nXStart = 234;
                nYStart = 236;
                nAddFx = 1;
                nAddFy = 5;
                fAngle = -5;
                break;
            case 34:
                nXStart = 142;
                nYStart = 236;
                nAddFx = -1;
                nAddFy = 5;
                fAngle = 5;
                break;
            case 35:
                nXStart = 216;
                nYStart = 236;
                nAddFx = 0;
                nAddFy = 5;
                fAngle = -5;
                break;
            case 36:
                nXStart = 158;
                nYStart = 236;
                nAddFx = 0;
                nAddFy = 5;
                fAngle = -5;
                break;
            case 40:
                nXStart = 124;
                nYStart = 298;
                nAddFx = 0;
                nAddFy = 0;
                fAngle = -85;
                break;
            case 41:
                nXStart = 249;
                nYStart = 298;
                nAddFx = 0;
                nAddFy = 0;
                fAngle = 95;
                nScaley = -1;
                break;
        }
        // The extra offsets apply only to figures that are not male; male figures use the bare
        // anchor.
        if (sSex.equals("male")) {
            nAddFx = 0;
            nAddFy = 0;
        }

        if (!sCheck.equals("") && !sCheck.equals("null")) {
            // Columns itm1 to itm6 are drawn in order. A value of "null" is skipped; any other
            // value is used as a drawable name with '@' replaced by the sex letter.
            for (int nM = 1; nM <= 6; nM++) {
                sFile = DataBaseHelper.readString("itm" + Integer.toString(nM), "equipment", "_id", sCheck).toString().replace("@", sSex.substring(0, 1)).replace("[", "").replace("]", "");
                if (!sFile.equals("null")) {
                    sRet = sFile.substring(0, 3);
                    if (nN == 3) {
                        sRet = "rsh";
                    } else if (nN == 2) {
                        sRet = "lsh";
                    } else if (nN == 1) {
                        sRet = "bsh";
                    }

                    // A bow, but not a crossbow, reports its own file prefix even in a back slot,
                    // replacing the back slot tag that drawCharacter uses for straps.
                    if (sFile.contains("bow") && !sFile.contains("xbow")) {
                        sRet = sFile.substring(0, 3);
                    }

                    // Get the x and y of the offset
                    String sCol = "itm";
                    // Back slots read the grip point from backx and backy, and other slots from
                    // itmx and itmy. Outside the back slots, files starting with "ovr" are tilted
                    // to -15 degrees instead of the slot's own angle.
                    if (nN <= 3) {
                        sCol = "back";
                    } else if (sFile.substring(0, 3).contains("ovr")) {
                        fAngle = -15;
                    }

                    // The stored x and y are the item's own grip point, subtracted so that it
                    // lands on the anchor; both must parse as integers.
                    int nXItm = Integer.parseInt(DataBaseHelper.readString(sCol + "x", "equipment", "_id", sCheck).toString().replace("[", "").replace("]", ""));
                    int nYItm = Integer.parseInt(DataBaseHelper.readString(sCol + "y", "equipment", "_id", sCheck).toString().replace("[", "").replace("]", ""));

                    int id = imgApp.getContext().getResources().getIdentifier(sFile, "drawable", imgApp.getContext().getPackageName());
                    Drawable d3 = ContextCompat.getDrawable(imgApp.getContext(), id);
                    // Example: location 1 on a female figure anchors at 189, 87 + 13 = 100. With
                    // backx 20, backy 10 and a 50 by 120 image, the bounds run from 169, 90 to
                    // 219, 210.
                    d3.setBounds(nXStart + nAddFx - nXItm, nYStart + nAddFy - nYItm, nXStart + nAddFx - nXItm + d3.getIntrinsicWidth(), nYStart + nAddFy - nYItm + d3.getIntrinsicHeight());
                    // itm1 and itm2 take material colors, itm3 takes cloth color 159, itm4 and
                    // itm5 take colors 161 and 162, and itm6 keeps its own colors.
                    if (nM <= 2) {
                        String sMat = DataBaseHelper.readString("mat" + Integer.toString(nM), "equipment", "_id", sCheck).toString().replace("@", sSex.substring(0, 1)).replace("[", "").replace("]", "");
                        sMat = getMaterial(sMat, sChecks, nM - 1);
                        String sColor = DataBaseHelper.readString("code", "colorlists", "name", sMat).toString().replace("[", "").replace("]", "");
                        d3 = changeColor(d3, Color.parseColor("#FF" + sColor.substring(1, 7)));
                    } else if (nM <= 5) {
                        int nCheck = nM + 157;
                        if (nM == 3) {
                            nCheck = 159;
                        }
                        d3 = changeColor(d3, Color.parseColor(CharacterDatabase.getColor(nCheck)));
                    }

                    //Flip if needed
                    tempCanvas.save();
                    // save and restore keep the mirror and rotation from reaching later layers.
                    // The mirror is skipped for an "ovr" file at location 41, so that item is only
                    // rotated.
                    if (nN != 41 || !sFile.substring(0, 3).contains("ovr")) {
                        tempCanvas.scale(nScalex, nScaley, nXStart + nAddFx, nYStart + nAddFy);
                    }
                    tempCanvas.rotate(fAngle, nXStart + nAddFx, nYStart + nAddFy);
                    d3.draw(tempCanvas);
                    tempCanvas.restore();
                }
            }
        }

        return sRet;
    }

    /**
     * Turns the equipped item ids from an inventory query into one equipment id. It tries, in
     * order: the equipment row with the same name as the first item, an equipment name contained
     * in that item's name, equipment whose slots contain Equipment.slotFinder's result, and then
     * the first three characters of that result. Returns an empty string for empty input.
     */
    public static String findItem(String sItem) {
        String sReturn = "";

        if (sItem.equals("")) {
            sReturn = "";
        } else {
            String sCheck;
            String sName = "";

            // We first will find the right name of the item
            // Try to find a match for the item
            // If there are multiple, just take the first
            if (sItem.indexOf(",") >= 0) {
                // Only the id before the first comma is used when several items share the
                // location.
                sName = DataBaseHelper.readString("name", "item", "_id", sItem.substring(0, sItem.indexOf(","))).get(0).toString();
            } else {
                sName = DataBaseHelper.readString("name", "item", "_id", sItem).get(0).toString();
            }

            // See if there's a match for name in equipment
            List listCheck = DataBaseHelper.readString("_id", "equipment", "name", sName);

            // Try to find item
            if (listCheck.size() >= 2) {
                // With two or more equipment rows of that name the first is taken; with one, the
                // list text without brackets is its id.
                sCheck = listCheck.get(0).toString();
            } else {
                sCheck = listCheck.toString().replace("[", "").replace("]", "");
            }

            // If none found, try a subname search
            if (sCheck.equals("") || sCheck.equals("null")) {
                if (sReturn.equals("null")) {
                    sReturn = "";
                }
                List listItems = DataBaseHelper.readString("name", "equipment", "", "");
                // Each equipment name found inside the item name overwrites the previous pick, so
                // the last match in list order wins; for example, an item called Longsword +1
                // matches an equipment row named Longsword.
                for (int nN = 0; nN <= listItems.size() - 1; nN++) {
                    if (sName.indexOf(listItems.get(nN).toString()) >= 0) {
                        sReturn = DataBaseHelper.readString("_id", "equipment", "name", listItems.get(nN).toString()).get(0).toString();
                    }
                }

                // Try to find by slot
                if (sReturn.equals("")) {
                    String sSlots = Equipment.slotFinder(sName);
                    listItems = DataBaseHelper.readQuery("SELECT _id FROM equipment WHERE slots LIKE '%" + sSlots + "%';");
                    if (listItems.size() >= 2) {
                        sReturn = listItems.get(0).toString();
                    } else {
                        sReturn = listItems.toString().replace("[", "").replace("]", "");
                    }
                }

                // Try to find by slot beginning
                if (sReturn.equals("")) {
                    // Falls back to the first three characters of the slot text when the full text
                    // finds nothing.
                    String sSlots = Equipment.slotFinder(sName).substring(0, 3);
                    listItems = DataBaseHelper.readQuery("SELECT _id FROM equipment WHERE slots LIKE '%" + sSlots + "%';");
                    if (listItems.size() >= 2) {
                        sReturn = listItems.get(0).toString();
                    } else {
                        sReturn = listItems.toString().replace("[", "").replace("]", "");
                    }
                }
            } else {
                sReturn = sCheck;
            }
        }
        return sReturn;
    }

    /**
     * Returns the default material sMat unless the item's name or text mentions another colorlists
     * name with the same tags; in that case the last such name in list order is returned. Matching
     * is case-insensitive. Example: with sMat Iron and an item text containing "silver", a Silver
     * row that shares Iron's tags would be returned.
     */
    public static String getMaterial(String sMat, String sItems, int nMat) {
        String sRet = sMat;
        String sTags = DataBaseHelper.readString("tags", "colorlists", "name", sMat).toString().replace("[", "").replace("]", "");

        // sItems is used as the item id here; name and text are joined with a space so that a
        // material word can match in either.
        String sCheckList = DataBaseHelper.readString("name", "item", "_id", sItems).toString().replace("[", "").replace("]", "") + " " + DataBaseHelper.readString("text", "item", "_id", sItems).toString().replace("[", "").replace("]", "");
        sCheckList = sCheckList.toLowerCase();

        List list = DataBaseHelper.readString("name", "colorlists", "tags", sTags);
        for (int nN = 0; nN <= list.size() - 1; nN++) {
            if (sCheckList.indexOf(list.get(nN).toString().toLowerCase()) >= 0) {
                sRet = list.get(nN).toString();
            }
        }

        return sRet;
    }
}
