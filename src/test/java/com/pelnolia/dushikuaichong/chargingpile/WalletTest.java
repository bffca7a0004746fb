/*
 * Robolectric tests for three things: the wallet screen with its paged account log, the adapter
 * that labels log rows, and the recharge screen with its Alipay and WeChat paths. The helpers post
 * forms straight to the backend with OkHttp as the sample user. Tests use them to add a known
 * number of charges and to read the server balance, which they then compare with the screen. Each
 * screen waits 200 ms before its request, so tests advance the main looper 300 ms before awaiting
 * a condition. The last test shadows the WeChat API class so that a sent PayReq is recorded
 * instead of leaving the app.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelnolia.dushikuaichong.chargingpile.active.BalanceActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.PayresultActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.RechargeActivity;
import com.pelnolia.dushikuaichong.chargingpile.adapter.BalanceAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletItem;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The wallet (balance, account log) and recharge through the pay SDK stand-ins. */
public class WalletTest extends AppTestBase {

    /** POSTs a form to the backend as the sample user and returns the envelope's data. */
    static JSONObject post(String path, String... form) throws IOException {
        // The form is given as alternating name and value pairs, so post(path, "id", "7") sends
        // id=7; an odd count throws ArrayIndexOutOfBoundsException on form[i + 1].
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request request = new Request.Builder().url(BaseURL.BASE_URL + path)
                .header("Authorization", "Bearer " + TOKEN).post(body.build()).build();
        // Try-with-resources closes the response after its body is read once; the result is null
        // when the envelope has no data object, as on a refused request.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string()).getJSONObject("data");
        }
    }

    /** Starts a charge on the pile and returns the lease id. */
    static String startCharge(String device) throws IOException {
        // A refused start has no data, so the chained call throws NullPointerException rather than
        // returning an id.
        return post("api/chargingpile/noChargingPile", "equipmentId", device).getJSONObject("leaselog").getString("id");
    }

    /** n charges started and ended at once: one more order and one more account-log row each. */
    static void charges(int n) throws IOException {
        // The loop runs in sequence, so each charge on P0001 is ended with its own lease id before
        // the next one starts.
        for (int i = 0; i < n; i++) post("api/chargingpile/offChargingPile", "id", startCharge("P0001"));
    }

    /** Lets the 200 ms delayed request go, then waits until the list holds n rows. */
    static void rows(RecyclerView list, int n) {
        // Advancing the clock 300 ms lets the screen's 200 ms delayed request run; the row count
        // is then awaited rather than asserted at once.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> list.getAdapter().getItemCount() == n);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the 微信 button (it has no id), the one after 支付宝 in their group. */
    static void chooseWeChat(Activity recharge) {
        // The WeChat button is found by position, as child 1 of the Alipay button's parent, so
        // reordering that group breaks this helper.
        ViewGroup group = (ViewGroup) recharge.findViewById(R.id.rb_ac_recharge_ali).getParent();
        ((RadioButton) group.getChildAt(1)).setChecked(true);
    }

    @Test
    public void walletShowsStoredThenServerBalanceAndPagesTheLog() throws Exception {
        charges(6); // 5 sample rows + 6 = 11
        // The stored balance of 20 is what the wallet shows before the server answers.
        storeLogin(TOKEN, 20);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_ac_mine_wallet).performClick();
        BalanceActivity wallet = Robolectric.buildActivity(BalanceActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        View hint = wallet.findViewById(R.id.tv_ac_balance_tishi);
        // The request has not run yet here, so the stored value and the hint are still on screen.
        assertEquals("¥20.0", text(wallet, R.id.tv_ac_balance_yue));
        assertEquals(View.VISIBLE, hint.getVisibility());

        RecyclerView list = wallet.findViewById(R.id.swipe_target);
        // The first page shows 10 of the 11 rows, which the load-more steps below depend on.
        rows(list, 10);
        float balance = post("api/account/queryByPage").getJSONObject("account").getFloatValue("balance");
        // The expected text uses Java's float-to-string form, so a balance of 19.5 must read
        // "¥19.5".
        assertEquals("¥" + balance, text(wallet, R.id.tv_ac_balance_yue));
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals(balance, SharePreUtil.getUserInfo(wallet).getAccount().getBalance(), 0);
        assertEquals("余额：¥" + balance, text(mine, R.id.tv_ac_mine_balance)); // posted on EventBus
        ViewHolder first = (ViewHolder) list.findViewHolderForAdapterPosition(0);
        // The newest row comes from the charges just settled, hence the consumption label.
        assertEquals("账户消费", ((TextView) first.getView(R.id.tv_laout_balance_type)).getText().toString());

        SwipeToLoadLayout swipe = wallet.findViewById(R.id.refresh_layout);
        // The first load-more brings in the eleventh row; the second finds nothing, so the count
        // stays 11 and a toast appears.
        swipe.setLoadingMore(true);
        rows(list, 11);
        swipe.setLoadingMore(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, list.getAdapter().getItemCount());
        // A refresh reloads only the first page, so the list drops back to 10 rows.
        swipe.setRefreshing(true);
        rows(list, 10);

        wallet.findViewById(R.id.tv_ac_balance_recharge).performClick();
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyLogShowsTheEmptyView() {
        storeLogin("sample-token-2", 12); // the second sample user has no account log
        BalanceActivity wallet = Robolectric.setupActivity(BalanceActivity.class);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // With no log rows, the empty view is shown and the list itself is hidden.
        await(() -> wallet.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, wallet.findViewById(R.id.swipe_target).getVisibility());
    }

    @Test
    public void aRefreshFailingWithoutAStatusStopsTheSpinnerAndKeepsTheLogin() {
        storeLogin(TOKEN, 20);
        // Requests fail without a status here, and the test requires that this neither leaves the
        // spinner running nor clears the stored token.
        failRequests(null);
        BalanceActivity wallet = Robolectric.setupActivity(BalanceActivity.class);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> !refreshing(wallet.findViewById(R.id.refresh_layout)));
        assertEquals(TOKEN, SharePreUtil.getUserInfo(wallet).getUser().getToken());
    }

    @Test
    public void logRowsAreLabelledBySourceAndAction() {
        // Each pair is payType, operateType, and each label joins a source word and an action
        // word. For example, {2, 7} gives 支付宝 with 退款, and {3, 2} gives 微信 with 充值. Types 8 and 9
        // have no word, so {1, 9} gives only 账户 and {8, 1} only 消费.
        int[][] types = {{2, 7}, {3, 2}, {5, 1}, {4, 2}, {1, 9}, {8, 1}};
        float[] amounts = {12.5f, 50, 0, 30, 1, -2};
        // Amounts show a plus sign only when positive: 12.5 shows as "+12.5", 0 as "0.0" and -2 as
        // "-2.0".
        String[][] want = {{"支付宝退款", "+12.5"}, {"微信充值", "+50.0"}, {"电卡消费", "0.0"}, {"小程序充值", "+30.0"},
                {"账户", "+1.0"}, {"消费", "-2.0"}}; // unknown types keep no label of the row before
        List<WalletItem> items = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            WalletItem item = new WalletItem();
            item.setPayType(types[i][0]);
            item.setOperateType(types[i][1]);
            item.setAmount(amounts[i]);
            items.add(item);
        }
        BalanceAdapter adapter = new BalanceAdapter(RuntimeEnvironment.getApplication(), items);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < want.length; i++) {
            // A fresh holder for each position means a row's text can come only from its own item.
            ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            assertEquals(want[i][0], ((TextView) holder.getView(R.id.tv_laout_balance_type)).getText().toString());
            assertEquals(want[i][1], ((TextView) holder.getView(R.id.tv_laout_balance_num)).getText().toString());
        }
    }

    @Test
    public void rechargeOrdersGoToTheChosenPaySdkWhichLeavesThemUnpaid() {
        storeLogin(TOKEN, 86.5f);
        RechargeActivity recharge = Robolectric.setupActivity(RechargeActivity.class);
        EditText money = recharge.findViewById(R.id.et_ac_recharge_money);
        View go = recharge.findViewById(R.id.tv_ac_recharge);
        // An empty amount and a zero amount are both refused before any request is made.
        for (String none : new String[]{"", "0"}) {
            money.setText(none);
            go.performClick();
            assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog()); // no progress: no request
        }

        money.setText("50");
        // The pay SDKs in this setup return without paying, so each path ends in the 支付未完成 toast.
        go.performClick(); // Alipay is checked at start
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
        // The reset stops the Alipay toast from satisfying the WeChat wait below.
        ShadowToast.reset();
        chooseWeChat(recharge);
        go.performClick();
        await(() -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));

        // An unpaid recharge leaves the screen open and starts no other activity.
        assertFalse(recharge.isFinishing());
        assertNull(shadowOf(recharge).getNextStartedActivity());
    }

    /** The WeChat API the stand-in makes, set by the test alone to reach WeChat (records the request). */
    @Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory$1")
    public static class ReachableWeChat {
        /**
         * Static so the shadow and the test see the same request; the test clears it first so an
         * earlier test's request cannot pass the wait.
         */
        static PayReq sent;

        @Implementation
        protected boolean sendReq(BaseReq req) {
            // The cast assumes only pay requests are sent; returning true reports the send as
            // successful to the caller.
            sent = (PayReq) req;
            return true;
        }
    }

    @Test
    @Config(shadows = ReachableWeChat.class, instrumentedPackages = "com.tencent.mm")
    public void paidWeChatRechargeOpensThePayResultAndReturnsOk() {
        storeLogin(TOKEN, 10);
        ReachableWeChat.sent = null;
        ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
        RechargeActivity recharge = controller.get();
        ((EditText) recharge.findViewById(R.id.et_ac_recharge_money)).setText("100");
        chooseWeChat(recharge);
        recharge.findViewById(R.id.tv_ac_recharge).performClick();
        await(() -> ReachableWeChat.sent != null);
        // appId and prepayId come from the backend's WeChat recharge answer; the recharge order
        // number starts with CZ.
        assertEquals("wx0000000000000001", ReachableWeChat.sent.appId);
        assertTrue(ReachableWeChat.sent.prepayId.startsWith("CZ"));

        // Delivering this intent to the running activity stands for WeChat reporting success
        // (ERR_OK), which should open the pay result screen and finish with RESULT_OK.
        controller.newIntent(new Intent().putExtra(IWXAPI.EXTRA_ERR_CODE, BaseResp.ERR_OK)); // WeChat's answer
        assertEquals(PayresultActivity.class.getName(),
                shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
        assertTrue(recharge.isFinishing());
    }
}
