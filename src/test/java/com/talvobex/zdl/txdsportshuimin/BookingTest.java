/*
 * Robolectric tests of booking. One path books a field: venue, class, field, day and time slots,
 * confirmation screen and the resulting unpaid order. The other books an activity, which skips
 * slot choice. slotScreen walks the shared field path and leaves the day and slot lists in fields
 * for the tests, while StadiumTest supplies the venue opener, list helpers and the location
 * shadow. After each flow the server's slots, reserves and orders data is checked.
 */
package com.talvobex.zdl.txdsportshuimin;

import static com.talvobex.zdl.txdsportshuimin.StadiumTest.names;
import static com.talvobex.zdl.txdsportshuimin.StadiumTest.tap;
import static com.talvobex.zdl.txdsportshuimin.StadiumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanInfoAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.QueRenAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.SelectChangDiAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.YuDingChangdiAty;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** Field booking and activity booking; the slot selection and its running total. */
@Config(shadows = StadiumTest.Geo.class)
public class BookingTest extends AppTestBase {

    /**
     * Day strip and slot grid of the screen slotScreen opened last; each field test calls
     * slotScreen first.
     */
    private RecyclerView days, slots;

    /** Venue 和平体育馆 → class 羽毛球 (by its 预定 button or the row) → field 羽毛球1号场. */
    private YuDingChangdiAty slotScreen(boolean button) {
        // Booking needs a logged-in member.
        login();
        ChangguanInfoAty a = StadiumTest.venue(this, "和平体育馆");
        RecyclerView classes = a.findViewById(R.id.recy_yuding);
        // The venue lists two classes, and the second row is the one booked.
        waitUntil(() -> classes.getChildCount() == 2);
        // That row is priced 30.00 per slot. Depending on the flag, either its own 预定 button or
        // the whole row is clicked, so the two field tests cover both click paths.
        assertEquals("￥30.00", ((TextView) classes.getChildAt(1).findViewById(R.id.tv_money)).getText().toString());
        (button ? classes.getChildAt(1).findViewById(R.id.tv_yuding) : classes.getChildAt(1)).performClick();
        SelectChangDiAty sel = next(a, SelectChangDiAty.class);
        RecyclerView fields = sel.findViewById(R.id.recy);
        waitUntil(() -> names(fields).equals(Arrays.asList("羽毛球1号场", "羽毛球2号场")));
        tap(this, fields, 0);
        YuDingChangdiAty y = next(sel, YuDingChangdiAty.class);
        days = y.findViewById(R.id.recy1);
        slots = y.findViewById(R.id.recy2);
        // Seven days are offered, and the grid must hold rows before the tests tap it.
        waitUntil(() -> data(days).size() == 7 && slots.getChildCount() > 0);
        return y;
    }

    /**
     * Reads the adapter's backing list, so assertions do not depend on which rows are laid out.
     */
    private static java.util.List<?> data(RecyclerView rv) {
        return ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData();
    }

    private String slotId(int pos) {
        // Each slot entry is a map carrying the server's id, which is used to edit that slot in
        // the server data.
        return ((Map<?, ?>) data(slots).get(pos)).get("id").toString();
    }

    private <T extends Activity> T jumped(Activity from, Class<T> cls) {
        // The next screen starts only after a server reply, so this waits for it. peek leaves the
        // intent queued for next to take.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, cls);
    }

    private void confirm() {
        // Presses the sure button of the newest dialog, the confirmation shown before the order is
        // placed.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
    }

