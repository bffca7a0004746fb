/*
 * Shows nearby charging stations and fetches them whenever the page is visible and its view
 * exists: in initData, on becoming the visible page, and when a filter arrives through setMessage.
 * load picks the search centre: with a filter, either a city-hall search in the current city or
 * the user's location; without one, the centre and filter held in the fragment arguments. getStubs
 * sends the query, refills datas and builds a fresh adapter over it. Row taps open
 * StubDetailActivity, and the location button converts the station's coordinates and offers the
 * installed navigation apps in a bottom sheet.
 */
package com.pelnolia.dushikuaichong.chargingpile.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.example.srdlibrary.dialog.CommentDialog;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.adapter.StubList2Adapter;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseFragment;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.StringUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.maputil.MapUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.PackInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.PackVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List page of MainActivity's pager. It loads whenever it becomes the visible page: around the
 * centre and filter in its arguments, or, once SelecteActivity's filter has come in through
 * setMessage, around the place that filter names.
 */
public class ListFragment extends BaseFragment {
    private RecyclerView rvList;
    /**
     * Shared by each adapter built in setAdapter and by the click handlers, which index into it by
     * position; it is cleared and refilled on every success.
     */
    private List<PackInfo> datas = new ArrayList<>();
    /**
     * null until setMessage is called; once set, it takes precedence over the arguments in every
     * later load.
     */
    private String message;

    @Override
    protected void initView() {
        // Assigns the inherited view field, and setUserVisibleHint and setMessage check that it is
        // non-null before loading.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_list, null);
        rvList = viewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initData() {
        // Covers the case where this is already the visible page when it is created; otherwise
        // setUserVisibleHint triggers the load later.
        if (getUserVisibleHint()) {
            load();
        }
    }

    @Override
    protected void initClick() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // FragmentPagerAdapter sets the hint when this page becomes the current one.
        if (isVisibleToUser && view != null) {
            load();
        }
    }

    //筛选条件 "place,km,free,price"
    public void setMessage(String message) {
        this.message = message;
        // A filter that arrives while the page is hidden is only stored, and load picks it up the
        // next time the page becomes visible.
        if (getUserVisibleHint() && view != null) {
            load();
        }
    }

    private void load() {
        if (message != null) {
            // Expects four parts. For example, "1,5,0,1" gives distance 5, isFree 0 and isCharge
            // 1, and searches around the user's location.
            ArrayList<String> strings = StringUtil.breakString(message);
            // km "0" means no limit, searched as 1000 km like the map does.
            int distance = strings.get(1).equals("0") ? 1000 : Integer.valueOf(strings.get(1));
            // Non-numeric parts throw NumberFormatException, and fewer than four parts throw
            // IndexOutOfBoundsException.
            int isFree = Integer.valueOf(strings.get(2));
            int isCharge = Integer.valueOf(strings.get(3));
            // Place "2" centres the search on the first city-hall hit; any other place value uses
            // the latest location the application holds.
            if (strings.get(0).equals("2")) {
                searchCentre(distance, isFree, isCharge);
            } else {
                LatLng latLng = MyApplication.getApp().getLatLng();
                getStubs(latLng.latitude, latLng.longitude, distance, isFree, isCharge);
            }
        } else if (getArguments() != null) {
            Bundle bundle = getArguments();
            // radius passes through the same multiplication by 1000 in getStubs, so it is also in
            // kilometres.
            getStubs(bundle.getDouble("lat"), bundle.getDouble("lgt"), bundle.getInt("radius"),
                    bundle.getInt("isFree"), bundle.getInt("isCharge"));
        }
    }

