/*
 * Robolectric tests of the account screens against the in-process server: password reset by SMS
 * code, batch registration with a registration code, and changing the bound phone number. Each
 * test reaches its screen the way a user does, through the login screen or the profile page. It
 * uses LoginTest's static helpers to click, type, tap and read toasts, and AppTestBase.next to
 * start each launched activity. Outcomes are checked both on screen and in the server's stored
 * data.
 */
package com.talvobex.zdl.txdsportshuimin;

import static com.talvobex.zdl.txdsportshuimin.LoginTest.click;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.openLogin;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.tap;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.text;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.toast;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ForgetPasswordActivity;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.PiliangZhuceAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.ChangePhoneAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.PersionAty;

import org.junit.Test;

public class AccountTest extends AppTestBase {

    /**
     * Opens the login screen, switches it to password login and follows the forgot link; next
     * fails the test unless ForgetPasswordActivity was the last activity started.
     */
    private ForgetPasswordActivity openForget() {
        LoginActiviy login = openLogin(this);
        click(login, R.id.aty_password_login);
        click(login, R.id.tv_wangji);
        return next(login, ForgetPasswordActivity.class);
    }

    /**
     * Opens the login screen, follows the register link and picks the batch option.
     */
    private PiliangZhuceAty openBatch() {
        LoginActiviy login = openLogin(this);
        click(login, R.id.aty_login_zc);
        click(login, R.id.tv_piliang);
        return next(login, PiliangZhuceAty.class);
    }

    /**
     * Reads a member's stored password straight from the server data, so the tests see what the
     * server actually saved.
     */
    private String password(String memberId) {
        return server.find("members", memberId).get("password").getAsString();
    }

    @Test
    public void forgotPasswordResetsItWithSmsCode() {
        ForgetPasswordActivity a = openForget();
        assertEquals("修改密码", text(a, R.id.titleinclude));
        assertEquals("完成", text(a, R.id.button_forget_accomplish));
        type(a, R.id.et_phone, DEMO);
        click(a, R.id.btn_verificationcode);
        // The button text ending in 秒 shows the countdown has started. The test waits for it
        // before reading the code the server recorded for DEMO under the retrieve purpose.
        waitUntil(() -> text(a, R.id.btn_verificationcode).endsWith("秒"));
        type(a, R.id.et_verificationcode, server.lastSmsCode(DEMO, "retrieve"));
        type(a, R.id.et_newpassword_1, "abcdef");
        type(a, R.id.et_newpassword_2, "abcdef");
        click(a, R.id.button_forget_accomplish);
        waitUntil(a::isFinishing);
        assertEquals("密码已重置", toast());
        // The reset requested for DEMO is expected to land on member record 1.
        assertEquals("abcdef", password("1"));
    }

