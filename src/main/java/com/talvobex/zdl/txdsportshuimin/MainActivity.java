/*
 * The main screen hosts four fragment pages in a ViewPager and keeps them in step with a
 * RadioGroup bottom bar, so a swipe checks the matching button and a tap moves to the matching
 * page. While loading data it shows an agreement dialog whenever the stored "yinsi" flag is
 * missing or "0". Accepting stores "1", and declining stores "0" and closes every activity. After
 * binding views it asks the server for the latest version code and offers a download when it is
 * newer than the installed one. Back must be pressed twice within two seconds to exit.
 */
package com.talvobex.zdl.txdsportshuimin;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnPermissionResponseListener;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.active.fgt.ActiveFragement;
import com.talvobex.zdl.txdsportshuimin.adapter.ViewPagerAdapter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.home.fgt.HomeFragement;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.XieyiDialog;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.gengxinDialog;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.MyFragement;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.StadiumFragement;
import com.talvobex.zdl.txdsportshuimin.untils.PreferencesUtils;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;
import com.talvobex.zdl.txdsportshuimin.untils.UpdateService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@Layout(R.layout.activity_main)
@NavigationBarBackgroundColor(a = 255,r = 0,g = 0,b = 0)//底部导航栏背景色
@DarkNavigationBarTheme(true)//底部导航文字颜色（true黑色；false白色）
@DarkStatusBarTheme(true)//状态栏文字颜色（true黑色；false白色）
public class MainActivity extends BaseAty{


    @BindView(R.id.aty_main_rg)
    RadioGroup aty_main_rg;
    @BindView(R.id.aty_main_home_rb)
    RadioButton aty_main_home_rb;
    @BindView(R.id.aty_main_stadium_rb)
    RadioButton aty_main_stadium_rb;
    @BindView(R.id.aty_main_active_rb)
    RadioButton aty_main_active_rb;
    @BindView(R.id.aty_main_my_rb)
    RadioButton aty_main_my_rb;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private ViewPagerAdapter viewPagerAdapter;
    private List<BaseFragment> fragments = new ArrayList<>();

    private Map<String,String> data;

    @Override
    public void setEvents() {

    }

