// Stand-in for the minified support-library FragmentTransaction: its short names hand on to
// androidx.fragment.app.FragmentTransaction.
package b.h.a;

import androidx.fragment.app.FragmentTransaction;

public class n
{
    private final FragmentTransaction transaction;

    public n(FragmentTransaction transaction) { this.transaction = transaction; }

    public n a(int enter, int exit, int popEnter, int popExit)
    {
        transaction.setCustomAnimations(enter, exit, popEnter, popExit);
        return this;
    }

    public n b(int containerViewId, d_2 fragment, String tag)
    {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    public n a(String name)
    {
        transaction.addToBackStack(name);
        return this;
    }

    public int a() { return transaction.commit(); }
}
