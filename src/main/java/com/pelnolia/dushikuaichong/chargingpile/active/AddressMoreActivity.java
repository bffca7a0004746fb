/*
 * Shows, as a list, the places found by a place search for an address keyword within a city. Both
 * values come from the launching intent. Tapping a row opens MainActivity with that place's
 * latitude and longitude. initData needs rvList from initView. It attaches the adapter over datas
 * and then starts one city search. That search's result listener fills datas, switches between the
 * list and the empty view, closes the progress overlay and destroys the search object.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.MainActivity;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.AddressMoreAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;

import java.util.ArrayList;
import java.util.List;

public class AddressMoreActivity extends BaseActivity {
    /**
     * Filled only by the search result callback. The click handler indexes it with the adapter
     * position, so rows are expected to follow this list's order.
     */
    private List<PoiInfo> datas = new ArrayList<>();

    private RecyclerView rvList;
    private RelativeLayout rlEmpty;


    private AddressMoreAdapter mAdapter;
    private LinearLayoutManager mManager;


    /**
     * Read from the intent extras "city" and "address". The city limits the search area and the
     * address is used as the search keyword.
     */
    private String city,address;

    private PoiSearch poiSearch;
    @Override
    protected void setContent() {
        setContentView(R.layout.activity_address_more);


        new MyNavigationBar.Builder(this).setTitle("更多").build();
    }

    @Override
    protected void initView() {

        rlEmpty = viewById(R.id.rl_empty);
        rvList = viewById(R.id.rv_list);

    }

    @Override
    protected void initData() {

        city = getIntent().getStringExtra("city");
        address = getIntent().getStringExtra("address");

        Log.e(TAG, "initData: "+city +"       "+address );

        mManager = new LinearLayoutManager(mContext);
        mAdapter = new AddressMoreAdapter(mContext,datas);
        rvList.setLayoutManager(mManager);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mContext,MainActivity.class);
                // The coordinates go out as the extras "lat" and "lgt", taken from the clicked
                // place's location.
                intent.putExtra("lat",datas.get(position).location.latitude);
                intent.putExtra("lgt",datas.get(position).location.longitude);
                startActivity(intent);
            }
        });
        jiansuoAddress(address);

    }

    /**
     * Runs a single keyword search limited to the city and asks for one page of up to 20 places.
     * The PoiSearch instance is created only when the field is still null.
     */
    private void jiansuoAddress(String s) {

        PromptUtil.showTransparentProgress(mContext,false);

        if (poiSearch==null) {
            poiSearch = PoiSearch.newInstance();
        }
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> list = poiResult.getAllPoi();

                // A null or empty result shows the empty view instead of the list. The existing
                // rows are left untouched in that case.
                if (list!=null&&list.size()>0) {
                    datas.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    rlEmpty.setVisibility(View.GONE);
                    rvList.setVisibility(View.VISIBLE);
                } else {
                    rvList.setVisibility(View.GONE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
                // Runs in both branches, so the progress overlay opened before the search always
                // closes once a result arrives.
                PromptUtil.closeTransparentDialog();
                // The search object is released after its first result has been applied to the
                // list.
                poiSearch.destroy();


            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
        PoiCitySearchOption pc = new PoiCitySearchOption();
        pc.keyword(s.toString());
        pc.city(city);
        // Caps the result at 20 places, so the list shows at most 20 rows.
        pc.pageCapacity(20);
        pc.pageNum(1);

        poiSearch.searchInCity(pc);

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }
}
