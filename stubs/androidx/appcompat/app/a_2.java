// Stand-in for the minified support-library ActionBar: its short names hand on to
// androidx.appcompat.app.ActionBar.
package androidx.appcompat.app;

public class a_2
{
    private final ActionBar bar;

    public a_2(ActionBar bar) { this.bar = bar; }

    public void a(int titleRes) { bar.setTitle(titleRes); }

    public void a(CharSequence title) { bar.setTitle(title); }

    public void d(boolean showHomeAsUp) { bar.setDisplayHomeAsUpEnabled(showHomeAsUp); }

    public boolean l() { return bar.isShowing(); }

    public void o() { bar.show(); }

    public void j() { bar.hide(); }

    public int h() { return bar.getHeight(); }
}
