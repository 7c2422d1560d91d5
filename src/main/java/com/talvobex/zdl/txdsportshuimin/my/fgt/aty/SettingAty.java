/*
 * Runs the settings screen: logout, cache clearing, an about page, the privacy terms and a
 * customer-service call. Logout and cache clearing each go through a LoginOutDialog whose callback
 * does the work. The cache size shown is measured again on every resume. Calling the service
 * number needs the CALL_PHONE permission before the menu opens and again before dialing.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnPermissionResponseListener;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.dialog.listener.OnMenuItemClickListener;
import com.kongzue.dialog.util.TextInfo;
import com.kongzue.dialog.v2.BottomMenu;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ZhuceXieyiAty;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.dialog.LoginOutDialog;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.untils.CleanDataUtils;

/**
 * 设置页面
 */
@Layout(R.layout.aty_sett)
@SwipeBack
public class SettingAty extends BaseAty {

    private LinearLayout ll_guanyu;
    private LinearLayout ll_yinsi;
    private LinearLayout ll_huancun;
    private LinearLayout ll_kefu;
    private TextView     tv_huancun;
    private Button       btn_tuichu;
    private TextView     titleinclude;
    private ImageView    return_img;

    @Override
    public void initViews() {
        super.initViews();
        ll_guanyu = (LinearLayout) findViewById(R.id.ll_guanyu);
        ll_yinsi = (LinearLayout) findViewById(R.id.ll_yinsi);
        ll_huancun = (LinearLayout) findViewById(R.id.ll_huancun);
        ll_kefu = (LinearLayout) findViewById(R.id.ll_kefu);
        tv_huancun = (TextView) findViewById(R.id.tv_huancun);
        btn_tuichu = (Button) findViewById(R.id.btn_tuichu);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);

        titleinclude.setText("系统设置");

        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_tuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sign() is the dialog's callback. It clears the stored preferences named
                // businesstour, closes the activities tracked by AppManager, and then opens login.
                // The "4" is passed to the dialog as is.
                new LoginOutDialog(me, "4", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        Preferences.getInstance().cleanAll(me, "businesstour");
                        AppManager.getInstance().killAllActivity();
                        jump(LoginActiviy.class);
                        // Login is started from this activity first, and finish() then makes sure
                        // this screen closes as well.
                        finish();
                    }
                }).show();

            }
        });

        ll_huancun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoginOutDialog(me, "3", new LoginOutDialog.SignListener() {
                    @Override
                    public void sign() {
                        // After clearing, the label is set to a fixed 0.00K rather than measured
                        // again. The next resume shows the real size.
                        CleanDataUtils.clearAllCache(me);
                        tv_huancun.setText("0.00K");
                    }
                }).show();

            }
        });

        ll_guanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(WebAty.class, new JumpParameter().put("url", "http://www.sports-app.example/index.php/Home/Wap/aboutUs"));
            }
        });

        ll_yinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(me, ZhuceXieyiAty.class);
                intent.putExtra("web_type", "2");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Measuring can throw. A failure is printed and the label keeps its previous text. Because
        // this runs on every resume, the size is current after returning from another screen.
        try {
            String totalCacheSize = CleanDataUtils.getTotalCacheSize(me);
            tv_huancun.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 拨打电话（直接拨打电话）
     * 需要申请权限
     *
     * @param phoneNum 电话号码
     */
    public void callPhone(String phoneNum) {
        // ACTION_CALL dials at once with no confirmation step, so the CALL_PHONE permission must
        // already be granted. The caller in setEvents asks for it first.
        Intent intent = new Intent(
                Intent.ACTION_CALL); // 知道拨打的前提是，必须给清单文件中加一个访问拨号的权限
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void setEvents() {
        ll_kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 联系客服
                final String[] split_tel = new String[]{"000-55501234"};
                // Permission is requested before the menu appears. The empty onFail means a
                // refusal shows no menu.
                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new OnPermissionResponseListener() {
                    @Override
                    public void onSuccess(String[] permissions) {
                        BottomMenu.build(me, split_tel, new OnMenuItemClickListener() {

                            @Override
                            public void onClick(String text, int index) {
                                // Dialing checks the call permission again; if it is refused, no
                                // call is placed.
                                requestPermission(new String[]{Manifest.permission.CALL_PHONE}, new OnPermissionResponseListener() {
                                    @Override
                                    public void onSuccess(String[] permissions) {
                                        // Dials split_tel[0] whatever index was tapped. With a
                                        // single entry, the two are the same.
                                        callPhone(split_tel[0]);
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });
                            }
                        }).setMenuTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.blackColor))
                        ).setButtonTextInfo(new TextInfo().setFontColor(me.getResources().getColor(R.color.grayColor_666666))
                        ).showDialog();
                    }

                    @Override
                    public void onFail() {

                    }
                });
            }
        });
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {

    }


}
