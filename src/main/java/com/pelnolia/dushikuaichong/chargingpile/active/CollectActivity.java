/*
 * Shows the logged-in user's favourite stations in a RecyclerView and fetches them again from the
 * server in onResume. The adapter receives the datas list once, so getCollect clears and refills
 * that same list and then notifies the adapter. The empty view and the list swap visibility
 * depending on whether anything came back. An HTTP 401 error logs the user out through
 * MineActivity.logoutOn401 and closes this screen.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.CollectAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddVo;
import com.zhy.http.okhttp.OkHttpUtils;


import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The user's favourite stations; a row opens the station detail. Reloaded on every resume, so a
 * station uncollected in the detail is gone on return.
 */
public class CollectActivity extends BaseActivity {

    private RecyclerView rvList;
    private View tvEmpty;
    /**
     * Handed to the adapter in initData and afterwards changed only in place by getCollect.
     */
    private List<StubAddItem> datas = new ArrayList<>();
    private CollectAdapter mAdapter;

    @Override
    protected void setContent() {
        // The layout has to be set before build(), which moves it below the title bar.
        setContentView(R.layout.activity_collect);
        new MyNavigationBar.Builder(this)
                .setTitle("我的收藏")
                .build();
    }

    @Override
    protected void initView() {
        rvList = viewById(R.id.rv_ac_collect);
        tvEmpty = viewById(R.id.tv_ac_collect_empty);
    }

    @Override
    protected void initData() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        // The position from app.getLatLng() is read once, when the adapter is created.
        mAdapter = new CollectAdapter(this, datas, app.getLatLng());
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext, StubDetailActivity.class);
                // The id is read from datas at the moment of the click, so the position refers to
                // the list the adapter was last notified about.
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);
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
    protected void onResume() {
        super.onResume();
        // onResume also runs right after creation, so this one call covers both the first load and
        // every return from the detail screen.
        getCollect();
    }

    private void getCollect() {
        // When offline, the list shown stays as it is and no request is sent.
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        // Opened here and closed in onAfter.
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + MY_COLLECT)
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        // The list is cleared before parsing, so a reply with no data shows the
                        // empty view and not the old entries.
                        datas.clear();
                        StubAddVo vo = JSON.parseObject(response, StubAddVo.class);
                        // Any of the three levels can be missing from the JSON, and any null
                        // leaves the list empty.
                        if (vo != null && vo.getParkInfoPage() != null && vo.getParkInfoPage().getData() != null) {
                            datas.addAll(vo.getParkInfoPage().getData());
                        }
                        mAdapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(datas.isEmpty() ? View.VISIBLE : View.GONE);
                        rvList.setVisibility(datas.isEmpty() ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        ToastUtil.showShortToast(mContext, msg);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        super.onError(call, e, id);
                        // logoutOn401 has already blanked the stored login at this point, so the
                        // screen closes instead of staying on a list it can no longer load.
                        if (MineActivity.logoutOn401(mContext, e)) {
                            finish();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        // Closes the progress dialog that getCollect opened.
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }
}
