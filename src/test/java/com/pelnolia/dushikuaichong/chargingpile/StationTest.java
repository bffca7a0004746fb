/*
 * Tests for the station detail screen: its fields, the favourite toggle with and without a login,
 * and the navigation sheet built from the installed map apps. Also covers the favourites list
 * reached from the mine screen. open waits for both of the detail's requests and for PromptUtil's
 * shared spinner. star reads the favourite state from the label's text colour, compared with ON
 * and OFF. The user's location is set through baidu, so it is in the same converted system as the
 * stations. install registers bare packages with the shadow package manager so the app's
 * installed-app check finds them.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static com.pelnolia.dushikuaichong.chargingpile.SearchTest.clickRow;
import static com.pelnolia.dushikuaichong.chargingpile.SearchTest.rowText;
import static com.pelnolia.dushikuaichong.chargingpile.SearchTest.text;
import static com.pelnolia.dushikuaichong.chargingpile.SearchTest.vis;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.pelnolia.dushikuaichong.chargingpile.active.CollectActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.LoginActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Station detail with favourites, the navigation hand-off, the favourites list. */
public class StationTest extends AppTestBase {
    /**
     * Text colours of the favourite label: ON when collected, OFF otherwise.
     */
    private static final int ON = Color.parseColor("#ff9d12"), OFF = Color.parseColor("#777777");

    @Test
    public void detailShowsStationAndTogglesFavourite() {
        storeLogin(TOKEN, 86.5f);
        // The stored location is the converted point that baidu returns, so distances are measured
        // in the app's own coordinate system.
        MyApplication.getApp().setLatLng(baidu(22.5431, 114.0579)); // the user is at station 1
        StubDetailActivity detail = open("5");
        assertEquals("香蜜湖充电站", text(detail, R.id.tv_ac_detail_name));
        // Station 5 lies 2.8 km from station 1. The price and the fast-pile count come from that
        // station's record.
        assertEquals("  2.8km", text(detail, R.id.tv_ac_detail_juli));
        assertEquals("当前电费    1.1元/度", text(detail, R.id.tv_ac_detail_price));
        assertEquals("快充 1", text(detail, R.id.tv_d_totle));
        assertEquals("公共", text(detail, R.id.tv_type));
        // Station 5 shows the card option and hides the app option. Station 2, below, shows it the
        // other way round.
        assertEquals(View.GONE, vis(detail, R.id.app));
        assertEquals(View.VISIBLE, vis(detail, R.id.dianka));
        assertEquals(OFF, star(detail));

        // Collect, then uncollect with the collection id the collect answered.
        for (int colour : new int[]{ON, OFF}) {
            // Each tap flips the state. The wait also needs the spinner gone, so the next tap does
            // not start while a request is still running.
            detail.findViewById(R.id.rl_ac_detail_collect).performClick();
            await(() -> star(detail) == colour && !dialogShowing());
        }
        // No toast at all appeared during the collect and uncollect.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutCollectAsksLoginThenRechecks() {
        StubDetailActivity detail = open("2");
        assertEquals(View.VISIBLE, vis(detail, R.id.app));
        assertEquals(View.GONE, vis(detail, R.id.dianka));
        assertEquals(View.GONE, vis(detail, R.id.xiaochengxu));
        assertEquals(OFF, star(detail));
        detail.findViewById(R.id.rl_ac_detail_collect).performClick();
        assertEquals("亲，您还没有登录", ShadowToast.getTextOfLatestToast());
        // The login screen is started for a result, so its answer comes back to this detail
        // screen.
        ShadowActivity.IntentForResult login = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());

