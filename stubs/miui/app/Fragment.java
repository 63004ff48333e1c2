// Stand-in for the phone maker's miui.app.Fragment: an android.app.Fragment whose view comes from
// onInflateView and whose action bar is the host activity's.
package miui.app;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onInflateView(inflater, container, savedInstanceState);
    }

    public ActionBar getActionBar() {
        return getActivity() == null ? null : getActivity().getActionBar();
    }
}
