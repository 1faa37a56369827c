/*
 * Shows a dialog promoting a partner app and, on Install, opens that app's store page. The app
 * key, name and description travel in the arguments bundle. Without arguments the layout's own
 * texts remain and the biographies app is promoted. The install handler finds the package name
 * through a string resource built from the app key, tries a market link and falls back to the web
 * page.
 */
package com.sydezo.pritchi.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

public class NewAppDialogFragment extends DialogFragment
{
    /**
     * The framework recreates the fragment through this constructor and restores any arguments
     * with it.
     */
    public NewAppDialogFragment()
    {
    }

    /**
     * A dialog for one of the partner apps: app is "biographies", "business" or "engapp", and the
     * two strings are its name and description.
     */
    public NewAppDialogFragment(String app, int nameRes, int descriptionRes)
    {
        Bundle args = new Bundle();
        args.putString("app", app);
        args.putInt("name", nameRes);
        args.putInt("description", descriptionRes);
        // Kept in arguments rather than fields, so they survive the fragment being recreated.
        setArguments(args);
    }

    /**
     * The promoted app's package, named by the string resource app + "_package_name"; the
     * biographies app unless the dialog was made for another.
     */
    private String getPromotedPackage()
    {
        // For example, app "engapp" looks up the string resource named engapp_package_name.
        String app = getArguments() == null ? "biographies" : getArguments().getString("app");
        return getResources().getString(getResources().getIdentifier(app + "_package_name", "string", getActivity().getPackageName()));
    }

    @Override
    public void onDestroyView()
    {
        Dialog dialog = getDialog();
        // With a retained instance, the dismiss listener is cleared first. Tearing down the dialog
        // on a configuration change then doesn't dismiss the fragment itself.
        if (dialog != null && getRetainInstance())
            dialog.setOnDismissListener(null);
        super.onDestroyView();
    }

    public View createDialogView()
    {
        Context ctx = getActivity();
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        // No parent is given because the builder attaches the view to the dialog.
        View view = inflater.inflate(R.layout.newapp_dialog_fragment, null, false);
        if (getArguments() != null)
        {
            ((TextView)view.findViewById(R.id.newAppName)).setText(getArguments().getInt("name"));
            ((TextView)view.findViewById(R.id.newAppDescription)).setText(getArguments().getInt("description"));
        }
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ((MainActivity)getActivity()).logScreen("NewApp dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(createDialogView());
        builder.setPositiveButton(R.string.btn_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)getActivity()).logSelectContent("Install new app from NewApp dialog");
                String packageName = getPromotedPackage();
                try
                {
                    // A device with no app for market links throws ActivityNotFoundException,
                    // which is handled below by opening the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                // Runs after either launch path.
                dismiss();
            }
        });
        builder.setNeutralButton(R.string.btn_dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        });
        return builder.create();
    }
}
