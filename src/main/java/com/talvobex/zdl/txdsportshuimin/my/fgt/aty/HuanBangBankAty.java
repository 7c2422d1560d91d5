/*
 * Shows the rebind-bank-card screen with only a title and a back arrow that closes it; initDatas
 * and setEvents are empty, so nothing is loaded or sent.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;

@Layout(R.layout.aty_huanbang)
@SwipeBack
public class HuanBangBankAty extends BaseAty {
    private ImageView return_img;
    private TextView titleinclude;
    @Override
    public void initViews(){
        super.initViews();
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        titleinclude.setText("换绑银行卡");
        // The back arrow is the only listener on this screen, and it just finishes the screen.
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void initDatas(JumpParameter jumpParameter){

    }

    @Override
    public void setEvents() {}
}
