/*
 * Drives the login, Mine, nickname and car screens under Robolectric against AppTestBase's fresh
 * backend. Each test checks what the screens show, which toasts appear and what SharePreUtil has
 * stored. An activity started by another is built from its recorded intent with next, and a
 * started-for-result screen's answer is fed back with receiveResult. Network answers are waited
 * for with await. Tests seed the stored login with storeLogin, or go through LoginActivity itself.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnolia.dushikuaichong.chargingpile.active.CarActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.LoginActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.NikeNameActivity;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login, the Mine page, nickname, car and forced logout. */
public class AccountTest extends AppTestBase {

    /**
     * Reads the login through SharePreUtil on every call, so each assertion sees the latest stored
     * state.
     */
    private static Login stored() {
        return SharePreUtil.getUserInfo(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Starts the activity the given one started last, as the system would. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the last started activity is of another class. setup and visible then take the
        // new activity through create, start and resume, and make its window visible.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().visible().get();
    }

    /**
     * The logged-out header shows the login prompt in place of the name, with the balance and
     * logout rows hidden.
     */
    private static void assertLoggedOutHeader(MineActivity mine) {
        assertEquals("点击登录", text(mine, R.id.tv_ac_mine_name));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_ac_mine_balance).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.tv_ac_mine_out).getVisibility());
    }

    private static void login(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.et_ac_login_name)).setText(user);
        ((EditText) login.findViewById(R.id.et_ac_login_psw)).setText(password);
        // Both fields are filled before the click, because the click handler reads them.
        login.findViewById(R.id.tv_ac_login).performClick();
    }

    @Test
    public void loginFromMineStoresTheLoginAndMineShowsIt() {
        // The controller is kept so Mine can be paused and resumed after the login returns.
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = controller.get();
        assertLoggedOutHeader(mine);
        mine.findViewById(R.id.tv_ac_mine_name).performClick();
        LoginActivity login = next(mine, LoginActivity.class);

        login(login, USER, PASSWORD);
        // The login answer arrives on OkHttp's threads, so the looper is idled until LoginActivity
        // finishes.
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertNotEquals("", stored().getUser().getToken());

        // Pausing and resuming makes Mine read the stored login again; it then shows the sample
        // user's nickname and the server's balance of 86.5.
        controller.pause().resume();
        assertEquals("小陈", text(mine, R.id.tv_ac_mine_name));
        assertEquals("余额：¥86.5", text(mine, R.id.tv_ac_mine_balance));
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersRefusal() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // An empty account and a password of a single space are both refused with a toast before
        // any request, and no progress dialog opens.
        login(login, "", PASSWORD);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(login, USER, " ");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password does reach the server, and its refusal is shown as a toast; the screen
        // stays open and the stored token remains empty.
        login(login, USER, "654321");
        await(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", stored().getUser().getToken());
    }

    @Test
    public void mineFromMapShowsTheStoredLogin() {
        // Balance 20 is stored only locally, and Mine shows it as 20.0, the float's string form.
        storeLogin(TOKEN, 20f);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_my).performClick();
        MineActivity mine = next(main, MineActivity.class);
        assertEquals("小陈", text(mine, R.id.tv_ac_mine_name));
        assertEquals("余额：¥20.0", text(mine, R.id.tv_ac_mine_balance));
        // With headImg "" Glide loads the default icon.
        ImageView head = mine.findViewById(R.id.riv_ac_mine_head);
        await(() -> head.getDrawable() != null);
    }

    @Test
    public void logoutBlanksTheLoginAndRowsThenAskForLogin() {
        storeLogin(TOKEN, 86.5f);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        // Logout clears the header and also blanks the stored token and balance.
        mine.findViewById(R.id.tv_ac_mine_out).performClick();
        assertLoggedOutHeader(mine);
        assertEquals("", stored().getUser().getToken());
        assertEquals(0f, stored().getAccount().getBalance(), 0);

        // After logout, the car row asks for a login instead: it shows a toast and starts
        // LoginActivity.
        mine.findViewById(R.id.tv_ac_mine_car).performClick();
        assertEquals("您还没有登录哦", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newNicknameIsSentStoredAndShownOnMine() {
        storeLogin(TOKEN, 86.5f);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_ac_mine_name).performClick();
        // The nickname screen is started for a result, so the test takes that request and later
        // replays the answer into Mine.
        IntentForResult started = shadowOf(mine).getNextStartedActivityForResult();
        assertEquals(NikeNameActivity.class.getName(), started.intent.getComponent().getClassName());
        NikeNameActivity nike = Robolectric.buildActivity(NikeNameActivity.class, started.intent).setup().get();

        ((EditText) nike.findViewById(R.id.et_ac_name)).setText("阿陈");
        // clickText finds the button by its visible label.
        ChargingTest.clickText(nike, "完成");
        await(nike::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(nike).getResultCode());
        Intent result = shadowOf(nike).getResultIntent();
        assertEquals("阿陈", result.getStringExtra("name"));
        assertEquals("阿陈", stored().getUser().getNickname());

        // Delivering the result updates Mine's name from the intent's "name" extra.
        shadowOf(mine).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals("阿陈", text(mine, R.id.tv_ac_mine_name));
    }

    @Test
    public void blankNicknameIsRefused() {
        storeLogin(TOKEN, 86.5f);
        NikeNameActivity nike = Robolectric.setupActivity(NikeNameActivity.class);
        ((EditText) nike.findViewById(R.id.et_ac_name)).setText("   ");
        ChargingTest.clickText(nike, "完成");
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(nike.isFinishing());
    }

    @Test
    public void carShowsPlateAndModel() {
        storeLogin(TOKEN, 86.5f);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_ac_mine_car).performClick();
        CarActivity car = next(mine, CarActivity.class);
        // The car details come from the backend, so the test waits for the plate text before
        // checking the model.
        await(() -> text(car, R.id.tv_ac_car_num).equals("粤B·D12345"));
        assertEquals("纯电动轿车", text(car, R.id.tv_ac_car_type));
    }

    @Test
    public void carWith401LogsOutClosesAndMineShowsLoggedOut() {
        // The backend does not know this token, and the test's name says the car request is
        // answered with 401. CarActivity finishes, and the stored token is blanked. Mine then
        // shows the logged-out header even though the test never resumes it.
        storeLogin("expired-token", 86.5f);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        assertEquals("小陈", text(mine, R.id.tv_ac_mine_name));
        mine.findViewById(R.id.tv_ac_mine_car).performClick();
        CarActivity car = next(mine, CarActivity.class);
        await(car::isFinishing);
        assertEquals("", stored().getUser().getToken());
        assertLoggedOutHeader(mine);
    }
}
