// Stand-in for the ad service's banner view, which is not rebuilt here. A load request succeeds
// when the device has a connected network and then shows a plain placeholder banner; offline it
// fails with the network error code. Either result is posted, so a listener set right after the
// load call hears it.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setAdListener(AdListener listener)
    {
        this.listener = listener;
    }

    @SuppressWarnings("deprecation")
    public void loadAd(AdRequest request)
    {
        post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager cm = (ConnectivityManager)getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = cm.getActiveNetworkInfo();
                if (network != null && network.isConnected())
                {
                    setText("Ad");
                    setTextColor(Color.BLACK);
                    setBackgroundColor(Color.rgb(0xFF, 0xEB, 0x3B));
                    if (listener != null)
                        listener.onAdLoaded();
                }
                else if (listener != null)
                {
                    listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                }
            }
        });
    }
}
