/*
 * Wallet screen. It shows the balance, a low-balance hint below 30 and a paged list of account log
 * entries (operateTypes "1,2") from api/account/queryByPage. Each onResume calls autoRefresh,
 * which puts the SwipeToLoadLayout into refreshing state. A pull-to-refresh runs refresh after 200
 * ms: it reloads page 1, replaces the list, writes the new balance back into the stored login and
 * posts it on EventBus. Load-more fetches pageNo + 1 and appends it, moving pageNo forward only
 * when rows come back. A 401 error on refresh resets the stored login and posts "appOut" and
 * "logout".
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.github.zackratos.ultimatebar.UltimateBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.BalanceAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccoutInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class BalanceActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {


    /**
     * Rows requested per page by both refresh and load-more.
     */
    public static final int PAGE_SIZE = 10;

    private RecyclerView rvList;
    private SwipeToLoadLayout swipeToLoadLayout;
    private RelativeLayout rlEmpty;
    private TextView tvRecharge;
    private TextView tvYue;

    private BalanceAdapter mAdapter;
    private List<WalletItem> datas = new ArrayList<>();
    /**
     * The last page appended to datas. A refresh that returns rows sets it to 1, and each
     * non-empty load-more adds one. E.g. after a refresh it is 1, load-more asks for 2, and a
     * non-empty answer makes it 2.
     */
    private int pageNo = 1;
    private TextView tvTishi;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_balance);
        UltimateBar.newImmersionBuilder()
                .applyNav(true)
                .build(this)
                .apply();

    }

    @Override
    protected void initView() {
        tvRecharge = viewById(R.id.tv_ac_balance_recharge);
        tvYue = viewById(R.id.tv_ac_balance_yue);
        tvTishi = viewById(R.id.tv_ac_balance_tishi);

        viewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });



    }

    @Override
    protected void initData() {


        // The cached balance from the stored login is shown first, so the screen has a value
        // before any request returns.
        float balance = SharePreUtil.getUserInfo(mContext).getAccount().getBalance();
        tvYue.setText("¥" + balance);

        // The hint shows strictly below 30. E.g. 29.5 shows it and 30 hides it. The same rule is
        // applied again after each refresh.
        if (balance<30) {
            tvTishi.setVisibility(View.VISIBLE);
        } else {
            tvTishi.setVisibility(View.GONE);
        }

        // The list views are looked up here rather than in initView. The adapter is created over
        // datas.
        swipeToLoadLayout = findViewById(R.id.refresh_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        rvList = findViewById(R.id.swipe_target);
        rlEmpty = findViewById(R.id.rl_empty);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BalanceAdapter(this, datas);
        rvList.setAdapter(mAdapter);




    }

    @Override
    protected void initClick() {
        tvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActive(RechargeActivity.class);
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads page 1. E.g. coming back from RechargeActivity
        // refreshes the balance and the log.
        autoRefresh();
    }

    //下拉刷新
    @Override
    public void onRefresh() {
        // The request starts 200 ms after the refresh gesture.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200);
    }

    //下拉
    private void refresh() {




        // Offline, the refresh animation is stopped here, since no request is sent and so no
        // onAfter will run.
        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(this, "没网啦，请检查网络");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }

        RequestParams params = new RequestParams(this);
        // Refresh always asks for page 1, whatever pageNo holds.
        params.add("pageNo", 1);
        params.add("pageSize", PAGE_SIZE);
        params.add("operateTypes", "1,2");

        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + "api/account/queryByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {


                    @Override
                    public void onSuccess(String data) {


                        // The list is cleared before parsing, so page 1 replaces everything loaded
                        // so far, on screen too.
                        datas.clear();
                        mAdapter.notifyDataSetChanged();

                        // The response body is parsed with fastjson into WalletVo. It carries both
                        // the account and the log page.
                        WalletVo walletVo = JSON.parseObject(data, WalletVo.class);
                        if (walletVo != null) {
                            WalletInfo logPage = walletVo.getAccountLogPage();

                            AccoutInfo account = walletVo.getAccount();
                            tvYue.setText("¥" + account.getBalance());

                            // The new balance is written back into the stored login, so other
                            // readers of SharePreUtil get it too.
                            Login login = SharePreUtil.getUserInfo(mContext);
                            AccountVo storedAccount = login.getAccount();
                            storedAccount.setBalance(account.getBalance());
                            login.setAccount(storedAccount);
                            SharePreUtil.setUserInfo(mContext,login);


                            if (account.getBalance() < 30) {
                                tvTishi.setVisibility(View.VISIBLE);
                            } else {
                                tvTishi.setVisibility(View.GONE);
                            }


                            // The new balance is sent on the default EventBus for any subscriber.
                            EventBus.getDefault().post(account.getBalance());


                            if (logPage != null) {
                                List<WalletItem> walletList = logPage.getData();

                                if (walletList != null ) {

                                    // Rows replace the list and set pageNo to 1. An empty page
                                    // shows the empty view. If the data list is null, the list
                                    // simply stays cleared.
                                    if (walletList.size() > 0) {
                                        datas.addAll(walletList);
                                        mAdapter.notifyDataSetChanged();
                                        pageNo = 1;
                                        rlEmpty.setVisibility(View.GONE);
                                        rvList.setVisibility(View.VISIBLE);
                                    } else {
                                        swipeToLoadLayout.setRefreshing(false);
                                        rlEmpty.setVisibility(View.VISIBLE);
                                        rvList.setVisibility(View.GONE);
                                    }
                                }

                            }


                        }


                    }

                    @Override
                    public void onFail(int errorNo, String msg) {
                        ToastUtil.showShortToast(mContext, msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // A 401 is detected from the exception message. The text after the first
                        // colon, trimmed, must equal "401", e.g. "...: 401". String.valueOf turns
                        // a null message into "null", which has no colon and is skipped.
                        if (String.valueOf(e.getMessage()).contains(":") && e.getMessage().split(":", -1)[1].trim().equals("401")) {

                            // "appOut" is posted first. "logout" follows only after the blank
                            // login has been saved.
                            EventBus.getDefault().post("appOut");
                            // The stored login is replaced by one with an empty nickname, token,
                            // avatar and username and a zero balance.
                            Login login = new Login();
                            RigestVo user = new RigestVo();
                            AccountVo account = new AccountVo();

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

                    @Override
                    public void onAfter(int id) {
                        // The refresh animation stops once the request finishes, whatever the
                        // outcome.
                        swipeToLoadLayout.setRefreshing(false);
                    }


                });

    }

    //上拉加载
    @Override
    public void onLoadMore() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 200);
    }

    //上拉
    private void loadMore() {
        more();
    }

    /**
     * 自动刷新
     */
    private void autoRefresh() {
        // Posting defers the call until the layout's message queue runs. The layout is then put
        // into refreshing state.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    private void more() {

        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(this, "没网了，请检查网络");
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }

        // With nothing loaded, e.g. after an empty refresh, load-more just stops its animation and
        // sends no request.
        if (datas.isEmpty()) {
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }

        RequestParams params = new RequestParams(this);
        // Asks for the page after the last one appended.
        params.add("pageNo", pageNo + 1);
        params.add("pageSize", PAGE_SIZE);
        params.add("operateTypes", "1,2");

        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + "api/account/queryByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {


                    @Override
                    public void onSuccess(String data) {

                        WalletVo walletVo = JSON.parseObject(data, WalletVo.class);
                        if (walletVo != null) {
                            WalletInfo logPage = walletVo.getAccountLogPage();

                            if (logPage != null) {
                                List<WalletItem> walletList = logPage.getData();

                                if (walletList != null ) {



                                    if (walletList.size() > 0) {
                                        datas.addAll(walletList);
                                        mAdapter.notifyDataSetChanged();
                                        // pageNo moves forward only here. A failed or empty page
                                        // is asked for again with the same number next time.
                                        pageNo++;

                                    } else {
                                        ToastUtil.showShortToast(mContext, "没有更多了...");
                                    }
                                }

                            }


                        }


                    }

                    @Override
                    public void onFail(int errorNo, String msg) {
                        ToastUtil.showShortToast(mContext, msg);
                    }

                    @Override
                    public void onAfter(int id) {
                        // The load-more animation stops once the request finishes.
                        swipeToLoadLayout.setLoadingMore(false);
                    }


                });


    }
}
