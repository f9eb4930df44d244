package evdelin.dungeonsdragons5e;

import android.support.v4.app.Fragment;

/**
 * Fragment with no view of its own: onCreateView is not overridden, so it shows nothing.
 */
public class AppearanceOld extends Fragment{

    public AppearanceOld() {
        // Required empty public constructor
    }

}
