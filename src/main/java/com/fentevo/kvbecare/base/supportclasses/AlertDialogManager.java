/*
 * Thin wrapper over the platform AlertDialog builder. showDialog builds and shows at once, and
 * showAppSettingsDialog reuses it with a fixed title and an OK action. Listeners are optional, and
 * each runs after its button has already dismissed the dialog.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.fentevo.kvbecare.R;

/**
 * Shows a message dialog with OK and, on request, Cancel. Each button closes the dialog and then
 * runs its listener, if one was given.
 */
public class AlertDialogManager {

    /**
     * Used to build the dialog and to start the settings screen, so it needs a context that can
     * host a window, such as an activity.
     */
    private Context context;

    public AlertDialogManager(Context context) {
        this.context = context;
    }

    public void showDialog(String title, String message, boolean showCancel,
                           final ICustomClickListener positiveListener,
                           final ICustomClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // Back and outside taps do not close the dialog, so a button press is the only way out.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first lets the listener open another dialog or screen without this
                // one still showing.
                dialog.dismiss();
                if (positiveListener != null) {
                    positiveListener.onClick();
                }
            }
        });
        // When false, only OK appears, and negativeListener is never called.
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (negativeListener != null) {
                        negativeListener.onClick();
                    }
                }
            });
        }
        builder.create().show();
    }

    /**
     * For a permission denied with "never ask again": the system no longer prompts, so OK opens
     * this app's details settings screen, the only place left to grant it.
     */
    public void showAppSettingsDialog(String message) {
        // Cancel gets no listener, so it only closes the dialog.
        showDialog(context.getString(R.string.app_permission), message, true, new ICustomClickListener() {
            @Override
            public void onClick() {
                // The URI takes the form "package:" plus this app's package name, which picks the
                // app whose details screen opens.
                context.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null)));
            }
        }, null);
    }
}
