/*
 * Base class for fragments, mirroring BaseAty. initViews reads the stored token into its own
 * static login flag and inflates the empty view. initDatas and setUserVisibleHint together call
 * onLazyLoad once, when the fragment has loaded its data and is visible. The global response
 * interceptor is reinstalled on initDatas and on every onResume. It handles the same codes as
 * BaseAty's, but on "-1" it also resets BaseAty's flag.
 */
package com.talvobex.zdl.txdsportshuimin.base;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.untils.HttpU;
import com.talvobex.zdl.txdsportshuimin.untils.NavigationBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseFgt extends BaseFragment implements HttpU {

    public String token = "";
    public static boolean loginBoolean = false; // true 登陆状态   false 未登陆状态
    /**
     * initViews appends to this list without clearing it, so a second call leaves eight entries.
     */
    public List<String> list = new ArrayList<>();
    public View emptyView;

    @Override
    public void initViews() {
        token = Preferences.getInstance().getString(me, "businesstour", "token");
        // This adds "0", "1", "2" and "3".
        for (int i = 0; i < 4; i++) {
            list.add(""+i);
        }
        if (!isNull(token)){
            loginBoolean = true;  // true 登陆状态
        }else {
            loginBoolean = false;  // false 未登陆状态
        }
        emptyView = getLayoutInflater().inflate(R.layout.text_null, null);

    }

    /**
     * 判断虚拟按键栏
     * 有些虚拟按键栏是不透明的
     */
    public void bottonNavigationBarUtil(){
        if (NavigationBarUtil.hasNavigationBar(me)) {
            NavigationBarUtil.initActivity(findViewById(android.R.id.content));
        }
    }


    /**
     * Set true by initDatas and cleared once onLazyLoad has run or the fragment is destroyed, so
     * onLazyLoad runs at most once per initDatas call.
     */
    private boolean isFirstLoad= false;



    @Override
    public void initDatas() {
        isFirstLoad = true;
        // The user-visible hint defaults to true, so a fragment outside a pager loads at once. In
        // a pager, an offscreen page waits here, and its first setUserVisibleHint(true) triggers
        // the load.
        if (getUserVisibleHint()){
            onLazyLoad();
            isFirstLoad = false;
        }

        intercept();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reinstalling on every resume makes whichever fragment or activity resumed most recently
        // the owner of the one global interceptor.
        intercept();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flag here means a visibility hint that arrives after destruction does not
        // start a load.
        isFirstLoad = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: a hint alone does nothing before initDatas has run, and
        // after the load it does nothing because the flag has been cleared.
        if (isFirstLoad && isVisibleToUser){
            onLazyLoad();
            isFirstLoad = false;
        }
    }


    /**
     * Subclasses start their first data load here. It is called at most once per initDatas.
     */
    public abstract void onLazyLoad();

    public void loginAty(){

    }


    /**
     * ----------------WebView设置-------------
     */
    protected void initWeb(WebSettings webSettings, WebView mWebView) {
        // The settings are identical to BaseAty.initWeb: JavaScript, DOM storage, wide viewport,
        // zoom without buttons and a default font size of 15.
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        //设置WebView属性，能够执行Javascript脚本
        webSettings.setJavaScriptEnabled(true);

        webSettings.setUseWideViewPort(true); //最关键的设置，强行将网页从网络上拿下来的内容重新定义宽度以达到1:1
        webSettings.setLoadWithOverviewMode(true);// 关键点
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // On API 21 and above, http content inside https pages is blocked.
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
                // The codes are tested in a different order from BaseAty's interceptor, but each
                // code leads to the same outcome, and nothing is logged.
                if (error == null) {
                    Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (map == null) {
                        return false;
                    }
                    if (map.get("code").equals("1")) {
                        return true;
                    } else if (map.get("code").equals("0")) {
                        return true;
                    }else if (map.get("code").equals("-1")) {
                        loginBoolean = false;
                        // Fragment and activity flags are separate static fields, so both are
                        // reset here.
                        BaseAty.loginBoolean = false;
                        // Removing the whole "businesstour" group deletes the token, so later
                        // token reads report logged out.
                        Preferences.getInstance().cleanAll(me, "businesstour");
                        jump(LoginActiviy.class);  // 跳转到登录页
                        AppManager.getInstance().killAllActivity(); // 清空activity堆栈
                        return false;
                    } else {
                        // Any unrecognised code shows the server's "message" and returns false.
                        ToastUtil.show(map.get("message"));
                        return false;
                    }

                } else {
                    // Transport errors return false with no message shown.
                    return false;
                }
            }
        };
    }


}
