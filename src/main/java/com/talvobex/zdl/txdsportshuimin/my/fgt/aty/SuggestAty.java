/*
 * Lets the user type feedback and submit it. Submission posts the box's text with the session
 * token to "Feedback/addFeedback". Server code "1" shows the server's message and closes the
 * screen. Any other code shows the message and keeps the screen open. A transport failure shows a
 * network-error toast. The header's back image closes the screen.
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
import com.talvobex.zdl.txdsportshuimin.untils.ToastUtil;

import java.util.Map;

@Layout(R.layout.aty_suggest)
@SwipeBack
public class SuggestAty extends BaseAty {

    private EditText et;
    private Button btn_tijiao;
    private ImageView return_img;
    private TextView titleinclude;

    @Override
    public void initViews() {
        super.initViews();
        et = (EditText) findViewById(R.id.et);
        btn_tijiao = (Button) findViewById(R.id.btn_tijiao);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        // The header is shared layout, so its title text is set here for this screen.
        titleinclude.setText("意见反馈");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btn_tijiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tijiao();
            }
        });
    }

    /**
     * The text is read at tap time, so each tap sends whatever the box then holds. Each tap starts
     * its own request.
     */
    private void tijiao() {
        HttpRequest.POST(me, "Feedback/addFeedback",
                new Parameter()
                        .add("token", token)
                        .add("content", et.getText().toString())
                , new ResponseListener() {
                    @Override
                    public void onResponse(String response, Exception error) {
                        if (error == null){
                            Map<String, String> map = JSONUtils.parseKeyAndValueToMap(response);
                            // Only code "1" counts as success. Closing only then leaves the typed
                            // text in place so the user can edit and resend after a rejection.
                            if (map.get("code").equals("1")){
                                ToastUtil.show(map.get("message"));
                                finish();
                            }else {
                                ToastUtil.show(map.get("message"));
                            }
                        }else {
                            // A non-null error means the request itself failed, not that the
                            // server refused the feedback.
                            ToastUtil.show("网络异常");
                        }
                    }
                });
    }

    @Override
    public void initDatas(JumpParameter parameter) {

    }

    @Override
    public void setEvents() {

    }
}
