package com.talvobex.zdl.txdsportshuimin;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.kongzue.baseokhttp.util.BaseOkHttp;

/**
 * The app's Application (named in the manifest). It sets the server address and the toast manager
 * used by ToastUtil.
 */
public class MyApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastManager.instance = new ToastManager(context);
        // 服务器地址：取自清单中 application 的 meta-data "server_url"，HttpRequest 的相对路径接在它后面
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            BaseOkHttp.serviceUrl = appInfo.metaData.getString("server_url");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Application context, for helpers that are called without one (MapUtil).
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 全局Toast
     */
    public static class ToastManager {
        public static ToastManager instance;
        private Context context;

        public ToastManager(Context context) {
            this.context = context;
        }

        public void show(CharSequence text, int duration) {
            Toast.makeText(context, text, duration).show();
        }
    }
}
