/*
 * Exercises the charging flow under Robolectric: starting a lease from MainActivity's scan button
 * or from a code typed on ZMActivity; ChargeingActivity polling until the battery is full or the
 * user ends the charge; ChargingService polling while the screen is away; and ChargeEndActivity's
 * summary. The backend clock is sped up through the backend.timeScale system property, and
 * normalClock clears it after each test. Started activities and services are read from shadows
 * and, where the flow goes on, built from their intents. Network answers are awaited through
 * awaitStarted and await.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelnolia.dushikuaichong.chargingpile.active.ChargeEndActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ChargeingActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.LoginActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.RechargeActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ZMActivity;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.zxing.app.CaptureActivity;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scan or type a pile code, the live charging screen with ChargingService, and the end. */
public class ChargingTest extends AppTestBase {

    @Before
    public void mainWasCreated() {
        MyApplication.CODE = 0; // as MainActivity sets it when created; -1 would send the live screen there
    }

    @After
    public void normalClock() {
        // Clearing the property returns the backend to real time, so one test's sped-up clock does
        // not carry into the next.
        System.clearProperty("backend.timeScale");
    }

    @Test
    public void scanOfPileCodeStartsLeaseAndOpensLiveScreen() throws Exception {
        storeLogin(TOKEN, 86.5f);
        MainActivity main = openMain();
        // With a login and enough balance stored, the scan button first asks for the camera
        // permission.
        main.findViewById(R.id.iv_ac_zxing).performClick();

        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(ask.requestedPermissions));
        // Granting in the shadow application and then calling onRequestPermissionsResult replays
        // the user accepting the dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        // The camera field is read to learn the preview size, so the fake frame has the dimensions
        // that onPreviewFrame will decode with.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame holding a QR code of P0001 decodes immediately, so the capture screen finishes
        // synchronously.
        shadowOf(camera).invokePreviewCallback(qrFrame("P0001", size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Earlier starts are cleared, so awaitStarted sees only the screen started after the scan
        // result.
        shadowOf(main).clearNextStartedActivities();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        Intent live = awaitStarted(main);
        assertEquals(ChargeingActivity.class.getName(), live.getComponent().getClassName());
        // In the sample data, P0001 is pile 101 of type 1; the lease id only has to be non-empty.
        assertEquals("101", live.getStringExtra("chargingpileId"));
        assertEquals(1, live.getIntExtra("type", 0));
        assertTrue(!live.getStringExtra("id").isEmpty());
        // While a lease runs, the scan button shows the charging icon.
        assertEquals(R.mipmap.icon_new_charging, iconOf(main));
    }

    @Test
    public void scanButtonAsksForLoginThenForBalance() {
        MainActivity main = openMain();
        View scan = main.findViewById(R.id.iv_ac_zxing);
        // With no login stored, the button shows a toast and opens LoginActivity.
        scan.performClick();
        assertEquals("您还没有登录哦", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        storeLogin(TOKEN, 12); // below 30 here, 86.5 on the server
        scan.performClick();
        // The check uses the stored balance of 12, which is under the 30 threshold, and opens
        // RechargeActivity for a result.
        assertEquals("账户余额不足30元，请先充值", ShadowToast.getTextOfLatestToast());
        Intent recharge = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(RechargeActivity.class.getName(), recharge.getComponent().getClassName());
        // Even a cancelled recharge leads to the balance being fetched again, and the store ends
        // up with the server's 86.5.
        shadowOf(main).receiveResult(recharge, Activity.RESULT_CANCELED, null);
        await(() -> SharePreUtil.getUserInfo(main).getAccount().getBalance() == 86.5f);
    }

    @Test
    public void emptyOrUnknownScanShowsErrorAndIdleIcon() {
        storeLogin(TOKEN, 86.5f);
        // The permission is granted up front, so each click goes straight to the scanner without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = openMain();
        View scan = main.findViewById(R.id.iv_ac_zxing);

        scan.performClick();
        Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // An empty scan result is refused at once with a generic error toast, with no request to
        // wait for.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", ""));
        assertEquals("出错了，请稍后重试", ShadowToast.getTextOfLatestToast());

        scan.performClick();
        capture = shadowOf(main).getNextStartedActivityForResult().intent;
        // An unknown code does reach the server, which answers that no pile was found, and the
        // icon stays idle.
        shadowOf(main).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "X999"));
        await(() -> "未找到该充电桩".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.icon_new_first, iconOf(main));
    }

