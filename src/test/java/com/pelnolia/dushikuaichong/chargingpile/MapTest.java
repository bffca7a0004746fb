/*
 * Exercises MainActivity's map and list pages, the filter screen, the scan button's charging state
 * and forced logout. Location comes from Robolectric shadows of permissions, LocationManager and
 * the geocoder. Tests that need a position call allowLocation and then fixAt before building
 * MainActivity, because the activity reads them while it starts. Started activities are checked
 * through their recorded intents, and results are passed back by hand with receiveResult. Marker
 * and row indices follow the nearest-first station order from the fix at station 1.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.pelnolia.dushikuaichong.chargingpile.active.ChargeingActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.SelecteActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.fragment.MapSFragment;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.zxing.app.CaptureActivity;
import java.util.Collections;
import java.util.Locale;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The map home, the list page, the filter, charging state and forced logout. */
public class MapTest extends AppTestBase {
    /** The device fix (WGS-84): at station 1, 市民中心充电站. */
    private static final double LAT = 22.5431, LNG = 114.0579;

    /**
     * The application whose shadow grants or denies permissions in the tests below.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fixCentresMapAndMarkerOpensPanelThenDetail() {
        allowLocation();
        fixAt(LAT, LNG);
        // Built without an intent, and setup() takes the activity through resume, which starts
        // locating.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaiduMap map = map(main);
        // All five stations fall within the default search from this fix.
        await(() -> map.getMarkers().size() == 5);
        // City and address come from the single geocoder result set up in allowLocation.
        assertEquals("深圳市", MyApplication.getApp().getCity());
        assertEquals("深圳市福田区福中三路", MyApplication.getApp().getAddStr());
        MapStatus status = map.getMapStatus();
        // The map is centred exactly (within 1e-9) on the LatLng that MyApplication keeps, not on
        // the raw fix.
        assertEquals(MyApplication.getApp().getLatLng().latitude, status.target.latitude, 1e-9);
        assertEquals(MyApplication.getApp().getLatLng().longitude, status.target.longitude, 1e-9);
        assertEquals(LNG, status.target.longitude, 0.02); // a Baidu fix lies within 2 km of GPS
        // Zoom 15 is the level with no filter applied.
        assertEquals(15, status.zoom, 0);

        // nearest first: 1 市民中心, 2 会展中心, 5 香蜜湖, 3 华强北, 4 车公庙
        map.performMarkerClick(map.getMarkers().get(1));
        // Clicking marker 1 fills the panel with the second-nearest station, 会展中心.
        assertEquals("会展中心充电站", text(main, R.id.tv_fg_map_name));
        assertEquals("空闲1共1", text(main, R.id.tv_fg_map_free));
        assertEquals("空闲0共1", text(main, R.id.tv_fg_map_all));
        assertEquals("当前电费  1.2元/度", text(main, R.id.tv_fg_map_price));
        assertEquals("服务费    0.6元/度", text(main, R.id.tv_list_service_price));
        assertEquals("停车费     5元/小时", text(main, R.id.tv_list_tingche_price));
        assertEquals("营业时间：07:00-23:00", text(main, R.id.tv_fg_map_time));
        assertEquals("深圳市福田区福华三路会展中心P2停车场", text(main, R.id.tv_fg_map_address));
        // The distance has two leading spaces: 727 is shown in metres, and the 3.4 km station
        // below is shown in km with one decimal.
        assertEquals("  727m", text(main, R.id.tv_fg_map_distance));
        map.performMarkerClick(map.getMarkers().get(4));
        assertEquals("车公庙充电站", text(main, R.id.tv_fg_map_name));
        assertEquals("  3.4km", text(main, R.id.tv_fg_map_distance));

        // Clicking the panel opens the detail screen for the last clicked marker, station id "4".
        main.findViewById(R.id.rl_fg_map_marker).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StubDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("id"));

        fixAt(39.9087, 116.3975); // moved to Beijing: the relocate button finds no station
        ((TextureMapView) main.findViewById(R.id.map_view)).getChildAt(0).performClick();
        await(() -> "您的附近没有找到充电桩".equals(ShadowToast.getTextOfLatestToast()));
        // A locate that finds nothing also removes the earlier markers.
        assertTrue(map.getMarkers().isEmpty());
    }

    @Test
    public void gpsOffDialogOpensSettingsAndTheReturnLocates() {
        // With GPS off at start, the activity shows its tip dialog.
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        // set1 closes the dialog and opens the location settings for a result.
        tip.findViewById(R.id.set1).performClick();
        assertFalse(tip.isShowing());
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());

        allowLocation(); // the user turned GPS on
        fixAt(LAT, LNG);
        // The settings screen returns RESULT_CANCELED with no data, and locating still runs, so
        // the result code is not what decides it.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        await(() -> map(main).getMarkers().size() == 5);
    }

    @Test
    public void missingPermissionIsAskedDenialExplainsAndGrantLocates() {
        allowLocation();
        fixAt(LAT, LNG);
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        // Both permissions are denied, but only the coarse one is requested.
        assertArrayEquals(new String[]{ACCESS_COARSE_LOCATION}, ask.requestedPermissions);

        // With a rationale due, a denial shows the explanation dialog and no markers are placed.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_COARSE_LOCATION, true);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(why).getMessage().toString().startsWith("定位权限申请"));
        assertTrue(map(main).getMarkers().isEmpty());

        // The positive button asks for the permission again; granting it then locates.
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ask = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> map(main).getMarkers().size() == 5);
    }

    @Test
    public void withoutFixListStaysAndAnEmptyAreaToasts() {
        allowLocation();
        // No fixAt, so the location lookup fails and shows a toast.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> "定位失败，请重新定位或退出重试".equals(ShadowToast.getTextOfLatestToast()));
        // Without a fix, the exchange link keeps the pager on the map page and its label stays 列表.
        main.findViewById(R.id.tv_ac_main_exchange).performClick();
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_ac_main)).getCurrentItem());
        assertEquals("列表", text(main, R.id.tv_ac_main_exchange));

        fixAt(39.9087, 116.3975); // Beijing, far beyond the search radius
        TextureMapView mapView = main.findViewById(R.id.map_view);
        mapView.getChildAt(0).performClick(); // the relocate button
        await(() -> "您的附近没有找到充电桩".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(map(main).getMarkers().isEmpty());
    }

    @Test
    public void listShowsStationsAroundTheFixAndRowOpensDetail() {
        allowLocation();
        fixAt(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> map(main).getMarkers().size() == 5);
        TextView exchange = main.findViewById(R.id.tv_ac_main_exchange);
        // With a fix, the exchange link opens the list page and changes its label to 地图.
        exchange.performClick();
        assertEquals("地图", exchange.getText().toString());
        RecyclerView list = main.findViewById(R.id.rv_list);
        // Also waits for the view holder at position 1, so its row view exists before it is read.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5
                && list.findViewHolderForAdapterPosition(1) != null);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // List titles carry a bracketed station type; the distance matches the one in the marker
        // panel.
        assertEquals("会展中心充电站(公共)", text(row, R.id.tv_layout_selecte_title));
        assertEquals("  727m", text(row, R.id.tv_layout_selecte_licheng));
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(StubDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 opens the detail screen for station id "2".
        assertEquals("2", detail.getStringExtra("id"));

        // Clicking again returns to page 0 and the 列表 label.
        exchange.performClick();
        assertEquals("列表", exchange.getText().toString());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.vp_ac_main)).getCurrentItem());
    }

    @Test
    public void filterRecentresMapAndListAndReopensWithItsChoice() {
        allowLocation();
        fixAt(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaiduMap map = map(main);
        await(() -> map.getMarkers().size() == 5);

        // around me, 3 km, free piles only, at most 1 yuan/kWh: 市民中心 and 华强北
        assertEquals("0,0,0,0", filter(main, 0, 2, 1, 1));
        await(() -> map.getMarkers().size() == 2);
        // The filter sets zoom 14 and keeps the map centred on the fix.
        assertEquals(14, map.getMapStatus().zoom, 0);
        assertEquals(MyApplication.getApp().getLatLng().latitude, map.getMapStatus().target.latitude, 1e-9);
        main.findViewById(R.id.tv_ac_main_exchange).performClick();
        RecyclerView list = main.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(1) != null);
        // The list follows the filter: its second row is 华强北.
        assertEquals("华强北充电站(专用)", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_layout_selecte_title));

        // city centre (市政府 of the fix's city), 10 km, any: the centre marker and all 5 stations;
        // the screen reopens with the options chosen before
        assertEquals("0,2,1,1", filter(main, 2, 4, 0, 0));
        // Six markers: the centre marker plus all five stations.
        await(() -> map.getMarkers().size() == 6);
        assertEquals(22.549104, map.getMapStatus().target.latitude, 1e-9);
        assertEquals(114.066213, map.getMapStatus().target.longitude, 1e-9);
        assertEquals(13, map.getMapStatus().zoom, 0);
        map.performMarkerClick(map.getMarkers().get(0)); // the centre marker is no station
        // The centre marker leaves the panel's name blank.
        assertEquals("", text(main, R.id.tv_fg_map_name));
        // The list shows all five stations too, nearest first from the fix, so 市民中心 is row 0.
        await(() -> list.getAdapter().getItemCount() == 5 && list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("市民中心充电站(公共)", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tv_layout_selecte_title));
    }

    @Test
    public void filterFieldsBecomeRadiusFreeAndPriceAndZoom() {
        allowLocation();
        fixAt(LAT, LNG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BaiduMap map = map(main);
        await(() -> map.getMarkers().size() == 5);
        // Fragment 0 is the map fragment, and setMessage applies a "place,km,free,price" string
        // directly, without opening the filter screen.
        MapSFragment mapFragment = (MapSFragment) main.getSupportFragmentManager().getFragments().get(0);
        // "place,km,free,price" -> markers found, zoom
        String[][] cases = {{"1,1,0,0", "2", "16"}, {"0,5,1,0", "4", "14"}, {"0,0,0,2", "5", "12"}};
        for (String[] c : cases) {
            mapFragment.setMessage(c[0]);
            await(() -> map.getMarkers().size() == Integer.parseInt(c[1]));
            // c[0] is the assert message, so a failure names its case. The expected zooms are 16,
            // 14 and 12 for the three cases.
            assertEquals(c[0], Float.parseFloat(c[2]), map.getMapStatus().zoom, 0);
        }
    }

    @Test
    public void runningLeaseSwitchesScanButtonToReopenTheLiveScreen() throws Exception {
        storeLogin(TOKEN, 86.5f);
        // Starts a charge on pile P0001 through the API and keeps the returned lease id.
        String lease = WalletTest.startCharge("P0001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Once the lease is seen, the scan button shows the charging icon.
        await(() -> icon(main) == R.mipmap.icon_new_charging);
        main.findViewById(R.id.iv_ac_zxing).performClick();
        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(ChargeingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(lease, live.getStringExtra("id"));
        // The live screen gets the lease id, pile id "101" and type 1.
        assertEquals("101", live.getStringExtra("chargingpileId"));
        assertEquals(1, live.getIntExtra("type", 0));

        // ended elsewhere: back on the map the button scans again
        WalletTest.post("api/chargingpile/offChargingPile", "id", lease);
        // Camera permission is granted, so the scan click opens the scanner directly.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // pause().resume() makes the activity check the lease again and reset the icon once the
        // charge is over.
        controller.pause().resume();
        await(() -> icon(main) == R.mipmap.icon_new_first);
        main.findViewById(R.id.iv_ac_zxing).performClick();
        assertEquals(CaptureActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void unknownTokenOrDisabledAccountLogsOutAndResetsScanButton() throws Exception {
        storeLogin(TOKEN, 86.5f);
        WalletTest.startCharge("P0001");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        await(() -> icon(main) == R.mipmap.icon_new_charging);

        // the server no longer knows the stored token: HTTP 401
        storeLogin("expired-token", 86.5f);
        // The resume check gets HTTP 401 for this token.
        controller.pause().resume();
        // Logout empties the stored token, sets the balance to 0 and resets the scan icon.
        await(() -> SharePreUtil.getUserInfo(app).getUser().getToken().equals(""));
        assertEquals(R.mipmap.icon_new_first, icon(main));
        assertEquals(0, SharePreUtil.getUserInfo(app).getAccount().getBalance(), 0);

        storeLogin(TOKEN, 86.5f);
        controller.pause().resume();
        await(() -> icon(main) == R.mipmap.icon_new_charging);
        // now logged in to the disabled account (ifProhibit code 88); Mine shows the logout too
        storeLogin("sample-token-2", 12);
        // MineActivity is opened before the resume that logs out, and it afterwards shows 点击登录, so
        // the logout also updates a screen that is already open.
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        controller.pause().resume();
        await(() -> "您的账号已被系统禁用，请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", SharePreUtil.getUserInfo(app).getUser().getToken());
        assertEquals(R.mipmap.icon_new_first, icon(main));
        assertEquals("点击登录", text(mine, R.id.tv_ac_mine_name));
    }

    /**
     * Opens the filter from the map, picks the options by position and hands the result back to the
     * map; gives the positions that were checked when the screen opened.
     */
    private static String filter(MainActivity main, int... options) {
        // The filter is started for a result, and its intent is used to build SelecteActivity.
        main.findViewById(R.id.iv_ac_main_selecte).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SelecteActivity selecte = Robolectric.buildActivity(SelecteActivity.class, open).setup().get();
        int[] groups = {R.id.rg_place, R.id.rg_km, R.id.rg_free, R.id.rg_price};
        StringBuilder before = new StringBuilder();
        for (int i = 0; i < groups.length; i++) {
            RadioGroup group = selecte.findViewById(groups[i]);
            // Records each group's checked index before clicking the requested option; groups go
            // in the order place, km, free, price.
            before.append(i == 0 ? "" : ",").append(group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
            group.getChildAt(options[i]).performClick();
        }
        selecte.findViewById(R.id.tv_sure).performClick();
        assertTrue(selecte.isFinishing());
        // Passes the filter's result code and intent back to the map by hand.
        shadowOf(main).receiveResult(open, shadowOf(selecte).getResultCode(), shadowOf(selecte).getResultIntent());
        return before.toString();
    }

    /** Location allowed and on, the geocoder naming 深圳市 (used by SearchTest too). */
    static void allowLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both location permissions and turns GPS on.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        shadowOf(lm()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("深圳市");
        address.setAddressLine(0, "深圳市福田区福中三路");
        // The geocoder returns one address, which becomes the city and address checked in the
        // first test.
        shadowOf(LocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));
    }

    static void fixAt(double lat, double lng) {
        // The fix is set as GPS's last known location and is read on the next locate, so it can be
        // moved mid-test before a relocate.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm()).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static BaiduMap map(Activity main) {
        return ((TextureMapView) main.findViewById(R.id.map_view)).getMap();
    }

    private static int icon(Activity main) {
        // Compares the resource id the drawable was created from with the expected mipmap id.
        return shadowOf(((ImageView) main.findViewById(R.id.iv_ac_zxing)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Overload for looking up text inside a list row's view.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
