package com.kongzue.dialog.v2;

// Stand-in for the kongzue WaitDialog. The app only closes it (no screen opens one), so there is nothing to close.

public class WaitDialog {

    public static void dismiss() {
    }
}
