/*
 * Shows the user's charging orders as a paged list with pull-to-refresh and pull-up loading. Both
 * kinds of pull post to the same order page endpoint with the stored bearer token. Pulls reach the
 * swipe layout's callbacks, and each callback waits 200 ms before calling refresh or more. refresh
 * replaces the list with page 1, and more appends page pageNo + 1. Tapping an unfinished order
 * opens the charging screen and marks the list for reload on return; a finished one opens the
 * station detail. A 401 error on either request posts two EventBus events around wiping the stored
 * login.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.OrderAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.OrderInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.OrderItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.OrderVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class OrderActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Rows requested per call; both refresh and more send it as pageSize.
     */
    public static final int PAGE_SIZE = 10;

    private RecyclerView rvList;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Backing list shared with the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<OrderItem> datas = new ArrayList<>();
    private OrderAdapter mAdapter;
    /**
     * Number of the last page appended. refresh sets it to 1 when page 1 has rows, and more asks
     * for pageNo + 1 and advances only when that page has rows. After a refresh, more asks for
     * page 2; if page 2 has rows, the next pull asks for page 3.
     */
    private int pageNo = 1;
    private RelativeLayout rlEmpty;
    /**
     * Set when an unfinished order is opened, so that onResume reloads the list once when this
     * screen comes back.
     */
    private boolean reloadOnResume = false;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_order);

    }

    @Override
    protected void initView() {
        viewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewById(R.id.right_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActive(ChartActivity.class);
            }
        });
    }

    @Override
    protected void initData() {
        // Listeners are registered here so that the refresh state switched on by autoRefresh at
        // the end of this method reaches onRefresh.
        swipeToLoadLayout = findViewById(R.id.refresh_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        rvList = findViewById(R.id.swipe_target);
        rlEmpty = findViewById(R.id.rl_empty);
        rvList.setLayoutManager(new LinearLayoutManager(this));

        // 设置适配器
        mAdapter = new OrderAdapter(this, datas);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A finish value of 0 selects the charging screen, which is given the order id,
                // pile id and pile type. Any other value opens the detail screen keyed by the park
                // id.
                if (datas.get(position).getFinish() == 0) {
                    // Set before starting the activity, so the onResume that follows the return
                    // sees it.
                    reloadOnResume = true;
                    Intent intent = new Intent(mContext, ChargeingActivity.class);
                    intent.putExtra("id", datas.get(position).getId());
                    intent.putExtra("chargingpileId", datas.get(position).getChargingpileId());
                    intent.putExtra("type", datas.get(position).getChargingpiletype());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, StubDetailActivity.class);
                    intent.putExtra("id", datas.get(position).getParkid());
                    startActivity(intent);
                }

            }
        });
        autoRefresh();

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after, so a later resume without a new tap does not reload
        // again.
        if (reloadOnResume) {
            autoRefresh();
            reloadOnResume = false;
        }
    }

    @Override
    public void onRefresh() {
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        }, 200);
    }

    private void refresh() {
        // Offline, the spinner is stopped here because no request is made and onAfter will not
        // run.
        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(this, "没网啦，请检查网络");
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        RequestParams params = new RequestParams(this);
        // Always page 1 regardless of pageNo, so a refresh discards any pages loaded before.
        params.add("pageNo", 1);
        params.add("pageSize", PAGE_SIZE);
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL
                + "api/order/queryByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // Runs before the body is checked, so every successful response drops the
                        // old rows, on screen too.
                        datas.clear();
                        mAdapter.notifyDataSetChanged();
                        OrderVo orderVo = JSON.parseObject(response, OrderVo.class);
                        // If the body parses to null or lacks the page or its data, the list stays
                        // cleared and the empty view keeps its previous visibility.
                        if (orderVo != null) {
                            OrderInfo orderInfo = orderVo.getOrderInfoPage();
                            if (orderInfo != null) {
                                List<OrderItem> data = orderInfo.getData();
                                if (data != null) {
                                    if (data.size() > 0) {
                                        datas.addAll(data);
                                        mAdapter.notifyDataSetChanged();
                                        // Reset only when page 1 has rows, so the next load-more
                                        // asks for page 2.
                                        pageNo = 1;
                                        rlEmpty.setVisibility(View.GONE);
                                    } else {
                                        // Stops the spinner here as well as in onAfter.
                                        swipeToLoadLayout.setRefreshing(false);
                                        rlEmpty.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // String.valueOf turns a null message into "null", so this check cannot
                        // throw. When a colon is present, the split yields at least two parts, so
                        // index 1 exists. For a message "x: 401" the part is " 401", which trims
                        // to 401.
                        if (String.valueOf(e.getMessage()).contains(":")) {
                            String str = e.getMessage().split(":", -1)[1];
                            Log.e("tag", "onError: " + str);
                            if (str.trim().equals("401")) {
                                // Posts "appOut", then overwrites the stored login with empty user
                                // fields and a zero balance, then posts "logout". Receivers of the
                                // second event therefore find the record already blanked if they
                                // read it.
                                EventBus.getDefault().post("appOut");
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
                                SharePreUtil.setUserInfo(mContext, login);
                                EventBus.getDefault().post("logout");

                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs after success, fail and error alike, so every request started by
                        // refresh ends with the spinner stopped.
                        swipeToLoadLayout.setRefreshing(false);
                    }
                });
    }


    @Override
    public void onLoadMore() {
        // Same 200 ms wait as onRefresh before the page request is made.
        swipeToLoadLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMore();
            }
        }, 200);
    }

    private void loadMore() {
        more();
    }


    private void autoRefresh() {
        // Only switches the layout into its refreshing state; the request itself comes from
        // onRefresh. The switch is posted to the view's queue, so it runs after the current work
        // on that thread finishes.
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
        // With no rows loaded there is no page to continue from, so the pull is cancelled; an
        // empty list gets its rows from refresh instead.
        if (datas.isEmpty()) {
            swipeToLoadLayout.setLoadingMore(false);
            return;
        }
        RequestParams params = new RequestParams(this);
        // Asks for the page after the last one appended, e.g. page 3 when pageNo is 2.
        params.add("pageNo", pageNo + 1);
        params.add("pageSize", PAGE_SIZE);
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL
                + "api/order/queryByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        OrderVo orderVo = JSON.parseObject(response, OrderVo.class);
                        if (orderVo != null) {
                            OrderInfo orderInfo = orderVo.getOrderInfoPage();
                            if (orderInfo != null) {
                                List<OrderItem> data = orderInfo.getData();
                                if (data != null) {
                                    if (data.size() > 0) {
                                        datas.addAll(data);
                                        mAdapter.notifyDataSetChanged();
                                        pageNo++;
                                    } else {
                                        // pageNo is left unchanged, so the next pull asks for the
                                        // same page again.
                                        ToastUtil.showShortToast(mContext, "没有更多了...");
                                    }
                                }
                            }

                        }
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Same 401 handling as in refresh: the login is blanked between the
                        // "appOut" and "logout" events.
                        super.onError(call, e, id);
                        if (String.valueOf(e.getMessage()).contains(":")) {
                            String str = e.getMessage().split(":", -1)[1];
                            Log.e("tag", "onError: " + str);
                            if (str.trim().equals("401")) {
                                EventBus.getDefault().post("appOut");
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
                                SharePreUtil.setUserInfo(mContext, login);
                                EventBus.getDefault().post("logout");

                            }
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Stops the load-more indicator after every outcome of the request.
                        swipeToLoadLayout.setLoadingMore(false);
                    }
                });
    }
}
