/*
 * Shows a result screen after a card binding, a payment or a refund. Its wording depends on the
 * aaa parameter, and both the back arrow and the 完成 button finish the activity.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;

/**
 * 绑卡成功
 */
@Layout(R.layout.aty_success)
@SwipeBack
public class SuccessBangkaAty extends BaseAty {


    private TextView  tv1, tv, titleinclude;
    private Button    wancheng;
    private ImageView return_img;


    @Override
    public void initViews() {
        super.initViews();
        tv1 = (TextView) findViewById(R.id.tv1);
        tv = (TextView) findViewById(R.id.tv);
        wancheng = (Button) findViewById(R.id.btn_wancheng);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        // The title bar is left blank, and the result message goes in tv instead.
        titleinclude.setText("");

        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        wancheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void initDatas(JumpParameter jumpParameter) {
        String name = jumpParameter.getString("aaa");
        // When aaa is exactly "aaa" the heading reads 支付成功. Any other value becomes the heading
        // text itself, with the refund notice shown in tv1 below it.
        if (name.equals("aaa")) {
            tv.setText("支付成功");
            // tv1 is made visible in both branches. On this path it keeps the text set in the
            // layout.
            tv1.setVisibility(View.VISIBLE);
        } else {
            tv.setText(name);
            tv1.setVisibility(View.VISIBLE);
            tv1.setText("请耐心等待，退款将返回您的支付账户请注意查收");
        }
    }

    @Override
    public void setEvents() {

    }


}
