// Stand-in for the minified support-library Fragment: its short names hand on to
// androidx.fragment.app.Fragment.
package b.h.a;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

public class d_2 extends Fragment
{
    public void O() { super.onPause(); }

    public void P() { super.onResume(); }

    public void Q() { super.onStart(); }

    public void R() { super.onStop(); }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void a(Menu menu, MenuInflater inflater) { super.onCreateOptionsMenu(menu, inflater); }

    public void a(View view, Bundle savedInstanceState) { super.onViewCreated(view, savedInstanceState); }

    public boolean b(MenuItem item) { return super.onOptionsItemSelected(item); }

    public void c(Bundle savedInstanceState) { super.onCreate(savedInstanceState); }

    @Override
    public final void onPause() { O(); }

    @Override
    public final void onResume() { P(); }

    @Override
    public final void onStart() { Q(); }

    @Override
    public final void onStop() { R(); }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { a(menu, inflater); }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) { a(view, savedInstanceState); }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) { return b(item); }

    @Override
    public final void onCreate(Bundle savedInstanceState) { c(savedInstanceState); }

    public final FragmentActivity d() { return getActivity(); }

    public final Context k() { return getContext(); }

    public final Resources u() { return getResources(); }

    public final i p() { return new i(getParentFragmentManager()); }

    public final void f(boolean hasMenu) { setHasOptionsMenu(hasMenu); }

    @SuppressWarnings("deprecation")
    public final void h(boolean retain) { setRetainInstance(retain); }

    public final Bundle i() { return getArguments(); }

    public final void m(Bundle args) { setArguments(args); }

    public final View A() { return getView(); }

    public final void a(Intent intent) { startActivity(intent); }
}
