package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import backend.BackendServer;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Runs each test against a fresh backend stand-in with the sample data, on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The sample data's user with a balance above 30, and its seeded token. */
    protected static final String USER = "13800138000", PASSWORD = "123456", TOKEN = "sample-token-1";

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        BaseURL.BASE_URL = server.getBaseUrl();
        // PromptUtil's one progress dialog is static: a new test's looper must not meet the last test's.
        ReflectionHelpers.setStaticField(PromptUtil.class, "dialog", null);
    }

    @After
    public void stopBackend() {
        server.stop();
        OkHttpUtils.initClient(new OkHttpClient());
    }

    /** From now on every request fails on the way, with this message (null: none). */
    protected static void failRequests(String message) {
        OkHttpUtils.initClient(new OkHttpClient.Builder().addInterceptor(chain -> {
            throw new IOException(message);
        }).build());
    }

    /** Whether a SwipeToLoadLayout still shows its refresh spinner. */
    protected static boolean refreshing(View swipe) {
        return ReflectionHelpers.getField(swipe, "mRefreshing");
    }

    /** Idles the main looper until the condition holds (network answers arrive on OkHttp's threads). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Stores a login as LoginActivity would, with the given token and balance. */
    protected static void storeLogin(String token, float balance) {
        Login login = new Login();
        RigestVo user = new RigestVo();
        user.setUsername(USER);
        user.setNickname("小陈");
        user.setToken(token);
        AccountVo account = new AccountVo();
        account.setBalance(balance);
        login.setUser(user);
        login.setAccount(account);
        SharePreUtil.setUserInfo(RuntimeEnvironment.getApplication(), login);
    }
}
