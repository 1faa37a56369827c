/*
 * Shows a rating prompt. createRatingView inflates the layout and tints the rating bar's filled
 * stars with the primary color, and onCreateDialog wraps that view in an AlertDialog with rate,
 * "not asking" and "later" buttons. The rate button opens the app's store page through the market
 * scheme and falls back to a web URL when no activity handles it. The host is cast to MainActivity
 * for logging, so only that activity can show this dialog.
 */
package com.sydezo.pritchi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.PrefsUtils;
import com.sydezo.pritchi.R;

/**
 * Rate dialog
 */

public class RateDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // A retained dialog gets its dismiss listener detached here
        if (getDialog() != null && getRetainInstance()){
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    public View createRatingView() {
        // The cast and the getSystemService call need an attached activity, so this is only called
        // from onCreateDialog.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent because AlertDialog.Builder.setView supplies the container
        // later.
        View view = inflater.inflate(R.layout.rate_dialog_fragment, null, false);
        RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);

        int color = ContextCompat.getColor(getContext(), R.color.primaryColor);
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        // Only layer 2, the filled-progress layer of a standard three-layer rating bar drawable,
        // is tinted. The cast and the index depend on that structure.
        stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        ratingBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // do nothing
            }
        });

        return view;
    }

    /**
     * Three buttons. Rate and "not asking" both write ShouldShowRate=false before dismiss(). "Later"
     * writes nothing, so the flag keeps its value.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((MainActivity)getActivity()).logScreen("Rate dialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = createRatingView();
        builder.setView(view);

        builder.setPositiveButton(R.string.btn_rate, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).logSelectContent("rate_5_stars");

                String appPackageName = getActivity().getPackageName();
                // The market scheme is tried first. ActivityNotFoundException means no app
                // resolves it, so the same package id is opened as a web page instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id="
                                    + appPackageName)));
                }

                // The flag is written only after the store activity starts. If the fallback call
                // throws, no preference is written.
                PrefsUtils.setBooleanPref(getActivity(), "ShouldShowRate", false);
                // dismiss() on the fragment closes the dialog and also removes the fragment, which
                // dismissing the DialogInterface alone would not.
                RateDialogFragment.this.dismiss();
            }
        });
        builder.setNegativeButton(R.string.btn_not_asking, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).logSelectContent("never_rate");
                PrefsUtils.setBooleanPref(getActivity(), "ShouldShowRate", false);
                RateDialogFragment.this.dismiss();
            }
        });
        builder.setNeutralButton(R.string.btn_later, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog,  int which){
                RateDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }
}
