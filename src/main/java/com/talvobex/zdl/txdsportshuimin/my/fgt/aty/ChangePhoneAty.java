/*
 * Runs a two-step phone change in one screen class, with the mode chosen by the "tel" launch
 * parameter. Opened with an existing number, it shows the identity-check step: the number is
 * prefilled and the send button requests an SMS code. The main button then posts the number and
 * code to Member/modifyPhoneOne, and on success reopens the class with tel "aaa" and closes
 * itself. Opened with "aaa", it shows the bind step, whose main button posts to Member/blindPhone
 * with the login token and closes on success. The main button's label acts as the mode flag that
 * every click handler checks.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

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
import com.talvobex.zdl.txdsportshuimin.untils.MyCountDownTimer;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

@Layout(R.layout.aty_change_phone)
@SwipeBack
public class ChangePhoneAty extends BaseAty {

    private ImageView return_img;
    private TextView titleinclude;
    /**
     * Two timers, one per mode, both tied to the same send-code button; since the mode is set once
     * in initDatas, a given instance starts only one of them.
     */
    private MyCountDownTimer myCountDownTimer,myCountDownTimer1;
    private Button btn,xiyibu;
    private EditText et_phone,et_verificationcode;
    @Override
    public void initViews(){
        super.initViews();
        StatusBarUtil.setStatusBarMode(this, true, R.color.white);
        btn = (Button)findViewById(R.id.btn);
        et_phone = (EditText)findViewById(R.id.et_phone);
        et_verificationcode = (EditText)findViewById(R.id.et_verificationcode);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        return_img = (ImageView) findViewById(R.id.return_img);
        xiyibu = (Button)findViewById(R.id.btn_xiayibu);

        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each timer gets a 60 000 ms span with a 1 000 ms interval, so about 60 intervals, and is
        // handed the send button it counts on.
        myCountDownTimer = new MyCountDownTimer(btn, 60000, 1000);
        myCountDownTimer1 = new MyCountDownTimer(btn, 60000, 1000);
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void initDatas(JumpParameter jumpParameter){
       // The value "aaa" selects bind mode; any other value is taken as the current number to
       // verify and shown in the phone field. This needs the views already looked up by initViews.
       String tel = jumpParameter.getString("tel");
       if(!tel.equals("aaa")){
           // Verify mode leaves the main button label as it is; the click handlers treat the label
           // "下一步" as verify mode.
           titleinclude.setText("验证身份");
           et_phone.setText(tel);
       }else{
           titleinclude.setText("绑定手机号");
           // Changing this label is what switches every handler in setEvents into bind mode,
           // because they compare the button text rather than a field.
           xiyibu.setText("立即绑定");
       }

    }

    @Override
    public void setEvents() {
        xiyibu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verify branch: only a non-empty code is sent, and the phone field itself is not
                // checked before posting.
                if(xiyibu.getText().toString().equals("下一步")){
                    if(et_verificationcode.getText().toString()!=null&&!et_verificationcode.getText().toString().equals("")){
                        HttpRequest.POST(me, "Member/modifyPhoneOne",
                                new Parameter()
                                        .add("account",et_phone.getText().toString())
                                        .add("verify",et_verificationcode.getText().toString()),
                                new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, Exception error) {
                                        if(error==null){
                                            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                            if(map.get("code").equals("1")){
                                               // On success a fresh instance opens in bind mode and
                                               // this one finishes, so the verify step is no longer
                                               // on the back stack. Any code other than "1" leaves
                                               // the screen unchanged with no message.
                                               jump(ChangePhoneAty.class,new JumpParameter().put("tel","aaa"));
                                               finish();
                                            }
                                        }else{
                                            ToastUtil.show("网络异常");
                                        }
                                    }
                                });
                    }else {
                        ToastUtil.show("验证码不能为空");
                    }
                }else{
                    if(et_verificationcode.getText().toString()!=null&&!et_verificationcode.getText().toString().equals("")){
                        // Bind branch: sends the new number and code along with the stored login
                        // token; on code "1" the screen closes, otherwise it stays silently.
                        HttpRequest.POST(me, "Member/blindPhone",
                                new Parameter()
                                        .add("account",et_phone.getText().toString())
                                        .add("verify",et_verificationcode.getText().toString())
                                        .add("token",token),
                                new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, Exception error) {
                                        if(error==null){
                                            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                            if(map.get("code").equals("1")){
                                                finish();
                                            }
                                        }else{
                                            ToastUtil.show("网络异常");
                                        }
                                    }
                                });
                    }else{
                        ToastUtil.show("验证码不能为空");
                    }
                }
            }
        });
        // Send-code handler: both branches send the same request with send_type "mod_bind" and
        // differ only in which timer they start. A countdown begins only after the server answers
        // with code "1", so a failed send starts no timer.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(xiyibu.getText().toString().equals("下一步")){
                    if(et_phone.getText().toString()!=null&&!et_phone.getText().toString().equals("")){
                        HttpRequest.POST(me, "Sms/sendVerify",
                                new Parameter()
                                        .add("account",et_phone.getText().toString())
                                        .add("send_type","mod_bind"),
                                        new ResponseListener() {
                                            @Override
                                            public void onResponse(String response, Exception error) {
                                                if(error==null){
                                                    Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                                    if(map.get("code").equals("1")){
                                                        ToastUtil.show(map.get("message"));
                                                        myCountDownTimer.start();
                                                    }else{
                                                        ToastUtil.show(map.get("message"));
                                                    }
                                                }else{
                                                    ToastUtil.show("网络连接失败");
                                                }
                                            }
                                        });
                    }else{
                        ToastUtil.show("手机号不能为空");
                    }
                }else{
                    if(et_phone.getText().toString()!=null&&!et_phone.getText().toString().equals("")){
                        HttpRequest.POST(me, "Sms/sendVerify",
                                new Parameter()
                                        .add("account",et_phone.getText().toString())
                                        .add("send_type","mod_bind"),
                                new ResponseListener() {
                                    @Override
                                    public void onResponse(String response, Exception error) {
                                        if(error==null){
                                            Map<String,String> map = JSONUtils.parseKeyAndValueToMap(response);
                                            if(map.get("code").equals("1")){
                                                ToastUtil.show(map.get("message"));
                                                myCountDownTimer1.start();
                                            }else{
                                                ToastUtil.show(map.get("message"));
                                            }
                                        }else{
                                            ToastUtil.show("网络连接失败");
                                        }
                                    }
                                });
                    }else{
                        ToastUtil.show("手机号不能为空");
                    }
                }

            }
        });
    }

    /**
     * Both timers are cancelled after the base teardown, even though at most one was started in
     * this instance.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        myCountDownTimer.cancel();
        myCountDownTimer1.cancel();
    }
}
