/*
 * Covers the screens behind the 我的 tab: member data after login and the entries that need login.
 * It also covers profile editing with sex, gallery and camera avatars, evaluating a paid order,
 * feedback, and the settings page with cache clearing, a call and logout. Dialog entries are found
 * by a depth-first search for a TextView with the exact label and tapped. Started screens are read
 * from the shadow activity's queue. Each result is checked both on screen and in the records the
 * server object holds.
 */
package com.talvobex.zdl.txdsportshuimin;

import static com.talvobex.zdl.txdsportshuimin.LoginTest.click;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.fromMy;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.text;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.toast;
import static com.talvobex.zdl.txdsportshuimin.LoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kongzue.baseframework.util.Preferences;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.talvobex.zdl.txdsportshuimin.adapter.DingdanAdp;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ForgetPasswordActivity;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ZhuceXieyiAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.FabuPingjiaAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.MyDingdanAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.PersionAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SettingAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.aty.SuggestAty;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.DingdanFgt;
import com.talvobex.zdl.txdsportshuimin.my.fgt.fgt.MyFragement;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTabTest extends AppTestBase {

    /** Taps the entry with this text in the dialog shown last (menus, confirmations). */
    private static void choose(String label) {
        // Only the dialog shown last is searched, so each choose must come right after the tap
        // that opened that dialog. A missing label fails with the label as the message.
        View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertTrue(label, v != null);
        v.performClick();
    }

    /**
     * Depth-first: the view itself is tested before its children, which are searched in order. The
     * first match wins, so of two entries with the same label the earlier one in the tree is
     * tapped. Returns null when nothing matches.
     */
    private static View find(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), label);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Writes size zero bytes, enough to give the file a real length for the cache-size and upload
     * checks.
     */
    private static File write(File f, int size) throws IOException {
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[size]);
        }
        return f;
    }

    private String started(Activity a) {
        // Consumes the next intent on the activity's started queue, so each call sees a different
        // start.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void myTabShowsMemberDataAndEntriesNeedLogin() {
        MyFragement out = LoginTest.my(this);
        // Logged out, the ll_dabiao row is hidden and the settings entry sends the user to login.
        assertEquals(View.GONE, out.getView().findViewById(R.id.ll_dabiao).getVisibility());
        out.getView().findViewById(R.id.ll_sett).performClick();
        assertEquals(LoginActiviy.class.getName(), started(out.getActivity()));

        // The token is kept for the bank-card URL at the end.
        String token = login();
        String served = BaseOkHttp.serviceUrl;
        BaseOkHttp.serviceUrl = "http://127.0.0.1:1/"; // the member data does not come
        // A fresh main window whose member request cannot succeed. Tapping the name must then open
        // nothing, neither the profile nor login.
        MyFragement cut = StadiumTest.fragment(next(start(SplashAty.class), MainActivity.class), MyFragement.class);
        idle();
        cut.getView().findViewById(R.id.tv_name).performClick();
        assertNull(shadowOf(cut.getActivity()).getNextStartedActivity());
        // The service URL is a static field, so it is restored before the next requests of this
        // test.
        BaseOkHttp.serviceUrl = served;

        MyFragement my = LoginTest.my(this);
        Activity a = my.getActivity();
        View v = my.getView();
        assertEquals("惠民用户", ((TextView) v.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("500", ((TextView) v.findViewById(R.id.tv_dabiao)).getText().toString());
        assertEquals("320.00", ((TextView) v.findViewById(R.id.tv_comp)).getText().toString());
        // The expected period uses the same pattern in the default time zone as the formatted
        // dates.
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd");
        assertEquals("惠民优惠期限:" + f.format(new Date(1735660800000L)) + "-" + f.format(new Date(1798646400000L)),
                ((TextView) v.findViewById(R.id.tv_time)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.tv_bangding).getVisibility());
        v.findViewById(R.id.ll_sett).performClick();
        assertEquals(SettingAty.class.getName(), started(a));
        v.findViewById(R.id.ll_sug).performClick();
        assertEquals(SuggestAty.class.getName(), started(a));
        v.findViewById(R.id.ll_dingdan).performClick();
        assertEquals(MyDingdanAty.class.getName(), started(a));
        v.findViewById(R.id.ll_bank).performClick();
        WebView web = next(a, WebAty.class).findViewById(R.id.webview);
        // The bank-card page is a web page whose URL ends with the login token.
        assertEquals("https://app.example/index.php/Home/Wap/bankCardList/token/" + token, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void profileSexAvatarUploadAndSave() throws IOException {
        login();
        PersionAty p = fromMy(this, R.id.tv_name, PersionAty.class);
        // The profile loads asynchronously, and the nickname marks its arrival.
        waitUntil(() -> text(p, R.id.et_name).equals("惠民用户"));
        assertEquals("男", text(p, R.id.tv_xingbie));
        assertEquals(DEMO, text(p, R.id.tv_shoujihao));

        click(p, R.id.rl_xingbie);
        // The sex is chosen from a menu and shown at once, before any save.
        choose("女");
        assertEquals("女", text(p, R.id.tv_xingbie));

        click(p, R.id.iv);
        choose("从相册选择");
        // The gallery pick starts ACTION_PICK for a result. The answer is a file Uri to a small
        // cached file.
        Intent pick = shadowOf(p).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File img = write(new File(app.getCacheDir(), "me.png"), 64);
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        // The pick is uploaded at once, not on save. File 3 on the server marks the upload as
        // done.
        waitUntil(() -> server.find("files", "3") != null);
        click(p, R.id.iv);
        choose("拍照");
        Intent cam = shadowOf(p).getNextStartedActivityForResult().intent;
        // The camera intent carries the output Uri. The test writes a file with that name under
        // the external cache dir and returns no data Intent, so the screen must read the photo
        // through its own Uri.
        Uri out = cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(app.getExternalCacheDir(), out.getLastPathSegment()), 64);
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        waitUntil(() -> server.find("files", "4") != null);
        idle();
        type(p, R.id.et_name, "新名字");
        // A pause and resume as after the camera. The screen must not reload the profile over the
        // edits not yet saved.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(p);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(p); // back from the camera
        idle();
        idle();
        assertEquals("新名字", text(p, R.id.et_name)); // unsaved edits stay
        assertEquals("女", text(p, R.id.tv_xingbie));

        // Typed again just before saving.
        type(p, R.id.et_name, "新名字");
        click(p, R.id.tv_save);
        waitUntil(p::isFinishing);
        assertEquals("保存成功", toast());
        JsonObject me = server.find("members", "1");
        assertEquals("新名字", me.get("nickname").getAsString());
        // Sex 2 is saved for the chosen 女. head_pic_id 4 is the camera upload, so the later photo
        // replaced the gallery pick.
        assertEquals("2", me.get("sex").getAsString());
        assertEquals("4", me.get("head_pic_id").getAsString());

        click(p, R.id.rl_mima);
        // The password row reuses the forget-password screen with set-password labels.
        ForgetPasswordActivity set = next(p, ForgetPasswordActivity.class);
        assertEquals("设置密码", text(set, R.id.titleinclude));
        assertEquals("确认修改", text(set, R.id.button_forget_accomplish));
    }

    @Test
    public void evaluatePaidOrderWithTagsAndLike() {
        login();
        MyDingdanAty orders = fromMy(this, R.id.ll_dingdan, MyDingdanAty.class);
        DingdanFgt all = null;
        // Keeps the first fragment returned, taken as the list of all orders.
        for (Fragment f : orders.getSupportFragmentManager().getFragments()) if (all == null) all = (DingdanFgt) f;
        RecyclerView rv = all.getView().findViewById(R.id.recy);
        DingdanAdp adp = (DingdanAdp) rv.getAdapter();
        // All five orders must be loaded before rows can be looked up.
        waitUntil(() -> adp.getItemCount() == 5);
        int pos = 0;
        while (!adp.getData().get(pos).get("id").equals("2")) pos++;
        // An exact tall measure and layout bind every row, so a view holder exists at pos.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 9000);
        rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.tv_pingjia).performClick();

        FabuPingjiaAty a = next(orders, FabuPingjiaAty.class);
        assertEquals("发表评价", text(a, R.id.titleinclude));
        ViewGroup tags = a.findViewById(R.id.flow);
        // The evaluation tags arrive from the server. Five are expected.
        waitUntil(() -> tags.getChildCount() == 5);
        // Taps the first and third tags, which are saved as label 1,3.
        tags.getChildAt(0).performClick();
        tags.getChildAt(2).performClick();
        // The iv tap must make the saved comment carry good 2.
        click(a, R.id.iv);
        click(a, R.id.fabu);
        waitUntil(a::isFinishing);
        assertEquals("评价成功", toast());
        JsonArray comments = server.data().getAsJsonArray("comments");
        JsonObject c = comments.get(comments.size() - 1).getAsJsonObject();
        assertEquals("2", c.get("order_id").getAsString());
        assertEquals("2", c.get("good").getAsString());
        assertEquals("1,3", c.get("label").getAsString());
        // The order itself is marked as evaluated.
        assertEquals("2", server.find("orders", "2").get("evaluate").getAsString());
    }

    @Test
    public void feedbackNeedsContentThenIsStored() {
        login();
        SuggestAty a = fromMy(this, R.id.ll_sug, SuggestAty.class);
        // Empty feedback only toasts, and the screen stays open.
        click(a, R.id.btn_tijiao);
        waitUntil(() -> "请输入反馈内容".equals(toast()));
        assertFalse(a.isFinishing());
        type(a, R.id.et, "灯光太暗");
        click(a, R.id.btn_tijiao);
        waitUntil(a::isFinishing);
        assertEquals("提交成功", toast());
        assertTrue(server.data().getAsJsonArray("feedback").toString().contains("灯光太暗"));
    }

    @Test
    public void settingsPagesCacheCallAndLogout() throws IOException {
        login();
        // 300 KB in the cache makes the shown cache size non-zero before clearing.
        File junk = write(new File(app.getCacheDir(), "junk.bin"), 300 * 1024);
        SettingAty s = fromMy(this, R.id.ll_sett, SettingAty.class);
        assertEquals("系统设置", text(s, R.id.titleinclude));
        assertFalse(text(s, R.id.tv_huancun).equals("0.00K"));
        click(s, R.id.ll_huancun);
        // After confirmation the cache is cleared, the junk file is gone and the label resets to
        // 0.00K.
        choose("确定");
        assertEquals("0.00K", text(s, R.id.tv_huancun));
        assertFalse(junk.exists());

        click(s, R.id.ll_guanyu);
        WebView web = next(s, WebAty.class).findViewById(R.id.webview);
        // About is loaded by URL. Privacy is loaded as HTML data, like the agreement.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("Wap/aboutUs"));
        click(s, R.id.ll_yinsi);
        ZhuceXieyiAty privacy = next(s, ZhuceXieyiAty.class);
        assertEquals("隐私政策", text(privacy, R.id.titleinclude));
        WebView pw = privacy.findViewById(R.id.webview);
        waitUntil(() -> shadowOf(pw).getLastLoadDataWithBaseURL() != null);

        shadowOf(app).denyPermissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE"); // a call needs neither
        click(s, R.id.ll_kefu);
        // The service dialog lists the number. Choosing it starts ACTION_CALL with a tel: Uri, not
        // the dialer.
        choose("000-55501234");
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:000-55501234", call.getDataString());

        click(s, R.id.btn_tuichu);
        // The confirmation dialog's texts must include the question before 确定 is chosen.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您是否确认退出?"));
        choose("确定");
        // Logout blanks the token, finishes settings and opens the login screen.
        assertEquals("", Preferences.getInstance().getString(app, "businesstour", "token"));
        assertTrue(s.isFinishing());
        assertEquals(LoginActiviy.class.getName(), started(s));
    }
}
