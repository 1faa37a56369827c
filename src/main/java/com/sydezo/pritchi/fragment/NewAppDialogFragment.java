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

import b.h.a.c_2;

import com.sydezo.pritchi.MainActivity;
import com.sydezo.pritchi.R;

/**
 * Dialog promoting the biographies app, with a button that opens its store listing.
 */
public class NewAppDialogFragment extends c_2
{
    @Override
    public void M()
    {
        Dialog dialog = e0();
        if (dialog != null && v())
            dialog.setOnDismissListener(null);
        super.M();
    }

    public View createDialogView()
    {
        Context ctx = d();
        LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
        // The parent is null because the AlertDialog supplies the container for the view.
        return inflater.inflate(R.layout.newapp_dialog_fragment, null, false);
    }

    @Override
    public Dialog n(Bundle savedInstanceState)
    {
        ((MainActivity)d()).logScreen("NewApp dialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(d());
        builder.setView(createDialogView());
        builder.setPositiveButton(R.string.btn_install, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((MainActivity)d()).logSelectContent("Install new app from NewApp dialog");
                String packageName = u().getString(R.string.biographies_package_name);
                // The market: URI needs a store app to handle it. When no activity can, the same
                // listing opens as a web URL instead.
                try
                {
                    a(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                }
                catch (ActivityNotFoundException anfe)
                {
                    a(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
                }
                d0();
            }
        });
        builder.setNeutralButton(R.string.btn_dismiss, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                d0();
            }
        });
        return builder.create();
    }
}
