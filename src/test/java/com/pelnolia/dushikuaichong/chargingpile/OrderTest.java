/*
 * Robolectric tests for the order list (paging, refresh, the taps that leave it) and for the
 * statistics screen with its month picker. Each test logs in through storeLogin with a token and
 * balance before it builds an activity. It then reads back views, started intents and toasts.
 * Private helpers turn a row's icon, a bar chart's x labels and its y total into plain values that
 * the asserts can compare. months computes the labels the chart is expected to show. The first
 * test relies on WalletTest to create finished charges and one running charge before the list
 * loads.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import static com.pelnolia.dushikuaichong.chargingpile.WalletTest.rows;
import static com.pelnolia.dushikuaichong.chargingpile.WalletTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.jzxiang.pickerview.TimePickerDialog;
import com.pelnolia.dushikuaichong.chargingpile.active.ChargeingActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ChartActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.OrderActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.utils.chart.MyValueFormatter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The order list and the charging statistics. */
public class OrderTest extends AppTestBase {

    /**
     * Returns the resource id that the row's image drawable was created from, read through the
     * Robolectric shadow, so it can be compared with R.mipmap constants. The row at position must
     * already be bound, or findViewHolderForAdapterPosition yields null and this throws.
     */
    private static int icon(RecyclerView list, int position) {
        ImageView icon = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_layout_order);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ordersPageAndOpenTheLiveScreenTheStationOrTheStatistics() throws Exception {
        WalletTest.charges(8); // 3 sample orders + 8 = 11 finished
        Thread.sleep(5);
        String running = WalletTest.startCharge("P0004"); // pile 201, DC (type 1), station 2
        storeLogin(TOKEN, 86.5f);
        MineActivity mine = Robolectric.setupActivity(MineActivity.class);
        mine.findViewById(R.id.tv_ac_mine_order).performClick();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(mine).getNextStartedActivity()).setup().visible().get();
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        // Eleven finished orders plus the running one make twelve, and the first page shows ten of
        // them. The running order sorts first (icon_ing) and a finished one follows it.
        rows(list, 10);
        assertEquals(R.mipmap.icon_ing, icon(list, 0));
        assertEquals(R.mipmap.icon_finished, icon(list, 1));

