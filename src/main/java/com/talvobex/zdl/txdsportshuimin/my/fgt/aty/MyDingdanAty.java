/*
 * Shows the user's orders as four swipeable pages with matching tabs: 全部, 待支付, 已支付 and 已退订. Each
 * page is a DingdanFgt built with index 0 to 3. FragmentAdp pairs each page with its title by
 * position. The XTabLayout is bound to the ViewPager, so a swipe or a tab tap moves both.
 * setTabLayoutItem lets other code jump to one page.
 */
package com.talvobex.zdl.txdsportshuimin.my.fgt.aty;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.SwipeBack;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;
import com.talvobex.zdl.txdsportshuimin.adapter.FragmentAdp;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanFgt;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.aty_my_dingdan)
@SwipeBack
public class MyDingdanAty extends BaseAty {
	private ImageView return_img;
	private TextView  titleinclude;
	private XTabLayout xTablayout;
	private ViewPager viewPager;
	private List<Fragment> list;
	private List<String> listTitle;
	private FragmentAdp fragmentAdp;

	@Override
	public void initViews() {
		super.initViews();
		return_img = (ImageView) findViewById(R.id.return_img);
		titleinclude = (TextView)findViewById(R.id.titleinclude);
		xTablayout = (XTabLayout) findViewById(R.id.xTablayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		list = new ArrayList<>();
		listTitle = new ArrayList<>();
		// Each index given to newInstance sits at the same position as its tab title below, so
		// index 0 goes with 全部 and index 3 with 已退订. Both lists must keep the same order and
		// length.
		list.add(DingdanFgt.newInstance(0));
		list.add(DingdanFgt.newInstance(1));
		list.add(DingdanFgt.newInstance(2));
		list.add(DingdanFgt.newInstance(3));
		titleinclude.setText("我的订单");
		return_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		listTitle.add("全部");
		listTitle.add("待支付");
		listTitle.add("已支付");
		listTitle.add("已退订");
		fragmentAdp = new FragmentAdp(getSupportFragmentManager(),list,listTitle);
		viewPager.setAdapter(fragmentAdp);
		// The limit applies on each side of the current page. With only four pages, at most three
		// away, every page stays alive while swiping.
		viewPager.setOffscreenPageLimit(4);
		// This runs after setAdapter so the tabs are built from the pages the adapter already
		// holds.
		xTablayout.setupWithViewPager(viewPager);
	}

	/**
	 * Moves the pager to the given page, and through the binding above also selects the tab.
	 * Positions 0 to 3 exist.
	 */
	public void setTabLayoutItem(int position){
		viewPager.setCurrentItem(position);
	}

	@Override
	public void initDatas(JumpParameter jumpParameter) {

	}

	@Override
	public void setEvents() {

	}
}