    @Override
    public void initViews() {
        // The base setup runs before the views are bound here.
        super.initViews();
        bottonNavigationBarUtil();
        // Binding fills the view fields that initDatas later uses for the pager and radio group,
        // so it must happen before those are touched.
        ButterKnife.bind(this);
        setTranslucentStatus(true);
        // The version check is asynchronous, so any update dialog can appear after the pages are
        // already shown.
        gengxin();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // A null value means no choice has been recorded yet, so the dialog is shown.
        if (PreferencesUtils.getString(getApplicationContext(), "yinsi") == null) {
            new XieyiDialog(MainActivity.this,new XieyiDialog.SignListener(){
                @Override
                public void dia() {
                    PreferencesUtils.putString(getApplicationContext(), "yinsi", "1");

                    Log.e("yinsi", PreferencesUtils.getString(getApplicationContext(), "yinsi")+"yinsi2");
                }

                @Override
                public void quxiao() {
                    PreferencesUtils.putString(getApplicationContext(), "yinsi", "0");
                    Log.e("yinsi", PreferencesUtils.getString(getApplicationContext(), "yinsi")+"yinsi3");
                    // Closing all activities before finishing this one makes a decline leave the
                    // app entirely rather than fall back to another screen.
                    AppManager.getInstance().killAllActivity();
                    MainActivity.this.finish();
                }
            }).show();
        } else if (PreferencesUtils.getString(getApplicationContext(), "yinsi").equals("0")) {
            new XieyiDialog(MainActivity.this,new XieyiDialog.SignListener(){
                @Override
                public void dia() {
                    PreferencesUtils.putString(getApplicationContext(), "yinsi", "1");
                    Log.e("yinsi", PreferencesUtils.getString(getApplicationContext(), "yinsi")+"yinsi2");
                }

                @Override
                public void quxiao() {
                    PreferencesUtils.putString(getApplicationContext(), "yinsi", "0");
                    Log.e("yinsi", PreferencesUtils.getString(getApplicationContext(), "yinsi")+"yinsi3");
                    AppManager.getInstance().killAllActivity();
                    MainActivity.this.finish();
                }
            }).show();
        }





        // List order sets the page indices 0 to 3 that both listeners below hard-code, so
        // reordering here means changing both switches.
        fragments.add(new HomeFragement());
        fragments.add(new StadiumFragement());
        fragments.add(new ActiveFragement());
        fragments.add(new MyFragement());


        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // A limit of 3 keeps all four pages alive, because the current page plus up to three
        // neighbours covers the whole list, so switching tabs never recreates a fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps a swiped page index to its bottom button, so the bar always shows the
                // visible page.
                switch (position) {

                    case 0:
                        aty_main_rg.check(R.id.aty_main_home_rb);
                        break;
                    case 1:
                        aty_main_rg.check(R.id.aty_main_stadium_rb);
                        break;
                    case 2:
                        aty_main_rg.check(R.id.aty_main_active_rb);
                        break;
                    case 3:
                        aty_main_rg.check(R.id.aty_main_my_rb);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Maps a tapped button back to its page index, with no scroll animation. When the check
        // came from a swipe, the pager is already on that index.
        aty_main_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.aty_main_active_rb:
                        viewPager.setCurrentItem(2, false);
                        break;
                    case R.id.aty_main_home_rb:
                        viewPager.setCurrentItem(0, false);
                        break;
                    case R.id.aty_main_my_rb:
                        viewPager.setCurrentItem(3, false);
                        break;
                    case R.id.aty_main_stadium_rb:
                        viewPager.setCurrentItem(1, false);
                        break;
                }
            }
        });
    }


    /**
     * Returns the installed version code, or 1 if the package lookup throws. The error is logged
     * and 1 is then used in the update comparison.
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 1;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode;
    }


    private void gengxin() {

        // Posts with no parameters. A successful reply carries a "code" field and a nested "data"
        // JSON object holding "versionCode" and "down_url".
        HttpRequest.POST(me, "Common/downUrl", new Parameter(), new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null) {
                    Map<String, String> baoliu = JSONUtils.parseKeyAndValueToMap(response);
                    // Only a code of "1" is handled; any other code is silently ignored.
                    if (baoliu.get("code").equals("1")) {
                        // Stored in a field because the download URL is read later, inside the
                        // permission callback, after this response handler has returned.
                        data = JSONUtils.parseKeyAndValueToMap(baoliu.get("data"));
                        final String versionCodeText = data.get("versionCode");

                        int localVersion = getVersionCode(me);
                        // Compared as integers. For example, a server value of 5 against a local 4
                        // shows the dialog, while a server value of 4 against a local 4 does
                        // nothing.
                        if (Integer.parseInt(versionCodeText)> localVersion) {
                            new gengxinDialog(me, new gengxinDialog.SignListener() {
                                @Override
                                public void dia() {


                                    // Storage permission is requested only when the user agrees to
                                    // update. If it is refused, nothing is downloaded and no
                                    // message is shown.
                                    MainActivity.this.requestPermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new OnPermissionResponseListener() {
                                        @Override
                                        public void onSuccess(String[] permissions) {
                                            // The current time in milliseconds gives each
                                            // downloaded APK a distinct file name.
                                            new UpdateService(me).download(data.get("down_url"), System.currentTimeMillis() + ".apk");

                                        }

                                        @Override
                                        public void onFail() {
                                        }
                                    });

                                }

                                @Override
                                public void quxiao() {

                                }
                            }).show();
                        }
                    }
                } else {
                    // Shown only on a transport error, not on a non-"1" code.
                    ToastUtil.show("网络异常");

                }
            }
        });
    }









    /**
     * Time of the last unconfirmed back press. It starts at 0, so the first press always lands in
     * the warning branch.
     */
    private long firstPressedTime;

    @Override
    public void onBackPressed() {

        // For example, presses at t and t+1500 ms exit the app. A second press at t+2500 ms
        // instead shows the warning again and restarts the window.
        if (System.currentTimeMillis() - firstPressedTime < 2000) {

            AppManager.getInstance().killAllActivity();
            ToastUtil.show("欢迎下次再来");
            super.onBackPressed();
        } else {
            ToastUtil.show("再按一次退出");
            firstPressedTime = System.currentTimeMillis();
        }
    }





}
