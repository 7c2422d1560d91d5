/*
 * Drives a password-reset screen: the user enters a phone number, asks for an SMS code, then
 * submits the code with a new password twice. Views are looked up in initViews, labels come from
 * the launch parameters in initDatas, and click handlers are wired in setEvents. The two POST
 * helpers read the input fields directly when called. Their callbacks parse the JSON reply into a
 * flat string map and branch on its "code" entry.
 */
package com.talvobex.zdl.txdsportshuimin.aty.userlogin;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.MyCountDownTimer;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

//忘记密码
@Layout(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseAty {
    private TextView titleinclude;
    private EditText et_phone , et_verificationcode , et_newpassword_1 , et_newpassword_2;

    private Button btn_verificationcode , button_forget_accomplish;
    private ImageView imageView;

    /**
     * Bound to the verification-code button for 60 seconds with one-second ticks; it is started
     * only from the success branch of fasong.
     */
    private MyCountDownTimer myCountDownTimer;
    /**
     * Sent as the send_type field of the SMS request, so the server issues a code for the
     * "retrieve" purpose.
     */
    private String send_type = "retrieve";

    @Override
    public void initViews() {
        StatusBarUtil.setStatusBarMode(this,true,R.color.white);



        titleinclude = findViewById(R.id.titleinclude);
        et_phone = findViewById(R.id.et_phone);
        et_verificationcode = findViewById(R.id.et_verificationcode);
        et_newpassword_1 = findViewById(R.id.et_newpassword_1);
        et_newpassword_2 = findViewById(R.id.et_newpassword_2);
        btn_verificationcode = findViewById(R.id.btn_verificationcode);
        button_forget_accomplish = findViewById(R.id.button_forget_accomplish);
        imageView = findViewById(R.id.return_img);

        myCountDownTimer = new MyCountDownTimer(btn_verificationcode,60*1000,1000);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // The caller supplies "name" for the header title; an "aaa" entry equal to "aaa" switches
        // the submit label to the confirm-change wording, otherwise it reads as finish.
        titleinclude.setText(parameter.getString("name"));
        if (parameter.getString("aaa").equals("aaa")){
            button_forget_accomplish.setText("确认修改");
        }else {
            button_forget_accomplish.setText("完成");
        }
    }

    @Override
    public void setEvents() {
        button_forget_accomplish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order: phone, code, first password, second password,
                // length, then match. The first failure shows its toast and stops, so zhaohui is
                // reached only when all pass.
                if (et_phone.getText().toString() == null || et_phone.getText().toString().equals("")){
                    ToastUtil.show("手机号不能为空");
                }else {
                    if (et_verificationcode.getText().toString() == null || et_verificationcode.getText().toString().equals("")){
                        ToastUtil.show("验证码不能为空");
                    }else {
                        if (et_newpassword_1.getText().toString() == null || et_newpassword_1.getText().toString().equals("")){
                            ToastUtil.show("密码不能为空");
                        }else {
                            if (et_newpassword_2.getText().toString() == null || et_newpassword_2.getText().toString().equals("")){
                                ToastUtil.show("请输入密码");
                            }else {
                                // Either entry under six characters fails, e.g. "12345" with
                                // "123456" is rejected here before the match check; exactly six
                                // characters passes.
                                if (et_newpassword_1.getText().toString().length()<6 || et_newpassword_2.getText().toString().length() < 6){
                                    ToastUtil.show("密码长度必须大于六位");
                                }else {
                                    if (et_newpassword_1.getText().toString().equals(et_newpassword_2.getText().toString())){
                                        zhaohui();
                                    }else {
                                        ToastUtil.show("两次密码不一致");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        btn_verificationcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the phone field is checked before an SMS is requested; its format is left
                // to the server.
                if (et_phone.getText().toString() == null || et_phone.getText().toString().equals("")){
                    ToastUtil.show("手机号不能为空");
                }else {
                    fasong();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon closes the screen without sending anything.
                ForgetPasswordActivity.this.finish();
            }
        });
    }
    private void zhaohui(){
        // Both password fields are sent, even though the click handler has already checked they
        // are equal.
        HttpRequest.POST(me, "Member/resetPassword", new Parameter()
                .add("account", et_phone.getText().toString())
                .add("verify", et_verificationcode.getText().toString())
                .add("password",et_newpassword_1.getText().toString())
                .add("confirm_password",et_newpassword_2.getText().toString())
        ,new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null){
                    Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                    // A "code" of "1" shows the server message and closes the screen; any other
                    // code shows the message and keeps the entered data for a retry.
                    if (map.get("code").equals("1")){
                        ToastUtil.show(map.get("message"));
                        ForgetPasswordActivity.this.finish();
                    }else {
                        ToastUtil.show(map.get("message"));
                    }
                }else {
                    // A transport error shows a generic network-failure toast instead of a server
                    // message.
                    ToastUtil.show("网络连接失败");
                }
            }
        });
    }
    private void fasong(){
        HttpRequest.POST(me, "Sms/sendVerify", new Parameter()
                .add("account", et_phone.getText().toString())//手机号
                .add("send_type",send_type)//发送类型
        ,new ResponseListener() {
            @Override
            public void onResponse(String response, Exception error) {
                if (error == null){
                    Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                    if (map.get("code").equals("1")){
                        ToastUtil.show(map.get("message"));
                        // The countdown starts only after the server accepts the send, so a
                        // rejected or failed request leaves the button available.
                        myCountDownTimer.start();
                    }else {
                        ToastUtil.show(map.get("message"));
                    }
                }else {
                    ToastUtil.show("网络连接失败");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops any running countdown from ticking once the activity is destroyed.
        myCountDownTimer.cancel();
    }
}
