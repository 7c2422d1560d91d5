/*
 * Sets up a swipe-back screen whose only wiring is its shared header: the title text is set to the
 * consumption-record label, and the back image closes the activity.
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

@Layout(R.layout.aty_xiaofeijilu)
@SwipeBack
public class XiaoFeiJiluAty extends BaseAty {
    private TextView titleinclude;
    private ImageView return_img;

    @Override
    public void initViews() {
        super.initViews();
        titleinclude = (TextView) findViewById(R.id.titleinclude);
        return_img = (ImageView) findViewById(R.id.return_img);
        titleinclude.setText("消费记录");
        // Back image simply finishes this activity, returning to whatever screen opened it.
        return_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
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
