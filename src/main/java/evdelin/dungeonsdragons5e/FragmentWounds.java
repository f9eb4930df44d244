/*
 * Hosts the wounds page of the pager and keeps its data and views in public static fields that
 * other code reads and writes directly. newInstance records the new fragment in
 * MainActivity.frgWounds. onCreateView then inflates the loader layout and marks that stored
 * fragment as MainActivity.fCurrent. Because the fields are static, every instance of this class
 * shares one copy of them.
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

public class FragmentWounds extends Fragment {
    public static int nS;
    public static int nW;
    public static int nF;
    public static int nD;
    public static String sMsg;
    public static int nCharacter;
    public static ArrayList<String> lAct;
    public static ArrayList<String> lActDesc;
    public static ArrayList<String> lWard;
    public static ArrayList<String> lWardDesc;
    public static Spinner spnActions;
    public static Spinner spnWards;
    public static Spinner spnLocation;
    public static TextView tvActions;
    public static TextView tvWards;
    public static TextView tvArmor;
    public static Button[] btnHeal;
    public static TextView[] tvWnd;
    public static Button[] btnWound;
    public static List listDamage;
    public static List listWeaponNotes;
    public static List listWeaponAbility;
    public static List listWeapons;
    public static List listWeaponProperties;
    public static int[] nWndCalc;
    public static String[] sArmor;
    public static String sOld;
    public static TextView tvMove;
    public static int nEncumbrance;
    public static String[] sData;
    public static String sInj;
    public static TextView[] tvInj;
    public static Context context;
    public static TextView[] tvCalc;
    public static WeaponListAdapter adapterWeapons;
    public static ArrayList<WeaponList> arWeapons;
    public static ListView lvWeapons;
    private static int nButton = 0;

    /**
     * Creates the fragment and registers it with the activity. The sectionNumber argument is not
     * used and the arguments bundle stays empty.
     */
    public static FragmentWounds newInstance(int sectionNumber) {
        FragmentWounds fragment = new FragmentWounds();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Storing the instance here means MainActivity's pager case 3 finds frgWounds already set
        // and returns this instance instead of building a second one.
        MainActivity.frgWounds = fragment;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_wounds_loader, container, false);
        // Marks MainActivity.frgWounds as current, not necessarily this object. The two are the
        // same when the pager or newInstance created this instance.
        MainActivity.fCurrent=MainActivity.frgWounds;
        // Keeps this fragment object when the activity is recreated, for example on rotation, so
        // the reference cached in MainActivity.frgWounds stays valid.
        setRetainInstance(true);
        return rv;
    }


}
