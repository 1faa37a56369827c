// Stand-in for the minified support-library FragmentManager: its short names hand on to
// androidx.fragment.app.FragmentManager.
package b.h.a;

import androidx.fragment.app.FragmentManager;

public class i
{
    final FragmentManager manager;

    public i(FragmentManager manager) { this.manager = manager; }

    public n a() { return new n(manager.beginTransaction()); }

    public void e() { manager.popBackStack(); }
}
