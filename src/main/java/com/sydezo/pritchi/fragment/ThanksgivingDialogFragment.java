/*
 * Shows a fixed thank-you layout in an AlertDialog with an OK button and a share button.
 * createContentView only inflates the layout, and onCreateDialog logs the screen through a
 * MainActivity cast and builds the buttons. onDestroyView detaches the dismiss listener of a
 * retained instance before calling super.
 */
package com.sydezo.pritchi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.sydezo.pritchi.AppUtils;
import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

/**
 * Thanksgiving dialog
 */
public class ThanksgivingDialogFragment extends DialogFragment {

    @Override
    public void onDestroyView() {
        // A retained dialog gets its dismiss listener detached here
        if (getDialog() != null && getRetainInstance()){
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }

    public View createContentView() {
        // Needs an attached activity, which is the case during onCreateDialog.
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // No parent is given because the builder's setView places the view.
        View view = inflater.inflate(R.layout.thanksgiving_dialog_fragment, null, false);

        return view;
    }

    /**
     * Neither button writes a preference. OK only calls dismiss(); share logs, shares and then calls
     * dismiss().
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ((MainActivity)getActivity()).logScreen("Thanksgiving dialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = createContentView();
        builder.setView(view);

        builder.setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ThanksgivingDialogFragment.this.dismiss();
            }
        });

        // The share action uses the neutral slot, so it appears apart from OK.
        builder.setNeutralButton(R.string.share_title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).logSelectContent("shared_from_thanksgiving");
                // The share call uses getContext() and runs before dismiss() on this fragment.
                AppUtils.shareApp(getContext());
                ThanksgivingDialogFragment.this.dismiss();
            }
        });
        return builder.create();
    }
}
