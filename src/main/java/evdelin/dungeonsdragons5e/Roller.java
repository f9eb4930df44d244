/*
 * Turns an ability score from 8 to 20 into three dice whose sizes grow with the score, rolls them
 * and shows the faces and their sums on screen. ActRoller picks the die sizes and rolls, RollCalc
 * ranks the dice into low, middle and high, and nSetRoll stores the total and the partial sums in
 * aRoll, which ChangeRoll then draws. All state is static, so ChangeRoll works only after onStart
 * has found the views and resources. Tapping a die rerolls it through Reroller. The fourth die
 * starts empty, and once it is rolled the lowest of the four dice drops out.
 */
package evdelin.dungeonsdragons5e;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import java.security.SecureRandom;
import java.util.Random;

public class Roller extends Fragment {
    private static TextView lblLabel, lblLine1, lblLine2;
    private static CheckBox cbxAdvantage;

    public static int nScore, nExplosions;
    public static int nCheck, nRss;
    /**
     * Slots 1 to 4 hold the dice shown and slot 0 is unused. A 0 in slot 4 means the fourth die
     * has not been rolled yet.
     */
    public static int[] nRoll = new int[5];
    /**
     * Index 0 is the total with explosions added, 1 to 3 are low, middle and high, and 4 to 7 are
     * the sums LM, LH, MH and LMH.
     */
    public static int[] aRoll = new int[8];
    public static int[] nSides = new int[5];
    public static int nRollx, nSidesx;
    public static String sAdvantage = "N";
    public static ImageButton[] btnDice = new ImageButton[5];
    public static Resources mResources;

    private static TextView[] tvDice = new TextView[5];

    public Roller() { }

