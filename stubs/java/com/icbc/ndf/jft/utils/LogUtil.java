package com.icbc.ndf.jft.utils;

import android.util.Log;

// Stand-in for the ICBC payment SDK's LogUtil.
public class LogUtil {

    public static void d(String msg) {
        Log.d("jft", msg);
    }
}
