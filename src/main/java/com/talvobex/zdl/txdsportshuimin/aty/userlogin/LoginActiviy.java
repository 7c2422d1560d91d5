/*
 * Runs one screen that holds both sign-in and sign-up, with a login panel offering SMS-code or
 * password entry and a registration panel. Three int fields shared by every listener carry the
 * state: mode picks the panel and therefore the request, loginType picks the login method, and
 * agreed gates registration. setEvents turns taps into validation, then into one of four private
 * methods that POST to the server and parse the reply into a flat string map, where code "1" means
 * success. Successful logins store the token and user id, set a JPush alias and open MainActivity.
 * setEvents relies on initViews having already filled the view fields.
 */
package com.talvobex.zdl.txdsportshuimin.aty.userlogin;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.AppManager;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.MainActivity;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.MyCountDownTimer;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

/**
 * 用户登录
 */
@Layout(R.layout.activity_login)
public class LoginActiviy extends BaseAty {

    private TextView tv_xieyi, tv_piliang, tv_wangji, tv_yanzheng;
    private ImageView iv_zhuce_xieyi, iv, iv1, imageView;
    /**
     * Each panel has its own code button: aty_login_btn_verificationcode for login and
     * btn_verificationcode_zhuce for registration, and each gets its own timer. aty_button_login
     * serves both modes, and its label switches between 登录 and 注册.
     */
    private Button btn_verificationcode_zhuce, aty_login_btn_verificationcode, aty_button_login;
    /**
     * Registration reads et_phone_zhuce, et_verificationcode_zhuce and the two password fields.
     * Both login methods read aty_login_et_phone as the account, together with
     * aty_login_et_verificationcode or et_mima depending on loginType.
     */
    private EditText et_phone_zhuce, et_verificationcode_zhuce, et_newpassword_1_zhcue, et_newpassword_2_zhuce, et_mima, aty_login_et_verificationcode, aty_login_et_phone;
    /**
     * ll_denglu and ll_zhuce are the two panels swapped by the tab listeners. ll_mima and
     * ll_yanzhengma swap inside the login panel, and ll_wangji, ll_xieyi and ll_zhuce_xieyi are
     * rows shown or hidden along with them.
     */
    private LinearLayout ll_denglu, ll_zhuce, ll_zhuce_xieyi, ll_xieyi, ll_mima, ll_yanzhengma, ll_wangji;
    /**
     * aty_login_dl and aty_login_zc are the two tab labels whose clicks switch mode. textView is
     * bound to the aty_password_login id and acts as the link that switches to password login.
     */
    private TextView aty_login_dl, aty_login_zc, textView, aty_login_useragreement;
    // mode: 0 登录 / 1 注册；loginType: 0 验证码登录 / 1 密码登录；agreed: 是否同意注册协议
    private int mode = 0;
    /**
     * The default 0 means the screen opens on SMS-code login. Only the two method toggles change
     * it, and switching tabs leaves it as it is.
     */
    private int loginType = 0;
    /**
     * This starts at 0, so registration is refused until the checkbox is tapped once. A successful
     * registration does not reset it.
     */
    private int agreed = 0;
    //创建倒计时
    private MyCountDownTimer myCountDownTimer;
    /**
     * myCountDownTimer belongs to the login code button and myCountDownTimer1 to the register one.
     * fasong starts the one matching mode, and only after the server answers with code "1".
     */
    private MyCountDownTimer myCountDownTimer1;
    //发送验证码的type
    private String send_type;

