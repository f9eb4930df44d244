/*
 * Hosts the main screen. On the first view creation it builds a MainFragment, stores it in
 * MainActivity.frgMain and places it in root_frame. Later creations put that same stored fragment
 * back into the frame.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RootFragment extends Fragment {

    private static final String TAG = "RootFragment";
    private static int nRan = 0;
    public static int nFirstRun = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, " ***** Running RootFragment... *****");

        View view = inflater.inflate(R.layout.root_fragment, container, false);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // nRan is static, so it outlives this fragment's instances and the MainFragment is built
        // once per process.
        if (nRan == 0) {
            MainActivity.frgMain = new MainFragment();
            nRan = 1;
            transaction.replace(R.id.root_frame, MainActivity.frgMain);
            transaction.commit();
            // A retained instance keeps this fragment through configuration changes such as
            // rotation.
            setRetainInstance(true);
        }
        else {
            transaction.replace(R.id.root_frame, MainActivity.frgMain);
            transaction.commit();
            setRetainInstance(true);
        }

        return view;
    }
}
