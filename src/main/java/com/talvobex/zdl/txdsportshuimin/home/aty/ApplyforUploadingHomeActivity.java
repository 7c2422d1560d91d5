/*
 * Declares a screen whose layout the framework inflates from the @Layout resource; its three hooks
 * for views, incoming parameters and events are empty, so it adds no behaviour of its own.
 */
package com.talvobex.zdl.txdsportshuimin.home.aty;

import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.talvobex.zdl.txdsportshuimin.R;

@Layout(R.layout.activity_home_applyfor_uploading)
public class ApplyforUploadingHomeActivity extends BaseActivity {

    @Override
    public void initViews() {

    }

    @Override
    public void initDatas(JumpParameter parameter) {

    }

    @Override
    public void setEvents() {

    }
}
