/*
 * Robolectric tests of the home tab and the screens it opens: the banner, the activity strip, the
 * paged venue list with refresh and load-more, district choice from location, the region picker,
 * search with its history, the unread dot and the entry buttons. main goes from the splash screen
 * to the main screen and waits for the venue list. Most checks read views by id, start whatever
 * the last click launched with next, or read the URL a WebAty loaded. Pages that carry the member
 * token are expected over HTTPS, the rest on the plain site address.
 */
package com.talvobex.zdl.txdsportshuimin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kongzue.baseframework.util.Preferences;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.talvobex.zdl.txdsportshuimin.aty.userlogin.LoginActiviy;
import com.talvobex.zdl.txdsportshuimin.home.adapter.ChangGuangAdp;
import com.talvobex.zdl.txdsportshuimin.home.aty.LocationAty;
import com.talvobex.zdl.txdsportshuimin.home.aty.SearchHomeActivity;
import com.talvobex.zdl.txdsportshuimin.home.aty.WebAty;
import com.talvobex.zdl.txdsportshuimin.home.fgt.HomeFragement;
import com.talvobex.zdl.txdsportshuimin.stadium.fgt.aty.ChangguanInfoAty;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HomeTest extends AppTestBase {

    private static final String SITE = "http://www.venues.example/index.php/Home/Wap/";
    /** Pages given the member's token go over HTTPS. */
    private static final String SECURE = "https://www.venues.example/index.php/Home/Wap/";

    /** The launcher's main window once the home venue list has come in. */
    private MainActivity main() {
        // The splash screen leads to MainActivity, and a non-empty venue list shows the home data
        // request has answered.
        MainActivity main = next(start(SplashAty.class), MainActivity.class);
        RecyclerView venues = main.findViewById(R.id.fgt_home_rcv);
        waitUntil(() -> venues.getAdapter().getItemCount() > 0);
        return main;
    }

    private static View row(RecyclerView list, int position) {
        // Forces a fixed 1080 by 5000 pixel measure and layout so the list creates view holders
        // without a real window; rows that are not laid out would give a null holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private void showsVenue(ChangguanInfoAty info, String name) {
        waitUntil(() -> texts(info.getWindow().getDecorView()).contains(name));
    }

    private static String url(WebAty web) {
        // Robolectric's WebView shadow records the last URL passed to loadUrl.
        return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The first of the two banner pages opens a venue and the second opens a web page under the
     * server base URL. The adverts list is then replaced by one holding a number instead of an
     * object, and the home screen is opened again and idled; this part has no assertion, so it
     * checks only that nothing throws.
     */
    @Test
    public void bannerTapOpensVenueOrWebPage() {
        MainActivity main = main();
        ViewPager pages = (ViewPager) ((ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        waitUntil(() -> pages.getChildCount() == 2);
        pages.getChildAt(0).performClick();
        showsVenue(next(main, ChangguanInfoAty.class), "和平体育馆");
        pages.getChildAt(1).performClick();
        assertEquals(server.baseUrl() + "index.php/Home/Wap/subscribe", url(next(main, WebAty.class)));

        JsonArray unreadable = new JsonArray(); // entries that are not objects: the list does not parse
        unreadable.add(1);
        server.data().add("adverts", unreadable);
        main();
        idle();
    }

    @Test
    public void activityStripTapOpensActivityPage() {
        MainActivity main = main();
        RecyclerView actions = main.findViewById(R.id.fgt_home_rcv_huodong);
        waitUntil(() -> actions.getAdapter().getItemCount() > 0);
        View first = row(actions, 0);
        assertEquals("周末羽毛球友谊赛", text(first, R.id.tv_name));
        first.performClick();
        // An activity page carries the action id followed by further query parameters, on the
        // HTTPS base.
        assertTrue(url(next(main, WebAty.class)).startsWith(SECURE + "activityDetail.html?action_id=1&"));
    }

    @Test
    public void venueListRefreshesLoadsMoreAndOpensVenue() throws Exception {
        // Four copies of the second venue, ids 8 to 11, make enough venues for two pages. The
        // first page shows 10 rows and load-more adds the eleventh. The region event and a pull
        // each go back to page 1, that is 10 rows.
        JsonArray venues = server.data().getAsJsonArray("venues");
        for (int id = 8; id <= 11; id++) {
            JsonObject copy = venues.get(1).getAsJsonObject().deepCopy();
            copy.addProperty("id", "" + id);
            venues.add(copy);
        }
        MainActivity main = main();
        assertEquals("全天津", text(main.getWindow().getDecorView(), R.id.tv_pulldown_city));
        RecyclerView list = main.findViewById(R.id.fgt_home_rcv);
        // Climbs the parents from the list to the SmartRefreshLayout that wraps it.
        View refresh = list;
        while (!(refresh instanceof SmartRefreshLayout)) refresh = (View) refresh.getParent();
        // The nested scroll below, with 40 px left unconsumed at the bottom, is how the test
        // triggers load-more.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((ViewGroup) refresh).onNestedScroll(list, 0, 0, 0, 40);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        EventBus.getDefault().post("全天津"); // the venue tab's region pick: the list starts again at page 1
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        ((ViewGroup) refresh).onNestedScroll(list, 0, 0, 0, 40);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        pull(refresh);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        View first = row(list, 0);
        assertEquals("和平体育馆", text(first, R.id.fgt_stadium_rv_stadiumname));
        first.performClick();
        showsVenue(next(main, ChangguanInfoAty.class), "和平体育馆");
    }

    /**
     * The fragment must be registered with EventBus while its activity lives and unregistered once
     * the activity is destroyed, so that events posted later do not reach it.
     */
    @Test
    public void homeTabLeavesTheEventBusWithItsScreen() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        HomeFragement home = StadiumTest.fragment(c.get(), HomeFragement.class);
        assertTrue(EventBus.getDefault().isRegistered(home));
        c.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(home));
    }

    /** What the refresh layout calls at the end of a pull (its spinner animation does not run here). */
    private static void pull(View v) throws Exception {
        // Reads the private mListener field declared on SwipeRefreshLayout. Because get is called
        // on the SmartRefreshLayout found above, this works only while that view is an instance of
        // SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(v)).onRefresh();
    }

    /** Geocoder answering a district of Tianjin for any position. */
    @Implements(Geocoder.class)
    public static class TianjinGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lon, int max) {
            Address a = new Address(Locale.CHINA);
            a.setSubLocality("南开区");
            a.setLocality("天津市");
            return Collections.singletonList(a);
        }
    }

    /**
     * A GPS fix at 39.11, 117.17 with the provider enabled feeds the app's location lookup. The
     * geocoder shadow names the district 南开区, which must appear in both district labels and be
     * saved under name in the name preferences. The list narrows to two venues, each showing a
     * distance such as 350m or 1.2km.
     */
    @Test
    @Config(shadows = TianjinGeocoder.class)
    public void locationPicksDistrictListsItsVenuesAndTellsVenueTab() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.11);
        fix.setLongitude(117.17);
        fix.setTime(1);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.fgt_home_rcv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("南开网球中心", text(row(list, 0), R.id.fgt_stadium_rv_stadiumname));
        assertTrue(text(row(list, 0), R.id.fgt_stadium_rv_distance).matches("[0-9.]+k?m"));
        // the row is used again for a venue that has no distance
        ChangGuangAdp venues = (ChangGuangAdp) list.getAdapter();
        // A copy of the second venue without its distance is bound into the first row's holder,
        // which checks that a reused row hides its distance view instead of keeping the old text.
        Map<String, String> noDistance = new HashMap<>(venues.getData().get(1));
        noDistance.remove("distance");
        venues.getData().set(1, noDistance);
        BaseViewHolder shown = (BaseViewHolder) list.findViewHolderForAdapterPosition(0);
        venues.onBindViewHolder(shown, 1);
        assertEquals(View.GONE, shown.itemView.findViewById(R.id.fgt_stadium_rv_distance).getVisibility());
        assertEquals("南开区", text(main.getWindow().getDecorView(), R.id.tv_pulldown_city));
        assertEquals("南开区", text(main.getWindow().getDecorView(), R.id.aty_home_pulldown));
        assertEquals("南开区", Preferences.getInstance().getString(app, "name", "name"));
    }

    /**
     * When logged out there is no dot, and the message icon leads to login. After login on a newly
     * opened main screen the dot appears, and the icon opens the message page with the token
     * appended.
     */
    @Test
    public void unreadDotAndMessageIconFollowLogin() {
        MainActivity main = main();
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.iv_dian).getVisibility());
        main.findViewById(R.id.message_img).performClick();
        next(main, LoginActiviy.class);

        String token = login();
        MainActivity in = main();
        waitUntil(() -> in.findViewById(R.id.iv_dian).getVisibility() == View.VISIBLE);
        in.findViewById(R.id.message_img).performClick();
        assertEquals(SECURE + "newCenter/token/" + token, url(next(in, WebAty.class)));
    }

    /**
     * The picker lists 17 areas with 全天津 first. Choosing row 3, 河西区, saves it and finishes with a
     * result, which the test hands back with receiveResult. Both district labels then update and
     * the list reloads to its single venue.
     */
    @Test
    public void regionPickerStoresChoiceAndBothTabsReload() {
        MainActivity main = main();
        main.findViewById(R.id.tv_pulldown_city).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        LocationAty picker = start(LocationAty.class, asked);
        RecyclerView areas = picker.findViewById(R.id.aty_home_location_rcv);
        waitUntil(() -> areas.getAdapter().getItemCount() == 17);
        assertEquals("全天津", text(row(areas, 0), R.id.tv_loca));
        row(areas, 3).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("河西区", Preferences.getInstance().getString(app, "name", "name"));
        shadowOf(main).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        View decor = main.getWindow().getDecorView();
        assertEquals("河西区", text(decor, R.id.tv_pulldown_city));
        assertEquals("河西区", text(decor, R.id.aty_home_pulldown));
        RecyclerView list = main.findViewById(R.id.fgt_home_rcv);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("河西游泳馆", text(row(list, 0), R.id.fgt_stadium_rv_stadiumname));
    }

    private SearchHomeActivity search(MainActivity main) {
        main.findViewById(R.id.et_search).performClick();
        return next(main, SearchHomeActivity.class);
    }

    /**
     * Types the keyword into the search box and presses the search button.
     */
    private void find(SearchHomeActivity s, String keyword) {
        ((TextView) s.findViewById(R.id.et_search)).setText(keyword);
        s.findViewById(R.id.tv_search).performClick();
    }

    /**
     * One search for 游泳 returns two venues and leaves exactly that keyword in the history.
     */
    @Test
    public void searchListsVenuesKeepsHistoryAndOpensVenue() {
        MainActivity main = main();
        SearchHomeActivity s = search(main);
        find(s, "游泳");
        RecyclerView list = s.findViewById(R.id.recy);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("[游泳]", texts(s.findViewById(R.id.flow)).toString());
        View first = row(list, 0);
        assertEquals("河西游泳馆", text(first, R.id.fgt_stadium_rv_stadiumname));
        first.performClick();
        showsVenue(next(s, ChangguanInfoAty.class), "河西游泳馆");
    }

    /**
     * An empty keyword adds nothing, so the history block stays hidden. Searching k1 to k9 and
     * then k5 again shows the rules: newest first, a repeat moves to the front instead of being
     * duplicated, and at most eight are kept, so k1 drops out. A newly opened search screen shows
     * the same list, so the history is stored. Clearing after the confirm dialog hides the block,
     * and it stays hidden on the next search screen too.
     */
    @Test
    public void searchHistoryRules() {
        MainActivity main = main();
        SearchHomeActivity s = search(main);
        View history = s.findViewById(R.id.ll_history);
        find(s, "");
        assertEquals(View.GONE, history.getVisibility());
        for (int i = 1; i <= 9; i++) find(s, "k" + i);
        find(s, "k5");
        assertEquals("[k5, k9, k8, k7, k6, k4, k3, k2]", texts(s.findViewById(R.id.flow)).toString());
        s = search(main);
        // Each history entry wraps its text view, so the click goes to the first child of the
        // eighth entry, k2. It fills the box and moves to the front, which leaves k3 last.
        ViewGroup flow = s.findViewById(R.id.flow);
        ((ViewGroup) flow.getChildAt(7)).getChildAt(0).performClick();
        assertEquals("k2", text(s.getWindow().getDecorView(), R.id.et_search));
        assertEquals("[k2, k5, k9, k8, k7, k6, k4, k3]", texts(flow).toString());
        s.findViewById(R.id.tv_clear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertEquals(View.GONE, s.findViewById(R.id.ll_history).getVisibility());
        assertEquals(View.GONE, search(main).findViewById(R.id.ll_history).getVisibility());
    }

    /**
     * The booking entry opens the plain site page without a token. The rush entry opens the HTTPS
     * page with an empty token, because no one is logged in. The apply entry needs the camera:
     * with the camera denied, the screen asks for permissions, and after the grant and the result
     * the application page opens.
     */
    @Test
    public void entryButtonsOpenTheirPagesAndApplyAsksPermissions() {
        MainActivity main = main();
        main.findViewById(R.id.ll_yuding).performClick();
        assertEquals(SITE + "subscribe", url(next(main, WebAty.class)));
        main.findViewById(R.id.ll_qiangzhu).performClick();
        assertEquals(SECURE + "rush/token/", url(next(main, WebAty.class)));

        shadowOf(app).denyPermissions("android.permission.CAMERA");
        main.findViewById(R.id.ll_shenqing).performClick();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every requested permission
        // is reported as granted.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertEquals(SECURE + "venueApplication/token/", url(next(main, WebAty.class)));
    }
}
