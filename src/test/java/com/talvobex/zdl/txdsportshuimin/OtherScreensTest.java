/*
 * Drives the message, about, bank-card and layout-only screens under Robolectric, and checks
 * HttpAPIImpl.requstPost against a real HTTP server bound to a local port. Each screen test clicks
 * a view, takes the activity that the click launched with next(), and then asserts on the texts
 * found in that activity's window. Where the content depends on a reply, the test polls with
 * waitUntil instead of reading once. The HTTP test records every request in a list that the server
 * handler and the assertions share. It stops the server in finally, so the last call meets a port
 * nobody listens on.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.icbc.ndf.jft.httpclient.impl.HttpAPIImpl;
import com.sun.net.httpserver.HttpServer;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginPasswordActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.ApplyforUploadingHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.LandrushHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.LocationHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.MessageHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.MessageInfoAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.MessageParticularsHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.PredetermineHomeActivity;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.BangDingBankAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.BankAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.GuanyuAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.HuanBangBankAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.HuiMinYouHAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuccessBangkaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.XiaoFeiJiluAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.StadiumListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Messages, about, the bank card screens, the layout-only screens and HttpAPIImpl. */
public class OtherScreensTest extends AppTestBase {

    /**
     * Gathers what texts() finds under the window's decor view, so one check covers the whole
     * screen rather than a single view.
     */
    private static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void messageCentreListsTheMessagesOfEachType() {
        login();
        MessageHomeActivity home = start(MessageHomeActivity.class);
        // rl_dd opens the order messages; the check after the wait shows that the system notice is
        // kept out, so each message type gets its own list.
        home.findViewById(R.id.rl_dd).performClick();
        MessageInfoAty orders = next(home, MessageInfoAty.class);
        waitUntil(() -> screen(orders).contains("您的订单已支付成功，请按时到场。"));
        assertFalse(screen(orders).contains("系统将于周日凌晨维护两小时。"));
        // The same home screen launches a second MessageInfoAty for rl_xt; next() takes the newly
        // started one, so orders and system are separate instances with separate contents.
        home.findViewById(R.id.rl_xt).performClick();
        MessageInfoAty system = next(home, MessageInfoAty.class);
        waitUntil(() -> screen(system).containsAll(Arrays.asList("欢迎使用体育惠民，您的惠民额度已发放。", "系统将于周日凌晨维护两小时。")));
        assertFalse(screen(system).contains("您的订单已支付成功，请按时到场。"));
    }

    @Test
    public void aboutShowsTheServerVersion() {
        TextView version = start(GuanyuAty.class).findViewById(R.id.banben_text);
        // The label is filled in later than the activity start, so the test polls until the whole
        // string matches.
        waitUntil(() -> "版本号：1.0".equals(version.getText().toString()));
    }

    @Test
    public void bankCardScreensAskForTheCardsAndLinkOn() {
        login();
        BankAty bank = start(BankAty.class);
        waitUntil(() -> "ok".equals(ShadowToast.getTextOfLatestToast())); // Member/myBank answered
        // tv_save, tv_huanbang and iv_add each open a different screen from the same BankAty; each
        // next() consumes the launch just made, so every title check pairs with its click.
        bank.findViewById(R.id.tv_save).performClick();
        assertTrue(screen(next(bank, XiaoFeiJiluAty.class)).contains("消费记录"));
        bank.findViewById(R.id.tv_huanbang).performClick();
        assertTrue(screen(next(bank, HuanBangBankAty.class)).contains("换绑银行卡"));
        bank.findViewById(R.id.iv_add).performClick();
        BangDingBankAty bind = next(bank, BangDingBankAty.class);
        // No card data is entered; the confirm button alone moves on to the result screen.
        bind.findViewById(R.id.btn_queding).performClick();
        assertTrue(screen(next(bind, SuccessBangkaAty.class)).contains("支付成功"));
        assertTrue(screen(start(HuiMinYouHAty.class)).contains("惠民优惠"));
    }

    @Test
    public void layoutOnlyScreensStart() {
        // Each of these activities only inflates a layout, so exactly one child under
        // android.R.id.content shows that setContentView ran; the simple class name labels the
        // failing class.
        for (Class<? extends Activity> c : Arrays.asList(ApplyforUploadingHomeActivity.class, LandrushHomeActivity.class,
                LocationHomeActivity.class, MessageParticularsHomeActivity.class, PredetermineHomeActivity.class)) {
            assertEquals(c.getSimpleName(), 1, ((ViewGroup) start(c).findViewById(android.R.id.content)).getChildCount());
        }
        // LoginPasswordActivity is checked only for not finishing itself during start.
        assertFalse(start(LoginPasswordActivity.class).isFinishing());
        StadiumListFragment list = new StadiumListFragment();
        // The fragment is hosted in an unrelated activity; commitNow attaches it synchronously, so
        // getView is already non-null at the next line.
        start(LandrushHomeActivity.class).getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        assertNotNull(list.getView());
    }

    @Test
    public void requstPostSendsTheQueryAndGivesTheBodyOrEmpty() throws Exception {
        List<String> seen = new ArrayList<>();
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the base URL.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Method and raw query are logged per request, so the final list proves the parameters
            // travel as the URL query of a POST.
            seen.add(ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery());
            byte[] body = "{\"return_code\":\"0\",\"msg\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
            // The /fail path answers 500 with the same body, so an empty result there shows
            // requstPost drops the body because of the status, not because the body is empty.
            ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/fail") ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        HttpAPIImpl api = HttpAPIImpl.getInstans();
        try {
            assertEquals("{\"return_code\":\"0\",\"msg\":\"成功\"}", api.requstPost(base + "/pay", "a=1&b=x"));
            assertEquals("", api.requstPost(base + "/fail", "a=2"));
            assertEquals(Arrays.asList("POST a=1&b=x", "POST a=2"), seen);
        } finally {
            http.stop(0);
        }
        // After stop(0) the connection fails, and requstPost returns an empty string rather than
        // throwing.
        assertEquals("", api.requstPost(base + "/pay", "a=3")); // nothing listens any more
    }
}
