/*
 * Covers the web screen opened from the home page, the Kotlin main, the flattening of JSON replies
 * into string maps, and the response interceptors. The interceptor tests swap BaseOkHttp's global
 * responseInterceptListener for a wrapper. The wrapper records which reply went by and hands it on
 * to the installed listener, so the app's decisions are observed without being changed. The same
 * code checks run once from MainActivity and once from SettingAty.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.Parameter;
import com.talvobex.zdl.ninetails.map.JSONUtils;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SettingAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Map;

public class WebAndRulesTest extends AppTestBase {

    @Test
    public void webScreenLoadsThePassedPageInsideAndCloses() {
        MainActivity main = next(start(SplashAty.class), MainActivity.class);
        // ll_yuding on the home tab opens WebAty on the booking page URL checked below.
        main.findViewById(R.id.ll_yuding).performClick();
        WebAty web = next(main, WebAty.class);
        WebView view = web.findViewById(R.id.webview);
        String url = "http://www.venues.example/index.php/Home/Wap/subscribe";
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());
        // false means the client lets a followed link load inside this WebView instead of handing
        // it elsewhere.
        assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url + "/next"));
        // Robolectric's WebView loads no page, so the title callback is invoked directly to see
        // the title bar copy it.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "预定说明");
        assertEquals("预定说明", ((TextView) web.findViewById(R.id.titleinclude)).getText().toString());
        web.findViewById(R.id.return_img).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void appKtMainPrintsGreetingAndSum() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // UTF-8 on both ends makes the comparison independent of the platform charset; autoflush
        // true pushes each println through.
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            AppKt.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // \r is stripped so the check also holds with Windows line endings.
        assertEquals("hahahha\n333\n", printed.toString("UTF-8").replace("\r", ""));
    }

    @Test
    public void jsonUtilsKeepsNestedTextNullAsTextAndRejectsBadText() {
        Map<String, String> reply = JSONUtils.parseKeyAndValueToMap("{\"code\":1,\"message\":null,\"data\":{\"list\":[{\"id\":7,\"ok\":true}]}}");
        assertEquals("1", reply.get("code"));
        // A JSON null comes back as the text "null", not as a missing key or a Java null.
        assertEquals("null", reply.get("message"));
        // Nested values come back as their JSON text and are parsed again level by level: data,
        // then list, then its first row.
        Map<String, String> row = JSONUtils.parseKeyAndValueToMapList(JSONUtils.parseKeyAndValueToMap(reply.get("data")).get("list")).get(0);
        assertEquals("7", row.get("id"));
        assertEquals("true", row.get("ok"));
        // Input that is not a JSON object, including null, gives null instead of throwing; the
        // list parser likewise gives null for an object or for an array of plain values.
        assertNull(JSONUtils.parseKeyAndValueToMap("<html>502</html>"));
        assertNull(JSONUtils.parseKeyAndValueToMap(null));
        assertNull(JSONUtils.parseKeyAndValueToMapList("{\"id\":1}"));
        assertNull(JSONUtils.parseKeyAndValueToMapList("[1,2]"));
    }

    /** Whether the caller's listener got the reply to {@code path}, once the interceptor has seen it. */
    private boolean reaches(Activity from, String path, Parameter p) {
        // Kept so the wrapper can delegate to it and so it can be put back afterwards.
        ResponseInterceptListener installed = BaseOkHttp.responseInterceptListener;
        // One-element arrays, because the lambdas can only capture effectively final locals.
        boolean[] seen = {false}, ran = {false};
        BaseOkHttp.responseInterceptListener = (c, u, r, e) -> {
            // |= keeps seen true once the path went by, even if replies for other paths pass
            // through later.
            seen[0] |= u.endsWith(path);
            // The return value is passed through unchanged, so the app's own interceptor still
            // decides what the caller gets.
            return installed.onResponse(c, u, r, e);
        };
        HttpRequest.POST(from, path, p, (r, e) -> ran[0] = true);
        waitUntil(() -> seen[0]);
        // Restored before returning, so the next call wraps the app's interceptor and not a
        // previous wrapper.
        BaseOkHttp.responseInterceptListener = installed;
        return ran[0];
    }

    /** 1 and 0 pass, other codes toast the server's message and stop, a transport error stops. */
    private void passesOnlyOneAndZero(Activity from, String token) throws Exception {
        assertTrue(reaches(from, "Region/area", new Parameter()));
        assertTrue(reaches(from, "Venue/venueInfo", new Parameter().add("venue_id", "99")));
        // Order 99 does not exist, so the server answers with a code other than 1 or 0 and the
        // message 订单不存在.
        assertFalse(reaches(from, "Comment/addComment", new Parameter().add("token", token).add("order_id", "99")));
        assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
        int closed;
        // Port 0 lets the system pick a free port; once the socket is closed nothing listens
        // there, so the request fails in transport.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertFalse(reaches(from, "http://127.0.0.1:" + closed + "/Region/area", new Parameter()));
    }

    private boolean loggedIn() {
        // An empty stored token counts as logged out.
        return !Preferences.getInstance().getString(app, "businesstour", "token").isEmpty();
    }

    @Test
    public void interceptorsOfFragmentsAndActivitiesHandleCodes() throws Exception {
        MainActivity main = next(start(SplashAty.class), MainActivity.class);
        idle();
        passesOnlyOneAndZero(main, login());
        // A stale token makes the interceptor drop the reply, clear the stored token, open the
        // login screen and finish the current one.
        assertFalse(reaches(main, "Member/memberBaseData", new Parameter().add("token", "stale")));
        assertFalse(loggedIn());
        next(main, LoginActiviy.class);
        assertTrue(main.isFinishing());

        // Started on its own, so the same handling is checked in an activity outside
        // MainActivity's fragments.
        SettingAty setting = start(SettingAty.class);
        passesOnlyOneAndZero(setting, login());
        assertFalse(reaches(setting, "Member/memberBaseData", new Parameter().add("token", "stale")));
        assertFalse(loggedIn());
        next(setting, LoginActiviy.class);
        assertTrue(setting.isFinishing());
    }
}
