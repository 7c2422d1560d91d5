/*
 * Message centre menu with two rows that open MessageInfoAty for a message type, 1 or 2. initViews
 * finds the title bar, whose back image and title are looked up inside it, and the two rows.
 * initDatas sets the title, and setEvents attaches the click handlers.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;

@Layout(R.layout.activity_home_message)
public class MessageHomeActivity extends BaseActivity {

    TextView include_title;

    View include;

    ImageView return_img;

    private RelativeLayout rl_dd;
    private RelativeLayout rl_xt;

    @Override
    public void initViews() {
        // Looked up first because the back image and the title are searched inside this container,
        // not in the whole window.
        include = findViewById(R.id.aty_message_include);
        return_img = (ImageView) include.findViewById(R.id.return_img);
        include_title = (TextView) include.findViewById(R.id.titleinclude);
        rl_dd = (RelativeLayout)findViewById(R.id.rl_dd);
        rl_xt = (RelativeLayout)findViewById(R.id.rl_xt);
    }

    @Override
    public void initDatas(JumpParameter parameter) {

        // Relies on initViews having filled include_title, which the framework calls before this
        // hook.
        include_title.setText("消息中心");

    }

    @Override
    public void setEvents() {


        // The listener sits on the whole included bar, so a tap anywhere on it closes the screen,
        // not just a tap on return_img.
        include.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rl_xt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 leaves MessageInfoAty's default title; the row below sends 2, which
                // switches it.
                jump(MessageInfoAty.class,new JumpParameter().put("type",1));
            }
        });

        rl_dd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MessageInfoAty.class,new JumpParameter().put("type",2));
            }
        });

    }
}
