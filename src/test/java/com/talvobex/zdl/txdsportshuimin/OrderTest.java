/*
 * Checks the orders list and the order detail against the orders the server object holds. It
 * covers the status text and buttons per status, paying, cancelling, refunding, evaluating, paging
 * and refreshing. Each test logs in, reaches MyDingdanAty through the 我的 tab and reads the
 * RecyclerView on each ViewPager page. A row or screen is reduced to its status text plus one
 * digit per button, so whole lists compare in one assertion. The tall screen configuration gives
 * the five rows room to lay out, so row can reach each position.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.icbc.ndf.jft.PayActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvobex.zdl.txdsportshuimin.adapter.DingdanAdp;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.FabuPingjiaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuccessBangkaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanInfoAty;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The orders list and the order detail; the status display and buttons per status. */
@Config(qualifiers = "w360dp-h2400dp")
public class OrderTest extends AppTestBase {

    /** Logs in and opens the orders from the "我的" tab, as the user does. */
    private MyDingdanAty openOrders() {
        login();
        MainActivity main = next(start(SplashAty.class), MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.aty_main_rg)).check(R.id.aty_main_my_rb);
        idle();
        main.findViewById(R.id.ll_dingdan).performClick();
        return next(main, MyDingdanAty.class);
    }

    private static RecyclerView tab(MyDingdanAty a, int i) {
        ViewPager pager = a.findViewById(R.id.viewPager);
        // Relies on getItem returning the fragment already showing for page i, with its view
        // created.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recy);
    }

    private static View row(RecyclerView rv, int i) {
        // Null for a position that is not laid out, so callers wait for the list first.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The status text followed by 0/1 for each given view shown. */
    private static String shown(View root, int... ids) {
        // Example: status 已支付 with the pay bar hidden and refund and evaluate shown gives 已支付011.
        // isShown also needs every ancestor visible.
        StringBuilder b = new StringBuilder(((TextView) root.findViewById(R.id.tv_status)).getText());
        for (int id : ids) b.append(root.findViewById(id).isShown() ? 1 : 0);
        return b.toString();
    }

    private List<String> rows(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Only laid-out children, in screen order, and no button digits, so each entry is just the
        // status text.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(shown(rv.getChildAt(i)));
        return out;
    }

    private void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    private void waitJump(Activity a) {
        // Peeks without consuming, so next can still take the started screen afterwards.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
    }

    private String order(String id, String key) {
        return server.find("orders", id).get(key).getAsString();
    }

    private static void drag(View v, float dy) {
        // Ten moves of dy/10 each, 10 ms apart, then the up at 120 ms. A negative dy drags upward.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The end of a pull-down gesture: the refresh layout calls its listener. */
    private static void pullDown(Object layout) {
        try {
            // Calls the private listener field of SwipeRefreshLayout, the call a finished
            // pull-down ends in. Any reflection failure becomes a test failure.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ordersListTabsByStatusWithRowActions() {
        MyDingdanAty a = openOrders();
        TabLayout tabs = a.findViewById(R.id.xTablayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < 4; i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(Arrays.asList("全部", "待支付", "已支付", "已退订"), titles);
        // Per page: all five, the one unpaid, three paid, one refunded.
        List<List<String>> expected = Arrays.asList(Arrays.asList("已支付", "已支付", "已退订", "已支付", "待支付"),
                Arrays.asList("待支付"), Arrays.asList("已支付", "已支付", "已支付"), Arrays.asList("已退订"));
        for (int i = 0; i < 4; i++) {
            RecyclerView rv = tab(a, i);
            // Waits until the first row is bound with a status view, not merely attached.
            waitUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_status) != null);
            assertEquals(expected.get(i), rows(rv));
        }
        RecyclerView all = tab(a, 0); // orders 5, 4, 3, 2, 1
        // Row 3 is order 2, which is paid and offers evaluation.
        row(all, 3).findViewById(R.id.tv_pingjia).performClick();
        next(a, FabuPingjiaAty.class);
        // Row 4 is order 1, which is unpaid. Paying opens the pay screen showing its money.
        row(all, 4).findViewById(R.id.tv_zhifu).performClick();
        waitJump(a);
        assertTrue(texts(next(a, PayActivity.class).getWindow().getDecorView()).contains(order("1", "money")));

        // Refunding order 2 after confirming sets its status to 4 on the server and opens the
        // submitted page.
        row(all, 3).findViewById(R.id.tv_tuiding).performClick();
        confirm();
        waitJump(a);
        assertTrue(texts(next(a, SuccessBangkaAty.class).getWindow().getDecorView()).contains("退订已提交"));
        assertEquals("4", order("2", "status"));

        // Cancelling order 1 deletes it on the server, and the list drops to four rows.
        row(all, 4).findViewById(R.id.tv_quxiao).performClick();
        confirm();
        waitUntil(() -> all.getChildCount() == 4);
        assertNull(server.find("orders", "1"));

        RecyclerView refunded = tab(a, 3);
        // Pulling up on the refunded tab asks for page two, which is empty, so only a toast
        // follows.
        drag(refunded, -300); // pull up: load more
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        // The refresh reloads page one. Order 2, refunded above, now joins order 3, giving two
        // rows.
        pullDown(refunded.getParent());
        waitUntil(() -> refunded.getChildCount() == 2);

        // Row 0 is order 5, whose detail offers a refund.
        row(all, 0).performClick();
        DingdanInfoAty info = next(a, DingdanInfoAty.class);
        assertTrue(info.findViewById(R.id.tv_tuiding).isShown());
    }

    private RecyclerView allOrders(MyDingdanAty a) {
        RecyclerView all = tab(a, 0);
        waitUntil(() -> all.getChildCount() == 5);
        return all;
    }

    @Test
    public void orderDetailShowsSlotsAndActs() {
        MyDingdanAty a = openOrders();
        RecyclerView all = allOrders(a);
        row(all, 4).performClick(); // order 1: unpaid, two slots
        DingdanInfoAty unpaid = next(a, DingdanInfoAty.class);
        View screen = unpaid.getWindow().getDecorView();
        // The time slots load after the screen opens. The first slot marks their arrival.
        waitUntil(() -> texts(screen).contains("19:00 - 20:00"));
        assertTrue(texts(screen).containsAll(Arrays.asList("订单待支付", "20:00 - 21:00", "￥" + order("1", "money"))));
        unpaid.findViewById(R.id.tv_zhifu).performClick();
        waitJump(unpaid);
        next(unpaid, PayActivity.class);
        // Cancelling from the detail closes it and deletes order 1 on the server.
        unpaid.findViewById(R.id.tv_quxiao).performClick();
        confirm();
        waitUntil(unpaid::isFinishing);
        assertNull(server.find("orders", "1"));

        row(all, 3).performClick(); // order 2: paid, refundable
        DingdanInfoAty paid = next(a, DingdanInfoAty.class);
        // The order number marks the end of the detail load.
        waitUntil(() -> texts(paid.getWindow().getDecorView()).contains(order("2", "order_num")));
        paid.findViewById(R.id.tv_pingjia).performClick();
        next(paid, FabuPingjiaAty.class);
        paid.findViewById(R.id.tv_tuiding).performClick();
        confirm();
        waitJump(paid);
        assertTrue(texts(next(paid, SuccessBangkaAty.class).getWindow().getDecorView()).contains("退订已提交"));
        assertEquals("4", order("2", "status"));

        server.find("orders", "5").addProperty("id", "55"); // the order is gone before its detail loads
        row(all, 0).performClick();
        DingdanInfoAty gone = next(a, DingdanInfoAty.class);
        idle();
        // With no detail loaded, none of the four buttons may start a screen.
        for (int id : new int[]{R.id.tv_zhifu, R.id.tv_quxiao, R.id.tv_pingjia, R.id.tv_tuiding}) gone.findViewById(id).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void listShownAgainStartsAgainAtPageOne() {
        JsonArray orders = server.data().getAsJsonArray("orders");
        // Six copies of order 2 with ids 6 to 11 make eleven orders: a first page of ten and one
        // left over.
        for (int id = 6; id <= 11; id++) {
            JsonObject copy = server.find("orders", "2").deepCopy();
            copy.addProperty("id", "" + id);
            orders.add(copy);
        }
        MyDingdanAty a = openOrders();
        RecyclerView all = tab(a, 0);
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) all.getParent()).onNestedScroll(all, 0, 0, 0, 40); // pulled up at the end: load more
        waitUntil(() -> all.getAdapter().getItemCount() == 11);
        ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(0).onResume(); // back from an order
        waitUntil(() -> all.getAdapter().getItemCount() == 10);
    }

    @Test
    public void statusTextAndButtonsFollowStatusRefundAndEvaluation() {
        MyDingdanAty a = openOrders();
        RecyclerView all = allOrders(a); // orders 5 (activity), 4 (status 3, evaluated, past), 3 (refunded), 2, 1 (unpaid)
        List<String> rows = new ArrayList<>(), details = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Row digits: pay bar, refund, evaluate. The detail adds the ll_xiadan and ll_tuiding
            // sections.
            rows.add(shown(row(all, i), R.id.ll_daizhifu, R.id.tv_tuiding, R.id.tv_pingjia));
            row(all, i).performClick();
            DingdanInfoAty d = next(a, DingdanInfoAty.class);
            TextView no = d.findViewById(R.id.tv_bianhao);
            // Waits for the order number, so the detail is fully bound before it is read.
            waitUntil(() -> no.length() > 0);
            details.add(shown(d.getWindow().getDecorView(), R.id.ll_daizhifu, R.id.tv_tuiding, R.id.tv_pingjia, R.id.ll_xiadan, R.id.ll_tuiding));
        }
        // Order 4 is paid but evaluated and past, so all three buttons are hidden (000). Order 3
        // is refunded and its detail shows the refund section, giving 00011.
        assertEquals(Arrays.asList("已支付011", "已支付000", "已退订000", "已支付011", "待支付100"), rows);
        assertEquals(Arrays.asList("订单已支付01110", "订单已支付00010", "订单已退订00011", "订单已支付01110", "订单待支付10000"), details);
        // The holder that showed order 4 with every button hidden is bound again. Each visibility
        // must be set on every bind, or 011 would come out as 000.
        BaseViewHolder rated = (BaseViewHolder) all.findViewHolderForAdapterPosition(1);
        ((DingdanAdp) all.getAdapter()).onBindViewHolder(rated, 3); // the row is used again for order 2, not rated
        assertEquals("已支付011", shown(rated.itemView, R.id.ll_daizhifu, R.id.tv_tuiding, R.id.tv_pingjia));
    }
}
