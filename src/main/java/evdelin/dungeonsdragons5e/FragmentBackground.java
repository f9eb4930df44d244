package evdelin.dungeonsdragons5e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager page that holds its content fragments through the <fragment> tags of its loader layout.
 */
public class FragmentBackground extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_background_loader, container, false);
        MainActivity.fCurrent=MainActivity.frgbck;
        setRetainInstance(true);
        return rv;
    }
}