        SwipeToLoadLayout swipe = orders.findViewById(R.id.refresh_layout);
        // Loading more appends the remaining two rows, for twelve in all.
        swipe.setLoadingMore(true);
        rows(list, 12);
        // A second load-more finds nothing. After the main looper runs 300 ms, the toast says
        // there is no more and the count stays at twelve.
        swipe.setLoadingMore(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> "没有更多了...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12, list.getAdapter().getItemCount());
        // A refresh goes back to the first page of ten.
        swipe.setRefreshing(true);
        rows(list, 10);

        // Tapping the running order opens the live screen with the order id, the pile id and the
        // pile type as extras. Tapping a finished order opens the station detail with only the
        // station id.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent live = shadowOf(orders).getNextStartedActivity();
        assertEquals(ChargeingActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(running, live.getStringExtra("id"));
        assertEquals("201", live.getStringExtra("chargingpileId"));
        assertEquals(1, live.getIntExtra("type", 0));
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(StubDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("id")); // the charges were on P0001, station 1

        // The title bar's right text opens the statistics screen.
        orders.findViewById(R.id.right_text).performClick();
        assertEquals(ChartActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRefreshWithNoOrdersEmptiesTheShownListForTheEmptyView() {
        storeLogin(TOKEN, 86.5f);
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class).setup().visible().get();
        RecyclerView list = orders.findViewById(R.id.swipe_target);
        rows(list, 3);
        // Running the main looper lets the list lay out, so it has child views to count.
        ShadowLooper.idleMainLooper();
        assertTrue(list.getChildCount() > 0);

        // After the login switches, the refresh loads an empty result. The rows already shown must
        // be cleared, not kept behind the empty view.
        storeLogin("sample-token-2", 12); // now the account without orders
        ((SwipeToLoadLayout) orders.findViewById(R.id.refresh_layout)).setRefreshing(true);
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        await(() -> orders.findViewById(R.id.rl_empty).getVisibility() == View.VISIBLE);
        // Runs the looper once more so the list relays out after the adapter change, before its
        // children are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(0, list.getChildCount());
    }

    /** "M月" of the six months ending with the given one, oldest first. */
    private static List<String> months(Calendar end) {
        // Clones end so the caller's Calendar is not moved, and add rolls the year over. With end
        // in March, i runs 5..0 and gives 10月, 11月, 12月, 1月, 2月, 3月. MONTH is zero-based, hence
        // the +1.
        List<String> months = new ArrayList<>();
        for (int i = 5; i >= 0; i--) {
            Calendar c = (Calendar) end.clone();
            c.add(Calendar.MONTH, -i);
            months.add((c.get(Calendar.MONTH) + 1) + "月");
        }
        return months;
    }

    /**
     * Formats each entry's x with the chart's own x-axis formatter, so the test sees the strings
     * drawn under the bars. The axis argument is passed as null.
     */
    private static List<String> labels(BarChart chart) {
        List<String> labels = new ArrayList<>();
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < bars.getEntryCount(); i++) {
            labels.add(chart.getXAxis().getValueFormatter().getFormattedValue(bars.getEntryForIndex(i).getX(), null));
        }
        return labels;
    }

    /**
     * Adds the y values of the first data set, which is the chart's only series read here.
     */
    private static float sum(BarChart chart) {
        float sum = 0;
        IBarDataSet bars = chart.getData().getDataSetByIndex(0);
        for (int i = 0; i < bars.getEntryCount(); i++) sum += bars.getEntryForIndex(i).getY();
        return sum;
    }

    @Test
    public void statisticsShowSixMonthsAndReloadForThePickedMonth() {
        storeLogin(TOKEN, 86.5f);
        ChartActivity chart = Robolectric.setupActivity(ChartActivity.class);
        BarChart counts = chart.findViewById(R.id.bar_chart), money = chart.findViewById(R.id.bar_chart2);
        // Waits for the second chart's data before either chart is read.
        await(() -> money.getData() != null);
        Calendar now = Calendar.getInstance();
        // The date label starts at the current month, written as year-MM with the month
        // zero-padded.
        assertEquals(String.format("%d-%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1),
                text(chart, R.id.tv_ac_chart_date));
        assertEquals(months(now), labels(counts));
        assertEquals(months(now), labels(money));
        assertEquals(3, sum(counts), 0); // the sample's three charges, all within 40 days
        assertEquals(28.6 + 21.2 + 13.7, sum(money), 0.01);
        // The two payment totals and their sum are each shown with a ¥ sign and one decimal: 100 +
        // 50 = 150.
        assertEquals("¥100.0", text(chart, R.id.tv_ac_chart_ali));
        assertEquals("¥50.0", text(chart, R.id.tv_ac_chart_wx));
        assertEquals("¥150.0", text(chart, R.id.tv_ac_chart_totle));

        // The tap shows the TimePickerDialog under the tag YEAR_MONTH. Idling the looper commits
        // the fragment so it can be found.
        chart.findViewById(R.id.tv_ac_chart_date).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) chart.getSupportFragmentManager().findFragmentByTag("YEAR_MONTH");
        // Child 1 of the picker's view holds the wheels: wheel 0 takes the year and wheel 2 the
        // month. Child 0 is the bar whose third child confirms the choice.
        ViewGroup root = (ViewGroup) picker.getView(), wheels = (ViewGroup) root.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(0)).setValue(now.get(Calendar.YEAR) - 1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1); // January of last year
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick(); // 确定
        // The expected labels end at the picked month. For January they run 8月 to 12月 of the year
        // before, then 1月.
        Calendar picked = Calendar.getInstance();
        picked.set(now.get(Calendar.YEAR) - 1, Calendar.JANUARY, 1);
        assertEquals((now.get(Calendar.YEAR) - 1) + "-01", text(chart, R.id.tv_ac_chart_date));
        // The totals reset to ¥0.0 once the reload for that month has answered. No sample charge
        // falls in that range, so the counts add up to 0.
        await(() -> "¥0.0".equals(text(chart, R.id.tv_ac_chart_ali)));
        assertEquals(months(picked), labels(counts));
        assertEquals(0, sum(counts), 0);
    }

    @Test
    public void barValuesKeepAtMostTwoDecimalsWithoutTrailingZeros() {
        MyValueFormatter values = new MyValueFormatter();
        assertEquals("1.1", values.getFormattedValue(1.1f, null, 0, null));
        assertEquals("7", values.getFormattedValue(7f, null, 0, null));
    }
}
