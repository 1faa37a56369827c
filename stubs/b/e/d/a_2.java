// Stand-in for the minified support-library ContextCompat: hands on to androidx.core.content.ContextCompat.
package b.e.d;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a_2
{
    public static int a(Context context, int colorRes) { return ContextCompat.getColor(context, colorRes); }
}
