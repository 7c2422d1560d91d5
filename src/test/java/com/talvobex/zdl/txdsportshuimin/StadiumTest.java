/*
 * Exercises MainActivity's venue tab, the venue detail, the full comment list and the activity
 * tab. The Geo shadow replaces Geocoder for every test in the class through @Config. It answers
 * any look-up with its static list, which geo() fills with one address and the @After method
 * empties again. Region, list and map results therefore depend on whether a test called geo()
 * first. The static helpers take the AppTestBase instance when they need its start, next or
 * waitUntil, which lets PaymentTest reuse main and text. List contents are read from
 * BaseQuickAdapter data as maps with a name key, and each wait polls until that data or the views
 * have been filled.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvobex.zdl.txdsportshuimin.active.fgt.ActiveFragement;
import com.talvobex.zdl.txdsportshuimin.home.aty.LocationAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.StadiumFragement;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.PingjiaAty;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.TupianAty;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The venue tab, the venue detail, all comments and the activity tab. */
@Config(shadows = StadiumTest.Geo.class)
public class StadiumTest extends AppTestBase {

    /** Robolectric's Geocoder answers no address look-up; this one answers {@link #found}. */
    @Implements(Geocoder.class)
    public static class Geo {
        static List<Address> found = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double la, double lo, int max) { return found; }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) { return found; }
    }

    static void geo(double la, double lo, String district) {
        // The city is fixed and only the district varies; a null district, as in the map step,
        // leaves the sub-locality unset.
        Address a = new Address(Locale.CHINA);
        a.setLatitude(la);
        a.setLongitude(lo);
        a.setLocality("天津市");
        a.setSubLocality(district);
        // Each call replaces the list rather than adding to it, so only the latest address is ever
        // found.
        Geo.found = Collections.singletonList(a);
    }

    @After
    public void noAddress() {
        Geo.found = new ArrayList<>();
    }

    static MainActivity main(AppTestBase t, int tab) {
        // SplashAty launches MainActivity; next() takes that launch, and checking a radio button
        // switches to the tab whose fragment the tests then look up.
        MainActivity main = t.next(t.start(SplashAty.class), MainActivity.class);
        ((RadioGroup) main.findViewById(R.id.aty_main_rg)).check(tab);
        return main;
    }

    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Searches the fragments added to MainActivity; the first instance of cls is returned, and
        // a missing tab fails the test with the class name.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName());
    }

    static RecyclerView page(StadiumFragement tab, int i) {
        ViewPager pager = tab.getView().findViewById(R.id.viewPager);
        // Page 0 is the 全部 list and page 1 the first venue class, matching the tab order checked
        // later.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.recy);
    }

    static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        // Every data item must be a Map with a name entry; any other item type fails the cast.
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) out.add(((Map<?, ?>) o).get("name").toString());
        return out;
    }

    static void tap(AppTestBase t, RecyclerView rv, int pos) {
        // Scrolling first lets the holder be bound, because findViewHolderForAdapterPosition gives
        // null for rows not laid out; the wait covers the layout pass after the scroll.
        rv.scrollToPosition(pos);
        t.waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** Opens a venue from the 全部 list of the venue tab. */
    static ChangguanInfoAty venue(AppTestBase t, String name) {
        // The venue must appear on the 全部 page; after the wait, indexOf cannot be -1.
        MainActivity main = main(t, R.id.aty_main_stadium_rb);
        StadiumFragement tab = fragment(main, StadiumFragement.class);
        t.waitUntil(() -> ((ViewPager) tab.getView().findViewById(R.id.viewPager)).getAdapter() != null);
        RecyclerView all = page(tab, 0);
        t.waitUntil(() -> names(all).contains(name));
        tap(t, all, names(all).indexOf(name));
        ChangguanInfoAty a = t.next(main, ChangguanInfoAty.class);
        // A matching tv_name means the detail has been filled in, not just that the activity was
        // created.
        t.waitUntil(() -> name.equals(text(a, R.id.tv_name)));
        return a;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the entry of the bottom menu on screen. */
    static void menu(String item) {
        ArrayList<View> found = new ArrayList<>();
        // The latest dialog is taken as the bottom menu; the first view whose text matches is
        // clicked, and an absent item throws from get(0).
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    @Test
    public void venueTabListsEachClassAndFollowsTheRegion() {
        // GPS is enabled and given a fix at 39.12, 117.2, and geo() places that point in 和平区, so
        // the region label and the first list follow this location.
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.12);
        here.setLongitude(117.2);
        here.setTime(1000);
        shadowOf(lm).simulateLocation(here);
        geo(39.12, 117.2, "和平区");
        MainActivity main = main(this, R.id.aty_main_stadium_rb);
        StadiumFragement tab = fragment(main, StadiumFragement.class);
        TabLayout tabs = tab.getView().findViewById(R.id.xTablayout);
        // Eight tabs: 全部 first, then seven venue classes ending with 健身活动.
        waitUntil(() -> tabs.getTabCount() == 8);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("篮球", tabs.getTabAt(1).getText().toString());
        assertEquals("健身活动", tabs.getTabAt(7).getText().toString());
        TextView region = tab.getView().findViewById(R.id.aty_home_pulldown);
        RecyclerView all = page(tab, 0), ball = page(tab, 1);
        // Within 和平区 the 全部 page holds a single venue.
        waitUntil(() -> names(all).equals(Arrays.asList("和平体育馆")) && "和平区".equals(region.getText().toString()));

        region.performClick();
        // The request intent is peeked, not taken, so it can be handed back with receiveResult
        // once the picker has set its result.
        Intent asked = shadowOf(main).peekNextStartedActivityForResult().intent;
        LocationAty pick = next(main, LocationAty.class);
        RecyclerView areas = pick.findViewById(R.id.aty_home_location_rcv);
        // The picker lists 17 areas, with 全天津 at index 0.
        waitUntil(() -> areas.getAdapter().getItemCount() == 17);
        tap(this, areas, 0); // 全天津
        shadowOf(main).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // For the whole city, 全部 grows to seven venues and the ball page to two.
        waitUntil(() -> names(all).size() == 7 && names(ball).equals(Arrays.asList("和平体育馆", "河东足球公园")));
        assertEquals("全天津", region.getText().toString());

        // Index 1 of the ball page is 河东足球公园, so the detail screen must show that venue.
        tap(this, ball, 1);
        ChangguanInfoAty venue = next(main, ChangguanInfoAty.class);
        waitUntil(() -> "河东足球公园".equals(text(venue, R.id.tv_name)));
    }

    @Test
    public void venueDetailShowsTheVenueAndItsMenus() {
        ChangguanInfoAty a = venue(this, "和平体育馆");
        assertEquals("和平区南京路189号", text(a, R.id.tv_loc));
        // Waits for the first comment's author, so the comment block is filled before the like row
        // is checked.
        waitUntil(() -> "惠民用户".equals(text(a, R.id.tv_name_pj)));
        assertTrue(a.findViewById(R.id.ll_zan).isShown());
        // tv_quanbu toggles the full description and switches its own label between 收起 and 查看全部.
        a.findViewById(R.id.tv_quanbu).performClick();
        assertTrue(a.findViewById(R.id.tv_jieshao1).isShown());
        assertEquals("收起", text(a, R.id.tv_quanbu));
        a.findViewById(R.id.tv_quanbu).performClick();
        assertEquals("查看全部", text(a, R.id.tv_quanbu));

        RecyclerView pics = a.findViewById(R.id.recy111);
        // Three thumbnails; tapping one opens TupianAty.
        assertEquals(3, pics.getAdapter().getItemCount());
        tap(this, pics, 1);
        next(a, TupianAty.class);

        String[] unrelated = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        shadowOf(app).denyPermissions(unrelated); // a call needs none of these
        // The phone menu offers the venue's number; choosing it starts ACTION_CALL with a tel: URI
        // of that number even though the listed permissions are denied.
        a.findViewById(R.id.tv_dianhua).performClick();
        menu("022-55505678");
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:022-55505678", call.getDataString());
        // The denied permissions are granted again, so the map steps below run without the denial.
        shadowOf(app).grantPermissions(unrelated);

        a.findViewById(R.id.tv_loc).performClick();
        menu("百度地图"); // the address is not found: the venue's stored position is the destination
        // The map app is not installed, so the choice ends in a toast and no intent is started.
        assertEquals("尚未安装百度地图", ShadowToast.getTextOfLatestToast());
        // The geocoder now answers with coordinates, which become the destination once the app is
        // present.
        geo(39.1186, 117.2064, null);
        a.findViewById(R.id.tv_loc).performClick();
        menu("高德地图");
        assertEquals("尚未安装高德地图", ShadowToast.getTextOfLatestToast());
        // Registering this package name makes the same menu choice start an intent aimed at the
        // package instead of showing the toast.
        PackageInfo baidu = new PackageInfo();
        baidu.packageName = "com.baidu.BaiduMap";
        shadowOf(app.getPackageManager()).installPackage(baidu);
        a.findViewById(R.id.tv_loc).performClick();
        menu("百度地图");
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", map.getPackage());
        // The destination is the point set by geo() above, followed by a name field.
        assertTrue(map.getDataString(), map.getDataString().contains("destination=latlng:39.1186,117.2064|name:"));

        a.findViewById(R.id.tv_yuding_shuoming).performClick();
        WebAty web = next(a, WebAty.class);
        // The booking-notes link opens WebAty on a URL ending with the subscribe path.
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/Home/Wap/subscribe"));
    }

    @Test
    public void allCommentsOfTheVenue() {
        ChangguanInfoAty a = venue(this, "和平体育馆");
        a.findViewById(R.id.tv_pingjia_quanbu).performClick();
        PingjiaAty all = next(a, PingjiaAty.class);
        RecyclerView rv = all.findViewById(R.id.recy);
        // Both waits are needed: the data must hold two comments and the list must have laid out
        // two rows before texts() reads them.
        waitUntil(() -> ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData().size() == 2);
        waitUntil(() -> rv.getChildCount() == 2);
        List<String> shown = texts(rv);
        // 惠民用户 must be shown, and above 李明.
        assertTrue(shown.toString(), shown.indexOf("惠民用户") < shown.indexOf("李明") && shown.indexOf("惠民用户") >= 0);
    }

    @Test
    public void activityTabListsActivitiesAndOpensOne() {
        MainActivity main = main(this, R.id.aty_main_active_rb);
        ActiveFragement tab = fragment(main, ActiveFragement.class);
        RecyclerView rv = tab.getView().findViewById(R.id.recy);
        // Three activities at first; the second one, whose detail URL carries action_id=2, is the
        // one tapped.
        waitUntil(() -> names(rv).size() == 3);
        assertEquals("水上公园全民健身跑", names(rv).get(1));
        tap(this, rv, 1);
        WebAty web = next(main, WebAty.class);
        assertTrue(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()
                .startsWith("https://www.sportsvenue.example/index.php/Home/Wap/activityDetail.html?action_id=2&"));

        // Ten copies of the first action, with ids 4 to 13, bring the total to 13; the list then
        // shows 10 after a resume and 13 after loading more, so a page holds ten rows.
        JsonArray actions = server.data().getAsJsonArray("actions");
        for (int id = 4; id <= 13; id++) {
            JsonObject copy = actions.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", "" + id);
            actions.add(copy);
        }
        tab.onResume(); // back from the activity page
        waitUntil(() -> names(rv).size() == 10);
        ((SmartRefreshLayout) tab.getView().findViewById(R.id.refreshLayout)).onNestedScroll(rv, 0, 0, 0, 40);
        waitUntil(() -> names(rv).size() == 13);
        tab.onResume(); // shown again after two pages: the list starts again at page 1
        // The count dropping from 13 back to 10 shows the earlier rows are replaced, not kept.
        waitUntil(() -> names(rv).size() == 10);
    }
}
