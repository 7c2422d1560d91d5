/*
 * Tests the payment screen and the result screen, reaching them as a user does: through the 我的
 * tab, the order list and an order detail, then the pay button. PayActivity.paid is a static
 * switch: while it is false, paying closes the pay screen with an unpaid answer, and once it is
 * set, paying ends the order screen. The @After method resets the switch for later tests. One test
 * opens PayActivity directly with a JSON string and a callback to check the method list, its short
 * and full forms, the guide and coupon dialogs, and the method that is reported. Dialog checks
 * read ShadowDialog's latest dialog, so each check must come right after the click that opened it.
 */
package com.talvobex.zdl.txdsportshuimin;

import static com.talvobex.zdl.txdsportshuimin.StadiumTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.icbc.ndf.jft.PayActivity;
import com.icbc.ndf.jft.contants.PayResultVO;
import com.icbc.ndf.jft.item.MyAdapter;
import com.icbc.ndf.jft.utils.OrderResultCallBack;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.BangDingBankAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.BankAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuccessBangkaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanInfoAty;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Payment and the result screen. */
public class PaymentTest extends AppTestBase {

    @After
    public void unpaid() {
        // The field is static, so without this reset any later test in the run would find payment
        // succeeding.
        PayActivity.paid = false;
    }

    /** 我的 → 我的订单 → tab → first row: the order detail. */
    private DingdanInfoAty order(int tab) {
        // order(tab) picks a page of the order pager by index and returns the detail of that
        // page's first row once its total is filled in.
        login();
        MainActivity main = StadiumTest.main(this, R.id.aty_main_my_rb);
        idle();
        main.findViewById(R.id.ll_dingdan).performClick();
        MyDingdanAty orders = next(main, MyDingdanAty.class);
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // The fragment from getItem(tab) is read for its view at once, so the pager must already
        // have created and attached that page.
        RecyclerView rv = ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView().findViewById(R.id.recy);
        // Waiting for tv_status in the first child ensures a bound order row, not an empty or
        // placeholder view, is the one tapped.
        waitUntil(() -> rv.getChildCount() > 0 && rv.getChildAt(0).findViewById(R.id.tv_status) != null);
        rv.getChildAt(0).performClick();
        DingdanInfoAty d = next(orders, DingdanInfoAty.class);
        // A total longer than one character means the detail has been filled in from its reply.
        waitUntil(() -> text(d, R.id.tv_heji).length() > 1);
        return d;
    }

    private PayActivity pay(DingdanInfoAty d) {
        d.findViewById(R.id.tv_zhifu).performClick();
        // PayActivity is not started at click time, so the test polls; peek leaves the intent in
        // place for next() to take.
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        PayActivity p = next(d, PayActivity.class);
        // idle() runs before returning, so callers read the method list only after queued work has
        // run.
        idle();
        return p;
    }

    private static View row(PayActivity p, int i) {
        // getChildAt counts laid-out children, which equals the adapter position only while the
        // list is unscrolled and all rows fit.
        return ((ListView) p.findViewById(R.id.jft_lv_pay_method)).getChildAt(i);
    }

    private static boolean checked(PayActivity p, int i) {
        return ((CheckBox) row(p, i).findViewById(R.id.item_cb)).isChecked();
    }

