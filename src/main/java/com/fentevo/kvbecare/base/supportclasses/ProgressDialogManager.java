/*
 * Keeps one lazily created manager whose only work is to configure a new ProgressDialog on each
 * call. It holds no dialog itself, so every screen owns the dialog it gets and must dismiss it.
 */
package com.fentevo.kvbecare.base.supportclasses;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Builds the "Please wait..." progress dialog the screens show during a request. The caller shows
 * and dismisses it.
 */
public class ProgressDialogManager {

    private static ProgressDialogManager instance;

    private ProgressDialogManager() {
    }

    public static synchronized ProgressDialogManager getInstance() {
        if (instance == null) {
            instance = new ProgressDialogManager();
        }
        return instance;
    }

    /**
     * A new, not yet shown, non-cancelable dialog for the given screen.
     */
    public ProgressDialog progressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("Please wait...");
        dialog.setIndeterminate(true);
        // Being non-cancelable, the dialog ignores back presses and outside taps; only the
        // caller's dismiss closes it.
        dialog.setCancelable(false);
        return dialog;
    }
}
