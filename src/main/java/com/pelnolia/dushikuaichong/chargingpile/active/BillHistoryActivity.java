/*
 * Shows the user's invoice history as a paged list from the api/invoice/queryInvoiceByPage
 * endpoint. initView hands the shared datas list to the adapter and then only turns on the
 * layout's refreshing state; the load itself runs from onRefresh, which calls getDataByNet after a
 * short delay. getDataByNet asks for page 1 and replaces the list. onLoadMore calls more(), which
 * asks for page pageNo+1, appends the rows and moves pageNo forward. Both requests send the stored
 * token as a Bearer header. If an error message carries 401, the saved login is overwritten with
 * blank values and "appOut" and "logout" events are posted.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.BillHistoryAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillHistoryInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillHistoryItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillHistotyVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BillHistoryActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * The same list instance is passed to the adapter and never reassigned, so clearing or filling
     * it and then calling notifyDataSetChanged is how the screen is updated.
     */
    private List<BillHistoryItem> datas=new ArrayList<>();
    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rvList;
    private BillHistoryAdapter mAdapter;
    private LinearLayoutManager mManager;
    private RelativeLayout rlEmpty;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_bill_history);
    }

    @Override
    protected void initView() {

        new MyNavigationBar.Builder(this).setTitle("开票历史").build();
        swipeToLoadLayout = viewById(R.id.refresh_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        rvList = viewById(R.id.swipe_target);
        rlEmpty = viewById(R.id.rl_empty);
        mManager=new LinearLayoutManager(mContext);
        rvList.setLayoutManager(mManager);

        mAdapter=new BillHistoryAdapter(mContext,datas);
        rvList.setAdapter(mAdapter);
        // Nothing here calls getDataByNet directly; the first load depends on the layout reporting
        // the refresh through onRefresh.
        autoRefresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }

    private void getDataByNet() {
        // No request is sent on this path, so onAfter never runs and the spinner has to be stopped
        // here before returning.
        if (!NetworkUtil.checkNet(this)){
            ToastUtil.showShortToast(this,"没网啦，请检查网络");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        RequestParams params=new RequestParams();
        // A refresh always asks for page 1; the pageNo field is reset only when that page comes
        // back with rows.
        params.add("pageNo",1);
        params.add("pageSize",PAGE_SIZE);
        OkHttpUtils.post().tag(mContext).url(BaseURL.BASE_URL+"api/invoice/queryInvoiceByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // Cleared on every successful reply, on screen too, so a refresh replaces earlier
                // pages instead of appending to them.
                datas.clear();
                mAdapter.notifyDataSetChanged();
                // If vo or its page is null, nothing below runs: the list stays empty after the
                // clear above and the empty view keeps whatever visibility it had.
                BillHistotyVo vo= JSON.parseObject(result, BillHistotyVo.class);
                if (vo!=null && vo.getPage() != null){
                    List<BillHistoryItem> data = vo.getPage().getData();
                    if (data != null && data.size() > 0) {
                        datas.addAll(data);
                        mAdapter.notifyDataSetChanged();
                        // This resets the paging counter so the next load more asks for page 2.
                        pageNo=1;
                        rlEmpty.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                    }else {
                        // A reply with no rows shows the empty view. The spinner is also stopped
                        // in onAfter.
                        swipeToLoadLayout.setRefreshing(false);
                        rlEmpty.setVisibility(View.VISIBLE);
                        rvList.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(mContext,errorMessage);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                // String.valueOf turns a null message into "null", which has no colon, so a null
                // message skips the check. For a message such as "code : 401", split gives ["code
                // ", " 401"]. Index 1 trimmed is "401". Only the part after the first colon is
                // compared.
                if (String.valueOf(e.getMessage()).contains(":")){
                    if (e.getMessage().split(":", -1)[1].trim().equals("401")){
                        // "appOut" is posted before the stored login is blanked and "logout" after
                        // it, so listeners of each event see the saved user info in a different
                        // state.
                        EventBus.getDefault().post("appOut");
                        //回到初始化状态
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
                // The spinner is stopped here once the request has finished, whatever its outcome.
                swipeToLoadLayout.setRefreshing(false);

            }
        });
    }

    @Override
    public void onRefresh() {
        // The load starts 200 ms after the pull gesture.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataByNet();
            }
        },200);
    }

    @Override
    public void onLoadMore() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                more();
            }
        },200);
    }

    private void autoRefresh(){
        // Posting runs this after the layout is attached and measured. It sets the spinner state
        // that leads to onRefresh.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }
    /**
     * This is the page size sent by both the refresh and the load more request.
     */
    public static final int PAGE_SIZE = 10;
    /**
     * This is the number of the last page loaded; more() asks for the page after it.
     */
    private int pageNo=1;
    private void more() {
        if (!NetworkUtil.checkNet(this)){
            ToastUtil.showShortToast(this,"没网了，请检查网络");
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        // With no rows yet, a pull-up asks for nothing. This stops page 2 from being requested
        // before page 1 has loaded.
        if (datas.isEmpty()){
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        RequestParams params=new RequestParams();
        // For example, after a refresh pageNo is 1, so page 2 is asked for. If rows come back,
        // pageNo becomes 2 and the next pull asks for page 3.
        params.add("pageNo",pageNo+1);
        params.add("pageSize",PAGE_SIZE);
        OkHttpUtils.post().tag(mContext).url(BaseURL.BASE_URL+"api/invoice/queryInvoiceByPage")
                .addHeader("Authorization","Bearer "+ SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                BillHistotyVo vo= JSON.parseObject(result, BillHistotyVo.class);
                // A missing body or page ends the call silently. pageNo stays the same and onAfter
                // still stops the spinner.
                if (vo==null){
                    return;
                }
                BillHistoryInfo page = vo.getPage();
                if (page==null){
                    return;
                }
                List<BillHistoryItem> data = page.getData();
                if (data != null && data.size() > 0) {
                    datas.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    // The counter moves only on a non-empty page. After an empty reply, the next
                    // pull asks for the same page number again.
                    pageNo++;
                }else {
                    ToastUtil.showShortToast(mContext,"没有更多了...");
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                ToastUtil.showShortToast(mContext,errorMessage);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                if (String.valueOf(e.getMessage()).contains(":")){
                    // The text after the first colon is taken and logged before it is compared
                    // with 401, as in getDataByNet.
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

                // This stops the load more spinner; the refresh spinner is handled separately in
                // getDataByNet.
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }


}