    public static Roller newInstance() {
        Roller fragment = new Roller();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rv;
        rv = inflater.inflate(R.layout.fragment_roller, container, false);
        return rv;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Views are looked up on the activity and kept in static fields so the static methods
        // below can update them.
        lblLabel = (TextView) getActivity().findViewById(R.id.tvLabel);
        lblLine1= (TextView) getActivity().findViewById(R.id.tvLine1);
        lblLine2 = (TextView) getActivity().findViewById(R.id.tvLine2);
        btnDice[1] = (ImageButton) getActivity().findViewById(R.id.btnDice1);
        btnDice[2] = (ImageButton) getActivity().findViewById(R.id.btnDice2);
        btnDice[3] = (ImageButton) getActivity().findViewById(R.id.btnDice3);
        btnDice[4] = (ImageButton) getActivity().findViewById(R.id.btnDice4);

        tvDice[1] = (TextView) getActivity().findViewById(R.id.tvDice1);
        tvDice[2] = (TextView) getActivity().findViewById(R.id.tvDice2);
        tvDice[3] = (TextView) getActivity().findViewById(R.id.tvDice3);
        tvDice[4] = (TextView) getActivity().findViewById(R.id.tvDice4);

        // Rolls before the first ChangeRoll, which reads the filled aRoll, nRoll and nSides.
        ActRoller();
        for (int nN=1; nN<=4; nN++) {
            final int nM = nN;
            btnDice[nM].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Reroller(nM, nSides[nM]);
                    ChangeRoll();
                }
            });
        }
        // mResources must be set before ChangeRoll, which uses it to find the die images.
        mResources = getResources();
        ChangeRoll();
    }

    public static void ChangeRoll() {
        String sString;
        sString = Stats.sRolled + " roll: " + Integer.toString(aRoll[0]);
        lblLabel.setText(sString);
        sString = "   L: " + Integer.toString(aRoll[1]) + "    M: " +
                Integer.toString(aRoll[2]) + "    H:" + Integer.toString(aRoll[3]);
        lblLine1.setText(sString);
        sString = "LM: " + Integer.toString(aRoll[4]) + "  LH: " + Integer.toString(aRoll[5]) +
                "  MH: " + Integer.toString(aRoll[6]) + "  LMH: " + Integer.toString(aRoll[7]);
        lblLine2.setText(sString);

        for (int nN=1; nN<=4; nN++) {
            // Only the fourth die can be 0, because nRollDice returns at least 1. It shows a blank
            // face and is offered as the advantage die.
            if (nRoll[nN] == 0) {
                btnDice[nN].setImageResource(R.drawable.d0_0);
                tvDice[nN].setText("advantage");
            }
            else {
                // The image name is built from sides and face, so a d8 showing 5 looks up drawable
                // d8_5.
                nRss = mResources.getIdentifier("d" + Integer.toString(nSides[nN]) + "_" +
                        Integer.toString(nRoll[nN]), "drawable",
                        "evdelin.dungeonsdragons5e");
                btnDice[nN].setImageResource(nRss);
                tvDice[nN].setText("reroll");
                // A die on its highest face explodes: rerolling it adds that face to nExplosions.
                if (nSides[nN] == nRoll[nN]) {
                    tvDice[nN].setText("EXPLODE!");
                }
            }
        }
    }

    public static void ActRoller() {
        int nA=4, nB=4, nC=4;
        // Each step of score adds two sides to one die, first die first. For example, 8 gives d4
        // d4 d4, 9 gives d6 d4 d4, 12 gives d8 d6 d6 and 20 gives d12 d12 d12. Scores outside 8 to
        // 20 keep three d4.
        switch (nScore) {
            case 8: nA=4; nB=4; nC=4; aRoll[0] = 0; break;
            case 9: nA=6; nB=4; nC=4; aRoll[0] = 0; break;
            case 10: nA=6; nB=6; nC=4; aRoll[0] = 0; break;
            case 11: nA=6; nB=6; nC=6; aRoll[0] = 0;break;
            case 12: nA=8; nB=6; nC=6; aRoll[0] = 0; break;
            case 13: nA=8; nB=8; nC=6; aRoll[0] = 0; break;
            case 14: nA=8; nB=8; nC=8; aRoll[0] = 0; break;
            case 15: nA=10; nB=8; nC=8; aRoll[0] = 0; break;
            case 16: nA=10; nB=10; nC=8; aRoll[0] = 0; break;
            case 17: nA=10; nB=10; nC=10; aRoll[0] = 0; break;
            case 18: nA=12; nB=10; nC=10; aRoll[0] = 0; break;
            case 19: nA=12; nB=12; nC=10; aRoll[0] = 0; break;
            case 20: nA=12; nB=12; nC=12; aRoll[0] = 0; break;
        }
        Random generator = new Random();
        nRoll[1] = nRollDice(nA);
        nRoll[2] = nRollDice(nB);
        nRoll[3] = nRollDice(nC);
        // The fourth die starts unrolled, but when tapped it is rolled with the third die's size.
        nRoll[4] = 0;
        nSides[1] = nA;
        nSides[2] = nB;
        nSides[3] = nC;
        nSides[4] = nC;
        // A fresh roll clears the bonus kept from earlier explosions.
        nExplosions = 0;
        RollCalc();
    }

    public static void RollCalc() {
        int nH, nM, nL;
        // While the fourth die is 0 these rank the three real dice. Once it is rolled, the lowest
        // of the four is left out.
        nH = nHigh(nRoll[1], nRoll[2], nRoll[3], nRoll[4]);
        nM = nMid(nRoll[1], nRoll[2], nRoll[3], nRoll[4]);
        nL = nLow(nRoll[1], nRoll[2], nRoll[3], nRoll[4]);
        nSetRoll(nL, nM, nH);
    }

    public static void nSetRoll(int nL, int nM, int nH) {
        // Only the total includes explosions, and the partial sums use the current faces alone.
        aRoll[0] = nExplosions + nL + nM + nH;
        aRoll[1] = nL;
        aRoll[2] = nM;
        aRoll[3] = nH;
        aRoll[4] = nL + nM;
        aRoll[5] = nL + nH;
        aRoll[6] = nM + nH;
        aRoll[7] = nL + nM + nH;
    }

    public static int nRollDice(int nNumSides) {
        SecureRandom randomGenerator = new SecureRandom();
        // nextInt gives 0 to n-1, so the face runs from 1 to n. n must be positive.
        return randomGenerator.nextInt(nNumSides) + 1;
    }

    public static int nHigh(int nR1, int nR2, int nR3, int nR4) {
        int nH;
        nH = Math.max(Math.max(nR1, nR4), Math.max(nR2, nR3));
        return nH;
    }

    /**
     * The smallest of all pairwise maxima is the second lowest of four values. For 2, 5, 3, 0 the
     * pair maxima are 5, 3, 2, 5, 5, 3, so the result is 2.
     */
    public static int nLow(int nR1, int nR2, int nR3, int nR4) {
        int nL;
        int n12, n13, n14, n23, n24, n34;
        n12 = Math.max(nR1, nR2);
        n13 = Math.max(nR1, nR3);
        n14 = Math.max(nR1, nR4);
        n23 = Math.max(nR2, nR3);
        n24 = Math.max(nR2, nR4);
        n34 = Math.max(nR3, nR4);
        nL = Math.min(Math.min(Math.min(n12, n13), n14), Math.min(Math.min(n23, n24), n34));
        return nL;
    }

    /**
     * Yields the second highest of four values. For 2, 5, 3, 0 it computes max(min(2,5), min(5,3))
     * = 3.
     */
    public static int nMid(int nR1, int nR2, int nR3, int nR4) {
        int nM;
        nM = Math.max(Math.min(Math.max(nR1, nR4), Math.max(nR2, nR3)),
                Math.min(Math.max(nR2, nR4), Math.max(nR1, nR3)));
        return nM;
    }

    public static void Reroller(int nRollx, int nSidesx) {
        int nNew = nRollDice(nSidesx);
        // The old face is checked before it is replaced. A d6 showing 6 adds 6 to nExplosions and
        // then takes its new face.
        if (nRoll[nRollx] == nSidesx) {
            nExplosions += nRoll[nRollx];
        }
        nRoll[nRollx] = nNew;
        RollCalc();
    }
}
