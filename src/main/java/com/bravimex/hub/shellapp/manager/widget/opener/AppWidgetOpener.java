/*
 * Launches an installed app whose package name is taken from the widget's scheme. When that
 * package is not installed, it asks with a yes/no dialog whether to open the widget's URL instead.
 * open queries the PackageManager, and alertInstall builds the dialog from string resources, with
 * the widget name filled into the message template.
 */
package com.bravimex.hub.shellapp.manager.widget.opener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.bravimex.hub.shellapp.R;
import com.bravimex.hub.shellapp.manager.widget.protocol.OpenerProtocol;
import com.bravimex.hub.shellapp.model.Widget;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

public class AppWidgetOpener extends BaseComponent implements OpenerProtocol {

    @Override
    public String getName() {
        return "app";
    }

    @Override
    public void open(Activity starter, Widget toOpen) {
        PackageManager pm = starter.getPackageManager();

        PackageInfo pi = null;
        try {
            // A missing package throws NameNotFoundException; it is logged and leaves pi null,
            // which routes to the install dialog.
            pi = pm.getPackageInfo(toOpen.getScheme(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AMWAYHUB_DEBUG.SHELLAPP", String.format("App %s has not installed.", toOpen.getName()));
        }

        if (pi == null) {
            alertInstall(starter, toOpen);
        } else {
            // The same scheme value names the package whose launch intent is started.
            Intent intent = pm.getLaunchIntentForPackage(toOpen.getScheme());
            starter.startActivity(intent);
        }
    }

    private void alertInstall(final Activity starter, final Widget widget) {
        // One listener serves both buttons: it always dismisses, and only the positive button
        // opens the widget URL with ACTION_VIEW, so "no" just closes the dialog.
        DialogInterface.OnClickListener conformInstallDialogListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                    Uri uri = Uri.parse(widget.getUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    starter.startActivity(intent);
                }
            }
        };

        String messageTemplate = starter.getResources().getString(R.string.sa_dialog_install_message);
        // The widget name is the only format argument given to the resource template.
        String message = String.format(messageTemplate, widget.getName());
        AlertDialog.Builder mDialog = new AlertDialog.Builder(starter);
        mDialog.setTitle(R.string.sa_dialog_info)
                .setMessage(message)
                .setPositiveButton(R.string.sa_btn_yes, conformInstallDialogListener)
                .setNegativeButton(R.string.sa_btn_no, conformInstallDialogListener)
                .create()
                .show();
    }
}
