/*
 * Static shortcuts that send toasts through MyApp's shared ToastManager instance; the one-argument
 * form uses the short duration.
 */
package com.talvobex.zdl.txdsportshuimin.untils;

import android.widget.Toast;

import com.talvobex.zdl.txdsportshuimin.MyApp;

public class ToastUtil {

    public static void show(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void show(CharSequence text, int duration) {
        MyApp.ToastManager.instance.show(text, duration);
    }
}
