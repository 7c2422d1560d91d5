/*
 * Base class for activities. In initViews it reads the stored token from the "businesstour"
 * preferences, sets the shared static login flag, registers the activity with AppManager, inflates
 * a reusable empty view and installs a global HTTP response interceptor. onResume re-reads the
 * token so that logins and logouts made on other screens are reflected. The interceptor reads each
 * response's "code": "-1" wipes the stored session and returns to login, "1" and "0" pass, and
 * anything else shows the server message. initWeb gives subclasses one common WebView
 * configuration.
 */
package com.talvobex.zdl.txdsportshuimin.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.untils.HttpU;
import com.talvobex.zdl.txdsportshuimin.untils.NavigationBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

public abstract class BaseAty extends BaseActivity implements HttpU {

    /**
     * The token is re-read on both initViews and onResume, so this field follows whatever another
     * screen last saved.
     */
    public String token = "";
    /**
     * Because this is static, every activity shares one value and the last write wins. BaseFgt
     * keeps a separate flag with the same name.
     */
    public static boolean loginBoolean = false; // true 登陆状态   false 未登陆状态
    /**
     * The view is inflated with no parent, so it stays detached until a subclass adds it
     * somewhere.
     */
    public View emptyView;

    @Override
    public void initViews() {
        token = Preferences.getInstance().getString(me, "businesstour", "token");

        StatusBarUtil.setStatusBarMode(this,true, R.color.white);
        Log.e("token",token);
        if (!isNull(token)){
            loginBoolean = true;  // true 登陆状态
        }else {
            loginBoolean = false;  // false 未登陆状态
        }
        // Registering here is what lets killAllActivity in the interceptor finish this activity
        // later.
        AppManager.getInstance().pushActivity(me);
        emptyView = getLayoutInflater().inflate(R.layout.text_null, null);

        // The interceptor is a single static field on BaseOkHttp, so each activity's initViews
        // replaces the previous one. The listener installed most recently handles every response,
        // and its jump starts from that activity.
        intercept(); //拦截器
    }

    @Override
    protected void onResume() {
        super.onResume();
        token = Preferences.getInstance().getString(me, "businesstour", "token");
        if (!isNull(token)){
            loginBoolean = true;  // true 登陆状态
        }else {
            loginBoolean = false;  // false 未登陆状态
        }
    }

    /**
     * 判断虚拟按键栏
     * 有些虚拟按键栏是不透明的
     */
    public void bottonNavigationBarUtil(){
        // The content view is adjusted only when the device reports a navigation bar.
        if (NavigationBarUtil.hasNavigationBar(this)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
    }

    /**
     * ----------------WebView设置-------------
     */
    protected void initWeb(WebSettings webSettings, WebView mWebView) {
        // This turns on JavaScript and DOM storage, fits wide pages to the screen, allows pinch
        // zoom without on-screen buttons, and sets a default font size of 15 where a page sets
        // none.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true); //最关键的设置，强行将网页从网络上拿下来的内容重新定义宽度以达到1:1
        webSettings.setLoadWithOverviewMode(true);// 关键点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and above, http resources inside https pages are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//启用内置缩放
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持内容重新布局
        webSettings.setAllowFileAccess(true);
        //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        //禁止JS自动打开窗口
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDefaultFontSize(15);
    }

    /**
     * 拦截器
     */
    public void intercept() {
        // 拦截所有http请求应答的回调
        BaseOkHttp.responseInterceptListener = new ResponseInterceptListener() {
            @Override
            public boolean onResponse(Context context, String url, String response, Exception error) {
                // Only the "code" string decides the result. For example, {"code":"-1"} takes the
                // logout path, {"code":"1"} returns true, and {"code":"2","message":"x"} shows "x"
                // and returns false.
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // A response that does not parse to a map is treated as intercepted.
                    if (map == null) return false;

                    if (map.get("code").equals("-1")) {

                        log("==========code========-1====");
                        loginBoolean = false;  // false 未登陆状态
                        // This clears every value in the "businesstour" group, including the
                        // token, so the next token read yields false.
                        Preferences.getInstance().cleanAll(me, "businesstour");
                        // The login screen is started first, and then every activity registered
                        // with AppManager is finished.
                        jump(LoginActiviy.class);  // 跳转到登录页
                        AppManager.getInstance().killAllActivity(); // 清空activity堆栈

                        return false;

                    } else if (map.get("code").equals("1")) {
                        log("==========code========1====");
                        //不拦截
                        return true;
                    }else if (map.get("code").equals("0")) {
                        //不拦截
                        log("==========code========1====");
                        return true;
                    }else {
                        //拦截
                        log("==========code========0====");
                        // For any code other than -1, 1 or 0, the server's "message" is shown as a
                        // toast.
                        ToastUtil.show(map.get("message"));

                        return false;
                    }
                } else {
                    // Transport errors are only logged, and the result is false.
                    Log.i("!!!", "onResponse: " + response);
                    //拦截
                    return false;
                }
            }
        };
    }

}
