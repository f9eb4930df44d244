/*
 * Fragment that inflates the wounds layout and adds nothing beyond the superclass call in onStart.
 * Its fields are public or private statics, shared by every instance and reachable without one.
 */
package evdelin.dungeonsdragons5e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class CombatOld extends Fragment {

    public CombatOld() {
        // Required empty public constructor
    }

    /**
     * sectionNumber is not stored; each call returns a new fragment without arguments.
     */
    public static CombatOld newInstance(int sectionNumber){

        CombatOld fragment = new CombatOld();
        return fragment;
    }
    public static WeaponListAdapter adapterWeapons;
    private static int nButton, nWeapon;
    public static TextView[] tvCalc, tvWnd, tvInj;
    public static String sOld, sInj, sMsg;
    public static int[] nWndCalc;
    public static int nCharacter, nEncumbrance, nBow;
    public static int nS, nD, nF, nW;
    public static Button[] btnHeal, btnWound;
    public static String[] sData, sArmor;
    public static ListView lvWeapons;
    public static List listWeapons, listWeaponAbility, listDamage, listWeaponIDs, listWeaponNotes, listWeaponProperties;
    public static TextView tvArmor, tvMove;
    public static Context context;
    public static ArrayList<WeaponList> arWeapons;
    public static Spinner spnWards, spnActions, spnLocation;
    public static ArrayList<String> lWard, lAct, lWardDesc, lActDesc;

    static{
        // nButton and nWeapon are set to 0 once, when the class loads, not each time a fragment is
        // created.
        nButton = 0;
        nWeapon = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false so the fragment manager adds the view to the container itself.
        View rv = inflater.inflate(R.layout.fragment_wounds_act, container, false);
        return rv;
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