    /**
     * Looks up every view and builds both timers. The only state it reads is mode, which still
     * holds its initial 0 here, so send_type starts as "login".
     */
    @Override
    public void initViews() {
        // 设置状态栏
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        // 用户协议
        tv_xieyi = findViewById(R.id.tv_xieyi);
        // 批量注册
        tv_piliang = findViewById(R.id.tv_piliang);
        // 修改密码
        tv_wangji = findViewById(R.id.tv_wangji);
        // 注册协议 选择框
        iv_zhuce_xieyi = findViewById(R.id.iv_zhuce_xieyi);
        // 注册验证码
        btn_verificationcode_zhuce = findViewById(R.id.btn_verificationcode_zhuce);
        // 注册手机号
        et_phone_zhuce = findViewById(R.id.et_phone_zhuce);
        // 注册验证码
        et_verificationcode_zhuce = findViewById(R.id.et_verificationcode_zhuce);
        // 注册密码
        et_newpassword_1_zhcue = findViewById(R.id.et_newpassword_1_zhcue);
        // 注册密码再写一次
        et_newpassword_2_zhuce = findViewById(R.id.et_newpassword_2_zhuce);
        // 登录密码
        et_mima = findViewById(R.id.et_mima);
        // 登录验证码
        aty_login_et_verificationcode = findViewById(R.id.aty_login_et_verificationcode);
        // 登录手机号
        aty_login_et_phone = findViewById(R.id.aty_login_et_phone);
        // 登录获取验证码
        aty_login_btn_verificationcode = findViewById(R.id.aty_login_btn_verificationcode);
        // 登录或注册点击事件
        aty_button_login = findViewById(R.id.aty_button_login);
        // 注册显示
        ll_zhuce_xieyi = findViewById(R.id.ll_zhuce_xieyi);
        // 用户协议  显示
        ll_xieyi = findViewById(R.id.ll_xieyi);
        // 登录
        ll_denglu = findViewById(R.id.ll_denglu);
        // 注册
        ll_zhuce = findViewById(R.id.ll_zhuce);
        // 验证码登录
        tv_yanzheng = findViewById(R.id.tv_yanzheng);
        // 密码登录显示
        ll_mima = findViewById(R.id.ll_mima);
        // 验证码登录显示
        ll_yanzhengma = findViewById(R.id.ll_yanzhengma);
        // 忘记密码
        ll_wangji = findViewById(R.id.ll_wangji);
        // 登录
        iv = findViewById(R.id.iv);
        // 注册
        iv1 = findViewById(R.id.iv1);
        // 密码登录
        textView = findViewById(R.id.aty_password_login);
        // 关闭登录注册页面
        imageView = findViewById(R.id.aty_login_close_img);
        // 登录点击事件
        aty_login_dl = findViewById(R.id.aty_login_dl);
        //注册点击事件
        aty_login_zc = findViewById(R.id.aty_login_zc);
        //用户协议
        aty_login_useragreement = findViewById(R.id.aty_login_useragreement);
        //判断发送验证码的type
        if (mode == 0) {
            send_type = "login";
        } else {
            send_type = "register";
        }
        // Each timer is tied to its own button and receives 60 * 1000 = 60000 and 1000 as its
        // arguments. The login timer gets the login button and the register timer gets the
        // register button.
        myCountDownTimer = new MyCountDownTimer(aty_login_btn_verificationcode, 60 * 1000, 1000);
        myCountDownTimer1 = new MyCountDownTimer(btn_verificationcode_zhuce, 60 * 1000, 1000);
    }

    /**
     * Left empty, so nothing passed in through the JumpParameter changes the screen, and every
     * visit starts in login mode with SMS-code entry.
     */
    @Override
    public void initDatas(JumpParameter parameter) {

    }

