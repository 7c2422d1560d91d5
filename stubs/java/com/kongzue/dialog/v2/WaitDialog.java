package com.kongzue.dialog.v2;

// Stand-in for the kongzue WaitDialog: one modal progress dialog at a time, closed with dismiss().

import android.app.ProgressDialog;
import android.content.Context;

public class WaitDialog {

    private static ProgressDialog dialog;

    public static void show(Context context, String tip) {
        dismiss();
        dialog = ProgressDialog.show(context, null, tip, true, false);
    }

    public static void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }
}
