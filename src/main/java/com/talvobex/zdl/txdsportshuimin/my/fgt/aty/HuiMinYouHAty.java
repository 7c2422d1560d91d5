/*
 * Shows a swipe-back screen titled 惠民优惠, with a back arrow that finishes the activity and returns
 * to the screen that opened it.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;

/**
 * 惠民优惠
 */
@Layout(R.layout.aty_huimin)
@SwipeBack
public class HuiMinYouHAty extends BaseAty {
	private TextView  titleinclude;
	private ImageView return_img;
	private RecyclerView recyclerView;

	@Override
	public void initViews() {
		super.initViews();
		titleinclude = (TextView) findViewById(R.id.titleinclude);
		return_img = (ImageView) findViewById(R.id.return_img);
		recyclerView = (RecyclerView) findViewById(R.id.recy);
		titleinclude.setText("惠民优惠");
		// Closing is the only action this screen wires up. initDatas and setEvents are left empty.
		return_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void initDatas(JumpParameter jumpParameter) {

	}

	@Override
	public void setEvents() {

	}
}
