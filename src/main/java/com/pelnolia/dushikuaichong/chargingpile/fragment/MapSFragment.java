/*
 * Shows parking sites with charging piles on a Baidu map, opens a sliding detail panel with
 * navigation when one is tapped, and drives the scan-to-charge button. Once the GPS provider and
 * location permission checks pass, locate() asks for a position. MyLocationListener then centres
 * the map, reports to the host activity through MyCallBack and calls getPointByNet. That request's
 * parkInfo list becomes markers whose period is index + 1, so a marker tap maps back into parkInfo
 * and opens the panel. setMessage reruns the search with filters, centred either on the current
 * position or on a POI search result. The scan button follows finish and the lease ids that
 * chargeLog reloads on each resume.
 */
package com.pelnolia.dushikuaichong.chargingpile.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.TextureMapView;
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
import com.joker.annotation.PermissionsCustomRationale;
import com.joker.annotation.PermissionsDenied;
import com.joker.annotation.PermissionsGranted;
import com.joker.annotation.PermissionsNonRationale;
import com.joker.api.Permissions4M;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.active.ChargeingActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.LoginActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.MineActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.RechargeActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ServiceActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.StubDetailActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.ZMActivity;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseFragment;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.RequestParams;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.DisplayUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.StringUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.maputil.MapUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccoutInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.PackInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.PackVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.WalletVo;
import com.pelnolia.dushikuaichong.chargingpile.zxing.app.CaptureActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * rlMarkerStatus is 1 exactly when currentMarkerIndex holds a panel index, because openLayout sets
 * both fields and closeLayout resets both. The host activity must implement MyCallBack.
 */
public class MapSFragment extends BaseFragment {
    private ImageView ivZxing;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    /**
     * Corners of the visible map area, recomputed after each camera move in
     * onMapStatusChangeFinish.
     */
    private LatLng topLeftLatLng, bottomRightLatLng;
    /**
     * Set from the host activity in onAttach. After a location is accepted it receives the filter
     * values of the first park fetch.
     */
    public MyCallBack callBack;
    private LinearLayout rlMarker;
    private RelativeLayout rlDaohang;
    private TextView tvMine, tvService, tvDaohangName, tvDaohangDistance, tvDaohangDc, tvDaohangAc, tvDaohangPrice,
            tvDaohangAddress, tvServicePrice, tvTime, tvTingchefei;
    /**
     * Measured height of the detail panel. initData pushes the panel down by this amount, and
     * openLayout and closeLayout slide it by the same amount.
     */
    private int markerLayoutHeight;
    private LocationClient locationClient;
    /**
     * Current position in the bd09ll coordinates requested from the location client; stays 0.0
     * until a location is accepted.
     */
    private double currentLatitude;
    private double currentLongitude;
    private String city;
    /**
     * 1 while the detail panel is open, 0 otherwise. Map taps and the two overlay buttons close
     * the panel only when this is 1.
     */
    public int rlMarkerStatus = 0;

