package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

// Stand-in for the JPush SDK's JPushInterface: the alias is kept in the "jpush" preferences
// (key "alias") and logged; no push service is contacted.
public class JPushInterface {

    public static void setAlias(Context context, int sequence, String alias) {
        context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
                .putString("alias", alias)
                .apply();
        Log.i("JPush", "setAlias sequence=" + sequence + " alias=" + alias);
    }
}
