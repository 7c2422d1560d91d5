/*
 * Shows the bind-bank-card screen. initViews looks up the header and confirm button and sets the
 * page title. It wires the back arrow to close the screen and the confirm button to open
 * SuccessBangkaAty. No input is read or sent, and initDatas and setEvents are empty, so all
 * behaviour lives in the two click listeners.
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

@Layout(R.layout.aty_bangding)
@SwipeBack
public class BangDingBankAty extends BaseAty {
    private ImageView return_img;
    private TextView titleinclude;
    private Button btn_queding;

    @Override
    public void initViews(){
        super.initViews();
        btn_queding = (Button)findViewById(R.id.btn_queding);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        titleinclude.setText("绑定银行卡");
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes one parameter whose key and value are both "aaa"; nothing the user
                // entered is forwarded to the next screen.
                jump(SuccessBangkaAty.class, new JumpParameter().put("aaa", "aaa"));
            }
        });
    }
    @Override
    public void initDatas(JumpParameter jumpParameter){

    }

    @Override
    public void setEvents() {}
}
