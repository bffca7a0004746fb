/*
 * Drives the invoice, feedback and service screens through Robolectric, checking the texts,
 * toasts, result intents and stored records each step leaves. Robolectric records started
 * activities but does not launch them, so each test builds the next activity from the recorded
 * intent and passes results back with receiveResult. Helpers find views by id and run the main
 * looper for 300 ms so delayed refreshes and layout happen. The table helper reads the server's
 * "db" field by reflection to show what a submission stored. Lists are opened through openList,
 * because later row clicks need laid-out child views, not just a filled adapter.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelnolia.dushikuaichong.chargingpile.active.ApplyBillActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.BillHistoryActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.BillIntrActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.BillListActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.OpinionActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ServiceActivity;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Invoices, feedback and the service hub. */
public class InvoiceTest extends AppTestBase {

    /**
     * Runs before every test, so each screen here starts with the same stored login and balance.
     */
    @Before
    public void login() {
        storeLogin(TOKEN, 86.5f);
    }

    @Test
    public void serviceHubFromMapOpensInvoiceAndFeedback() {
        // The hub is reached from the main screen's tv_fuwu link, and its recorded intent is used
        // to build the ServiceActivity.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.tv_fuwu).performClick();
        ServiceActivity hub = Robolectric.buildActivity(ServiceActivity.class, next(main)).setup().get();
        hub.findViewById(R.id.tv_ac_service_bill).performClick();
        // next() removes the intent it returns, so the second next() call sees only the opinion
        // screen's start.
        assertEquals(ApplyBillActivity.class.getName(), next(hub).getComponent().getClassName());
        hub.findViewById(R.id.tv_ac_service_opinion).performClick();
        assertEquals(OpinionActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void pickedOrdersAreInvoicedAndMoveToHistory() {
        ApplyBillActivity apply = Robolectric.setupActivity(ApplyBillActivity.class);
        apply.findViewById(R.id.ll_list).performClick();
        // The for-result request is kept so the list's answer can later go back to apply against
        // the same intent, and so openList can reopen the list with it.
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        BillListActivity list = openList(pick.intent);
        // Two rows can be invoiced: row 0 worth 13.70 and row 1 worth 21.20, as the totals below
        // and the single-row test show.
        assertEquals(2, rows(list).getAdapter().getItemCount());
        rows(list).getChildAt(0).performClick();
        // A click anywhere on row 0 ticks it, so the total is that row alone.
        assertEquals("开票总额：13.70元", text(list, R.id.tv_totle));
        ((CheckBox) list.findViewById(R.id.cb_totle)).setChecked(true);
        idle();
        // Ticking the select-all box adds row 1: 13.70 + 21.20 = 34.90.
        assertEquals("开票总额：34.90元", text(list, R.id.tv_totle));
        navBar(list).getChildAt(2).performClick();
        Intent picked = shadowOf(list).getResultIntent();
        // The ids of the ticked rows are joined with commas in row order, so row 0's id 3 comes
        // before row 1's id 2.
        assertEquals("3,2", picked.getStringExtra("ids"));
        shadowOf(apply).receiveResult(pick.intent, Activity.RESULT_OK, picked);
        // The apply screen shows the returned money with the 元 suffix.
        assertEquals("34.90元", text(apply, R.id.tv_money));

        ((CheckBox) apply.findViewById(R.id.cb_applybill_geren)).setChecked(true);
        // No phone number is typed, and the personal title type still submits without one.
        type(apply, R.id.et_applybill_taitou, "陈先生");
        type(apply, R.id.et_applybill_email, "chen@example.com");
        apply.findViewById(R.id.tv_sure).performClick();
        await(apply::isFinishing);
        assertEquals("申请成功", ShadowToast.getTextOfLatestToast());

        // After the submission, reopening the list shows its empty view, so invoiced rows are no
        // longer offered.
        assertEquals(View.VISIBLE, openList(pick.intent).findViewById(R.id.rl_empty).getVisibility());
        ApplyBillActivity again = Robolectric.setupActivity(ApplyBillActivity.class);
        again.findViewById(R.id.tv_ac_apply_billhistory).performClick();
        // History is opened from a fresh apply screen through its history link.
        BillHistoryActivity history = Robolectric.buildActivity(BillHistoryActivity.class, next(again)).setup().get();
        idle();
        RecyclerView historyRows = history.findViewById(R.id.swipe_target);
        await(() -> historyRows.getAdapter().getItemCount() == 2);
        // The second idle lets the rows lay out before getChildAt reads them. The new invoice is
        // row 0, next to the single entry the history test starts with.
        idle();
        assertEquals("发票抬头：陈先生", ((TextView) historyRows.getChildAt(0).findViewById(R.id.tv_item_billhistory_taitou)).getText().toString());
        assertEquals("发票金额：34.90", ((TextView) historyRows.getChildAt(0).findViewById(R.id.tv_item_billhistory_jine)).getText().toString());
    }

    @Test
    public void formChecksRunInOrderAndTheTitleTypeDecidesTheFields() {
        ApplyBillActivity apply = Robolectric.setupActivity(ApplyBillActivity.class);
        // The explanation link opens BillIntrActivity before any check runs.
        apply.findViewById(R.id.tv_ac_apply_billshuoming).performClick();
        assertEquals(BillIntrActivity.class.getName(), next(apply).getComponent().getClassName());
        // First check: nothing has been picked yet.
        submitShows(apply, "请选择可开的发票列表");
        apply.findViewById(R.id.ll_list).performClick();
        // The list's answer is built by hand, one row with id "2" and 21.20, instead of opening
        // the list.
        Intent picked = new Intent().putExtra("ids", "2").putExtra("money", "21.20");
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // Next check: no title type is ticked.
        submitShows(apply, "请选择发票抬头类型");

        CheckBox company = apply.findViewById(R.id.cb_applybill_danwei), person = apply.findViewById(R.id.cb_applybill_geren);
        company.setChecked(true);
        type(apply, R.id.et_applybill_taitou, "某某科技有限公司");
        type(apply, R.id.et_applybill_email, "tax@example.com");
        // With the company type ticked, a title and an email are still not enough to pass.
        submitShows(apply, "请将信息输入完整");
        person.setChecked(true);
        // Ticking the person box clears the company box, so at most one title type is ticked.
        assertFalse(company.isChecked());
        // An email made only of whitespace counts as missing.
        type(apply, R.id.et_applybill_email, " ");
        submitShows(apply, "请将信息输入完整");
        type(apply, R.id.et_applybill_email, "chen@example.com");
        type(apply, R.id.et_applybill_phone, "12800138000");
        // The phone format check rejects 12800138000 and then accepts 13800138000.
        submitShows(apply, "请输入正确的手机格式");
        type(apply, R.id.et_applybill_phone, "13800138000");
        apply.findViewById(R.id.tv_sure).performClick();
        await(apply::isFinishing);
        // The newest invoice is the last entry of the invoices table.
        JSONObject invoice = table("invoices").getJSONObject(table("invoices").size() - 1);
        assertEquals("2", invoice.getString("chargingIds"));
        // invoiceType "1" is what gets stored while the person box is the ticked one.
        assertEquals("1", invoice.getString("invoiceType"));
        assertEquals("21.20", invoice.getString("amount"));
    }

    @Test
    public void listReturnsTheTickedRowsFromEitherButton() {
        BillListActivity list = openList(new Intent());
        CheckBox all = list.findViewById(R.id.cb_totle);
        // Ticking and then unticking select-all leaves no row ticked, so the total falls to 0.00.
        all.setChecked(true);
        idle();
        all.setChecked(false);
        idle();
        assertEquals("开票总额：0.00元", text(list, R.id.tv_totle));
        // Child 2 (the right text) with nothing ticked shows a toast, but it still sets RESULT_OK
        // with empty ids and money 0.00.
        navBar(list).getChildAt(2).performClick();
        assertEquals("您没有选择可开的发票列表", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("", shadowOf(list).getResultIntent().getStringExtra("ids"));
        assertEquals("0.00", shadowOf(list).getResultIntent().getStringExtra("money"));

        list = openList(new Intent());
        ((CheckBox) rows(list).getChildAt(1).findViewById(R.id.cb_fapiao)).performClick();
        assertEquals("开票总额：21.20元", text(list, R.id.tv_totle));
        // Child 0 (the left button) also returns the ticked rows and finishes the screen.
        navBar(list).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals("2", shadowOf(list).getResultIntent().getStringExtra("ids"));
        assertEquals("21.20", shadowOf(list).getResultIntent().getStringExtra("money"));
    }

    @Test
    public void rowsInvoicedElsewhereLeaveTheListAndItsTicksOnRefresh() throws Exception {
        BillListActivity list = openList(new Intent());
        // Ticks row 1 (id 2) before both rows are invoiced through the API, outside this screen.
        rows(list).getChildAt(1).performClick();
        WalletTest.post("api/invoice/sumbit", "chargingIds", "3,2", "rise", "陈先生");
        ((SwipeToLoadLayout) list.findViewById(R.id.refresh_layout)).setRefreshing(true);
        idle();
        await(() -> list.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        idle();
        assertEquals(0, rows(list).getChildCount());
        navBar(list).getChildAt(2).performClick();
        assertEquals("", shadowOf(list).getResultIntent().getStringExtra("ids"));
    }

    @Test
    public void failuresWithoutAStatusOnlyStopTheSpinners() {
        // Both failure setups only need each screen's refresh spinner to stop; no toast or result
        // is checked.
        failRequests(null);
        BillListActivity list = Robolectric.setupActivity(BillListActivity.class);
        idle();
        await(() -> !refreshing(list.findViewById(R.id.refresh_layout)));
        failRequests("request failed:");
        BillHistoryActivity history = Robolectric.setupActivity(BillHistoryActivity.class);
        idle();
        await(() -> !refreshing(history.findViewById(R.id.refresh_layout)));
    }

    @Test
    public void historyLoadMoreAsksForTheNextPage() {
        BillHistoryActivity history = Robolectric.setupActivity(BillHistoryActivity.class);
        idle();
        // History starts with one entry.
        await(() -> rows(history).getAdapter().getItemCount() == 1);
        ((SwipeToLoadLayout) history.findViewById(R.id.refresh_layout)).setLoadingMore(true);
        idle();
        // Loading more with no further page shows a toast and leaves the row count at 1.
        await(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(history).getAdapter().getItemCount());
    }

    @Test
    public void feedbackCountsAndSendsTheTrimmedText() {
        OpinionActivity opinion = Robolectric.setupActivity(OpinionActivity.class);
        type(opinion, R.id.et_ac_opinion, "   ");
        // Three spaces count as 0/300, so the counter measures the trimmed text.
        assertEquals("0/300", text(opinion, R.id.tv_ac_opinion));
        navBar(opinion).getChildAt(2).performClick();
        assertEquals("亲，内容不能为空哦", ShadowToast.getTextOfLatestToast());
        assertFalse(opinion.isFinishing());

        type(opinion, R.id.et_ac_opinion, "  充电很快 ");
        // "  充电很快 " trims to four characters, giving 4/300.
        assertEquals("4/300", text(opinion, R.id.tv_ac_opinion));
        navBar(opinion).getChildAt(2).performClick();
        await(opinion::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // The stored feedback is the trimmed text, in the first guestbook entry.
        assertEquals("充电很快", table("guestbook").getJSONObject(0).getString("guestbookContent"));
    }

    /**
     * Clicks submit and expects the given toast with the screen still open: a failed check never
     * finishes the activity.
     */
    private static void submitShows(ApplyBillActivity apply, String toast) {
        apply.findViewById(R.id.tv_sure).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(apply.isFinishing());
    }

    /** A list of the backend stand-in's state, to see what a request stored. */
    private JSONArray table(String name) {
        // server's "db" field is a JSONObject of tables keyed by name, and each table is a
        // JSONArray of stored records.
        return ((JSONObject) ReflectionHelpers.getField(server, "db")).getJSONArray(name);
    }

    /**
     * Consumes the recorded intent, so the next call returns the following start.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Lets posted and short-delayed work (the lists' 200 ms refresh delay, layout) run. */
    private static void idle() {
        // 300 ms is longer than the 200 ms refresh delay, so one call also covers a delayed
        // reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private BillListActivity openList(Intent intent) {
        BillListActivity list = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        idle();
        // The wait ends when the list either has rows or shows its empty view, so an empty list
        // does not hang.
        await(() -> rows(list).getAdapter().getItemCount() > 0
                || list.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // Idles again so the rows are laid out before callers use getChildAt.
        idle();
        return list;
    }

    /**
     * swipe_target is the RecyclerView id that the bill list and the history both use.
     */
    private static RecyclerView rows(Activity a) {
        return a.findViewById(R.id.swipe_target);
    }

    /** MyNavigationBar's bar: child 0 the left button, 1 the title, 2 the right text. */
    private static ViewGroup navBar(Activity a) {
        // Relies on the layout order: the content view's first child is a column whose first child
        // is the bar, so reordering that layout breaks every navBar call.
        ViewGroup column = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (ViewGroup) column.getChildAt(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }
}
