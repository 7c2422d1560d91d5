/*
 * Binds the fgt_stadium_list layout through @Layout and leaves initViews, initDatas and setEvents
 * empty, adding no logic of its own.
 */
package com.talvobex.zdl.txdsportshuimin.stadium.fgt;

import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.Layout;
import com.talvobex.zdl.txdsportshuimin.R;

@Layout(R.layout.fgt_stadium_list)
public class StadiumListFragment extends BaseFragment {

    @Override
    public void initViews() {

    }

    @Override
    public void initDatas() {

    }

    @Override
    public void setEvents() {

    }
}