    /**
     * Wires both tabs, the SMS/password toggle, the agreement checkbox and the submit button. All
     * of these share state only through mode, loginType and agreed.
     */
    @Override
    public void setEvents() {
        //登录注册的用户协议
        aty_login_useragreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ZhuceXieyiAty with the extra web_type "1". The tv_xieyi listener below
                // sends exactly the same extra, so both links launch it the same way.
                Intent intent = new Intent(me, ZhuceXieyiAty.class);
                intent.putExtra("web_type", "1");
                startActivity(intent);
            }
        });

        // 登录注册用户协议点击事件
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(me, ZhuceXieyiAty.class);
                intent.putExtra("web_type", "1");
                startActivity(intent);
            }
        });
        // 修改密码
        tv_wangji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title "修改密码" and one more key/value pair through JumpParameter. What
                // ForgetPasswordActivity does with them is decided there.
                jump(ForgetPasswordActivity.class, new JumpParameter().put("name", "修改密码").put("aaa", "bbb"));
            }
        });
        // 是否同意协议
        iv_zhuce_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // agreed flips between 0 and 1 on each tap, and the checkbox image changes with it.
                // Registration is refused while the value is 0.
                if (agreed == 0) {
                    iv_zhuce_xieyi.setImageResource(R.mipmap.tongyi);
                    agreed = 1;
                } else {
                    iv_zhuce_xieyi.setImageResource(R.mipmap.weitongyi);
                    agreed = 0;
                }
            }
        });
        // 登录获取验证码
        aty_login_btn_verificationcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty phone is rejected here, with no format or length check, so any
                // non-empty text reaches fasong. In mode 0, fasong reads this same field.
                if (aty_login_et_phone.getText().toString() != null && !aty_login_et_phone.getText().toString().equals("")) {
                    fasong();
                } else {
                    ToastUtil.show("手机号不能为空");
                }
            }
        });
        // 注册获取验证码
        btn_verificationcode_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fasong chooses its request by mode, not by which button was tapped. This path
                // therefore relies on mode being 1 while the register panel is shown.
                if (et_phone_zhuce.getText().toString() != null && !et_phone_zhuce.getText().toString().equals("")) {
                    fasong();
                } else {
                    ToastUtil.show("手机号不能为空");
                }
            }
        });
        // 登录  注册 点击事件
        aty_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode picks login (0) or register (1). Inside login, loginType picks SMS code (0) or
                // password (1), and only the field that login uses is required to be non-empty.
                if (mode == 0) {
                    send_type = "login";
                    if (loginType == 0) {
                        if (aty_login_et_verificationcode.getText().toString() != null && !aty_login_et_verificationcode.getText().toString().equals("")) {
                            yanzhengma();
                        } else {
                            ToastUtil.show("验证码不能为空");
                        }
                    } else {
                        if (et_mima.getText().toString() != null && !et_mima.getText().toString().equals("")) {
                            // Password login sends aty_login_et_phone as the account, the same
                            // field that code login uses, so switching methods keeps the typed
                            // phone.
                            mima();
                        } else {
                            ToastUtil.show("密码不能为空");
                        }
                    }
                } else {
                    send_type = "register";
                    // The agreement is checked first, so nothing else is checked or toasted until
                    // agreed is 1. After that the order is: phone, code, first password, second
                    // password, length of both, and finally equality.
                    if (agreed == 0) {
                        ToastUtil.show("用户协议未同意");
                    } else if (et_phone_zhuce.getText().toString() != null && !et_phone_zhuce.getText().toString().equals("")) {
                        if (et_verificationcode_zhuce.getText().toString() != null && !et_verificationcode_zhuce.getText().toString().equals("")) {
                            if (et_newpassword_1_zhcue.getText().toString() != null && !et_newpassword_1_zhcue.getText().toString().equals("")) {
                                if (et_newpassword_2_zhuce.getText().toString() != null && !et_newpassword_2_zhuce.getText().toString().equals("")) {
                                    // Example: "12345" twice fails here with the length toast.
                                    // "123456" and "123457" pass this step but fail the equality
                                    // check below. Both fields must reach 6 characters
                                    // independently.
                                    if (et_newpassword_1_zhcue.getText().toString().length() >= 6
                                            && et_newpassword_2_zhuce.getText().toString().length() >= 6) {
                                        if (et_newpassword_1_zhcue.getText().toString().equals(et_newpassword_2_zhuce.getText().toString())) {
                                            // Reached only when all six checks pass. zhuce sends
                                            // both passwords, as password and confirm_password,
                                            // along with the phone and code.
                                            zhuce();
                                        } else {
                                            ToastUtil.show("两次密码不一致");
                                        }
                                    } else {
                                        ToastUtil.show("密码长度必须大于六位");
                                    }
                                } else {
                                    ToastUtil.show("请输入密码");
                                }
                            } else {
                                ToastUtil.show("密码不能为空");
                            }
                        } else {
                            ToastUtil.show("验证码不能为空");
                        }
                    } else {
                        ToastUtil.show("手机号不能为空");
                    }
                }
            }
        });
        // 点击注册
        aty_login_zc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching to register hides the whole login panel plus ll_wangji, textView and
                // ll_xieyi, and shows tv_piliang. loginType is not touched, so the login method
                // survives a round trip through this tab.
                iv.setVisibility(View.GONE);
                iv1.setVisibility(View.VISIBLE);
                // The active tab is marked by size 18 and color hongde, and the inactive one by
                // size 15 and heide. The login listener below swaps these values back.
                aty_login_dl.setTextColor(getResources().getColor(R.color.heide));
                aty_login_dl.setTextSize(15);
                aty_login_zc.setTextSize(18);
                aty_login_zc.setTextColor(getResources().getColor(R.color.hongde));
                ll_denglu.setVisibility(View.GONE);
                ll_zhuce.setVisibility(View.VISIBLE);
                ll_zhuce_xieyi.setVisibility(View.VISIBLE);
                tv_piliang.setVisibility(View.VISIBLE);
                ll_xieyi.setVisibility(View.GONE);
                textView.setVisibility(View.GONE);
                ll_wangji.setVisibility(View.GONE);
                aty_button_login.setText("注册");
                // mode is set after the views are switched. Only mode decides which request the
                // submit and code buttons send.
                mode = 1;
            }
        });
        // 点击登录
        aty_login_dl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv1.setVisibility(View.GONE);
                iv.setVisibility(View.VISIBLE);
                aty_login_zc.setTextColor(getResources().getColor(R.color.heide));
                aty_login_zc.setTextSize(15);
                aty_login_dl.setTextSize(18);
                aty_login_dl.setTextColor(getResources().getColor(R.color.hongde));
                // ll_mima and ll_yanzhengma are not touched here. They keep whatever visibility
                // the method toggles last gave them, which matches loginType.
                ll_denglu.setVisibility(View.VISIBLE);
                ll_zhuce.setVisibility(View.GONE);
                tv_piliang.setVisibility(View.GONE);
                ll_zhuce_xieyi.setVisibility(View.GONE);
                aty_button_login.setText("登录");
                // Returning to the login tab restores whichever login method loginType last chose. The
                // forgot-password row shows only for password login, the switch-to-password link
                // only for code login, and the agreement row in both.
                if (loginType == 1) {
                    ll_wangji.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                    ll_xieyi.setVisibility(View.VISIBLE);
                } else {
                    ll_wangji.setVisibility(View.GONE);
                    textView.setVisibility(View.VISIBLE);
                    ll_xieyi.setVisibility(View.VISIBLE);
                }
                // This is the only place that sets mode back to 0, and it also runs through
                // performClick after a successful registration.
                mode = 0;
            }
        });
        // 点击验证码登录
        tv_yanzheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Code login shows ll_yanzhengma, hides ll_mima, and shows textView again as the
                // way back to password login. ll_xieyi is left as it is.
                ll_yanzhengma.setVisibility(View.VISIBLE);
                ll_mima.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
                ll_wangji.setVisibility(View.GONE);
                // Only loginType changes here. mode stays as it is, because this toggle lives inside
                // the login panel.
                loginType = 0;
            }
        });
        // 点击密码登录
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_yanzhengma.setVisibility(View.GONE);
                ll_mima.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                ll_wangji.setVisibility(View.VISIBLE);
                loginType = 1;
            }
        });
        // 关闭登录界面
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen. No result is set for whichever screen opened it.
                finish();
            }
        });
        // 点击批量注册
        tv_piliang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PiliangZhuceAty without parameters. The link is visible only while the
                // register tab is active, because the two tab listeners toggle tv_piliang.
                jump(PiliangZhuceAty.class);
            }
        });
    }

    /*
     *注册
     * */
    private void zhuce() {
        // Posts the four registration fields to Member/register and shows the server's message
        // either way. A reply with any code other than "1" leaves every field as typed so the user
        // can correct it. A transport error (error not null) shows 网络连接失败 instead.
        HttpRequest.POST(me, "Member/register",
                new Parameter()
                        .add("account", et_phone_zhuce.getText().toString())
                        .add("verify", et_verificationcode_zhuce.getText().toString())
                        .add("password", et_newpassword_1_zhcue.getText().toString())
                        .add("confirm_password", et_newpassword_2_zhuce.getText().toString()),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if (map.get("code").equals("1")) {
                                ToastUtil.show(map.get("message"));
                                // This runs the login tab's click listener synchronously, so the
                                // screen returns to login mode and mode becomes 0 before the
                                // register fields are cleared. The next code request then uses the
                                // login phone field and the login timer.
                                aty_login_dl.performClick();
                                // The fields are cleared only on success. The agreed flag and the
                                // checkbox image stay as they were, so another registration needs
                                // no second tap on the checkbox.
                                et_phone_zhuce.setText("");
                                et_verificationcode_zhuce.setText("");
                                et_newpassword_1_zhcue.setText("");
                                et_newpassword_2_zhuce.setText("");
                            } else {
                                ToastUtil.show(map.get("message"));
                            }
                        } else {
                            ToastUtil.show("网络连接失败");
                        }
                    }
                });
    }

    /*
     *密码登录
     * */
    private void mima() {
        // Posts account and password to Member/userLogin. The reply is read at two levels: the
        // outer map gives code and message, and its data entry is parsed again into map2, which
        // holds token and id.
        HttpRequest.POST(me, "Member/userLogin",
                new Parameter()
                        .add("account", aty_login_et_phone.getText().toString())
                        .add("password", et_mima.getText().toString()),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                            if (map.get("code").equals("1")) {
                                String token = map2.get("token");
                                // The token is saved in Preferences under businesstour / token and
                                // the user id under id / userid. The token also becomes the JPush
                                // alias, with 1 as the sequence number.
                                Preferences.getInstance().set(me, "businesstour", "token", token);
                                JPushInterface.setAlias(me, 1, token);
                                String userid = map2.get("id");
                                Preferences.getInstance().set(me, "id", "userid", userid);
                                ToastUtil.show(map.get("message"));
                                // Activities tracked by AppManager are closed before MainActivity
                                // opens, and finish also closes this screen, so login is not left
                                // behind the main screen.
                                AppManager.getInstance().killAllActivity();
                                jump(MainActivity.class);
                                finish();
                            } else {
                                ToastUtil.show(map.get("message"));
                            }
                        } else {
                            ToastUtil.show("网络连接失败");
                        }
                    }
                });
    }

    /*
     *登录和注册 获取验证码
     * */
    private void fasong() {
        // Logs the current mode under the tag flag before any request, which shows which of the
        // two branches below will run.
        Log.e("flag", mode + "");
        // The branch depends on mode alone. Login mode reads the login phone field and sends
        // "login". Register mode reads the register phone field and sends "register". Each mode
        // then starts its own button's timer.
        if (mode == 0) {
            // Login code request. On code "1" only myCountDownTimer starts, so the countdown on
            // the login button begins only after the server accepts the send. Any other code just
            // shows the message.
            HttpRequest.POST(me, "Sms/sendVerify",
                    new Parameter().add("account", aty_login_et_phone.getText().toString())
                            .add("send_type", "login"),
                    new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            if (error == null) {
                                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                if (map.get("code").equals("1")) {
                                    ToastUtil.show(map.get("message"));
                                    myCountDownTimer.start();
                                } else {
                                    ToastUtil.show(map.get("message"));
                                }
                            } else {
                                ToastUtil.show("网络连接失败");
                            }
                        }
                    });
        } else {
            // Registration code request. The reply is handled the same way, but success starts
            // myCountDownTimer1 on the register button, and the account comes from et_phone_zhuce.
            HttpRequest.POST(me, "Sms/sendVerify",
                    new Parameter().add("account", et_phone_zhuce.getText().toString())
                            .add("send_type", "register"),
                    new ResponseListener() {
                        @Override
                        public void onResponse(String response, Exception error) {
                            if (error == null) {
                                Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                                if (map.get("code").equals("1")) {
                                    ToastUtil.show(map.get("message"));
                                    myCountDownTimer1.start();
                                } else {
                                    ToastUtil.show(map.get("message"));
                                }
                            } else {
                                ToastUtil.show("网络连接失败");
                            }
                        }
                    });
        }

    }


    /*
     *验证码登录
     * */
    private void yanzhengma() {
        // Posts the phone and SMS code to Member/smsLogin. The reply handling after this matches
        // mima step for step: data is parsed as a second map, then token and id are stored, the
        // alias is set and MainActivity opens.
        HttpRequest.POST(me, "Member/smsLogin",
                new Parameter().add("account", aty_login_et_phone.getText().toString())
                        .add("verify", aty_login_et_verificationcode.getText().toString()),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            Map<String, String> map2 = JSONUtils.parseKeyAndValueToMap(map.get("data"));
                            if (map.get("code").equals("1")) {
                                String token = map2.get("token");
                                Preferences.getInstance().set(me, "businesstour", "token", token);
                                // As in mima, the alias call passes 1 as its sequence number and
                                // the login token as the alias itself.
                                JPushInterface.setAlias(me, 1, token);
                                String userid = map2.get("id");
                                Preferences.getInstance().set(me, "id", "userid", userid);
                                ToastUtil.show(map.get("message"));
                                AppManager.getInstance().killAllActivity();
                                jump(MainActivity.class);
                                // finish runs after the jump, so this screen closes once
                                // MainActivity has been requested. On a non-"1" code the screen
                                // stays open with its fields as typed.
                                finish();
                            } else {
                                ToastUtil.show(map.get("message"));
                            }
                        } else {
                            ToastUtil.show("网络连接失败");
                        }
                    }
                });
    }

}