    //市中心：在当前城市检索"市政府"
    private void searchCentre(final int distance, final int isFree, final int isCharge) {
        // Each call creates its own search, which is destroyed in its own result callback.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> list = poiResult.getAllPoi();
                poiSearch.destroy();
                // No hit means no request and no message, and the list keeps its old rows.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first hit is used as the centre.
                getStubs(list.get(0).location.latitude, list.get(0).location.longitude, distance, isFree, isCharge);
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult result) {
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {
            }
        });
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword("市政府");
        option.city(MyApplication.getApp().getCity());
        option.pageCapacity(2);
        option.pageNum(1);
        poiSearch.searchInCity(option);
    }

    //附近充电桩，distance 为公里
    private void getStubs(double lat, double lgt, int distance, int isFree, int isCharge) {
        // Without a network nothing is sent, and the list keeps its old rows.
        if (!NetworkUtil.checkNet(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "没网啦，请检查网络");
            return;
        }
        // Closed in onAfter, which runs after either outcome.
        PromptUtil.showTransparentProgress(getActivity(), false);
        RequestParams params = new RequestParams();
        params.add("lat", lat + "");
        params.add("lgt", lgt + "");
        // Kilometres to metres: distance 5 sends 5000, and the unlimited case of 1000 sends
        // 1000000.
        params.add("radius", distance * 1000 + "");
        params.add("ifFree", isFree + "");
        params.add("ifCharge", isCharge + "");
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL + NEAR_BY)
                .params(params.getMap()).build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String bean) {
                PackVo packVo = JSON.parseObject(bean, PackVo.class);
                // Cleared before the payload is checked, so an empty or unreadable payload empties
                // the list and shows the toast below.
                datas.clear();
                if (packVo != null && packVo.getParkInfo() != null) {
                    datas.addAll(packVo.getParkInfo());
                }
                setAdapter();
                if (datas.isEmpty()) {
                    ToastUtil.showShortToast(getActivity(), "您的附近没有找到充电桩");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the old rows stay on screen.
                ToastUtil.showShortToast(getActivity(), msg);
            }

            @Override
            public void onAfter(int code) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }

    // Distances run from the user's latest fix, so the adapter is made anew for each result.
    private void setAdapter() {
        // datas itself is handed on, so the click handlers below read the same rows the adapter
        // shows.
        StubList2Adapter adapter = new StubList2Adapter(getActivity(), datas, MyApplication.getApp().getLatLng());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getActivity(), StubDetailActivity.class);
                intent.putExtra("id", datas.get(position).getId());
                startActivity(intent);
            }
        });
        adapter.setOnLocationListener(new StubList2Adapter.OnLocationListener() {
            @Override
            public void locationClick(int position) {
                // The converted point is what both navigation entries receive.
                showDaohangDialog(getLatlgt(datas.get(position).getLat(), datas.get(position).getLgt()));
            }
        });
        rvList.setAdapter(adapter);
    }

    private void showDaohangDialog(final LatLng latLng) {
        // Each entry is shown only when its app is installed, and the divider only when both apps
        // are.
        boolean baidu = MapUtil.isAvilible(getActivity(), "com.baidu.BaiduMap");
        boolean gao = MapUtil.isAvilible(getActivity(), "com.autonavi.minimap");
        // With neither app installed, no sheet opens.
        if (!baidu && !gao) {
            ToastUtil.showShortToast(getActivity(), "您手机里一个导航软件都没有，快去下载一个吧");
            return;
        }
        View sheet = LayoutInflater.from(getActivity()).inflate(R.layout.layout_daohuang, null);
        sheet.findViewById(R.id.tv_baidu).setVisibility(baidu ? View.VISIBLE : View.GONE);
        sheet.findViewById(R.id.tv_gaode).setVisibility(gao ? View.VISIBLE : View.GONE);
        sheet.findViewById(R.id.view_one).setVisibility(baidu && gao ? View.VISIBLE : View.GONE);
        final CommentDialog dialog = new CommentDialog.Builder(getActivity())
                .fromBottom(true)
                .setView(sheet)
                .fullWidth()
                .setCancelable(true)
                .show();
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel matches neither id and only dismisses the sheet.
                if (v.getId() == R.id.tv_baidu) {
                    MapUtil.startNaviBaidu(getActivity(), latLng.latitude + "", latLng.longitude + "");
                } else if (v.getId() == R.id.tv_gaode) {
                    MapUtil.startNaviGao(getActivity(), latLng.latitude + "", latLng.longitude + "");
                }
                // Every choice closes the sheet, after starting navigation if a navigation app was
                // picked.
                dialog.dismiss();
            }
        };
        // All three ids share one listener, which tells them apart by id.
        dialog.setOnClickListener(R.id.tv_cancle, listener);
        dialog.setOnClickListener(R.id.tv_baidu, listener);
        dialog.setOnClickListener(R.id.tv_gaode, listener);
    }

    //服务器坐标为GPS，转为百度坐标
    private LatLng getLatlgt(double lat, double lgt) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }
}
