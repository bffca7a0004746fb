/*
 * Runs one keyword search against two sources, shows at most two results from each, and keeps a
 * search history. A search starts from the keyboard's search action or from a tap on a history
 * entry. searchAddress asks the app server for charging stations and fills two station rows
 * through setData. jiansuoAddress asks the Baidu POI service for destinations and fills two
 * destination rows through setAddData, but only when the launching intent supplied a city. The
 * history lives in listByShare, is shown by SearchHistoryAdapter and is written back through
 * SharePreUtil after each edit. Taps on result rows and "more" links use the ids and coordinates
 * that the two result callbacks left in fields.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.srdlibrary.dialog.CommentDialog;
import com.pelnolia.dushikuaichong.chargingpile.MainActivity;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.SearchHistoryAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.OnItemClickListener;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.maputil.MapUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddItem;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * Clicks reach onClick for the views registered in initClick, and keyboard searches reach
 * onEditorAction. Both searches answer asynchronously, so the fields they fill stay null until a
 * first result arrives.
 */
public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener {
    private TextView tvAddressMore, tvStubMore, tvFinish;
    private EditText etSearch;
    private RelativeLayout rlEmpty;
    private RecyclerView rvList;

    private LinearLayoutManager manager;
    private List<String> listByShare;
    private SearchHistoryAdapter adapter;
    private RelativeLayout rlMudidi, rlStub;
    private LinearLayout llMudidi, llStub, llHistory;

    private LinearLayout llStub1, llStub2;
    private TextView tvTime1, tvSubName1, tvStubAdd1, tvStuFree1, tvStubTotle1, tvStubPrice1, tvStubDistance1;
    private TextView tvFuwufei1, tvTingchefei1;
    private TextView tvDall, tvDfree, tvDbad, tvAall, tvAfree, tvAbad;
    private TextView tvDall2, tvDfree2, tvDbad2, tvAall2, tvAfree2, tvAbad2;
    private TextView tvFuwufei2, tvTingchefei2;

    private TextView tvTime2, tvSubName2, tvStubAdd2, tvStuFree2, tvStubTotle2, tvStubPrice2, tvStubDistance2;
    private TextView tvMuName1, tvMuAddress1, tvMuName2, tvMuAddress2;
    private LinearLayout llMu1, llMu2;


    private String city;
    /**
     * Holds the last keyword from the keyboard, or from a history tap when a city is known. Both
     * "more" screens receive it as their keyword.
     */
    private String address = "";// 输入的搜索内容
    /**
     * Coordinates of the first and second destination results, set by setAddData. latLng1 is also
     * the centre handed to the station "more" screen, so that screen needs a destination result
     * first.
     */
    private LatLng latLng1, latLng2;
    /**
     * Server ids of the first and second station rows, set by setData and passed to the detail
     * screen when a row is tapped.
     */
    private String parkId1, parkId2;
    /**
     * The caller's position from the intent, 0 when the extra is absent. setData measures each
     * station's distance from this point.
     */
    private double lat, lgt;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_search);
    }

    @Override
    protected void initView() {
        tvAddressMore = viewById(R.id.tv_ac_search_address_more);
        tvStubMore = viewById(R.id.tv_ac_search_stub_more);
        tvFinish = viewById(R.id.tv_finish);
        etSearch = viewById(R.id.et_ac_search);
        rlEmpty = viewById(R.id.rl_empty);
        // Shows the history list; rlEmpty takes its place when the history is empty.
        rvList = viewById(R.id.rv_list);

        rlMudidi = viewById(R.id.rl_mudidi);
        rlStub = viewById(R.id.rl_stub);
        llMudidi = viewById(R.id.ll_mudidi);
        llStub = viewById(R.id.ll_stub);
        llHistory = viewById(R.id.ll_history);

        tvTime1 = viewById(R.id.tv_ac_detail_time);
        tvSubName1 = viewById(R.id.tv_layout_selecte_title);
        tvStubAdd1 = viewById(R.id.tv_layout_selecte_address);
        tvStuFree1 = viewById(R.id.tv_ac_search_stub_freenumber1);
        tvStubTotle1 = viewById(R.id.tv_ac_search_stub_totlenumber1);
        tvStubPrice1 = viewById(R.id.tv_ac_detail_price);
        tvStubDistance1 = viewById(R.id.tv_layout_selecte_licheng);
        tvFuwufei1 = viewById(R.id.tv_ac_detail_fuwufei);
        tvTingchefei1 = viewById(R.id.tv_ac_detail_tingchefei);

        tvDall = viewById(R.id.tv_d_totle);
        tvDfree = viewById(R.id.tv_d_free);
        tvDbad = viewById(R.id.tv_d_bad);
        tvAall = viewById(R.id.tv_a_totle);
        tvAfree = viewById(R.id.tv_a_free);
        tvAbad = viewById(R.id.tv_a_bad);

        tvDall2 = viewById(R.id.tv_d_totle2);
        tvDfree2 = viewById(R.id.tv_d_free2);
        tvDbad2 = viewById(R.id.tv_d_bad2);
        tvAall2 = viewById(R.id.tv_a_totle2);
        tvAfree2 = viewById(R.id.tv_a_free2);
        tvAbad2 = viewById(R.id.tv_a_bad2);
        tvTingchefei2 = viewById(R.id.tv_ac_detail_tingchefei2);
        tvFuwufei2 = viewById(R.id.tv_ac_detail_fuwufei2);

        tvTime2 = viewById(R.id.tv_ac_detail_time2);
        tvSubName2 = viewById(R.id.tv_layout_selecte_title2);
        tvStubAdd2 = viewById(R.id.tv_layout_selecte_address2);
        tvStuFree2 = viewById(R.id.tv_ac_search_stub_freenumber2);
        tvStubTotle2 = viewById(R.id.tv_ac_search_stub_totlenumber2);
        tvStubPrice2 = viewById(R.id.tv_ac_detail_price2);
        tvStubDistance2 = viewById(R.id.tv_layout_selecte_licheng2);

        tvMuName1 = viewById(R.id.tv_ac_search_mudidi_name1);
        tvMuAddress1 = viewById(R.id.tv_ac_search_mudidi_address1);
        tvMuName2 = viewById(R.id.tv_ac_search_mudidi_name2);
        tvMuAddress2 = viewById(R.id.tv_ac_search_mudidi_address2);

        llMu1 = viewById(R.id.ll_ac_mudidi1);
        llMu2 = viewById(R.id.ll_ac_mudidi2);
        llStub1 = viewById(R.id.ll_ac_stub1);
        // The second station row is the view with id ll2, which is the id onClick matches for it.
        llStub2 = viewById(R.id.ll2);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // If the caller passes no position, lat and lgt stay at 0, and setData still uses them as
        // the distance origin.
        lat = intent.getDoubleExtra("lat", 0);
        lgt = intent.getDoubleExtra("lgt", 0);
        // city may be null. In that case the destination search and the address "more" screen are
        // skipped.
        city = intent.getStringExtra("city");

        // The list read here is the same object the adapter shows and the one later edited and
        // stored. Each edit must therefore be followed by notifyDataSetChanged and putListToShare
        // to keep the screen and storage in step.
        listByShare = SharePreUtil.getListByShare(this);
        for (String s : listByShare) {
            Log.e(TAG, "initData: " + s);
        }
        // Toggles between the list and the empty placeholder. INVISIBLE keeps the hidden view's
        // space in the layout.
        if (listByShare != null && listByShare.size() > 0) {
            rvList.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.INVISIBLE);
        } else {
            rvList.setVisibility(View.INVISIBLE);
            rlEmpty.setVisibility(View.VISIBLE);
        }

        manager = new LinearLayoutManager(this);
        adapter = new SearchHistoryAdapter(this, listByShare);

        rvList.setLayoutManager(manager);
        rvList.setAdapter(adapter);

        // 点击历史记录重新搜索
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A history tap reruns both searches without changing the history order. address
                // is updated only when the destination search also runs.
                searchAddress(listByShare.get(position));
                if (city != null) {
                    address = listByShare.get(position);
                    jiansuoAddress(listByShare.get(position));
                }
            }
        });

        adapter.setOnDeleteClickListener(new SearchHistoryAdapter.onDeleteClickListener() {
            @Override
            public void onDelete(int position) {
                // Removes the entry by adapter position, then refreshes storage and the view. Once
                // the last entry is gone, the empty placeholder comes back.
                listByShare.remove(position);
                SharePreUtil.putListToShare(mContext, listByShare);
                adapter.notifyDataSetChanged();
                if (listByShare.size() == 0) {
                    rvList.setVisibility(View.INVISIBLE);
                    rlEmpty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initClick() {
        tvAddressMore.setOnClickListener(this);
        tvStubMore.setOnClickListener(this);
        tvFinish.setOnClickListener(this);
        etSearch.setOnEditorActionListener(this);
        llStub1.setOnClickListener(this);
        llStub2.setOnClickListener(this);
        llMu1.setOnClickListener(this);
        llMu2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_ac_search_address_more:
                    // 查询更多地址
                    if (city == null) {
                        ToastUtil.showShortToast(mContext, "无法定位您所在的位置，请稍后重试");
                        return;
                    }
                    Intent intent = new Intent(mContext, AddressMoreActivity.class);
                    intent.putExtra("city", city);
                    intent.putExtra("address", address);
                    startActivity(intent);
                    break;
                case R.id.tv_ac_search_stub_more:
                    // 查询更多桩
                    if (latLng1 == null) {
                        ToastUtil.showShortToast(mContext, "无法定位您所在的位置，请稍后重试");
                        return;
                    }
                    intent = new Intent(mContext, StubMoreActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("lat", latLng1.latitude);
                    intent.putExtra("lgt", latLng1.longitude);
                    startActivity(intent);
                    break;

                case R.id.tv_finish:
                    finish();
                    break;
                case R.id.ll_ac_mudidi1:
                    // Destination rows open the main screen at that place. llMu2 only takes taps
                    // while setAddData shows it, which needs a second result.
                    startAcByLatlgt(latLng1);
                    break;
                case R.id.ll_ac_mudidi2:
                    startAcByLatlgt(latLng2);
                    break;
                case R.id.ll_ac_stub1:
                    // A station row opens its detail screen using the id setData stored for it.
                    startAcById(parkId1);
                    break;
                case R.id.ll2:
                    startAcById(parkId2);
                    break;
            }
        }
    }

    private void startAcById(String id) {
        Intent intent = new Intent(mContext, StubDetailActivity.class);
        intent.putExtra("id", id);
        startActivity(intent);
    }

    private void startAcByLatlgt(LatLng latLng) {
        // Passes the point as "lat" and "lgt" extras, the same keys this screen reads from its own
        // intent.
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("lat", latLng.latitude);
        intent.putExtra("lgt", latLng.longitude);
        startActivity(intent);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String textValue = etSearch.getText().toString().trim();
            address = textValue;
            etSearch.setText("");
            if (TextUtils.isEmpty(textValue)) {
                ToastUtil.showShortToast(this, "搜索内容不能为空");
                return false;
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0); //强制隐藏键盘
            }

            // The station search runs whether or not a city is known; the destination search needs
            // the city.
            searchAddress(textValue);
            if (city != null) {
                jiansuoAddress(textValue);
            }

            // 保存搜索历史，最多 10 条，已有的不重复添加
            if (listByShare != null) {
                // The history holds at most 10 entries, oldest at index 0. At 10 entries a new
                // keyword evicts index 0 and goes to the end, e.g. [a..j] plus k gives [b..j, k].
                // A keyword already present changes nothing, not even its position.
                if (listByShare.size() >= 10) {
                    boolean isExist = false;
                    for (int i = 0; i < listByShare.size(); i++) {
                        if (listByShare.get(i).equals(textValue)) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        listByShare.remove(0);
                        listByShare.add(textValue);
                    }
                } else if (listByShare.size() <= 0) {
                    listByShare.add(textValue);
                    rvList.setVisibility(View.VISIBLE);
                    rlEmpty.setVisibility(View.INVISIBLE);
                } else {
                    boolean isExist = false;
                    for (int i = 0; i < listByShare.size(); i++) {
                        if (listByShare.get(i).equals(textValue)) {
                            isExist = true;
                        }
                    }
                    if (!isExist) {
                        listByShare.add(textValue);
                    }
                }
                adapter.notifyDataSetChanged();
                SharePreUtil.putListToShare(this, listByShare);
            }
            return true;
        }
        return false;
    }

    /**
     * 目的地在线搜索
     */
    private void jiansuoAddress(String textValue) {
        // Creates a fresh PoiSearch per call. It is final so the result callback can destroy it
        // after the single answer it waits for.
        final PoiSearch poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult result) {
                // setAddData accepts null as well as an empty list, and hides the destination
                // section in both cases.
                List<PoiInfo> poiList = result.getAllPoi();
                setAddData(poiList);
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
        PoiCitySearchOption poiCitySearchOption = new PoiCitySearchOption();
        poiCitySearchOption.keyword(textValue.toString());
        poiCitySearchOption.city(city);
        // Two results per page match the two destination rows.
        poiCitySearchOption.pageCapacity(2);
        poiCitySearchOption.pageNum(1);
        poiSearch.searchInCity(poiCitySearchOption);
    }

    /**
     * With no results, both the destination header and list are hidden. With one result, the
     * second row, its texts and the divider are hidden, so it takes no tap. A later search shows
     * what it fills again.
     */
    private void setAddData(List<PoiInfo> poiList) {
        // latLng1 and latLng2 are overwritten only when a result exists for them. After a
        // one-result search, latLng2 keeps its earlier value while its row stays hidden.
        if (poiList == null || poiList.size() == 0) {
            rlMudidi.setVisibility(View.GONE);
            llMudidi.setVisibility(View.GONE);
        } else {
            rlMudidi.setVisibility(View.VISIBLE);
            llMudidi.setVisibility(View.VISIBLE);
            // Only the first result feeds latLng1, which also anchors the station "more" screen.
            latLng1 = new LatLng(poiList.get(0).location.latitude, poiList.get(0).location.longitude);
            tvMuName1.setText(poiList.get(0).name);
            tvMuAddress1.setText(poiList.get(0).address);
            if (poiList.size() < 2) {
                tvMuName2.setVisibility(View.GONE);
                tvMuAddress2.setVisibility(View.GONE);
                viewById(R.id.ll_ac_mudidi2).setVisibility(View.GONE);
                viewById(R.id.view_mu).setVisibility(View.INVISIBLE);
            } else {
                tvMuName2.setVisibility(View.VISIBLE);
                tvMuAddress2.setVisibility(View.VISIBLE);
                viewById(R.id.ll_ac_mudidi2).setVisibility(View.VISIBLE);
                viewById(R.id.view_mu).setVisibility(View.VISIBLE);
                latLng2 = new LatLng(poiList.get(1).location.latitude, poiList.get(1).location.longitude);
                tvMuName2.setText(poiList.get(1).name);
                tvMuAddress2.setText(poiList.get(1).address);
            }
        }
    }

    /**
     * 桩的在线搜索
     */
    private void searchAddress(String add) {
        // Without a network the search stops here with a toast. No progress overlay has been shown
        // yet, so nothing needs closing.
        if (!NetworkUtil.checkNet(this)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        // The overlay is closed in onAfter, and also in onFail before the server message is shown.
        PromptUtil.showTransparentProgress(mContext, false);

        RequestParams params = new RequestParams();
        // Page 1 with two entries matches the two station rows; nameoradress carries the keyword.
        params.add("pageNo", 1);
        params.add("pageSize", 2);
        params.add("nameoradress", add);
        OkHttpUtils.get()
                .tag(mContext)
                .url(BaseURL.BASE_URL + "api/parking/queryByPage")
                .params(params.getMap())
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        StubAddVo stubAddVo = JSON.parseObject(json, StubAddVo.class);
                        // A reply missing the page or its data changes nothing on screen and shows
                        // no message. Only an empty data list gets the "nothing found" toast.
                        if (stubAddVo != null && stubAddVo.getParkInfoPage() != null) {
                            List<StubAddItem> data = stubAddVo.getParkInfoPage().getData();
                            if (data != null) {
                                if (data.size() > 0) {
                                    // Showing results swaps the history section out for the
                                    // station section; nothing in this screen switches it back.
                                    viewById(R.id.ll_search).setVisibility(View.VISIBLE);
                                    llStub.setVisibility(View.VISIBLE);
                                    llHistory.setVisibility(View.GONE);
                                    setData(data);
                                } else {
                                    ToastUtil.showShortToast(mContext, "什么都没有找到哦");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext, message);
                    }

                    @Override
                    public void onAfter(int id) {
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }

    private void setData(final List<StubAddItem> data) {
        // Needs at least one item, and searchAddress only calls it with a non-empty list. Row one
        // is always filled; row two only when a second item exists.
        int size = data.size();
        tvSubName1.setText(data.get(0).getParkingname());
        tvStubAdd1.setText(data.get(0).getAdress());
        tvTime1.setText("营业时间： " + data.get(0).getOperationtime());
        tvStubPrice1.setText("当前电价： " + data.get(0).getChargingPilePrice() + "元/度");
        tvFuwufei1.setText("服务费： " + data.get(0).getServiceCost() + "元");
        tvTingchefei1.setText("停车费： " + data.get(0).getElectricitymoney());
        tvDall.setText("快充 " + data.get(0).getdCchargingPilesNum());
        tvDfree.setText("空闲 " + data.get(0).getdCfreechargingPilesNum());
        tvDbad.setText("维护 " + data.get(0).getdCbadNum());
        tvAall.setText("慢充 " + data.get(0).getaCchargingPilesNum());
        tvAfree.setText("空闲 " + data.get(0).getaCfreechargingPilesNum());
        tvAbad.setText("维护 " + data.get(0).getaCbadNum());
        // Measures from the caller's position as given to the station's position after getLatlgt
        // converts it from GPS coordinates.
        setDistance(tvStubDistance1, new LatLng(lat, lgt), getLatlgt(data.get(0).getLat(), data.get(0).getLgt()));
        // Tapping the distance text opens a bottom sheet offering navigation to the station. Each
        // search replaces this listener, and it reads the data list of the search that set it.
        tvStubDistance1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LatLng latlgt = getLatlgt(data.get(0).getLat(), data.get(0).getLgt());//地图上标示的目的点
                final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_daohuang, null);
                // The two map apps are detected by package name, and with neither installed only a
                // toast appears. When one is missing, its entry and the divider view_one are
                // hidden, leaving the other.
                boolean isAvilibleBaidu = MapUtil.isAvilible(mContext, "com.baidu.BaiduMap");
                boolean isAvilibleGao = MapUtil.isAvilible(mContext, "com.autonavi.minimap");
                if (!isAvilibleBaidu && !isAvilibleGao) {
                    ToastUtil.showShortToast(mContext, "您手机里一个导航软件都没有，快去下载一个吧");
                    return;
                }
                if (!isAvilibleGao) {
                    view.findViewById(R.id.tv_gaode).setVisibility(View.GONE);
                    view.findViewById(R.id.view_one).setVisibility(View.GONE);
                }
                if (!isAvilibleBaidu) {
                    view.findViewById(R.id.tv_baidu).setVisibility(View.GONE);
                    view.findViewById(R.id.view_one).setVisibility(View.GONE);
                }
                // Listeners are attached after show, through the dialog and by view id. Each
                // choice, including cancel, dismisses the dialog.
                final CommentDialog dialog = new CommentDialog.Builder(mContext).fromBottom(true)
                        .setView(view).fullWidth().setCancelable(true).show();

                dialog.setOnClickListener(R.id.tv_cancle, new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOnClickListener(R.id.tv_baidu, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The converted coordinates reach the navigation helper as strings built
                        // by concatenation.
                        MapUtil.startNaviBaidu(mContext, latlgt.latitude + "", latlgt.longitude + "");
                        dialog.dismiss();
                    }
                });

                dialog.setOnClickListener(R.id.tv_gaode, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MapUtil.startNaviGao(mContext, latlgt.latitude + "", latlgt.longitude + "");
                        dialog.dismiss();
                    }
                });
            }
        });
        // parkId1 is set on every call, parkId2 only when a second station exists.
        parkId1 = data.get(0).getId();
        // With one station the divider becomes INVISIBLE and keeps its space, while row ll2
        // becomes GONE and so takes no taps.
        if (size < 2) {
            viewById(R.id.view_ac_search).setVisibility(View.INVISIBLE);
            viewById(R.id.ll2).setVisibility(View.GONE);
        } else {
            viewById(R.id.view_ac_search).setVisibility(View.VISIBLE);
            viewById(R.id.ll2).setVisibility(View.VISIBLE);
            tvSubName2.setText(data.get(1).getParkingname());
            tvStubAdd2.setText(data.get(1).getAdress());
            tvTime2.setText("营业时间： " + data.get(1).getOperationtime());
            tvStubPrice2.setText("当前电价： " + data.get(1).getChargingPilePrice() + "元/度");
            tvFuwufei2.setText("服务费： " + data.get(1).getServiceCost() + "元");
            tvTingchefei2.setText("停车费： " + data.get(1).getElectricitymoney());
            tvDall2.setText("快充 " + data.get(1).getdCchargingPilesNum());
            tvDfree2.setText("空闲 " + data.get(1).getdCfreechargingPilesNum());
            tvDbad2.setText("维护 " + data.get(1).getdCbadNum());
            tvAall2.setText("慢充 " + data.get(1).getaCchargingPilesNum());
            tvAfree2.setText("空闲 " + data.get(1).getaCfreechargingPilesNum());
            tvAbad2.setText("维护 " + data.get(1).getaCbadNum());
            // Fills the second row the same way as the first, from item 1, with the same
            // conversion before measuring.
            setDistance(tvStubDistance2, new LatLng(lat, lgt), getLatlgt(data.get(1).getLat(), data.get(1).getLgt()));
            parkId2 = data.get(1).getId();
            // Opens the same bottom sheet as the first row, aimed at the second station's
            // converted position.
            tvStubDistance2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final LatLng latlgt = getLatlgt(data.get(1).getLat(), data.get(1).getLgt());//地图上标示的目的点
                    final View view = LayoutInflater.from(mContext).inflate(R.layout.layout_daohuang, null);
                    boolean isAvilibleBaidu = MapUtil.isAvilible(mContext, "com.baidu.BaiduMap");
                    boolean isAvilibleGao = MapUtil.isAvilible(mContext, "com.autonavi.minimap");
                    if (!isAvilibleBaidu && !isAvilibleGao) {
                        ToastUtil.showShortToast(mContext, "您手机里一个导航软件都没有，快去下载一个吧");
                        return;
                    }
                    if (!isAvilibleGao) {
                        view.findViewById(R.id.tv_gaode).setVisibility(View.GONE);
                        view.findViewById(R.id.view_one).setVisibility(View.GONE);
                    }
                    if (!isAvilibleBaidu) {
                        view.findViewById(R.id.tv_baidu).setVisibility(View.GONE);
                        view.findViewById(R.id.view_one).setVisibility(View.GONE);
                    }
                    final CommentDialog dialog = new CommentDialog.Builder(mContext).fromBottom(true)
                            .setView(view).fullWidth().setCancelable(true).show();

                    dialog.setOnClickListener(R.id.tv_cancle, new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setOnClickListener(R.id.tv_baidu, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapUtil.startNaviBaidu(mContext, latlgt.latitude + "", latlgt.longitude + "");
                            dialog.dismiss();
                        }
                    });

                    dialog.setOnClickListener(R.id.tv_gaode, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapUtil.startNaviGao(mContext, latlgt.latitude + "", latlgt.longitude + "");
                            dialog.dismiss();
                        }
                    });

                }
            });
        }
    }

    private void setDistance(TextView tv, LatLng s, LatLng e) {
        // DistanceUtil returns metres. From 1000 up the text shows kilometres to one decimal, e.g.
        // 1234.0 becomes "1.2km". Below 1000 the value is truncated, not rounded, e.g. 999.9
        // becomes "999m". Both forms start with two spaces.
        double distance = DistanceUtil.getDistance(s, e);
        if (distance >= 1000) {
            tv.setText("  " + String.format("%.1f", distance / 1000) + "km");
        } else {
            tv.setText("  " + (int) distance + "m");
        }
    }

    private LatLng getLatlgt(double lat, double lgt) {
        // Treats the server's coordinates as GPS and converts them into the coordinate system used
        // by the Baidu map SDK, returning a new LatLng for distance and navigation.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }
}