        storeLogin(TOKEN, 86.5f); // station 2 is among the sample user's favourites
        // RESULT_OK makes the screen check the favourite again with the new login. Station 2 is a
        // favourite, so the star turns ON.
        shadowOf(detail).receiveResult(login.intent, android.app.Activity.RESULT_OK, new Intent());
        await(() -> star(detail) == ON);
    }

    @Test
    public void navigationSheetOffersInstalledAppsOnly() {
        StubDetailActivity detail = open("1");
        LatLng station = baidu(22.5431, 114.0579);
        View go = detail.findViewById(R.id.tv_ac_stubdetail_go);
        // Keeps the latest dialog so the next assert can show that no sheet opened when no app was
        // installed.
        Dialog before = ShadowDialog.getLatestDialog();
        go.performClick();
        assertEquals("您手机里一个导航软件都没有，快去下载一个吧", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());

        // With only the Baidu app installed, the Gaode row and its divider are hidden. The Baidu
        // intent targets that package with the converted point as "lat,lng".
        install("com.baidu.BaiduMap");
        go.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.tv_gaode).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.view_one).getVisibility());
        sheet.findViewById(R.id.tv_baidu).performClick();
        Intent baidu = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        assertEquals(station.latitude + "," + station.longitude, baidu.getData().getQueryParameter("destination"));

        // With both apps installed, both rows and the divider between them show.
        install("com.autonavi.minimap");
        go.performClick();
        sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_baidu).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.view_one).getVisibility());
        sheet.findViewById(R.id.tv_gaode).performClick();
        Uri gaode = shadowOf(detail).getNextStartedActivity().getData();
        // Gaode gets GCJ-02: the station's WGS-84 point shifted by China's published offset.
        assertEquals(22.540383, Double.parseDouble(gaode.getQueryParameter("lat")), 2e-5);
        assertEquals(114.063014, Double.parseDouble(gaode.getQueryParameter("lon")), 2e-5);
    }

    @Test
    public void favouritesFromMineOpenDetailAndDropUncollectedOnReturn() {
        storeLogin(TOKEN, 86.5f);
        // The user stands at station 2, the sample user's single favourite, so its row reads "
        // 0m".
        MyApplication.getApp().setLatLng(baidu(22.5367, 114.0565)); // the user is at station 2
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_ac_mine_collect).performClick();
        ActivityController<CollectActivity> collect = Robolectric.buildActivity(CollectActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup();
        RecyclerView list = collect.get().findViewById(R.id.rv_ac_collect);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("会展中心充电站", rowText(list, 0, R.id.tv_layout_selecte_title));
        assertEquals("  0m", rowText(list, 0, R.id.tv_layout_selecte_licheng));

        clickRow(list, 0);
        // Pausing and stopping the list models leaving it while the detail screen is open.
        collect.pause().stop();
        StubDetailActivity detail = Robolectric.buildActivity(StubDetailActivity.class,
                shadowOf(collect.get()).getNextStartedActivity()).setup().get();
        await(() -> star(detail) == ON && !dialogShowing());
        detail.findViewById(R.id.rl_ac_detail_collect).performClick();
        await(() -> star(detail) == OFF && !dialogShowing());

        // Coming back reloads the favourites. The uncollected station is gone, so the empty text
        // shows and the list is GONE.
        collect.restart().resume();
        View empty = collect.get().findViewById(R.id.tv_ac_collect_empty);
        await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    private static StubDetailActivity open(String id) {
        StubDetailActivity detail = Robolectric.buildActivity(StubDetailActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        // The detail and the collect check share PromptUtil's one spinner: wait for both answers.
        await(() -> !text(detail, R.id.tv_ac_detail_name).isEmpty()
                && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Runs the callbacks those responses posted to the main thread before the caller asserts
        // anything.
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static int star(StubDetailActivity detail) {
        return ((TextView) detail.findViewById(R.id.tv_ac_detail_collect)).getCurrentTextColor();
    }

    /**
     * Reads PromptUtil's private static dialog field by reflection. A null field counts as not
     * showing.
     */
    private static boolean dialogShowing() {
        Dialog d = ReflectionHelpers.getStaticField(PromptUtil.class, "dialog");
        return d != null && d.isShowing();
    }

    /**
     * Converts a GPS (WGS-84) point into Baidu's coordinate system with the map SDK's
     * CoordinateConverter.
     */
    private static LatLng baidu(double lat, double lgt) {
        return new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(new LatLng(lat, lgt)).convert();
    }

    /**
     * A minimal PackageInfo with the package name set on it and on its ApplicationInfo is enough
     * for the shadow package manager to list it as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
