/*
 * Start screen that sets a white status bar with dark mode enabled and applies the bottom bar
 * utility. It then opens MainActivity at once and finishes itself.
 */
package com.talvobex.zdl.txdsportshuimin;

import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.base.BaseAty;
import com.talvobex.zdl.txdsportshuimin.untils.StatusBarUtil;

@Layout(R.layout.aty_splash)
public class SplashAty extends BaseAty {
    @Override
    public void setEvents() {

    }

    @Override
    public void initViews() {
        super.initViews();

        StatusBarUtil.setStatusBarMode(SplashAty.this, true, R.color.white);
        bottonNavigationBarUtil();
        jump(MainActivity.class);
        // Finishing removes the splash from the back stack, so pressing back in MainActivity does
        // not return here.
        finish();
    }

    @Override
    public void initDatas(JumpParameter parameter) {

    }
}