    @Test
    public void typedPileCodeStartsLeaseUnlessEmptyOrBusy() {
        storeLogin(TOKEN, 86.5f);
        ZMActivity zm = Robolectric.setupActivity(ZMActivity.class);
        // An empty code is refused locally with a toast.
        clickText(zm, "完成");
        assertEquals("亲，桩码不能为空哦", ShadowToast.getTextOfLatestToast());
        ((EditText) zm.findViewById(R.id.et)).setText("P0002");
        clickText(zm, "完成");
        // P0002 is in use in the sample data, so its lease is refused and nothing is started.
        await(() -> "该充电桩正在使用中".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(zm).getNextStartedActivity());

        ((EditText) zm.findViewById(R.id.et)).setText(" P0003 ");
        clickText(zm, "完成");
        Intent live = awaitStarted(zm);
        assertEquals(ChargeingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("103", live.getStringExtra("chargingpileId"));
        assertEquals(2, live.getIntExtra("type", 0));
        assertTrue(zm.isFinishing());
    }

    @Test
    public void liveScreenShowsLeaseAndPollsUntilFinished() {
        Intent lease = lease("P0001");
        ChargeingActivity live = Robolectric.buildActivity(ChargeingActivity.class, lease).setup().get();
        // The live screen fills from the lease's first status: prices 0.85 and 0.8, then 60.0,
        // 400.0 and 150.0, and 30% charged.
        await(() -> text(live, R.id.tv_ep).equals("0.85"));
        assertEquals("30%", text(live, R.id.tv_ac_status));
        assertEquals("0.8", text(live, R.id.tv_sp));
        assertEquals("60.0", text(live, R.id.tv_ac_charge_gonglv));
        assertEquals("400.0", text(live, R.id.tv_ac_charge_dianya));
        assertEquals("150.0", text(live, R.id.tv_ac_charge_dianliu));
        // The screen starts ChargingService with the same lease id and pile id, so polling can go
        // on without the screen.
        Intent service = shadowOf(live).getNextStartedService();
        assertEquals(ChargingService.class.getName(), service.getComponent().getClassName());
        assertEquals(lease.getStringExtra("id"), service.getStringExtra("id"));
        assertEquals("101", service.getStringExtra("chargingpileId"));

        System.setProperty("backend.timeScale", "1000000"); // the battery is full at the next poll
        // Advancing the main looper by 20 s fires the screen's next poll.
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Intent end = awaitStarted(live);
        assertEquals(ChargeEndActivity.class.getName(), end.getComponent().getClassName());
        // Status 2 marks an end because the battery is full, while the end button in
        // endButtonSettlesLeaseAndShowsResult sends 1.
        assertEquals("2", end.getStringExtra("status"));
        assertEquals(lease.getStringExtra("id"), end.getStringExtra("id"));
        assertEquals("100%", text(live, R.id.tv_ac_status)); // 42 kWh at 0.85 + 0.8 yuan, 60 kW
        // Worked: 42 × 0.85 = 35.7, and 42 × (0.85 + 0.8) = 69.3; 42 kWh at 60 kW takes 0.7 h,
        // which is 42 minutes.
        assertEquals("35.7", text(live, R.id.tv_ac_charge_money));
        assertEquals("69.3", text(live, R.id.tv_feiyong));
        assertEquals("00:42:00", text(live, R.id.tv_shichang));
        assertTrue(live.isFinishing());
    }

    @Test
    public void serviceTakesOverPollingWhileScreenIsAway() {
        ActivityController<ChargeingActivity> screen =
                Robolectric.buildActivity(ChargeingActivity.class, lease("P0004")).setup();
        ChargeingActivity live = screen.get();
        await(() -> text(live, R.id.tv_ac_status).equals("30%"));
        // The amount shown before the screen goes away is kept, to detect a later update.
        String money = text(live, R.id.tv_ac_charge_money);
        // Pausing and stopping the screen hands polling over to the service, which is built from
        // the intent the screen started and given one start command.
        screen.pause().stop();
        ServiceController<ChargingService> service = Robolectric.buildService(ChargingService.class,
                shadowOf(live).getNextStartedService()).create().startCommand(0, 1);

        System.setProperty("backend.timeScale", "20"); // full after a minute of real time
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        // The stopped screen's amount still changes, so the service's polls reach it, yet nothing
        // is started before the battery is full.
        await(() -> !text(live, R.id.tv_ac_charge_money).equals(money));
        assertNull(shadowOf(live).getNextStartedActivity());

        System.setProperty("backend.timeScale", "1000000");
        ShadowLooper.idleMainLooper(20, TimeUnit.SECONDS);
        Intent end = awaitStarted(live);
        assertEquals("2", end.getStringExtra("status"));
        assertTrue(live.isFinishing());
        // At the end, the service stops itself, and the screen also stops it by intent.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(ChargingService.class.getName(),
                shadowOf(live).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void endButtonSettlesLeaseAndShowsResult() {
        Intent lease = lease("P0001");
        ChargeingActivity live = Robolectric.buildActivity(ChargeingActivity.class, lease).setup().get();
        await(() -> text(live, R.id.tv_ac_status).equals("30%"));
        // The clock is sped up so some energy and cost build up before the lease is settled.
        System.setProperty("backend.timeScale", "100");
        // The end button starts ChargeEndActivity at once, with status 1 and the lease and pile
        // ids.
        live.findViewById(R.id.tv_ac_status_complite).performClick();
        Intent endIntent = shadowOf(live).getNextStartedActivity();
        assertEquals("1", endIntent.getStringExtra("status"));
        assertEquals(lease.getStringExtra("id"), endIntent.getStringExtra("id"));
        assertEquals("101", endIntent.getStringExtra("chargingpileId"));

        ChargeEndActivity end = Robolectric.buildActivity(ChargeEndActivity.class, endIntent).setup().get();
        // The end screen stops ChargingService when it is created.
        assertEquals(ChargingService.class.getName(),
                shadowOf(end).getNextStoppedService().getComponent().getClassName());
        // The pile code shows once the settlement answer arrives; the other fields depend on
        // elapsed time, so only their format is checked.
        await(() -> text(end, R.id.tv_ac_endid).equals("P0001"));
        String cost = text(end, R.id.tv_ac_endqian);
        assertTrue(cost, cost.endsWith("元") && Double.parseDouble(cost.replace("元", "")) > 0);
        assertTrue(text(end, R.id.tv_ac_enddu).endsWith("度"));
        assertTrue(text(end, R.id.tv_baifeibi).matches("\\d+%"));
        assertTrue(text(end, R.id.tv_ac_endtime).matches("\\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void formatMissPadsEachPartAndLetsHoursPass24() {
        ChargeEndActivity end = new ChargeEndActivity();
        // Seconds are split into hours, minutes and seconds, each padded to two digits: 3725 is 1
        // h 2 min 5 s, giving 01:02:05, and 90000 s gives 25 hours, with no wrap at a day.
        assertEquals("00:01:10", end.FormatMiss(70));
        assertEquals("01:02:05", end.FormatMiss(3725));
        assertEquals("25:00:00", end.FormatMiss(90000));
    }

    /** The map home as the user finds it once location is allowed. */
    private static MainActivity openMain() {
        // Location is granted first, so MainActivity opens as it does once the user has allowed
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a lease for the sample user through the code screen; returns the live screen's intent. */
    private Intent lease(String pile) {
        storeLogin(TOKEN, 86.5f);
        ZMActivity zm = Robolectric.setupActivity(ZMActivity.class);
        ((EditText) zm.findViewById(R.id.et)).setText(pile);
        clickText(zm, "完成");
        return awaitStarted(zm);
    }

    private static Intent awaitStarted(Activity from) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it polled; each getNextStartedActivity call
        // takes the intent off the queue, so it is read only once.
        await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int iconOf(Activity a) {
        // The icon is identified by the resource id its drawable was created from.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_ac_zxing)).getDrawable()).getCreatedFromResId();
    }

    static void clickText(Activity a, String label) {
        // Only the activity's own window is searched, from its decor view down.
        find(a.getWindow().getDecorView(), label).performClick();
    }

    private static View find(View v, String label) {
        // The search is depth-first. The first TextView, including subclasses such as Button,
        // whose whole text equals the label is returned; null is returned when none matches.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A camera preview frame (NV21: luminance plane, then grey chroma) showing a QR code of text. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // The code is drawn height by height, so it fits the shorter side of a landscape frame.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, height, height);
        // An NV21 frame holds width*height luminance bytes plus half as many chroma bytes; for
        // example, 640x480 gives 307200 + 153600 = 460800.
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is neutral chroma, so the chroma half is grey; the luminance plane is overwritten
        // below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Left of x = height, the QR's dark modules become 0 and its light ones 255; the
                // rest of each row is white.
                frame[y * width + x] = x < height && qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }
}
