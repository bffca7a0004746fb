/*
 * Lets the user tick uninvoiced items returned by api/invoice/getInvoice and hands their ids and
 * summed amount back to the calling screen. Rows live in datas, and ticks live in the adapter's
 * map, keyed by row position. jiaOrJian recomputes the total into tvAll whenever a row or its
 * checkbox changes. Both navigation bar buttons build the same result: comma-joined ids and the
 * sum formatted to two decimals, returned with RESULT_OK before the screen finishes. A refresh
 * replaces every row and clears every tick.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.BillListAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BillListActivity extends BaseActivity implements OnRefreshListener{

    /**
     * Shared with the adapter. Position i here must match key i in the adapter's map, because
     * every total and id list indexes both with the same i.
     */
    private List<BillItem> datas=new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rvList;
    private RelativeLayout rlEmpty;
    private BillListAdapter mAdapter;
    /**
     * Rebuilt on each button press to collect the ticked ids.
     */
    private StringBuilder builder;
    private CheckBox cbAll;
    private TextView tvAll;
    /**
     * Filled with every row's id when select-all is ticked, and emptied when it is unticked.
     */
    private List<String> idString=new ArrayList<>();
    /**
     * This is a running float total, reset to 0 before each summing pass.
     */
    float totleMoney=0;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_bill_list);
    }



    @Override
    protected void initView() {
        //顶部
        new MyNavigationBar.Builder(this).setTitle("可选列表").setRightText("完成").setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                totleMoney=0;
                Map<Integer, Boolean> map = mAdapter.getMap();
                // Keys 0 to size-1 are read in order. For example, with map {0:true, 1:false,
                // 2:true} and profits 1.5 and 2.25 at positions 0 and 2, the total is 3.75.
                for (int i=0;i<map.size();i++){
                    if (map.get(i)){
                        totleMoney=totleMoney+datas.get(i).getProfit();
                    }
                }
                // The "0.00" pattern gives two fixed decimals, so 3.75 gives "3.75", 3.5 gives
                // "3.50" and 0 gives "0.00".
                String s1 = new DecimalFormat("0.00").format(totleMoney);

                builder=new StringBuilder();
                for (int i=0;i<map.size();i++){
                    if (map.get(i)){
                        // Ticked ids "a" and "c" build "a,c,". The trailing comma is stripped
                        // below.
                        builder.append(datas.get(i).getId()).append(",");
                    }
                }
                String s = builder.toString();

                // With nothing ticked, the toast shows but the screen still returns RESULT_OK,
                // with ids "" and money "0.00".
                if (s.equals("")){
                    ToastUtil.showShortToast(mContext,"您没有选择可开的发票列表");
                    s1="0.00";
                }else {
                    if (s.endsWith(",")){
                        s=s.substring(0,s.length()-1);
                    }
                }

                Intent intent=new Intent();
                intent.putExtra("ids",s);
                intent.putExtra("money",s1);
                // The caller reads the "ids" and "money" extras.
                setResult(RESULT_OK,intent);
                finish();

            }
        }).setRightClick(new View.OnClickListener() {
            // The same steps as the left button, so the caller gets one result whichever button is
            // pressed.
            @Override
            public void onClick(View v) {
                totleMoney=0;
                Map<Integer, Boolean> map = mAdapter.getMap();
                for (int i=0;i<map.size();i++){
                    if (map.get(i)){
                        totleMoney=totleMoney+datas.get(i).getProfit();
                    }
                }
                String s1 = new DecimalFormat("0.00").format(totleMoney);

                builder=new StringBuilder();
                for (int i=0;i<map.size();i++){
                    if (map.get(i)){
                        builder.append(datas.get(i).getId()).append(",");
                    }
                }
                String s = builder.toString();

                if (s.equals("")){
                    ToastUtil.showShortToast(mContext,"您没有选择可开的发票列表");
                    s1="0.00";
                }else {
                    if (s.endsWith(",")){
                        s=s.substring(0,s.length()-1);
                    }
                }

                Intent intent=new Intent();
                intent.putExtra("ids",s);
                intent.putExtra("money",s1);
                setResult(RESULT_OK,intent);
                finish();
            }
        }).build();

    }

    @Override
    protected void initData() {

        // cbAll is found here and read by initClick, so initData has to run before initClick.
        cbAll = viewById(R.id.cb_totle);
        tvAll = viewById(R.id.tv_totle);

        swipeToLoadLayout = findViewById(R.id.refresh_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        // Load more is disabled because the whole list comes from one request.
        swipeToLoadLayout.setLoadMoreEnabled(false);
        rvList = findViewById(R.id.swipe_target);
        rlEmpty = findViewById(R.id.rl_empty);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BillListAdapter(this, datas);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The adapter changes the tick for this row first, so the total computed next
                // includes it.
                mAdapter.setSelectItem(position);

                jiaOrJian();
            }
        });
        mAdapter.setMyListener(new BillListAdapter.OnCheckChangeListener() {
            @Override
            public void onChange(boolean isChecked, int position) {

                // This fires when a row's checkbox changes, and the total is computed again from
                // the map.
                jiaOrJian();
            }
        });


        autoRefresh();
    }

    /**
     * The whole sum is rebuilt from the map on every change instead of adding or subtracting one
     * row. It cannot drift from the ticks shown.
     */
    private void jiaOrJian() {
        totleMoney=0;
        Map<Integer, Boolean> map = mAdapter.getMap();
        for (int i=0;i<map.size();i++){

            if (map.get(i)){
                totleMoney=totleMoney+datas.get(i).getProfit();
            }

        }

        String s1 = new DecimalFormat("0.00").format(totleMoney);

        // Only the label is updated here; no result is returned until a navigation button is
        // pressed.
        tvAll.setText("开票总额："+s1+"元");
    }

    @Override
    protected void initClick() {

        // Ticking or unticking select-all sets every row through setCheck.
        cbAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setCheck(isChecked);
            }
        });

    }

    /**
     * Only keys already in the map are written, so rows without an entry stay unticked.
     */
    private void setCheck(boolean isChecked) {
        Map<Integer, Boolean> map = mAdapter.getMap();
        for (int i=0;i<map.size();i++){
            map.put(i,isChecked);
            mAdapter.notifyDataSetChanged();
        }

        if (isChecked){
            // Every row's id is appended on each tick, so ticking twice without unticking adds the
            // ids twice.
            for (int i=0;i<datas.size();i++){
                idString.add(datas.get(i).getId());
            }
        }else {
            idString.clear();
        }


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        },200);

    }

    /**
     * A single GET with no paging parameters fetches the full list of uninvoiced items.
     */
    private void refresh() {
        if (!NetworkUtil.checkNet(this)){
            ToastUtil.showShortToast(this,"没网啦，请检查网络");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL+"api/invoice/getInvoice")
                .addHeader("Authorization","Bearer "+ SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // Cleared before parsing, rows and ticks alike, so a refresh never appends to the
                // previous list nor keeps ticks for rows that have gone.
                datas.clear();
                // The ticks are cleared together with the rows so that no old position stays
                // ticked against a new row.
                mAdapter.getMap().clear();
                mAdapter.notifyDataSetChanged();
                BillInfo billInfo = JSON.parseObject(result, BillInfo.class);
                if (billInfo!=null){
                    List<BillItem> noInvoiceList = billInfo.getNoInvoiceList();
                    if (noInvoiceList!=null){
                        if (noInvoiceList.size()>0){
                            // The adapter gets the list through setData, and datas gets the same
                            // rows, so the totals can index datas by adapter position.
                            mAdapter.setData(noInvoiceList);
                            datas.addAll(noInvoiceList);
                            mAdapter.notifyDataSetChanged();
                            rlEmpty.setVisibility(View.GONE);
                        }else {
                            // A null body or a null or empty list shows the empty view and stops
                            // the spinner, which onAfter also stops.
                            swipeToLoadLayout.setRefreshing(false);
                            rlEmpty.setVisibility(View.VISIBLE);
                        }
                    }else {
                        swipeToLoadLayout.setRefreshing(false);
                        rlEmpty.setVisibility(View.VISIBLE);
                    }


                }else {
                    swipeToLoadLayout.setRefreshing(false);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(mContext,errorMessage);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // A message with a colon is split the same way as in the history screen. If the
                // text after the first colon trims to "401", the login is blanked and both events
                // are posted.
                if (String.valueOf(e.getMessage()).contains(":")){
                    String s = e.getMessage().split(":", -1)[1];
                    Log.e("tag", "onError: "+s );
                    if (s.trim().equals("401")){
                        EventBus.getDefault().post("appOut");
                        Login login=new Login();
                        RigestVo user=new RigestVo();
                        AccountVo account=new AccountVo();
                        user.setNickname("");
                        user.setToken("");
                        user.setHeadImg("");
                        user.setUsername("");
                        account.setBalance(0);
                        login.setAccount(account);
                        login.setUser(user);
                        SharePreUtil.setUserInfo(mContext,login);
                        EventBus.getDefault().post("logout");
                    }
                }
            }

            @Override
            public void onAfter(int id) {

                // The spinner is stopped here once the request has finished.
                swipeToLoadLayout.setRefreshing(false);
            }
        });
    }


    private void autoRefresh(){
        // This sets the refreshing state after layout. The load itself runs from onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }
}
