// Stand-in for the minified support-library Fragment: its short name d() hands on to
// androidx.fragment.app.Fragment.getActivity().
package b.h.a;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class d_2 extends Fragment
{
    public final FragmentActivity d() { return getActivity(); }
}
