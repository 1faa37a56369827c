package com.sydezo.pritchi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

/**
 * Thanksgiving dialog
 */
public class ThanksgivingDialogFragment extends b.h.a.c_2 {

    @Override
    public void M() {
        // A retained dialog gets its dismiss listener detached here
        if (e0() != null && v()){
            e0().setOnDismissListener(null);
        }

        super.M();
    }

    /**
     * Inflated without a parent. The AlertDialog builder gives the view its place.
     */
    public View createContentView() {
        LayoutInflater inflater = (LayoutInflater) d()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.thanksgiving_dialog_fragment, null, false);

        return view;
    }

    /**
     * Neither button writes a preference. OK only calls d0(); share logs, shares and then calls
     * d0().
     */
    @Override
    public Dialog n(Bundle savedInstanceState) {
        ((MainActivity)d()).logScreen("Thanksgiving dialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(d());
        View view = createContentView();
        builder.setView(view);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ThanksgivingDialogFragment.this.d0();
            }
        });

        builder.setNeutralButton(R.string.share_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)d()).logSelectContent("shared_from_thanksgiving");
                // The share call uses k() and runs before d0() on this fragment.
                AppUtils.shareApp(k());
                ThanksgivingDialogFragment.this.d0();
            }
        });
        return builder.create();
    }
}