    /**
     * Gives null once the latest dialog is dismissed, which lets a test tell a closed dialog from
     * a newly shown one.
     */
    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString() : null;
    }

    @Test
    public void payingAnOrderAnswersUnpaidThenPaid() {
        DingdanInfoAty d = order(1);
        PayActivity p = pay(d);
        assertEquals("和平体育馆", text(p, R.id.jft_tv_name));
        assertEquals("200.00", text(p, R.id.jft_tv_amount));
        ListView methods = p.findViewById(R.id.jft_lv_pay_method);
        // This order offers a single method, so that row is preselected and the more-methods row
        // stays hidden.
        assertEquals(1, methods.getAdapter().getCount());
        assertTrue(checked(p, 0));
        assertFalse(p.findViewById(R.id.jft_more_layout).isShown());
        row(p, 0).findViewById(R.id.tv_pay_desc).performClick();
        assertEquals("支付说明", dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();
        assertNull(dialogTitle());
        row(p, 0).findViewById(R.id.tv_pay_desc).performClick(); // opened again: one guide, not two stacked
        // Counting the children of the dialog's content frame is how stacking would show: two
        // guides would give two children.
        assertEquals(1, ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildCount());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_close).performClick();

        p.findViewById(R.id.jft_btn_pay).performClick(); // the stand-in answers unpaid
        // The unpaid answer closes only PayActivity: the order screen stays, starts nothing new,
        // and the stored order keeps status "1".
        assertTrue(p.isFinishing());
        idle();
        assertFalse(d.isFinishing());
        assertNull(shadowOf(d).getNextStartedActivity());
        assertEquals("1", server.find("orders", "1").get("status").getAsString());

        // With paid set, a second attempt finishes the detail screen and hands over to the order
        // list.
        PayActivity.paid = true;
        pay(d).findViewById(R.id.jft_btn_pay).performClick();
        assertTrue(d.isFinishing());
        next(d, MyDingdanAty.class);
    }

    @Test
    public void methodChoiceSurvivesTheFullListAndIsReported() {
        // A bare Activity hosts the launch, so none of the app's order flow takes part.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List<PayResultVO> answers = new ArrayList<>();
        // The JSON offers three methods, one coupon and isDiscount "01"; the checks below show two
        // rows at first and the coupon area on the first row.
        PayActivity.openPayActivity(host, "{\"displayData\":{\"subMerName\":\"馆\",\"payAmount\":\"12.00\",\"payTypeSupport\":["
                + "{\"payMethodDict\":\"01\",\"payMethodText\":\"银行卡支付\"},{\"payMethodDict\":\"02\",\"payMethodText\":\"微信\"},"
                + "{\"payMethodDict\":\"03\",\"payMethodText\":\"支付宝\"}],\"isDiscount\":\"01\",\"couponList\":[\"满10减1\"],"
                + "\"couponDetail\":\"%E6%BB%A110%E5%87%8F1\"}}", new OrderResultCallBack() {
                    // onSuccess fails the test outright, so with paid false only onError may be
                    // reached.
                    public void onSuccess(PayResultVO vo) { throw new AssertionError("paid"); }
                    public void onError(PayResultVO vo) { answers.add(vo); }
                });
        PayActivity p = next(host, PayActivity.class);
        ListView methods = p.findViewById(R.id.jft_lv_pay_method);
        idle();
        // Two of the three methods are listed until jft_more_layout is clicked.
        assertEquals(2, methods.getAdapter().getCount());
        assertTrue(checked(p, 0) && !checked(p, 1));
        assertFalse(row(p, 1).findViewById(R.id.tv_pay_desc).isShown());
        MyAdapter shownMethods = (MyAdapter) methods.getAdapter();
        // Binding position 0 into the view built for position 1 checks that getView shows again
        // the coupon area that row 1 hid, instead of relying on a fresh row.
        View reused = shownMethods.getView(0, shownMethods.getView(1, null, methods), methods); // the 微信 row used for 银行卡支付
        assertEquals(View.VISIBLE, reused.findViewById(R.id.rl_preferential).getVisibility());
        row(p, 0).findViewById(R.id.rl_preferential).performClick();
        assertEquals("优惠说明", dialogTitle());
        assertEquals("满10减1", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Selecting row 1 moves the single check away from row 0.
        shadowOf(methods).performItemClick(1);
        idle();
        assertTrue(!checked(p, 0) && checked(p, 1));
        p.findViewById(R.id.jft_more_layout).performClick();
        idle();
        assertEquals(3, methods.getAdapter().getCount());
        assertFalse(p.findViewById(R.id.jft_more_layout).isShown());
        // After expanding, index 1 alone is still checked, so the full list keeps the stored
        // choice instead of resetting to the first method.
        assertTrue(!checked(p, 0) && checked(p, 1) && !checked(p, 2));
        shadowOf(methods).performItemClick(2);
        p.findViewById(R.id.jft_btn_pay).performClick();
        // Row 2 is the third method of the JSON, reported by its payMethodDict "03" through
        // onError with tranCode "unpaid" because paid is false.
        assertEquals("03", answers.get(0).payMethod);
        assertEquals("unpaid", answers.get(0).tranCode);
    }

    @Test
    public void resultScreenForRefundAndForSuccess() {
        DingdanInfoAty d = order(2); // paid, refundable
        // tv_tuiding asks for confirmation in a dialog; the result screen starts only after
        // tv_sure, hence the wait.
        d.findViewById(R.id.tv_tuiding).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
        SuccessBangkaAty refund = next(d, SuccessBangkaAty.class);
        // Reached from a refund, SuccessBangkaAty shows the refund texts; reached from the bind
        // flow below, it shows a payment-success title instead.
        assertEquals("退订已提交", text(refund, R.id.tv));
        assertEquals("请耐心等待，退款将返回您的支付账户请注意查收", text(refund, R.id.tv1));
        refund.findViewById(R.id.btn_wancheng).performClick();
        assertTrue(refund.isFinishing());

        BankAty bank = start(BankAty.class);
        bank.findViewById(R.id.iv_add).performClick();
        BangDingBankAty bind = next(bank, BangDingBankAty.class);
        bind.findViewById(R.id.btn_queding).performClick();
        SuccessBangkaAty ok = next(bind, SuccessBangkaAty.class);
        assertEquals("支付成功", text(ok, R.id.tv));
        // The second line stays visible in the success case too.
        assertTrue(ok.findViewById(R.id.tv1).isShown());
    }
}
