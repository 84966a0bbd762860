package com.app.helper;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

/**
 * Message dialogs.
 */
public class AlertDialogUtil {

    /**
     * Shows the message with an OK button that closes it.
     */
    public static void showErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
