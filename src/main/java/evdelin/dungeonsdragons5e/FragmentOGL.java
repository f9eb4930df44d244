/*
 * Inflates the licence notice layout unattached and returns it; unlike the pager pages, it sets no
 * shared current-page field and retains no instance.
 */
package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the licence notice in the front page's frame.
 */
public class FragmentOGL extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ogl, container, false);
    }
}
