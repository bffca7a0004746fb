/*
 * Shows one charging station whose id comes in the intent extra "id". initData loads its details
 * from the server and fills the views; if a login token is stored, it also asks whether the
 * station is a favourite. The fields collectStatus and collectId carry the favourite state between
 * checkCollect, doCollect and cancleCollect, and the click handler uses them to choose add or
 * remove. setData stores the station's converted position in latLng, which the navigation dialog
 * hands to the Baidu or Gaode app. Every request shows a transparent progress dialog that onFail
 * or onAfter closes.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.example.srdlibrary.dialog.CommentDialog;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.maputil.MapUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.CollectVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubDetailsInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubDtailsVo;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 充电站详情界面
 */
public class StubDetailActivity extends BaseActivity {
    private ImageView ivCollect;
    private TextView tvName, tvDistance, tvAddress, tvTime, tvTingfei, tvFuwufei;
    private TextView tvDfree, tvDbad, tvDtotle, tvAfree, tvAbad, tvAtotle; //直流（快充）与交流（慢充）桩数量
    private TextView tvApp, tvXiaochengxu, tvCard;
    private TextView tvPrice, tvCollect;
    private TextView tvGo;      //开始寻路
    private RelativeLayout rlCollect;

    /**
     * Station id from the "id" extra. It is sent as parkId for the detail, check and add requests,
     * and reused by the check that runs after returning from login.
     */
    private String id;
    /**
     * Navigation target in Baidu map coordinates. It stays at 0,0 until setData runs, so opening
     * the dialog before the detail response arrives passes those values.
     */
    private LatLng latLng = new LatLng(0, 0);
    /**
     * 1 after a check or add returned a non-empty collection id, otherwise 0; onClick reads it to
     * decide between adding and removing the favourite.
     */
    private int collectStatus = 0;
    /**
     * Server id of the favourite record, which cancleCollect must send; it is reset to "" whenever
     * collectStatus goes back to 0.
     */
    private String collectId = "";

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_stub_detail);

        new MyNavigationBar.Builder(this)
                .setTitle("充电站详情")
                .build();
    }

    @Override
    protected void initView() {
        tvApp = viewById(R.id.app);
        tvFuwufei = viewById(R.id.tv_ac_detail_fuwufei);
        tvXiaochengxu = viewById(R.id.xiaochengxu);
        tvCard = viewById(R.id.dianka);

        tvDbad = viewById(R.id.tv_d_bad);
        tvDfree = viewById(R.id.tv_d_free);
        tvDtotle = viewById(R.id.tv_d_totle);
        tvAbad = viewById(R.id.tv_a_bad);
        tvAfree = viewById(R.id.tv_a_free);
        tvAtotle = viewById(R.id.tv_a_totle);

        tvGo = viewById(R.id.tv_ac_stubdetail_go);
        tvName = viewById(R.id.tv_ac_detail_name);
        tvDistance = viewById(R.id.tv_ac_detail_juli);
        tvAddress = viewById(R.id.tv_ac_detail_address);
        tvTime = viewById(R.id.tv_ac_detail_time);
        tvPrice = viewById(R.id.tv_ac_detail_price);
        tvTingfei = viewById(R.id.tv_ac_detail_tingchefei);
        tvCollect = viewById(R.id.tv_ac_detail_collect);
        ivCollect = viewById(R.id.iv_ac_detail);
        rlCollect = viewById(R.id.rl_ac_detail_collect);
    }

    @Override
    protected void initData() {
        // Read before both requests so the detail and the favourite check query the same station.
        id = getIntent().getStringExtra("id");
        loadDetail(id);
        // With an empty stored token, the favourite icon and label are drawn grey without a
        // request; otherwise the server decides their state through checkCollect.
        if (SharePreUtil.getUserInfo(mContext).getUser().getToken().equals("")) {
            ivCollect.setImageResource(R.mipmap.icon_collect_un);
            tvCollect.setTextColor(Color.parseColor("#777777"));
        } else {
            checkCollect(id);
        }
    }

    @Override
    protected void initClick() {
        tvGo.setOnClickListener(this);
        rlCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            switch (v.getId()) {
                case R.id.tv_ac_stubdetail_go:
                    showDialog();
                    break;
                case R.id.rl_ac_detail_collect:
                    if (SharePreUtil.getUserInfo(mContext).getUser().getToken().equals("")) {
                        ToastUtil.showShortToast(mContext, "亲，您还没有登录");
                        // Request code 111 is the one onActivityResult matches to run checkCollect
                        // again after the login screen closes.
                        startActiveForResult(LoginActivity.class, 111);
                    } else {
                        // The favourite button toggles: state 0 adds this station, any other state
                        // removes the record saved in collectId.
                        if (collectStatus == 0) {
                            doCollect(id);
                        } else {
                            cancleCollect(collectId);
                        }
                    }
                    break;
            }
        }
    }

    //取消收藏
    private void cancleCollect(String collectionId) {
        // The network check returns before the progress dialog is shown, so no dialog is left open
        // when offline.
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        Log.e(TAG, "doCollect");
        PromptUtil.showTransparentProgress(mContext, false);
        // Sends the stored record id with the bearer token; the station id is not needed to remove
        // a favourite.
        OkHttpUtils.post().tag(mContext)
                .url(BaseURL.BASE_URL + "api/parking/delCollection")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .addParams("collectionId", collectionId)
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                // The response body is not read; any success resets the view and fields to the
                // not-collected state.
                ivCollect.setImageResource(R.mipmap.icon_collect_un);
                tvCollect.setTextColor(Color.parseColor("#777777"));
                collectId = "";
                collectStatus = 0;
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(mContext, msg);
            }

            @Override
            public void onAfter(int id) {
                // onAfter also closes the progress dialog, so it is dismissed whether or not
                // onSuccess or onFail touched it.
                PromptUtil.closeTransparentDialog();
            }
        });
    }

    //执行收藏
    private void doCollect(String parkId) {
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        Log.e(TAG, "doCollect");
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils.post().tag(mContext)
                .url(BaseURL.BASE_URL + "api/parking/addCollection")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .addParams("parkId", parkId)
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                // Only a parsed collection with a non-empty id counts as collected; a null object,
                // missing collection or empty id all fall to the grey not-collected state.
                CollectVo collectVo = JSON.parseObject(response, CollectVo.class);
                if (collectVo != null && collectVo.getCollection() != null &&
                        collectVo.getCollection().getCollectionid() != null && !collectVo.getCollection().getCollectionid().equals("")) {
                    collectId = collectVo.getCollection().getCollectionid();
                    ivCollect.setImageResource(R.mipmap.icon_collect);
                    tvCollect.setTextColor(Color.parseColor("#ff9d12"));
                    collectStatus = 1;
                } else {
                    collectId = "";
                    collectStatus = 0;
                    ivCollect.setImageResource(R.mipmap.icon_collect_un);
                    tvCollect.setTextColor(Color.parseColor("#777777"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(mContext, msg);
            }

            @Override
            public void onAfter(int id) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }


    private void showDialog() {
        // The layout is inflated before the app check, but it is only shown once at least one map
        // app is installed.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_daohuang, null);
        // Each flag is true when the map app's package name is found on the device.
        boolean baidu = MapUtil.isAvilible(mContext, "com.baidu.BaiduMap");
        boolean gaode = MapUtil.isAvilible(mContext, "com.autonavi.minimap");
        if (!baidu && !gaode) {
            ToastUtil.showShortToast(mContext, "您手机里一个导航软件都没有，快去下载一个吧");
            return;
        }
        // When either app is missing, its button and the divider view_one are hidden, leaving the
        // remaining button alone above cancel.
        if (!gaode) {
            view.findViewById(R.id.tv_gaode).setVisibility(View.GONE);
            view.findViewById(R.id.view_one).setVisibility(View.GONE);
        }
        if (!baidu) {
            view.findViewById(R.id.tv_baidu).setVisibility(View.GONE);
            view.findViewById(R.id.view_one).setVisibility(View.GONE);
        }
        // Shown as a full-width sheet from the bottom that back or an outside tap can dismiss; the
        // click listeners are attached after show().
        final CommentDialog dialog = new CommentDialog.Builder(mContext)
                .fromBottom(true)
                .setView(view)
                .fullWidth()
                .setCancelable(true)
                .show();


        dialog.setOnClickListener(R.id.tv_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_baidu, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Latitude and longitude are turned into strings by concatenation with "", using
                // Java's default double formatting.
                MapUtil.startNaviBaidu(mContext, latLng.latitude + "", latLng.longitude + "");
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_gaode, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtil.startNaviGao(mContext, latLng.latitude + "", latLng.longitude + "");
                dialog.dismiss();
            }
        });
    }

    //充电站详情查询
    private void loadDetail(String parkId) {
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        // A GET with no Authorization header, unlike the three favourite requests, so details load
        // whether or not the user is logged in.
        OkHttpUtils.get().tag(mContext)
                .url(BaseURL.BASE_URL + "api/parking/getDetailsPark")
                .addParams("parkId", parkId)
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                StubDtailsVo detailsVo = JSON.parseObject(response, StubDtailsVo.class);
                // If the body has no parkInfo, the views keep their layout defaults and latLng
                // stays at 0,0.
                if (detailsVo != null) {
                    StubDetailsInfo stubInfo = detailsVo.getParkInfo();
                    if (stubInfo != null) {
                        setData(stubInfo);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(mContext, msg);
            }

            @Override
            public void onAfter(int id) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }

    private void setData(StubDetailsInfo info) {
        // The same conversion runs twice, once to keep the navigation target and once more for the
        // distance call below.
        latLng = getLatlgt(info.getLat(), info.getLgt());
        tvName.setText(info.getParkingname());
        tvAddress.setText(info.getAdress());

        // Distance is measured from the location held by the application object to the converted
        // station position.
        setDistance(tvDistance, MyApplication.getApp().getLatLng(), getLatlgt(info.getLat(), info.getLgt()));
        tvFuwufei.setText("服务费  " + info.getServiceCost() + "元");
        tvTingfei.setText("停车费  " + info.getElectricitymoney());
        tvTime.setText("营业时间  " + info.getOperationtime());
        tvPrice.setText("当前电费    " + info.getChargingPilePrice() + "元/度");

        tvDtotle.setText("快充 " + info.getdCchargingPilesNum());
        tvDfree.setText("空闲 " + info.getdCfreechargingPilesNum());
        tvDbad.setText("维护 " + info.getdCbadNum());

        tvAtotle.setText("慢充 " + info.getaCchargingPilesNum());
        tvAfree.setText("空闲 " + info.getaCfreechargingPilesNum());
        // The type label is looked up here rather than in initView, each time setData runs.
        TextView tvType = findViewById(R.id.tv_type);
        tvType.setText(info.getType());     //充电站类型
        tvAbad.setText("维护 " + info.getaCbadNum());


        // Each payment label is hidden when its flag is zero ("0" for the string flag). Nothing
        // here makes a label visible again, so they stay as the layout defines them otherwise.
        if (info.getXprogrampay().equals("0")) {
            tvXiaochengxu.setVisibility(View.GONE);
        }
        if (info.getApppay() == 0) {
            tvApp.setVisibility(View.GONE);
        }
        if (info.getCardpay() == 0) {
            tvCard.setVisibility(View.GONE);
        }
    }


    private void setDistance(TextView view, LatLng p1, LatLng p2) {
        // Distances of 1000 m or more are shown in kilometres with one decimal, for example 1534.7
        // gives "  1.5km". Smaller ones are cast to int, which truncates, so 842.9 gives "  842m".
        double distance = DistanceUtil.getDistance(p1, p2);
        if (distance >= 1000) {
            view.setText("  " + String.format("%.1f", distance / 1000) + "km");
        } else {
            view.setText("  " + (int) distance + "m");
        }
    }

    private LatLng getLatlgt(double lat, double lgt) {
        // Converts a raw GPS position into the Baidu map coordinate system, so the distance and
        // the navigation target use the same system as the stored user location.
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // 待转换坐标
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for any result code, so the favourite state is queried again even if the login
        // screen was closed without logging in.
        if (requestCode == 111) {
            checkCollect(id);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //查询当前充电站是否被收藏
    private void checkCollect(String parkId) {
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        // The response is handled the same way as in doCollect, so the icon, colour, collectStatus
        // and collectId always match the server's answer.
        OkHttpUtils.post().tag(mContext)
                .url(BaseURL.BASE_URL + "api/parking/selCollectionById")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .addParams("parkId", parkId)
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                CollectVo collectVo = JSON.parseObject(response, CollectVo.class);
                if (collectVo != null && collectVo.getCollection() != null &&
                        collectVo.getCollection().getCollectionid() != null && !collectVo.getCollection().getCollectionid().equals("")) {
                    collectId = collectVo.getCollection().getCollectionid();
                    ivCollect.setImageResource(R.mipmap.icon_collect);
                    tvCollect.setTextColor(Color.parseColor("#ff9d12"));
                    collectStatus = 1;
                } else {
                    collectStatus = 0;
                    collectId = "";
                    ivCollect.setImageResource(R.mipmap.icon_collect_un);
                    tvCollect.setTextColor(Color.parseColor("#777777"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(mContext, msg);
            }

            @Override
            public void onAfter(int id) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }
}
