/*
 * Lists the charging stations that match a keyword from the starting intent, ten per page, in a
 * pull-to-refresh list with load-more. Refresh and load-more both go through load, which requests
 * one page, merges it into datas and records in pageNo the last page that returned rows. onAfter
 * then stops whichever indicator that page started. The adapter is given the intent's coordinates
 * along with the rows, and tapping a row opens StubDetailActivity with that station's id.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.mapapi.model.LatLng;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.StubListAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * All stations matching SearchActivity's keyword ("address"), paged, with distances from the
 * first destination found ("lat", "lgt", Baidu coordinates). Refresh reloads page 1, load-more
 * asks for the page after pageNo.
 */
public class StubMoreActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {
    /**
     * Sent as pageSize on every request.
     */
    public static final int PAGE_SIZE = 10;

    private SwipeToLoadLayout swipeToLoadLayout;
    private RecyclerView rvList;
    private RelativeLayout rlEmpty;
    private List<StubAddItem> datas = new ArrayList<>();
    private StubListAdapter mAdapter;
    /**
     * Last page that returned at least one row; load-more asks for pageNo + 1. An empty page
     * leaves pageNo unchanged, so with pageNo 3 an empty page 4 means the next load-more asks for
     * page 4 again.
     */
    private int pageNo = 1;
    private String address;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_stub_more);
        new MyNavigationBar.Builder(this).setTitle("更多").build();
    }

    @Override
    protected void initView() {
        swipeToLoadLayout = viewById(R.id.refresh_layout);
        rvList = viewById(R.id.swipe_target);
        rlEmpty = viewById(R.id.rl_empty);
    }

    @Override
    protected void initData() {
        address = getIntent().getStringExtra("address");
        // Missing extras read as 0, giving the point 0,0.
        LatLng latLng = new LatLng(getIntent().getDoubleExtra("lat", 0), getIntent().getDoubleExtra("lgt", 0));
        rvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new StubListAdapter(this, datas, latLng);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, StubDetailActivity.class);
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);
            }
        });
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // initData calls no load itself, so the first page is left to the onRefresh that this
        // refresh start leads to. Posting the call delays it until the layout is ready.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    @Override
    protected void initClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1, and only a page-1 result clears the old rows.
        load(1);
    }

    @Override
    public void onLoadMore() {
        load(pageNo + 1);
    }

    /**
     * page is final because the callback reads it to decide whether to clear, what to store in
     * pageNo and which indicator to stop.
     */
    private void load(final int page) {
        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(this, "没网啦，请检查网络");
            // Without this call the indicator started by the swipe would keep spinning, since no
            // request runs to reach onAfter.
            stopLoading(page);
            return;
        }
        RequestParams params = new RequestParams();
        params.add("pageNo", page);
        params.add("pageSize", PAGE_SIZE);
        params.add("nameoradress", address);
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL + ADD_LIST)
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        StubAddVo stubAddVo = JSON.parseObject(json, StubAddVo.class);
                        // A payload with no page or no data list changes nothing, not even on
                        // refresh; onAfter still stops the indicator.
                        if (stubAddVo == null || stubAddVo.getParkInfoPage() == null
                                || stubAddVo.getParkInfoPage().getData() == null) {
                            return;
                        }
                        List<StubAddItem> data = stubAddVo.getParkInfoPage().getData();
                        // A first page replaces all rows and later pages append. For example, with
                        // 20 rows and pageNo 2, a refresh that returns 10 rows leaves 10 rows and
                        // pageNo 1.
                        if (page == 1) {
                            datas.clear();
                        }
                        // Only a non-empty page advances pageNo. An empty page 1 leaves the list
                        // cleared and shows the empty view without a toast, while an empty later
                        // page only shows the toast.
                        if (data.size() > 0) {
                            datas.addAll(data);
                            pageNo = page;
                        } else if (page > 1) {
                            ToastUtil.showShortToast(mContext, "没有更多了...");
                        }
                        mAdapter.notifyDataSetChanged();
                        // The empty view shows only when no rows at all are loaded, not when a
                        // later page comes back empty.
                        rlEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the rows and pageNo stay as they were.
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onAfter(int id) {
                        // Runs after either success or failure, so each request started here ends
                        // its own indicator.
                        stopLoading(page);
                    }
                });
    }

    /**
     * Page 1 comes only from refresh and any other page from load-more, so the page number picks
     * which indicator to stop.
     */
    private void stopLoading(int page) {
        if (page == 1) {
            swipeToLoadLayout.setRefreshing(false);
        } else {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }
}