    /**
     * Permission request codes. LOCATION_REQUEST and CAMERA_REQUEST are also the activity request
     * codes used when nonRationale starts the settings intent, which lets onActivityResult tell
     * those two returns apart.
     */
    public static final int ACCESS_COARSE_LOCATION = 1;
    public static final int LOCATION_REQUEST = 2;
    public static final int CAMERA_REQUEST = 3;
    /**
     * Lease state from the server. 0 sends the scan button straight to the charging screen. 1 and
     * 2 go through the login, balance and camera checks. Any other value makes the button do
     * nothing. It starts at 1, and appOut sets it back to 1.
     */
    private int finish = 1;
    private String statusId = "";
    private String id;
    private String chargingpileId;
    private int chargingpiletype;
    /**
     * Centre of the last filtered search, written by setMessage or by the POI search result.
     */
    double lat = 0;
    double lgt = 0;
    /**
     * Index into parkInfo of the park shown in the open panel, or -1 when the panel is closed.
     * openLayout ignores a second tap on the same index.
     */
    private int currentMarkerIndex = -1;
    /**
     * Lets onRequestPermissionsResult run its own location handling on its first call only.
     */
    private boolean isFirst = true;
    /**
     * Latest park list from getPointByNet; a marker with period p stands for parkInfo.get(p - 1).
     */
    private List<PackInfo> parkInfo;
    private MapStatus ms;
    /**
     * Read by initData and by the locate button to test whether the GPS provider is enabled.
     */
    private LocationManager lm;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity does not implement MyCallBack.
        callBack = (MyCallBack) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_map_layout, container, false);
        // lm is assigned here, before any click or data step reads it.
        lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    protected void initView() {
        ivZxing = viewById(R.id.iv_ac_zxing);
        rlDaohang = viewById(R.id.rl_daohang);
        rlMarker = viewById(R.id.rl_fg_map_marker);
        tvDaohangName = viewById(R.id.tv_fg_map_name);
        tvDaohangDistance = viewById(R.id.tv_fg_map_distance);
        tvDaohangDc = viewById(R.id.tv_fg_map_free);
        tvDaohangAc = viewById(R.id.tv_fg_map_all);
        tvDaohangPrice = viewById(R.id.tv_fg_map_price);
        tvServicePrice = viewById(R.id.tv_list_service_price);
        tvTingchefei = viewById(R.id.tv_list_tingche_price);
        tvDaohangAddress = viewById(R.id.tv_fg_map_address);
        tvService = viewById(R.id.tv_fuwu);
        tvMine = viewById(R.id.tv_my);
        tvTime = viewById(R.id.tv_fg_map_time);
        mapView = viewById(R.id.map_view);
        // My-location display is switched on here. setMyLocation later supplies the data and the
        // icon for it.
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        //设置最大缩放等级
        baiduMap.setMaxAndMinZoomLevel(21, 5);
        // The scale and zoom controls stay hidden until onMapLoaded has positioned them.
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
                                              @Override
                                              public boolean onMarkerClick(Marker marker) {
                                                  // A marker's period is its parkInfo index plus one,
                                                  // so tapping a marker with period 3 opens
                                                  // parkInfo.get(2). A period below 1 or above the
                                                  // list size is ignored; that includes the
                                                  // Integer.MAX_VALUE period of the POI centre marker,
                                                  // and any tap before a list has arrived.
                                                  int period = marker.getPeriod();
                                                  if (parkInfo == null || period < 1 || period > parkInfo.size()) {
                                                  } else {
                                                      openLayout(period - 1, parkInfo.get(period - 1));
                                                      // The camera moves to the converted park coordinates
                                                      // at zoom 15, the same zoom setMyLocation uses for
                                                      // the user's own position.
                                                      ms = new MapStatus.Builder().target(getLatlgt(parkInfo.get(period - 1).getLat(), parkInfo.get(period - 1).getLgt())).zoom(15.0f).build();
                                                      baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
                                                  }
                                                  return false;
                                              }
                                          }
        );
        // Control positions are computed from the map view's width and height, so they are set
        // inside the loaded callback. For example, the compass is placed 33dp in from the right
        // edge and 50dp up from the bottom.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                //设置比例尺位置
                mapView.setScaleControlPosition(new
                        Point(mapView.getWidth() - DisplayUtil.dip2px(getActivity(), 50), mapView.getHeight() - DisplayUtil.dip2px(getActivity(), 25)));
                //设置缩放按钮位置
                mapView.setZoomControlsPosition(new
                        Point(DisplayUtil.dip2px(getActivity(), 10), mapView.getHeight() - DisplayUtil.dip2px(getActivity(), 300)));
                //设置指南针位置
                baiduMap.setCompassPosition(new Point(mapView.getWidth() - DisplayUtil.dip2px(getActivity(), 33),
                        mapView.getHeight() - DisplayUtil.dip2px(getActivity(), 50)));
                mapView.showScaleControl(true);
                mapView.showZoomControls(true);
                // Two 38dp overlay buttons are added 30dp in from the left. The locate button's
                // point is 175dp above the bottom and the pile-code button's is 130dp, so their
                // points are 45dp apart vertically.
                View locateButton = new ImageView(getActivity());
                locateButton.setBackground(getResources().getDrawable(R.mipmap.icon_position));
                MapViewLayoutParams locateButtonParams = new MapViewLayoutParams.Builder().point(
                        new Point(DisplayUtil.dip2px(getActivity(), 30), mapView.getHeight() - DisplayUtil.dip2px(getActivity(), 175)
                        )).width(DisplayUtil.dip2px(getActivity(), 38)).height(DisplayUtil.dip2px(getActivity(), 38)).build();
                locateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An open panel is closed first. After that, the button follows the same
                        // GPS and permission checks that initData runs on start.
                        if (rlMarkerStatus == 1) {
                            closeLayout();
                        }
                        // Only the GPS provider is tested. When it is off, the dialog below leads
                        // to the location settings page, and the return with code 1315 re-checks
                        // the permission in onActivityResult.
                        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                                locate();
                            } else {
                                requestLocationPermissions();
                            }
                        } else {
                            // This dialog can be cancelled, unlike the start-up dialog in
                            // initData. Both of its buttons open the location settings page in the
                            // same way.
                            CommentDialog dialog = new CommentDialog.Builder(getActivity()).setView(R.layout.layout_tip_location)
                                    .setWidthAndHeight(DisplayUtil.getMobileWidth(getActivity()) - 100, WindowManager.LayoutParams.WRAP_CONTENT)
                                    .setCancelable(true)
                                    .show();
                            dialog.setOnClickListener(R.id.set1, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1315);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnClickListener(R.id.set2, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivityForResult(intent, 1315);
                                    dialog.dismiss();
                                }
                            });
                        }


                    }
                });
                mapView.addView(locateButton, locateButtonParams);
                View pileCodeButton = new ImageView(getActivity());
                pileCodeButton.setBackground(getResources().getDrawable(R.mipmap.icon_tubiao));
                MapViewLayoutParams pileCodeButtonParams = new MapViewLayoutParams.Builder().point(
                        new Point(DisplayUtil.dip2px(getActivity(), 30), mapView.getHeight() - DisplayUtil.dip2px(getActivity(), 130)
                        )).width(DisplayUtil.dip2px(getActivity(), 38)).height(DisplayUtil.dip2px(getActivity(), 38)).build();
                // Closes an open panel before starting ZMActivity, so the panel is not left up
                // when the user comes back.
                pileCodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (rlMarkerStatus == 1) {
                            closeLayout();
                        }
                        startActive(ZMActivity.class);
                    }
                });
                mapView.addView(pileCodeButton, pileCodeButtonParams);
            }
        });


        //获取地图状态
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // The view's screen corners are converted to map coordinates. If the projection
                // throws, the error is only logged and the previous corners are kept.
                try {
                    Projection projection = baiduMap.getProjection();
                    topLeftLatLng = projection.fromScreenLocation(new Point(mapView.getLeft(), mapView.getTop()));
                    bottomRightLatLng = projection.fromScreenLocation(new Point(mapView.getRight(), mapView.getBottom()));
                } catch (Exception e) {
                    Log.e("TAG", "onMapStatusChangeFinish: " + e.getMessage());
                }
            }

        });
    }

    @Override
    protected void initData() {
        // Posted so it runs after layout, when the panel has a measured height. The bottom margin
        // of minus that height moves the panel down by its own height, and openLayout's
        // translationY of -markerLayoutHeight brings it back.
        rlMarker.post(new Runnable() {
            @Override
            public void run() {
                markerLayoutHeight = rlMarker.getMeasuredHeight();
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) rlMarker.getLayoutParams();
                params.setMargins(0, 0, 0, -markerLayoutHeight);
            }
        });
        // On start, locate() runs at once when GPS is on and coarse location is granted. Otherwise
        // a permission request is made, or, when GPS is off, a settings dialog is shown that
        // cannot be cancelled.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                requestLocationPermissions();
            }
        } else {
            CommentDialog dialog = new CommentDialog.Builder(getActivity()).setView(R.layout.layout_tip_location)
                    .setWidthAndHeight(DisplayUtil.getMobileWidth(getActivity()) - 100, WindowManager.LayoutParams.WRAP_CONTENT)
                    .setCancelable(false)
                    .show();
            dialog.setOnClickListener(R.id.set1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                    dialog.dismiss();
                }
            });
            dialog.setOnClickListener(R.id.set2, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, 1315);
                    dialog.dismiss();
                }
            });
        }

    }

    @Override
    protected void initClick() {
        // All of these views are routed to onClick below. openLayout later gives rlDaohang a
        // navigation listener of its own in place of this one.
        rlMarker.setOnClickListener(this);
        ivZxing.setOnClickListener(this);
        tvService.setOnClickListener(this);
        tvMine.setOnClickListener(this);
        rlDaohang.setOnClickListener(this);
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.e("TAG", "onMapClick: ");
                // A tap on an empty part of the map closes an open panel.
                if (rlMarkerStatus == 1) {
                    closeLayout();
                }
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // POI taps do nothing here.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_ac_zxing:
                // finish 1 and finish 2 take the same path. Without a token the user is sent to
                // login. A stored balance under 30 starts RechargeActivity with code 200, whose
                // return runs refresh(). Otherwise the scanner opens with code 100 once the camera
                // permission is held. For example, a balance of 29.5 stops at the recharge screen.
                if (finish == 1) {
                    if (SharePreUtil.getUserInfo(getActivity()).getUser().getToken().equals("")) {
                        ToastUtil.showShortToast(getActivity(), "您还没有登录哦");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    } else {
                        // The balance is the stored copy. refresh() updates it after a recharge,
                        // and the 401 handling in chargeLog sets it to 0.
                        if (SharePreUtil.getUserInfo(getActivity()).getAccount().getBalance() < 30) {
                            //跳转充值界面
                            startActivityForResult(RechargeActivity.class, 200);
                            ToastUtil.showShortToast(getActivity(), "账户余额不足30元，请先充值");
                            return;
                        }
                    }
                    // Without the camera permission the request goes through Permissions4M, and
                    // its granted callback then opens the same scanner with code 100.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(CaptureActivity.class, 100);
                    } else {
                        requestCameraPermissinos();
                    }
                } else if (finish == 2) {
                    if (SharePreUtil.getUserInfo(getActivity()).getUser().getToken().equals("")) {
                        ToastUtil.showShortToast(getActivity(), "您还没有登录哦");
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        return;
                    } else {
                        if (SharePreUtil.getUserInfo(getActivity()).getAccount().getBalance() < 30) {
                            //跳转充值界面
                            startActivityForResult(RechargeActivity.class, 200);
                            ToastUtil.showShortToast(getActivity(), "账户余额不足30元，请先充值");
                            return;
                        }
                    }
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        startActivityForResult(CaptureActivity.class, 100);
                    } else {
                        requestCameraPermissinos();
                    }
                } else if (finish == 0) {
                    // Reopens the charging screen with the lease id, pile id and type that
                    // chargeLog last stored.
                    Intent intent = new Intent(getActivity(), ChargeingActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("chargingpileId", chargingpileId);
                    intent.putExtra("type", chargingpiletype);
                    startActivity(intent);
                }
                break;
            case R.id.tv_fuwu:
                startActive(ServiceActivity.class);
                break;
            case R.id.tv_my:
                startActive(MineActivity.class);
                break;
            case R.id.rl_fg_map_marker:
                // Uses currentMarkerIndex to find the park, so it needs a valid index, which holds
                // only while the panel is open. The park's id goes to the detail page, and the
                // panel is then closed.
                Intent intent = new Intent(getActivity(), StubDetailActivity.class);
                intent.putExtra("id", parkInfo.get(currentMarkerIndex).getId());
                startActivity(intent);
                closeLayout();
                break;
        }
    }

    private void showDaohangDialog(LatLng latLng) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_daohuang, null);
        // Two navigation apps are looked up by package name. If neither is installed, only a toast
        // is shown.
        boolean baidu = MapUtil.isAvilible(getActivity(), "com.baidu.BaiduMap");
        boolean gao = MapUtil.isAvilible(getActivity(), "com.autonavi.minimap");
        if (!baidu && !gao) {
            ToastUtil.showShortToast(getActivity(), "您手机里一个导航软件都没有，快去下载一个吧");
            return;
        } else {
            // A missing app has its option hidden along with the shared divider view_one, so the
            // divider shows only when both apps are installed.
            if (!gao) {
                view.findViewById(R.id.tv_gaode).setVisibility(View.GONE);
                view.findViewById(R.id.view_one).setVisibility(View.GONE);
            }
            if (!baidu) {
                view.findViewById(R.id.tv_baidu).setVisibility(View.GONE);
                view.findViewById(R.id.view_one).setVisibility(View.GONE);
            }
        }

        // Opens from the bottom at full width. Each app option passes the target's latitude and
        // longitude as strings, already converted to Baidu coordinates by the caller.
        CommentDialog dialog = new CommentDialog.Builder(getActivity())
                .fromBottom(true)
                .setView(view)
                .fullWidth()
                .setCancelable(true)
                .show();
        dialog.setOnClickListener(R.id.tv_cancle, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_baidu, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapUtil.startNaviBaidu(getActivity(), latLng.latitude + "", latLng.longitude + "");
                dialog.dismiss();
            }
        });
        dialog.setOnClickListener(R.id.tv_gaode, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapUtil.startNaviGao(getActivity(), latLng.latitude + "", latLng.longitude + "");
                dialog.dismiss();
            }
        });
    }

    //设置标志物
    public void setMessage(String message) {
        // Clearing first removes every marker, including the centre marker of an earlier POI
        // search, before new markers are added.
        baiduMap.clear();
        // The message must split into at least four parts: type, distance in km, free-only flag
        // and price flag. The last three must be integer strings, or Integer.valueOf throws.
        ArrayList<String> strings = StringUtil.breakString(message);
        String type = strings.get(0);   //事件类型
        String distance = strings.get(1);    //事件距离
        String free = strings.get(2);    //只看空闲
        String price = strings.get(3);    //最大电费价格
        int zoomRadiusKm;
        // A distance of "0" becomes a request radius of 1000, which getPointByNet sends as 1000000
        // metres.
        if (distance.equals("0")) {
            distance = "1000";
            zoomRadiusKm = 50;
        } else {
            zoomRadiusKm = Integer.valueOf(distance);
        }
        // Types "0" and "1" centre on the current position, which is still 0.0, 0.0 if no location
        // has been accepted. Any other type centres on a POI search in the city that
        // MyLocationListener stored in MyApplication.
        if (type.equals("0") || type.equals("1")) {
            //当前位置半径，国定
            lat = currentLatitude;
            lgt = currentLongitude;
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(new LatLng(lat, lgt));
            // zoomRadiusKm is the radius in km, so "3" gives getLevel(3000), which is zoom 14. A
            // distance of "0" is requested as 1000 but zoomed as 50 km, so getLevel(50000) gives
            // zoom 12.
            int level = getLevel(zoomRadiusKm * 1000);
            builder.zoom(level);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            // The free and price fields are sent to the server as ifFree and ifCharge.
            getPointByNet(lat, lgt, Integer.valueOf(distance), Integer.valueOf(free), Integer.valueOf(price));
        } else {
            // The search runs asynchronously, so the map stays cleared until its result arrives.
            jiansuoAddress("市政府", MyApplication.getApp().getCity(), zoomRadiusKm, distance, free, price);
        }
    }

    /**
     * Searches the given city for the keyword, asking for a page of two results, and uses only the
     * first result. The PoiSearch is destroyed on both paths of onGetPoiResult.
     */
    private void jiansuoAddress(String name, String city, final int zoomRadiusKm, final String distance, final String free, final String price) {
        // 1.创建PoiSearch对象
        final PoiSearch poiSearch = PoiSearch.newInstance();
        // 2.设置检索监听器
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                List<PoiInfo> list = poiResult.getAllPoi();
                // An empty or missing result leaves the map cleared, with no markers and no camera
                // move.
                if (list == null || list.size() == 0) {
                    poiSearch.destroy();
                    return;
                }
                // The POI location is used as it is, without getLatlgt, while the park markers
                // fetched around it do go through that conversion.
                lat = list.get(0).location.latitude;
                lgt = list.get(0).location.longitude;
                // The centre marker is added through the three-argument setMarker, with a period
                // past any parking marker's.
                setMarker(baiduMap, R.mipmap.icon_location, new LatLng(lat, lgt));
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(new LatLng(lat, lgt));
                // The zoom follows the same getLevel rule as the current-position branch of
                // setMessage.
                int level = getLevel(zoomRadiusKm * 1000);
                builder.zoom(level);
                baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                getPointByNet(lat, lgt, Integer.valueOf(distance), Integer.valueOf(free), Integer.valueOf(price));
                // The search object is destroyed only after its result has been fully used.
                poiSearch.destroy();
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
        // 3. 设置PoiSearch检索参数（城市内检索）,开始检索
        PoiCitySearchOption option = new PoiCitySearchOption();
        option.keyword(name); // 检索关键字
        option.city(city); // 城市
        option.pageCapacity(2); // 每页条数
        option.pageNum(1);
        poiSearch.searchInCity(option);
    }

    //根据经纬度放置标志物
    public void setMarker(BaiduMap baiduMap, int iconResId, LatLng latLng) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconResId);
        // The library's default period (20) would map a tap on this marker to the 20th park.
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).period(Integer.MAX_VALUE).icon(bitmapDescriptor).anchor(0.5f, 0.5f);
        baiduMap.addOverlay(overlayOptions);
    }

    /**
     * 展开详情面板
     *
     * @param position
     */
    private void openLayout(final int position, final PackInfo info) {
        // A tap on the park already shown changes nothing.
        if (position == currentMarkerIndex) {
            return;
        }
        // The slide-up animation, from 0 to -markerLayoutHeight over 400 ms, runs only when no
        // panel is open. Switching from one park to another keeps the panel up and only rewrites
        // its text.
        if (currentMarkerIndex == -1) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(rlMarker, "translationY", 0, -markerLayoutHeight);
            animator.setDuration(400);
            animator.start();
        }
        currentMarkerIndex = position;
        rlMarkerStatus = 1;

        Log.e("tag", "openLayout: " + info.toString());
        tvDaohangName.setText(info.getParkingname());
        // The DC and AC rows each show the park's free pile count followed by its total.
        tvDaohangDc.setText("空闲" + info.getdCfreechargingPilesNum() + "共" + info.getdCchargingPilesNum());
        tvDaohangAc.setText("空闲" + info.getaCfreechargingPilesNum() + "共" + info.getaCchargingPilesNum());
        tvTime.setText("营业时间：" + info.getOperationtime());
        tvDaohangPrice.setText("当前电费  " + info.getChargingPilePrice() + "元/度");
        tvServicePrice.setText("服务费    " + info.getServiceCost() + "元/度");
        tvTingchefei.setText("停车费     " + info.getElectricitymoney());
        tvDaohangAddress.setText(info.getAdress());
        // The distance runs from the current position to the converted park point, both in Baidu
        // coordinates.
        setDistance(tvDaohangDistance, new LatLng(currentLatitude, currentLongitude), getLatlgt(info.getLat(), info.getLgt()));
        // The listener is replaced on every open, so navigation always targets the park currently
        // shown.
        rlDaohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDaohangDialog(getLatlgt(info.getLat(), info.getLgt()));
            }
        });
    }

    public void closeLayout() {
        // Always animates from -markerLayoutHeight back to 0 over 300 ms and resets the panel
        // state. Callers check rlMarkerStatus first, except the panel's own click in onClick.
        ObjectAnimator animator = ObjectAnimator.ofFloat(rlMarker, "translationY", -markerLayoutHeight, 0);
        animator.setDuration(300);
        animator.start();
        rlMarkerStatus = 0;
        currentMarkerIndex = -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded so the map view follows the fragment's lifecycle, together with onPause and
        // onDestroy below.
        mapView.onResume();
        // Every resume with a stored token re-reads the lease, so finish, the lease ids and the
        // scan icon are reloaded after coming back from other screens.
        if (!SharePreUtil.getUserInfo(getActivity()).getUser().getToken().equals("")) {
            //请求接口，查询当前充电状态
            chargeLog();
        }

    }

    private void chargeLog() {
        if (!NetworkUtil.checkNet(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "没有网了，请检查网络");
            return;
        }
        // Posts with the stored token as a bearer header and sends no body parameters.
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + "api/chargingpile/ifFinish")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(getActivity()).getUser().getToken())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String bean) {
                ChargeVo chargeVo = JSON.parseObject(bean, ChargeVo.class);
                if (chargeVo == null) {
                    return;
                }
                ChargeInfo info = chargeVo.getLeaselog();
                // Without a lease record, the stored lease fields keep their earlier values.
                if (info != null) {
                    //记录充电状态，并切换扫码按钮图标
                    chargingpiletype = info.getChargingpiletype();
                    id = info.getId();
                    chargingpileId = info.getChargingpileId();
                    finish = info.getFinish();
                    // finish 0 shows the charging icon and 1 or 2 show the idle icon; any other
                    // value leaves the icon as it was.
                    if (finish == 0) {
                        ivZxing.setImageResource(R.mipmap.icon_new_charging);
                    } else if (finish == 1 || finish == 2) {
                        ivZxing.setImageResource(R.mipmap.icon_new_first);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.showShortToast(getActivity(), msg);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
                Log.e("tag", "onError: " + e.getMessage() + " " + id);
                // String.valueOf turns a null message into "null", which has no colon, so the
                // check is skipped. With a message such as "code: 401", index 1 of the split is "
                // 401", which trims to 401 and logs the user out.
                if (String.valueOf(e.getMessage()).contains(":")) {
                    String[] split = e.getMessage().split(":", -1);
                    String s = split[1];
                    Log.e("tag", "onError: " + s);
                    if (s.trim().equals("401")) {
                        // Posts "appOut", overwrites the stored login with empty user fields and a
                        // 0 balance, then posts "logout". With the token now empty, onResume stops
                        // calling chargeLog.
                        EventBus.getDefault().post("appOut");
                        Login login = new Login();
                        RigestVo user = new RigestVo();
                        AccountVo account = new AccountVo();
                        user.setNickname("");
                        user.setToken("");
                        user.setHeadImg("");
                        user.setUsername("");
                        account.setBalance(0.00f);
                        login.setAccount(account);
                        login.setUser(user);
                        SharePreUtil.setUserInfo(getActivity(), login);
                        EventBus.getDefault().post("logout");
                        return;
                    }
                }
            }

            @Override
            public void onAfter(int code) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // The location client is stopped only if locate() ever created one.
        if (locationClient != null) locationClient.stop();
    }

    /**
     * Both permission requests go through Permissions4M, so their results reach the annotated
     * methods below by way of the generated proxy.
     */
    private void requestCameraPermissinos() {
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.CAMERA)
                .requestCodes(CAMERA_REQUEST)
                .requestPageType(0)
                .request();
    }

    private void requestLocationPermissions() {
        Permissions4M.get(this)
                .requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
                .requestCodes(ACCESS_COARSE_LOCATION)
                .requestPageType(0)
                .request();
    }

    /******************************
     * 地图定位的相关方法
     ***************************************/
    private void locate() {
        // Each call stops the client before it, then builds a new client and registers a new
        // listener on it.
        if (locationClient != null) locationClient.stop();
        // initLocationOptions has to come after this assignment because it configures the
        // locationClient field.
        locationClient = new LocationClient(getActivity().getApplicationContext());    //初始化定位信息
        initLocationOptions();      //重置定位配置
        locationClient.registerLocationListener(new MyLocationListener());
        locationClient.start();
    }

    /**
     * Asks for high-accuracy bd09ll coordinates with GPS enabled and the address included.
     * MyLocationListener can then store the address and city, and setMyLocation can use the
     * position without getLatlgt.
     */
    private void initLocationOptions() {
        LocationClientOption locationOption = new LocationClientOption();
        locationOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        locationOption.setCoorType("bd09ll");
        locationOption.setScanSpan(0);
        locationOption.setIsNeedAddress(true);
        locationOption.setOpenGps(true);
        locationOption.setLocationNotify(true);
        locationOption.setIsNeedLocationDescribe(false);
        locationOption.setIsNeedLocationPoiList(false);
        locationOption.setIgnoreKillProcess(false);
        locationOption.SetIgnoreCacheException(false);
        locationOption.setEnableSimulateGps(false);
        locationClient.setLocOption(locationOption);
    }

    /********************************
     * 地图设置的相关方法
     */

    private void setMyLocation(BDLocation location) {
        // Does nothing for a null location, or before initView has set mapView.
        if (location == null || mapView == null) {
            return;
        }
        MyLocationData locData = new MyLocationData.Builder()
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        // The position is stored in the fragment fields and in MyApplication, and the city in the
        // city field that getCity returns.
        currentLatitude = location.getLatitude();
        currentLongitude = location.getLongitude();
        MyApplication.getApp().setLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        city = location.getCity();
        if (baiduMap != null) {
            baiduMap.setMyLocationData(locData);
            BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.mipmap.icon_location_new);
            //放置图标
            MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, mCurrentMarker);
            baiduMap.setMyLocationConfigeration(config);
            // Each accepted location recentres the camera at zoom 15.
            ms = new MapStatus.Builder().target(new LatLng(currentLatitude, currentLongitude)).zoom(15.0f).build();
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
        }
    }

    /**
     * locate() registers a new instance each time. After a location is accepted, the listener
     * fetches parks around it and stops the client.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A longitude below 1e-10, whether zero or any negative value, counts as a failed fix.
            // Nothing is stored; the next locate() or onDestroy stops the client.
            if (location.getLongitude() < 1e-10) {
                Log.e("srdtag", "onReceiveLocation: " + location.getLongitude());
                Toast.makeText(getActivity(), "定位失败，请重新定位或退出重试", Toast.LENGTH_LONG).show();
            } else {
                String addrStr = location.getAddrStr();
                String city = location.getCity();
                // The city stored here is the one setMessage later passes to the POI search.
                MyApplication.getApp().setAddStr(addrStr);
                MyApplication.getApp().setCity(city);
                setMyLocation(location);
                // The host is given the same defaults used for the fetch below: distance 1000,
                // free-only 0 and price 0.
                callBack.screenPoint(location.getLatitude(), location.getLongitude(), 1000, 0, 0);
                // The markers of an earlier search go first: their periods index the old list.
                baiduMap.clear();
                // getPointByNet multiplies the 1000 by 1000 and sends a radius of 1000000.
                getPointByNet(location.getLatitude(), location.getLongitude(), 1000, 0, 0);
                locationClient.stop();
            }
        }
    }

    /**
     * Reached through the proxy for the two codes. Location starts locate(). Camera opens the
     * scanner with code 100, and onActivityResult turns that result into charging().
     */
    @PermissionsGranted({ACCESS_COARSE_LOCATION, CAMERA_REQUEST})
    public void granted(int requestCode) {
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION:
                locate();
                break;
            case CAMERA_REQUEST:
                startActivityForResult(CaptureActivity.class, 100);
                break;
        }
    }

    /**
     * Each case shows a dialog whose confirm button asks for the same permission again with the
     * same code. Dismissing the dialog any other way drops the request.
     */
    @PermissionsDenied({ACCESS_COARSE_LOCATION, CAMERA_REQUEST})
    public void denied(int requestCode) {
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION:
                new AlertDialog.Builder(getActivity())
                        .setMessage("定位权限申请：\n我们需要您开启定位权限，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Permissions4M.get(MapSFragment.this).requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION).requestCodes(ACCESS_COARSE_LOCATION).request();
                            }
                        })
                        .show();
                break;
            case CAMERA_REQUEST:
                new AlertDialog.Builder(getActivity())
                        .setMessage("相机权限申请：\n我们需要您开启相机权限，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Permissions4M.get(MapSFragment.this).requestPermissions(Manifest.permission.CAMERA).requestCodes(CAMERA_REQUEST).request();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Unlike denied(), the retry here is built with requestOnRationale(), after the fragment's own
     * explanation dialog.
     */
    @PermissionsCustomRationale({ACCESS_COARSE_LOCATION, CAMERA_REQUEST})
    public void customRationale(int requestCode) {
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION:
                new AlertDialog.Builder(getActivity())
                        .setMessage("定位权限申请：\n我们需要您开启定位权限，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Permissions4M.get(MapSFragment.this).requestOnRationale().requestPermissions(Manifest.permission.ACCESS_COARSE_LOCATION).requestCodes(ACCESS_COARSE_LOCATION).request();
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case CAMERA_REQUEST:
                new AlertDialog.Builder(getActivity())
                        .setMessage("相机权限申请：\n我们需要您开启相机权限，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Permissions4M.get(MapSFragment.this).requestOnRationale().requestPermissions(Manifest.permission.CAMERA).requestCodes(CAMERA_REQUEST).request();
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * The intent comes from Permissions4M. It is started with LOCATION_REQUEST or CAMERA_REQUEST,
     * so on return onActivityResult re-checks the permission and either carries on or asks again.
     */
    @PermissionsNonRationale({ACCESS_COARSE_LOCATION, CAMERA_REQUEST})
    public void nonRationale(int requestCode, final Intent intent) {
        switch (requestCode) {
            case ACCESS_COARSE_LOCATION:
                new AlertDialog.Builder(getActivity())
                        .setMessage("用户您好，我们需要您开启定位权限\n请点击前往设置页面，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(intent, LOCATION_REQUEST);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case CAMERA_REQUEST:
                new AlertDialog.Builder(getActivity())
                        .setMessage("用户您好，我们需要您开启相机权限\n请点击前往设置页面，来给您提供更好的服务")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startActivityForResult(intent, CAMERA_REQUEST);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The library gets the result first, so its proxy callbacks run. On this method's first
        // call only, a location result also triggers locate() or a new request directly. isFirst
        // is cleared by whichever result comes first, even a camera one.
        Permissions4M.onRequestPermissionsResult(this, requestCode, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isFirst) {
            isFirst = false;
            if (requestCode == ACCESS_COARSE_LOCATION && grantResults.length > 0) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locate();
                } else {
                    requestLocationPermissions();
                }
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 2 and 3 are returns from the permission settings page, 100 is the scanner, 200 the
        // recharge screen and 1315 the location settings page.
        if (requestCode == LOCATION_REQUEST) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                requestLocationPermissions();
            }
        }
        if (requestCode == CAMERA_REQUEST) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startActivityForResult(CaptureActivity.class, 100);
            } else {
                requestCameraPermissinos();
            }
        }
        // Only a successful scan with a non-empty SCAN_RESULT reaches charging(); an empty result
        // shows an error toast.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            //返回的文本内容
            String content = data.getStringExtra("SCAN_RESULT");
            if (content == null || content.equals("")) {
                ToastUtil.showShortToast(getActivity(), "出错了，请稍后重试");
            } else {
                charging(content);
            }
        }
        // Any return from the recharge screen, even a cancelled one, reloads the balance.
        if (requestCode == 200) {
            refresh();
        }
        // Only the permission is re-checked here, not whether GPS was actually switched on.
        if (requestCode == 1315) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                requestLocationPermissions();
            }
        }
    }

    //处理扫码结果
    private void charging(String text) {
        if (!NetworkUtil.checkNet(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "没有网了，请检查网络");
            return;
        }
        // The button shows the starting icon while the request is in flight. onFail and a success
        // without a lease record restore the idle icon; a lease record switches to the charging
        // icon.
        ivZxing.setImageResource(R.mipmap.icon_new_qidong);
        // The progress dialog is closed in onAfter, and in onFail as well.
        PromptUtil.showTransparentProgress(getActivity(), false);
        // The scanned text is sent as equipmentId, with usetype 1. A returned lease opens the
        // charging screen with that lease's own ids. The fragment's stored lease fields are
        // reloaded by chargeLog on the next resume.
        OkHttpUtils.post().tag(this).url(BaseURL.BASE_URL + "api/chargingpile/noChargingPile")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(getActivity()).getUser().getToken())
                .addParams("equipmentId", text).addParams("usetype", "1").build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String bean) {
                // Idle again unless a lease record comes back.
                ivZxing.setImageResource(R.mipmap.icon_new_first);
                ChargeVo chargeVo = JSON.parseObject(bean, ChargeVo.class);
                if (chargeVo == null) {
                    return;
                }
                ChargeInfo chargeInfo = chargeVo.getLeaselog();
                if (chargeInfo != null) {
                    //扫描确定，跳转充电界面
                    ivZxing.setImageResource(R.mipmap.icon_new_charging);
                    Intent intent = new Intent(getActivity(), ChargeingActivity.class);
                    intent.putExtra("id", chargeInfo.getId());
                    intent.putExtra("chargingpileId", chargeInfo.getChargingpileId());
                    intent.putExtra("type", chargeInfo.getChargingpiletype());
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(getActivity(), msg);
                ivZxing.setImageResource(R.mipmap.icon_new_first);
            }

            @Override
            public void onAfter(int code) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }


    /**
     * Returns 0.0 until a location is accepted; getCity returns null until then.
     */
    public double getCurrentLatitude() {
        return currentLatitude;
    }

    public double getCurrentLongitude() {
        return currentLongitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * Implemented by the host activity. screenPoint receives the centre, the distance in km, and
     * the free and price flags of a fetch.
     */
    public interface MyCallBack {
        void screenPoint(double lat, double lgt, int distance, int isFree, int isCharge);
    }

    //得到附近充电桩并添加进地图
    private void getPointByNet(double lat, double lgt, int distance, int isFree, int isCharge) {
        if (!NetworkUtil.checkNet(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "没网啦，请检查网络");
            return;
        }
        // The progress dialog is closed in onAfter whatever the outcome.
        PromptUtil.showTransparentProgress(getActivity(), false);
        RequestParams params = new RequestParams();
        params.add("lat", lat + "");
        params.add("lgt", lgt + "");
        // distance is given in km and sent in metres, so 3 becomes "3000".
        params.add("radius", distance * 1000 + "");
        params.add("ifFree", isFree + "");
        params.add("ifCharge", isCharge + "");
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL + "api/parking/nearbyPark")
                .params(params.getMap()).build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String bean) {
                PackVo nearVo = JSON.parseObject(bean, PackVo.class);
                if (nearVo == null) {
                    return;
                }
                // parkInfo is replaced even by an empty or null list, so marker periods index the
                // latest response. No markers are removed here, because the callers clear the map
                // before the request.
                parkInfo = nearVo.getParkInfo();
                if (parkInfo != null && parkInfo.size() > 0) {
                    addMarkers(parkInfo);
                } else {
                    //提示没有找到
                    ToastUtil.showShortToast(getActivity(), "您的附近没有找到充电桩");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.showShortToast(getActivity(), msg);

            }


            @Override
            public void onAfter(int code) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }


    /**
     * 添加标记
     */
    private void addMarkers(List<PackInfo> parkInfo) {
        // Each park's coordinates are converted with getLatlgt, and marker i gets period i + 1,
        // which the click listener maps back to index i.
        int size = parkInfo.size();
        for (int i = 0; i < size; i++) {
            PackInfo packInfo = parkInfo.get(i);
            setMarker(baiduMap, R.mipmap.icon_map_marker, getLatlgt(packInfo.getLat(), packInfo.getLgt()), i);
        }
    }

    //重新设置中心点
    public void resetCenter(LatLng latLng) {
        // Moves the camera to the point and keeps the current zoom.
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    //根据经纬度放置标志物
    public void setMarker(BaiduMap baiduMap, int iconResId, LatLng latLng, int i) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(iconResId);
        // Periods start at 1, and the click listener treats any period below 1 as not a park.
        OverlayOptions overlayOptions = new MarkerOptions().position(latLng).period(i + 1).icon(bitmapDescriptor).anchor(0.5f, 0.5f);
        baiduMap.addOverlay(overlayOptions);
    }

    /**
     * distance is a radius in metres, and each bound is strict: 1000 gives 16, 1001 gives 15, and
     * 500 or less gives 19.
     */
    private int getLevel(float distance) {
        if (distance > 10000)
            return 12;
        if (distance > 5000)
            return 13;
        if (distance > 2000)
            return 14;
        if (distance > 1000)
            return 15;
        if (distance > 500)
            return 16;
        return 19;
    }

    private LatLng getLatlgt(double lat, double lgt) {
        // 将GPS设备采集的原始GPS坐标转换成百度坐标
        CoordinateConverter converter = new CoordinateConverter();
        // Park coordinates from the server are treated as raw GPS and converted to Baidu
        // coordinates. Every park position used for markers, camera moves, distance and navigation
        // passes through here.
        converter.from(CoordinateConverter.CoordType.GPS);
        // 待转换坐标
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }

    /*测算距离*/
    private void setDistance(TextView tv, LatLng startLatlng, LatLng endLatLng) {
        // Distances of 1000 m or more show one decimal in km, so 1530 m gives 1.5km. Shorter
        // distances are truncated to whole metres, so 999.9 gives 999m.
        double distance = DistanceUtil.getDistance(startLatlng, endLatLng);
        if (distance >= 1000) {
            tv.setText("  " + String.format("%.1f", distance / 1000) + "km");
        } else {
            tv.setText("  " + (int) distance + "m");
        }
    }

    //刷新钱
    private void refresh() {
        if (!NetworkUtil.checkNet(getActivity())) {
            ToastUtil.showShortToast(getActivity(), "没网啦，请检查网络");
            return;
        }
        // Asks for page 1 with one record and operateTypes 1,2; only the account in the response
        // is used.
        final RequestParams params = new RequestParams(getActivity());
        params.add("pageNo", 1);
        params.add("pageSize", 1);
        params.add("operateTypes", "1,2");
        OkHttpUtils.post().tag(this)
                .url(BaseURL.BASE_URL + "api/account/queryByPage")
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(getActivity()).getUser().getToken())
                .params(params.getMap()).build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String bean) {
                WalletVo walletVo = JSON.parseObject(bean, WalletVo.class);
                if (walletVo == null) {
                    return;
                }
                walletVo.getAccountLogPage();
                AccoutInfo account = walletVo.getAccount();
                // The new balance is written into the stored login, which is the copy the scan
                // button's 30 check reads.
                Login login = SharePreUtil.getUserInfo(getActivity());
                AccountVo storedAccount = login.getAccount();
                storedAccount.setBalance(account.getBalance());
                login.setAccount(storedAccount);
                SharePreUtil.setUserInfo(getActivity(), login);
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtil.showShortToast(getActivity(), msg);
            }

            @Override
            public void onAfter(int code) {

            }
        });
    }

    /**
     * Puts the scan button back in its idle state. With finish at 1, the next tap goes through the
     * login, balance and camera checks.
     */
    public void appOut() {
        finish = 1;
        ivZxing.setImageResource(R.mipmap.icon_new_first);
    }
}
