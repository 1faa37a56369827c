// Stand-in for the app store's billing service, which is not rebuilt here. Every purchase answers
// unpaid; only a test's own call to setPaid makes it answer paid. The answer is posted, as a real
// purchase flow answers later.
package billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing
{
    public interface Listener
    {
        void onPurchaseResult(boolean paid);
    }

    private static boolean paid = false;

    /** For tests only. */
    public static void setPaid(boolean value)
    {
        paid = value;
    }

    public static void purchase(final Listener listener)
    {
        final boolean result = paid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(result);
            }
        });
    }
}
