/*
 * Batch-registration screen. It collects a phone number, a registration code and a password typed
 * twice, checks them locally, and posts all four values to the server. initViews runs after the
 * base class has loaded the token and installed the global response interceptor, then binds the
 * views and wires the close controls. setEvents wires the submit button to the checks, and zhuce
 * sends the request. The screen closes only when the server's message equals the success text.
 */
package com.talvobex.zdl.txdsportshuimin.aty.userlogin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

/**
 * The layout resource named here is the one that findViewById searches in initViews, so every id
 * used below must exist in it.
 */
@Layout(R.layout.aty_piliang)
@SwipeBack  //滑动返回
public class PiliangZhuceAty extends BaseAty {

    /**
     * These views are bound in initViews, which the framework runs before setEvents, so the click
     * handlers can use them without null checks.
     */
    private EditText et_phone_zhuce;
    private EditText et_zhucema;
    private EditText et_newpassword_1_zhcue;
    private EditText et_newpassword_2_zhuce;
    private Button aty_button_login;
    private TextView tv_zhuce;
    private ImageView return_img;
    private TextView titleinclude; // 标题显示

    @Override
    public void initViews() {
        // The super call must come first so that BaseAty reads the token, pushes this activity
        // onto AppManager and installs the response interceptor before this screen's own setup
        // runs.
        super.initViews();
        et_phone_zhuce=findViewById(R.id.et_phone_zhuce);
        et_zhucema=findViewById(R.id.et_zhucema);
        et_newpassword_1_zhcue=findViewById(R.id.et_newpassword_1_zhcue);
        et_newpassword_2_zhuce=findViewById(R.id.et_newpassword_2_zhuce);
        aty_button_login=findViewById(R.id.aty_button_login);
        tv_zhuce=findViewById(R.id.tv_zhuce);
        return_img=findViewById(R.id.return_img);
        titleinclude=findViewById(R.id.titleinclude);
        titleinclude.setText("批量注册");

        // The text link and the back arrow both just finish the screen and return no result.
        tv_zhuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initDatas(JumpParameter param) {

    }

    @Override
    public void setEvents() {

        aty_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in a fixed order and stop at the first failure, so only one toast
                // appears: empty phone, empty code, empty first password, empty second password,
                // too short, then mismatch.
                if (et_phone_zhuce.getText().toString() != null && !et_phone_zhuce.getText().toString().equals("")){
                    if (et_zhucema.getText().toString() != null && !et_zhucema.getText().toString().equals("")){
                        if(et_newpassword_1_zhcue.getText().toString() != null && !et_newpassword_1_zhcue.getText().toString().equals("")){
                            if (et_newpassword_2_zhuce.getText().toString() != null && !et_newpassword_2_zhuce.getText().toString().equals("")){
                                // Both entries must be at least six characters, so exactly six
                                // passes. For example, "12345" shows the length toast, while
                                // "abc123" against "abc124" passes here and fails at the equality
                                // check.
                                if (et_newpassword_1_zhcue.getText().toString().length() >= 6 && et_newpassword_2_zhuce.getText().toString().length() >= 6){
                                    if (et_newpassword_1_zhcue.getText().toString().equals(et_newpassword_2_zhuce.getText().toString())){
                                        // The request is sent only after all six checks pass.
                                        zhuce();
                                    }else {
                                        ToastUtil.show("两次密码不一致");
                                    }
                                }else {
                                    ToastUtil.show("密码长度必须大于六位");
                                }
                            }else {
                                ToastUtil.show("请输入密码");
                            }
                        }else {
                            ToastUtil.show("密码不能为空");
                        }

                    }else {
                        ToastUtil.show("注册码不能为空");
                    }
                }else {
                    ToastUtil.show("手机号不能为空");
                }

            }
        });



    }

    private void zhuce() {
        // Both password entries are sent, the second as confirm_password, so the server gets the
        // same pair that was just compared locally.
        HttpRequest.POST(me,"Member/batchRegister",
                new Parameter()
                        .add("account",et_phone_zhuce.getText().toString())
                        .add("verify",et_zhucema.getText().toString())
                        .add("password",et_newpassword_1_zhcue.getText().toString())
                        .add("confirm_password",et_newpassword_2_zhuce.getText().toString()),
                new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        // Transport errors are ignored here. Success is judged by comparing
                        // "message" exactly to the success text, not by "code", so any other
                        // message leaves the screen open with no toast from this callback.
                        if (error == null) {
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            if (map.get("message").equals("注册成功")){
                                ToastUtil.show(map.get("message"));
                                finish();
                            }

                        }
                    }
                });
    }
}