    /**
     * Two slots on the third day at 30.00 each give 60.00. The order that follows is record 6,
     * with status 1 matching the 订单待支付 shown, and it holds both times.
     */
    @Test
    public void fieldBookingEndsInANewUnpaidOrder() {
        YuDingChangdiAty y = slotScreen(true);
        tap(this, days, 2);
        tap(this, slots, 0);
        tap(this, slots, 1);
        assertEquals("￥60.00", text(y, R.id.tv_money));
        y.findViewById(R.id.tv_queren).performClick();
        QueRenAty q = jumped(y, QueRenAty.class);
        waitUntil(() -> texts(q.getWindow().getDecorView()).contains("￥60.00")); // the total; rows show ￥30.00
        assertEquals("羽毛球:羽毛球1号场", text(q, R.id.tv_chang));
        q.findViewById(R.id.tv_queren).performClick();
        confirm();
        DingdanInfoAty d = jumped(q, DingdanInfoAty.class);
        waitUntil(() -> "￥60.00".equals(text(d, R.id.tv_heji)));
        assertEquals("订单待支付", text(d, R.id.tv_status));
        assertTrue(d.findViewById(R.id.tv_zhifu).isShown());
        // Status 1 in the server data corresponds to the 订单待支付 state asserted above.
        JsonObject order = server.find("orders", "6");
        assertEquals("1", order.get("status").getAsString());
        assertEquals(2, order.getAsJsonArray("times").size());
    }

    /**
     * Running total trace. Today's first slot adds 30.00; slot 11 two days later adds 40.00,
     * giving 70.00. Back on today, the first pick is still drawn in white. Tapping it again leaves
     * 40.00, and deselecting slot 11 leaves 0.00. So the total spans days and each tap toggles a
     * slot.
     */
    @Test
    public void slotSelectionKeepsItsRunningTotalAcrossDays() {
        YuDingChangdiAty y = slotScreen(false);
        tap(this, slots, 0); // today 09:00, 30.00
        assertEquals("￥30.00", text(y, R.id.tv_money));
        tap(this, days, 2);
        tap(this, slots, 11); // 20:00, night price 40.00
        assertEquals("￥70.00", text(y, R.id.tv_money));
        tap(this, days, 0); // the earlier pick is still marked
        slots.scrollToPosition(0);
        waitUntil(() -> slots.findViewHolderForAdapterPosition(0) != null
                && ((TextView) slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv)).getCurrentTextColor() == Color.WHITE);
        assertEquals("￥70.00", text(y, R.id.tv_money));
        tap(this, slots, 0);
        assertEquals("￥40.00", text(y, R.id.tv_money));
        tap(this, days, 2);
        tap(this, slots, 11);
        assertEquals("￥0.00", text(y, R.id.tv_money));

        y.findViewById(R.id.tv_queren).performClick(); // nothing picked
        waitUntil(() -> "请选择时段".equals(ShadowToast.getTextOfLatestToast()));
        tap(this, slots, 3);
        server.find("slots", slotId(3)).addProperty("booked", "1"); // someone else was quicker
        // The clash is found by the server on confirm: the screen starts nothing and no reserve is
        // written.
        y.findViewById(R.id.tv_queren).performClick();
        waitUntil(() -> "所选时段已被预订".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(y).getNextStartedActivity());
        assertEquals(0, server.data().getAsJsonArray("reserves").size());
    }

    /**
     * An activity venue shows its own price and hides the class list. Booking goes straight to
     * confirmation, with no field line, and the new order stores the price 20.00.
     */
    @Test
    public void activityBookingGoesToConfirmation() {
        login();
        ChangguanInfoAty a = StadiumTest.venue(this, "水上公园全民健身跑");
        assertEquals("￥20.00", text(a, R.id.tv_money));
        assertFalse(a.findViewById(R.id.recy_yuding).isShown());
        waitUntil(() -> a.findViewById(R.id.in).getVisibility() == android.view.View.GONE); // no comments: 暂无数据
        a.findViewById(R.id.tv_yuding).performClick();
        QueRenAty q = jumped(a, QueRenAty.class);
        waitUntil(() -> texts(q.getWindow().getDecorView()).contains("￥20.00"));
        assertEquals("水上公园全民健身跑", text(q, R.id.tv_name));
        assertFalse(q.findViewById(R.id.tv_chang).isShown());
        q.findViewById(R.id.tv_queren).performClick();
        confirm();
        jumped(q, DingdanInfoAty.class);
        assertEquals("20.00", server.find("orders", "6").get("money").getAsString());
    }
}
