/*
 * Shows a user's charging statistics for a chosen month as two bar charts, one for charge counts
 * and one for amounts spent, plus Alipay, WeChat and combined money totals. initData picks the
 * current year and month and calls getDataByNet, which posts the pair with the saved bearer token.
 * On success it refills the shared lists and totals, then redraws both charts through
 * MPChartHelper. Tapping the date label opens a year-month picker, and onDateSet requests the
 * chosen month the same way. The static helpers configure a BarChart and load one or two grouped
 * data sets into it.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.IndexAxisValueFormatter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.chart.MPChartHelper;
import com.pelnolia.dushikuaichong.chargingpile.vo.Charlist;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChartVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Its onDateSet callback receives the picker result.
 */
public class ChartActivity extends BaseActivity implements OnDateSetListener {
    private TextView tvDate;
    private BarChart barChart, barChart2;
    private TextView tvAli,tvWx,tvTotle;

    /**
     * mMonth is 1-based (1–12), since initData adds one to the zero-based Calendar.MONTH.
     */
    private int mYear,mMonth;
    /**
     * Running sums of the Alipay and WeChat amounts, reset at the start of each successful
     * response.
     */
    private float aliMoney=0.0f,wxMoney=0.0f;
    /**
     * X labels and the two bar series, filled in the same loop so that index i in each belongs to
     * the same row.
     */
    private List<String> xList=new ArrayList<String>();
    private List<Integer> y1list=new ArrayList<>();
    private List<Float> y2list=new ArrayList<>();

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_chart);
    }

    @Override
    protected void initView() {
        new MyNavigationBar.Builder(ChartActivity.this).setTitle("充电统计").build();

        tvDate = viewById(R.id.tv_ac_chart_date);
        barChart = viewById(R.id.bar_chart);
        barChart2 = viewById(R.id.bar_chart2);
        tvAli=viewById(R.id.tv_ac_chart_ali);
        tvWx=viewById(R.id.tv_ac_chart_wx);
        tvTotle=viewById(R.id.tv_ac_chart_totle);
    }

    @Override
    protected void initData() {
        Calendar calendar= Calendar.getInstance();
        mYear=calendar.get(Calendar.YEAR);
        mMonth=calendar.get(Calendar.MONTH)+1;
        // Zero-pads single-digit months so the label reads like the picker's "yyyy-MM", e.g. month
        // 3 shows as "-03".
        if(mMonth<10){
            tvDate.setText(mYear+"-0"+mMonth);
        }else{
            tvDate.setText(mYear+"-"+mMonth);
        }

        getDataByNet(mYear,mMonth);
    }

    /**
     * Needs a network connection: with none it only shows a toast and makes no request. year and
     * month are sent as decimal strings, and month is 1-based.
     */
    private void getDataByNet(int year, int month) {
        if(!NetworkUtil.checkNet(mContext)){
            ToastUtil.showShortToast(mContext,"没有网了，请检查网络");
            return;
        }

        // The progress overlay is closed in onAfter, and also in onFail.
        PromptUtil.showTransparentProgress(mContext, false);

        RequestParams params=new RequestParams();
        params.add("year"   ,year+"");
        params.add("month",month+"");

        OkHttpUtils.post().tag(mContext)
                .url(BaseURL.BASE_URL + "api/statistics/statisticsLeaseLog")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.e(TAG, "onSuccess: "+json );
                // If parsing yields null, nothing is cleared and the charts and totals keep their
                // previous contents.
                ChartVo data=JSON.parseObject(json,ChartVo.class);
                if(data!=null){
                    List<Charlist> list=data.getStatisticsLeaseLog();
                    // Clears the lists and totals before refilling so repeated requests do not
                    // append to old data, and a null or empty list shows empty charts and zero
                    // totals, not the previous month's. xList, y1list and y2list stay
                    // index-aligned, one entry per row.
                    xList.clear();
                    y2list.clear();
                    y1list.clear();
                    aliMoney=0.0f;
                    wxMoney=0.0f;
                    if(list!=null&&list.size()>0){
                        // 倒序遍历，按时间先后填充图表数据
                        for(int i=list.size()-1;i>-1;i--){
                            // Each row's Alipay and WeChat amounts are summed across all rows.
                            aliMoney=aliMoney+list.get(i).getAliMoneyAmount();
                            wxMoney=wxMoney+ list.get(i).getWxMoneyAmount();
                            xList.add(list.get(i).getMonth());
                            y1list.add(list.get(i).getFrequency());
                            y2list.add(list.get(i).getMoneyAmount());
                        }
                    }
                    // Float concatenation prints the raw float, e.g. "¥12.5".
                    tvAli.setText("¥"+aliMoney);
                    tvWx.setText("¥"+wxMoney);
                    tvTotle.setText("¥"+(aliMoney+wxMoney));
                    // Counts go to the first chart in a fixed green. Amounts go to the second
                    // chart with a null colour, leaving the colour choice to MPChartHelper.
                    MPChartHelper.setBarChart(barChart, xList, y1list, "充电次数",15, Color.parseColor("#acc62a"));
                    MPChartHelper.setBarChartF(barChart2, xList, y2list, "消费金额",15, null);

                }
            }

            @Override
            public void onFail(int errType, String errMessage) {
                ToastUtil.showShortToast(mContext,errMessage);
                PromptUtil.closeTransparentDialog();
            }

            @Override
            public void onAfter(int id) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }

    /**
     * 3 × 365 days in milliseconds, which is 94,608,000,000. That is far above the int range, so
     * the 3L makes the whole product long. Leap days are not counted.
     */
    long threeYears = 3L * 365 * 1000 * 60 * 60 * 24L;
    @Override
    protected void initClick() {
        tvDate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The picker allows any month from about three years ago up to now, opens on the current
        // time, and reports the choice to onDateSet.
        TimePickerDialog mDialogYearMonth = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("")
                .setYearText("")
                .setMonthText("月")
                .setMinMillseconds(System.currentTimeMillis() - threeYears)
                .setMaxMillseconds(System.currentTimeMillis())
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.zhu_color))
                .setWheelItemTextNormalColor(getResources().getColor(R.color.edit_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.import_color))
                .build();
        mDialogYearMonth.show(getSupportFragmentManager(), "YEAR_MONTH");
    }

    /**
     * 绘制柱状图（只使用arr2的数据）
     *
     * @param barChart
     * @param xList
     * @param arr1
     * @param arr2
     * @param label1
     * @param label2
     */
    public static void setTwoBarChart(BarChart barChart, List<String> xList,
                                      List<Integer> arr1, List<Float> arr2, String label1, String label2) {
        /* 没有描述 */
        barChart.getDescription().setEnabled(false);
        /* 设置交互的横纵坐标是否可以拖动 */
        barChart.setPinchZoom(true);
        barChart.setExtraBottomOffset(10f);//设置距离底部的距离
        barChart.setExtraTopOffset(30f);//设置距离顶部的距离
        /*X坐标轴*/
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x坐标轴在底部
        xAxis.setDrawGridLines(false);//是否绘制X轴上的网格线(背景里面的竖线)
        xAxis.setDrawLabels(true);//是否设置有标注文本,(也可以说成是X轴坐标点上的文字)
        xAxis.setTextSize(14);
        xAxis.setTextColor(Color.parseColor("#333333"));
        xAxis.setGranularity(1f);//用来控制axis-label 的密度，控制两次点之间的间隔
        // One label per category, centred under the bars. This matches the grouped layout that
        // setTwoBarChartData builds.
        int count = xList.size();
        xAxis.setLabelCount(count);
        xAxis.setCenterAxisLabels(true);

        // Turns each bar's x index into the matching xList string, so xList must have one entry
        // per bar.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(xList));

        /*左侧Y坐标轴*/
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setTextColor(Color.parseColor("#333333"));
        yAxis.setTextSize(14);
        // The left axis is fixed at 0 to 30 whatever the data values are.
        yAxis.setAxisMaximum(30f);//Y坐标轴最大值
        yAxis.setAxisMinimum(0f);//Y坐标轴最小值
        yAxis.setDrawGridLines(false);//不绘制背景里面的横线
        yAxis.setGranularityEnabled(true);//设置y轴数据的时候将不再根据屏幕自动调整个数
        /*右侧Y坐标轴*/
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);//设置是否显示右边的y轴及上面的横线

        /*图例*/
        Legend l = barChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//水平方向的对齐方式
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);//垂直方向的对齐方式
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);//方向
        l.setDrawInside(false);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);//文字顺序
        l.setForm(Legend.LegendForm.SQUARE);//图示类型：正方形
        l.setTextSize(14);

        //设置数据
        setBarChartData(barChart, arr2, "1234", Color.RED);

        // Runs the bars in over 1.5 seconds. The invalidate call then forces a redraw with the new
        // settings.
        barChart.animateX(1500);
        barChart.invalidate();
    }

    /**
     * Builds one entry per arr2 value at x = index. When the chart already has data, it only swaps
     * the values of data set 0, so the label and colour from the first call are kept.
     */
    private static void setBarChartData(BarChart barChart, List<Float> arr2, String label2, Integer color) {
        ArrayList<BarEntry> values1 = new ArrayList<>();
        int len = arr2.size();
        for (int i = 0; i < len; i++) {
            values1.add(new BarEntry(i, arr2.get(i)));
        }
        // Reusing the existing set avoids rebuilding BarData. notifyDataChanged and
        // notifyDataSetChanged make the chart recompute its ranges for the new values.
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            barDataSet1.setValues(values1);

            barChart.getBarData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet = new BarDataSet(values1, label2);
            // A null colour falls back to black.
            if (color == null) {
                barDataSet.setColor(Color.parseColor("#000000"));
            } else {
                barDataSet.setColor(color);
            }

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // Each bar takes 0.9 of one x unit, leaving a 0.1 gap between neighbours.
            data.setBarWidth(0.9f);

            barChart.setData(data);
        }
    }

    /**
     * Pairs arr1[i] and arr2[i] into two side-by-side bars at each index. Expects arr2 to be at
     * least as long as arr1, and existing chart data to already hold two data sets.
     */
    private static void setTwoBarChartData(BarChart barChart, List<String> xList,
                                           List<Integer> arr1, List<Float> arr2, String label1, String label2) {


        ArrayList<BarEntry> values1 = new ArrayList<>();
        ArrayList<BarEntry> values2 = new ArrayList<>();
        int len = arr1.size();
        for (int i = 0; i < len; i++) {
            values1.add(new BarEntry(i, arr1.get(i)));
            values2.add(new BarEntry(i, arr2.get(i)));
        }
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            BarDataSet barDataSet1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            BarDataSet barDataSet2 = (BarDataSet) barChart.getData().getDataSetByIndex(1);
            barDataSet1.setValues(values1);
            barDataSet2.setValues(values2);

            barChart.getBarData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            BarDataSet barDataSet1 = new BarDataSet(values1, label1);
            BarDataSet barDataSet2 = new BarDataSet(values2, label2);
            barDataSet1.setColor(Color.parseColor("#4fb281"));
            barDataSet2.setColor(Color.parseColor("#ffa82c"));
            barDataSet1.setAxisDependency(YAxis.AxisDependency.LEFT);
            // The second set is scaled against the right axis, so the two series can have
            // different value ranges.
            barDataSet2.setAxisDependency(YAxis.AxisDependency.RIGHT);

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet1);
            dataSets.add(barDataSet2);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            data.setBarWidth(0.9f);
            // Labels print the raw float, e.g. 3.0 for a count of 3.
            data.setValueFormatter(new IValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    return value + "";
                }
            });

            barChart.setData(data);
        }

        // Applied on both the reuse and build paths, because groupBars depends on the current bar
        // width.
        barChart.getBarData().setBarWidth(0.4f);
        // 设置X轴的范围并将两组柱子分组显示
        barChart.getXAxis().setAxisMinimum(0);
        // The library's group width is groupSpace + 2 × (barWidth + barSpace) = 0.2 + 2 × 0.4 =
        // 1.0. The axis therefore spans exactly xList.size() units, e.g. 0 to 6 for six
        // categories.
        barChart.getXAxis().setAxisMaximum(0 + barChart.getBarData().getGroupWidth(0.2f, 0) * xList.size());
        // Lays out each group from x = 0, with 0.2 between groups and no space inside a pair.
        barChart.groupBars(0, 0.2f, 0);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Pattern "M" gives the unpadded month, e.g. "3", which parses straight to the 1-based int
        // that the request expects.
        tvDate.setText(TimeUtil.formatTimeInMillis(millseconds,"yyyy-MM"));
        getDataByNet(Integer.valueOf(TimeUtil.formatTimeInMillis(millseconds,"yyyy")),
                Integer.valueOf( TimeUtil.formatTimeInMillis(millseconds,"M")));
    }
}
