/*
 * Checks the launch path and the home screen through AppTestBase helpers; each test starts from
 * SplashAty and takes the MainActivity it opens. The tests cover the tab bar kept in step with the
 * pager, the double back press, the privacy agreement stored under yinsi in the txdsportshuimin
 * preferences, and the update offer, which asks for storage permission before queuing a download.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvobex.zdl.txdsportshuimin.aty.userlogin.ZhuceXieyiAty;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


public class StartTest extends AppTestBase {

    /**
     * Each call runs a new launch from SplashAty, so a test can relaunch after changing
     * preferences.
     */
    private MainActivity main() {
        return next(start(SplashAty.class), MainActivity.class);
    }

    @Test
    public void launcherOpensMainWithHomeTabFilledFromServer() throws Exception {
        MainActivity main = main();
        RecyclerView venues = main.findViewById(R.id.fgt_home_rcv);
        // Waits for the venue list to get rows, so the tab texts are read from a filled screen.
        waitUntil(() -> venues.getAdapter() != null && venues.getAdapter().getItemCount() > 0);
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("首页", "场馆", "活动", "我的")));

        ViewPager pager = main.findViewById(R.id.viewPager);
        RadioGroup tabs = main.findViewById(R.id.aty_main_rg);
        // Checking the 我的 radio moves the pager to page 3, and paging to 1 checks 场馆's radio, so
        // the sync works both ways.
        tabs.check(R.id.aty_main_my_rb);
        assertEquals(3, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.aty_main_stadium_rb, tabs.getCheckedRadioButtonId());

        // back twice within 2 s leaves; a second press after 2 s only warns again
        main.onBackPressed();
        // 2100 ms puts this press just past the 2000 ms window, so it counts as a new first press
        // and only toasts.
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        // This third press comes within 2 s of the second, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void privacyDialogAsksUntilAgreedAndLinksItsPages() {
        // Mode 0 is MODE_PRIVATE; commit() writes synchronously, so the removal is in place before
        // the launch reads it, as on a first run.
        SharedPreferences prefs = app.getSharedPreferences("txdsportshuimin", 0);
        prefs.edit().remove("yinsi").commit();
        MainActivity main = main();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.tv_text);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        String[] names = {"《用户协议》", "《隐私政策》"};
        // The loop expects the agreement span first and the policy span second.
        for (int i = 0; i < 2; i++) {
            assertEquals(names[i], spanned.subSequence(spanned.getSpanStart(links[i]), spanned.getSpanEnd(links[i])).toString());
            links[i].onClick(text);
            // web_type is i + 1: "1" opens the user agreement and "2" the privacy policy.
            assertEquals("" + (i + 1), next(main, ZhuceXieyiAty.class).getIntent().getStringExtra("web_type"));
        }
        dialog.findViewById(R.id.tv_yes).performClick();
        assertEquals("1", prefs.getString("yinsi", null));
        assertFalse(dialog.isShowing() || main.isFinishing());

        // A stored "0" still shows the dialog; refusing keeps "0" and finishes the activity.
        prefs.edit().putString("yinsi", "0").commit();
        main = main();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_no).performClick();
        assertEquals("0", prefs.getString("yinsi", null));
        assertTrue(main.isFinishing());

        prefs.edit().putString("yinsi", "1").commit();
        main();
        idle();
        // With "1" stored, no new dialog is shown, so the latest dialog is still the refused one
        // from the previous launch.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void newerVersionOffersDownloadAfterStoragePermission() {
        String storage = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Set before the launch so the version check sees 2; it is cleared in finally so later
        // tests in the same JVM see no update.
        System.setProperty("newVersionCode", "2");
        try {
            // Denied first, so tapping update must ask for storage rather than download at once.
            shadowOf(app).denyPermissions(storage);
            MainActivity main = main();
            waitUntil(() -> ShadowDialog.getLatestDialog() != null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_gengxin_sure).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
            assertEquals(storage, asked.requestedPermissions[0]);
            shadowOf(app).grantPermissions(storage);
            // Robolectric does not answer the request, so the grant is delivered by hand; 0 is
            // PERMISSION_GRANTED.
            main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0});
            DownloadManager.Request r = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(0);
            // The expected URL is the server's base plus apk/app-2.apk, carrying the version 2 set
            // above.
            assertEquals(server.baseUrl() + "apk/app-2.apk", shadowOf(r).getUri().toString());
        } finally {
            System.clearProperty("newVersionCode");
        }
    }
}
