/*
 * Drives the login screen under Robolectric. Each test starts at the splash screen, reaches the 我的
 * tab and opens LoginActiviy from it. It then checks the toasts, the stored preferences and the
 * records kept by the server object. The small static helpers for reaching the tab, typing,
 * clicking and reading toasts are also imported by the other test classes, so a change to them
 * affects those tests too.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.kongzue.baseframework.util.Preferences;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ZhuceXieyiAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.MyFragement;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /** The launcher's main window, its 我的 tab (data loaded when logged in). */
    static MyFragement my(AppTestBase t) {
        // Starts at the splash screen and follows it on to MainActivity.
        MainActivity main = t.next(t.start(SplashAty.class), MainActivity.class);
        MyFragement my = null;
        // Keeps the last MyFragement among the attached fragments, so the result depends on the
        // tab having attached it by now.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MyFragement) my = (MyFragement) f;
        // An effectively final copy, because the lambda below cannot capture my, which the loop
        // reassigns.
        MyFragement f = my;
        // A non-empty token means logged in. Then the member data must arrive and replace the
        // 登录/注册 placeholder before the tab is usable. Logged out, nothing is awaited.
        String token = Preferences.getInstance().getString(t.app, "businesstour", "token");
        if (!token.isEmpty()) t.waitUntil(() -> !((TextView) f.getView().findViewById(R.id.tv_name)).getText().toString().equals("登录/注册"));
        return my;
    }

    /** A tap on an entry of the 我的 tab and the screen it opens. */
    static <T extends Activity> T fromMy(AppTestBase t, int id, Class<T> cls) {
        MyFragement my = my(t);
        // The click starts the target from the fragment's host activity, so next is asked to find
        // the started screen there.
        my.getView().findViewById(id).performClick();
        return t.next(my.getActivity(), cls);
    }

    /** Logged out, a tap on the 我的 tab's name opens the login screen. */
    static LoginActiviy openLogin(AppTestBase t) {
        return fromMy(t, R.id.tv_name, LoginActiviy.class);
    }

    /**
     * Works for any TextView subclass, EditText included.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, with no key events, so only the text-change listeners see the input.
     */
    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the view and expects this toast (the check answered at once, nothing sent). */
    static void tap(Activity a, int id, String toast) {
        // Only the latest toast is compared, so the check must toast during the click itself.
        click(a, id);
        assertEquals(toast, toast());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertLoggedIn(LoginActiviy login) {
        // Login closes the screen, so waiting for finishing ensures the response has been handled
        // before the preferences are read.
        waitUntil(login::isFinishing);
        String token = Preferences.getInstance().getString(app, "businesstour", "token");
        assertEquals(32, token.length());
        assertEquals("1", Preferences.getInstance().getString(app, "id", "userid"));
        // The same token must also be stored as the alias in the jpush preferences.
        assertEquals(token, app.getSharedPreferences("jpush", 0).getString("alias", null));
        assertEquals("登录成功", toast());
        // A successful login goes back to MainActivity.
        next(login, MainActivity.class);
    }

    @Test
    public void smsCodeLoginWithCountdown() {
        LoginActiviy login = openLogin(this);
        type(login, R.id.aty_login_et_phone, DEMO);
        click(login, R.id.aty_login_btn_verificationcode);
        // The code button turns into a countdown ending in 秒 and stops taking taps while it runs.
        waitUntil(() -> text(login, R.id.aty_login_btn_verificationcode).endsWith("秒"));
        assertFalse(login.findViewById(R.id.aty_login_btn_verificationcode).isClickable());
        // Types back the code the server recorded for this phone and the login purpose.
        type(login, R.id.aty_login_et_verificationcode, server.lastSmsCode(DEMO, "login"));
        click(login, R.id.aty_button_login);
        assertLoggedIn(login);
        // After the login the server holds no code for this phone, so each code works only once.
        assertEquals(null, server.lastSmsCode(DEMO, "login"));
    }

    @Test
    public void passwordLogin() {
        LoginActiviy login = openLogin(this);
        click(login, R.id.aty_password_login);
        type(login, R.id.aty_login_et_phone, DEMO);
        type(login, R.id.et_mima, "654321");
        click(login, R.id.aty_button_login);
        // A wrong password only toasts. The screen stays open for a retry with the same phone.
        waitUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(login.isFinishing());
        type(login, R.id.et_mima, "123456");
        click(login, R.id.aty_button_login);
        assertLoggedIn(login);
    }

    @Test
    public void registrationAfterAgreeingThenBackToLogin() {
        LoginActiviy login = openLogin(this);
        // The register link switches this same screen into registration mode and relabels the main
        // button.
        click(login, R.id.aty_login_zc);
        assertEquals("注册", text(login, R.id.aty_button_login));
        type(login, R.id.et_phone_zhuce, "13711112222");
        click(login, R.id.btn_verificationcode_zhuce);
        waitUntil(() -> text(login, R.id.btn_verificationcode_zhuce).endsWith("秒"));
        type(login, R.id.et_verificationcode_zhuce, server.lastSmsCode("13711112222", "register"));
        type(login, R.id.et_newpassword_1_zhcue, "abcdef");
        type(login, R.id.et_newpassword_2_zhuce, "abcdef");
        // Ticks the agreement. Registration is refused without it.
        click(login, R.id.iv_zhuce_xieyi);
        click(login, R.id.aty_button_login);
        waitUntil(() -> "注册成功".equals(toast()));
        // The new member record holds the phone with the chosen password right after it.
        assertTrue(server.data().getAsJsonArray("members").toString().contains("\"13711112222\",\"password\":\"abcdef\""));
        // On success the screen is back in login mode and the registration phone field is cleared.
        assertEquals("登录", text(login, R.id.aty_button_login));
        assertEquals("", text(login, R.id.et_phone_zhuce));
        click(login, R.id.aty_login_close_img);
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreementLinksShowAgreementHtml() {
        LoginActiviy login = openLogin(this);
        click(login, R.id.aty_login_useragreement);
        ZhuceXieyiAty page = next(login, ZhuceXieyiAty.class);
        assertEquals("注册协议", text(page, R.id.titleinclude));
        WebView web = page.findViewById(R.id.webview);
        // The agreement arrives as HTML loaded as data, not by URL, so the test waits for that
        // load call.
        waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("协议"));
        // Second route to the same page: the agreement link shown in registration mode.
        click(login, R.id.aty_login_zc);
        click(login, R.id.tv_xieyi);
        assertEquals("注册协议", text(next(login, ZhuceXieyiAty.class), R.id.titleinclude));
    }

    /** Login: only the field the chosen method uses; registration: agreement, then the fields in order. */
    @Test
    public void loginAndRegistrationChecksInOrder() {
        LoginActiviy a = openLogin(this);
        int go = R.id.aty_button_login;
        // In login mode the code request checks the phone first. The login button checks only the
        // field of the chosen method: first the code, then the password after switching.
        tap(a, R.id.aty_login_btn_verificationcode, "手机号不能为空");
        tap(a, go, "验证码不能为空");
        click(a, R.id.aty_password_login);
        tap(a, go, "密码不能为空");

        click(a, R.id.aty_login_zc);
        tap(a, R.id.btn_verificationcode_zhuce, "手机号不能为空");
        // The agreement is checked before any field, so with every field empty the first refusal
        // is about the agreement.
        tap(a, go, "用户协议未同意");
        click(a, R.id.iv_zhuce_xieyi);
        tap(a, go, "手机号不能为空");
        type(a, R.id.et_phone_zhuce, "13711112222");
        tap(a, go, "验证码不能为空");
        type(a, R.id.et_verificationcode_zhuce, "123");
        tap(a, go, "密码不能为空");
        type(a, R.id.et_newpassword_1_zhcue, "12345");
        tap(a, go, "请输入密码");
        type(a, R.id.et_newpassword_2_zhuce, "12345");
        // Both fields hold five characters here, so the length rule fires.
        tap(a, go, "密码长度必须大于六位");
        type(a, R.id.et_newpassword_1_zhcue, "123456");
        // The second field still has five characters, so the length rule fires again. Once both
        // have six characters, the mismatch check is reached, so six characters pass this rule
        // despite the wording of its message.
        tap(a, go, "密码长度必须大于六位");
        type(a, R.id.et_newpassword_2_zhuce, "123457");
        tap(a, go, "两次密码不一致");
        type(a, R.id.et_newpassword_2_zhuce, "123456");
        // A second tap unticks the agreement, so with every field valid the registration is still
        // refused.
        click(a, R.id.iv_zhuce_xieyi);
        tap(a, go, "用户协议未同意");
        idle();
        // No rejected attempt reached the server: the phone was never stored as a member.
        assertFalse(server.data().getAsJsonArray("members").toString().contains("13711112222"));
    }
}
