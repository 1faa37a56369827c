// Stand-in for the minified support-library DialogFragment: its short names hand on to
// androidx.fragment.app.DialogFragment.
package b.h.a;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class c_2 extends DialogFragment
{
    public void M() { super.onDestroyView(); }

    public Dialog n(Bundle savedInstanceState) { return super.onCreateDialog(savedInstanceState); }

    @Override
    public final void onDestroyView() { M(); }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) { return n(savedInstanceState); }

    public final Dialog e0() { return getDialog(); }

    @SuppressWarnings("deprecation")
    public final boolean v() { return getRetainInstance(); }

    public final void d0() { dismiss(); }

    public final void a(i manager, String tag) { show(manager.manager, tag); }

    public final FragmentActivity d() { return getActivity(); }

    public final Context k() { return getContext(); }

    public final Resources u() { return getResources(); }

    public final void a(Intent intent) { startActivity(intent); }
}