    /**
     * Each tap asserts the toast for the first failing check, and one field is filled at a time,
     * which pins down the order of checks: phone, code, first password, second password, length,
     * match, and finally the server's code check.
     */
    @Test
    public void forgotPasswordChecksInOrder() {
        ForgetPasswordActivity a = openForget();
        int go = R.id.button_forget_accomplish;
        tap(a, R.id.btn_verificationcode, "手机号不能为空");
        tap(a, go, "手机号不能为空");
        type(a, R.id.et_phone, DEMO);
        tap(a, go, "验证码不能为空");
        type(a, R.id.et_verificationcode, "000000");
        tap(a, go, "密码不能为空");
        type(a, R.id.et_newpassword_1, "12345");
        tap(a, go, "请输入密码");
        type(a, R.id.et_newpassword_2, "12346");
        // 12345 and 12346 are both short and also differ, yet the length message appears, so
        // length is checked before equality.
        tap(a, go, "密码长度必须大于六位");
        type(a, R.id.et_newpassword_1, "abcdef");
        type(a, R.id.et_newpassword_2, "abcdeg");
        tap(a, go, "两次密码不一致");
        type(a, R.id.et_newpassword_2, "abcdef");
        click(a, go);
        waitUntil(() -> "验证码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // A wrong code must leave the screen open and the stored password at its previous value,
        // 123456.
        assertEquals("123456", password("1"));
    }

    /**
     * After success the serialized member array must contain the new account immediately followed
     * by its password, and the registration code must be gone from reg_codes, so the code is
     * consumed.
     */
    @Test
    public void batchRegistrationWithCodeClosesOnSuccess() {
        PiliangZhuceAty a = openBatch();
        assertEquals("批量注册", text(a, R.id.titleinclude));
        type(a, R.id.et_phone_zhuce, "13755556666");
        type(a, R.id.et_zhucema, "HM2024A01");
        type(a, R.id.et_newpassword_1_zhcue, "abcdef");
        type(a, R.id.et_newpassword_2_zhuce, "abcdef");
        click(a, R.id.aty_button_login);
        waitUntil(a::isFinishing);
        assertEquals("注册成功", toast());
        assertTrue(server.data().getAsJsonArray("members").toString().contains("\"13755556666\",\"password\":\"abcdef\""));
        assertFalse(server.data().getAsJsonArray("reg_codes").toString().contains("HM2024A01"));
    }

    /**
     * Uses the same one-field-at-a-time pattern. The invalid code NOPE is rejected only by the
     * server, after every local check has passed, and no member is created.
     */
    @Test
    public void batchRegistrationChecksInOrder() {
        PiliangZhuceAty a = openBatch();
        int go = R.id.aty_button_login;
        tap(a, go, "手机号不能为空");
        type(a, R.id.et_phone_zhuce, "13755556666");
        tap(a, go, "注册码不能为空");
        type(a, R.id.et_zhucema, "NOPE");
        tap(a, go, "密码不能为空");
        type(a, R.id.et_newpassword_1_zhcue, "abcdef");
        tap(a, go, "请输入密码");
        type(a, R.id.et_newpassword_2_zhuce, "abcde");
        // The first entry abcdef is six characters, which the successful run accepts, so the
        // length message here comes from the five-character second entry.
        tap(a, go, "密码长度必须大于六位");
        type(a, R.id.et_newpassword_2_zhuce, "abcdeg");
        tap(a, go, "两次密码不一致");
        type(a, R.id.et_newpassword_2_zhuce, "abcdef");
        click(a, go);
        waitUntil(() -> "注册码无效".equals(toast()));
        assertFalse(a.isFinishing());
        assertFalse(server.data().getAsJsonArray("members").toString().contains("13755556666"));
    }

    /**
     * Goes through ChangePhoneAty twice. The first instance, titled 验证身份, shows the current number
     * and checks a mod_bind code sent to it, and on finishing it starts a second instance. That
     * one, titled 绑定手机号 with an empty phone field, checks a code for the new number, after which
     * member 1's account holds the new number.
     */
    @Test
    public void changePhoneVerifiesOldThenBindsNew() {
        login();
        PersionAty profile = LoginTest.fromMy(this, R.id.tv_name, PersionAty.class);
        waitUntil(() -> text(profile, R.id.tv_shoujihao).equals(DEMO));
        click(profile, R.id.rl_xiugai_shoujihao);
        ChangePhoneAty a = next(profile, ChangePhoneAty.class);
        assertEquals("验证身份", text(a, R.id.titleinclude));
        assertEquals(DEMO, text(a, R.id.et_phone));
        click(a, R.id.btn);
        // Here the test waits for the server to have recorded a code rather than for the countdown
        // text.
        waitUntil(() -> server.lastSmsCode(DEMO, "mod_bind") != null);
        type(a, R.id.et_verificationcode, server.lastSmsCode(DEMO, "mod_bind"));
        click(a, R.id.btn_xiayibu);
        waitUntil(a::isFinishing);

        ChangePhoneAty b = next(a, ChangePhoneAty.class);
        assertEquals("绑定手机号", text(b, R.id.titleinclude));
        assertEquals("", text(b, R.id.et_phone));
        type(b, R.id.et_phone, "13722223333");
        click(b, R.id.btn);
        waitUntil(() -> text(b, R.id.btn).endsWith("秒"));
        type(b, R.id.et_verificationcode, server.lastSmsCode("13722223333", "mod_bind"));
        click(b, R.id.btn_xiayibu);
        waitUntil(b::isFinishing);
        assertEquals("13722223333", server.find("members", "1").get("account").getAsString());
    }
}
