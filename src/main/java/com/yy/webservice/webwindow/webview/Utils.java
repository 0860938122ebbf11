/*
 * Holds a dialog helper for page prompts. showAlertDialog builds an AlertDialog on the given
 * activity with a positive button, a negative button and a cancel listener, each routed to one
 * IAlertDialogCallBack method.
 */
package com.yy.webservice.webwindow.webview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class Utils {

    public interface IAlertDialogCallBack {
        void onPositiveButtonClicked();

        void onNeutralButtonClicked();

        void onNegativeButtonClicked();

        void onCancled();
    }

    /**
     * Shows a dialog with a yes and a no button; each button, and cancelling, reaches callBack.
     */
    public static void showAlertDialog(Activity activity, String title, String msg, String yes, String no, final IAlertDialogCallBack callBack) {
        // A null or finishing activity gets no dialog, and then no callback method is ever called,
        // so callers must not wait on one.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The two buttons dismiss the dialog after their listener runs without counting as a
        // cancel; only a back press or an outside tap reaches onCancel.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onPositiveButtonClicked();
                    }
                })
                .setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onNegativeButtonClicked();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callBack.onCancled();
                    }
                })
                .show();
    }
}
