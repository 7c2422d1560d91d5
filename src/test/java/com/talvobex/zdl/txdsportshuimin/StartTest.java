package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.RadioGroup;

import org.junit.Test;

public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensMainWithHomeTabFilledFromServer() {
        SplashAty splash = start(SplashAty.class);
        MainActivity main = next(splash, MainActivity.class);
        RecyclerView venues = main.findViewById(R.id.fgt_home_rcv);
        waitUntil(() -> venues.getAdapter() != null && venues.getAdapter().getItemCount() > 0);
        assertTrue(texts(main.getWindow().getDecorView()).toString(), texts(main.getWindow().getDecorView()).contains("首页"));

        ViewPager pager = main.findViewById(R.id.viewPager);
        RadioGroup tabs = main.findViewById(R.id.aty_main_rg);
        tabs.check(R.id.aty_main_my_rb);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.aty_main_stadium_rb, tabs.getCheckedRadioButtonId());
    }
}
