/*
 * Hosts the portal screen: a pager with a map page and a list page, plus a filter button, a page
 * toggle and a search entry. Filter results arrive through onActivityResult and map data through
 * the screenPoint callback. Both land in the lat, lgt, mRadius, isFree and isCharge fields, which
 * the toggle copies into the list page's arguments before switching to it. On each resume with a
 * stored token, the account is checked on a background thread. A result code of 88 clears the
 * stored login and posts appOut and logout over EventBus, which this activity also subscribes to
 * so the map page can react.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.example.srdlibrary.status.StatusBarUtils;
import com.pelnolia.dushikuaichong.chargingpile.active.SearchActivity;
import com.pelnolia.dushikuaichong.chargingpile.active.SelecteActivity;
import com.pelnolia.dushikuaichong.chargingpile.adapter.ExchangeAdapter;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.custom.CanScrollViewPager;
import com.pelnolia.dushikuaichong.chargingpile.fragment.ListFragment;
import com.pelnolia.dushikuaichong.chargingpile.fragment.MapSFragment;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.StringUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.AccountVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.pelnolia.dushikuaichong.chargingpile.vo.Login;
import com.pelnolia.dushikuaichong.chargingpile.vo.RigestVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//门户主页

public class MainActivity extends BaseActivity implements MapSFragment.MyCallBack {

    private ImageView mIvSelecte;
    private TextView mTvExchange;
    private TextView mTvSearch;
    private CanScrollViewPager mVpAcMain;
    private ExchangeAdapter mAdapter;
    private List<Fragment> datas = new ArrayList<>();
    private MapSFragment mapFragment;
    private ListFragment listFragment;
    private int status = 0;
    /**
     * Index of the selected pager page, 0 for the map and 1 for the list. The page-change listener
     * set in initData keeps it current, and the toggle and onNewIntent read it.
     */
    private int mPosition = 0;

    /**
     * Filter values handed to the list page; these defaults stand until screenPoint or a filter
     * result overwrites them.
     */
    private int mRadius = 1000;
    private int isFree = 0;
    private int isCharge = 0;
    /**
     * Request code for the filter screen; onActivityResult accepts a result for it only when the
     * result code is 2.
     */
    public static final int SELECTE_CODE = 1;
    /**
     * Search centre passed to the list page. It stays 0 until screenPoint runs or a filter result
     * whose first part is "0" or "1" sets it.
     */
    private double lat = 0;
    private double lgt = 0;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_main);
        StatusBarUtils.setStatusBarFontDark(this, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The activity returns to the map page before recentring, so the toggle label is reset to
        // match.
        if (mPosition != 0) {
            mVpAcMain.setCurrentItem(0);
            mTvExchange.setText("列表");
        }
        // These locals shadow the fields, so recentring the map here leaves the centre handed to
        // the list page unchanged; a missing extra yields 0.
        double lat = intent.getDoubleExtra("lat", 0);
        double lgt = intent.getDoubleExtra("lgt", 0);
        mapFragment.resetCenter(new LatLng(lat, lgt));

    }

    @Override
    protected void initView() {
        mIvSelecte = viewById(R.id.iv_ac_main_selecte);
        mTvExchange = viewById(R.id.tv_ac_main_exchange);
        mTvSearch = viewById(R.id.tv_ac_main_search);
        mVpAcMain = viewById(R.id.vp_ac_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty token means no login, so the check is skipped. Once appOut stores an empty
        // token, later resumes stop checking.
        if (!SharePreUtil.getUserInfo(this).getUser().getToken().equals("")) {
            checkProhibit();
        }
    }

    private void checkProhibit() {
        // Without network the check is dropped silently and is tried again on the next resume.
        if (!NetworkUtil.checkNet(mContext)) return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                OkHttpUtils.post().url(BaseURL.BASE_URL + URL.IFPROHIBIT)
                        .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                        .build().execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String response) {

                    }


                    @Override
                    public void onFail(int code, String msg) {
                        // Only code 88 is acted on and other failures are ignored. The logout and
                        // toast are moved onto the main thread with runOnUiThread.
                        if (code == 88) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Since this runs on the main thread, EventBus delivers
                                    // "appOut" to the MAIN-mode subscriber below at once, so
                                    // mapFragment.appOut() runs before the stored login is
                                    // cleared.
                                    EventBus.getDefault().post("appOut");
                                    appOut();
                                    ToastUtil.showLongToast(MainActivity.this, "您的账号已被系统禁用，请联系客服");

                                }
                            });
                        }
                    }

                    @Override
                    public void onAfter(int code) {

                    }
                });

            }
        }).start();
    }

    /**
     * Overwrites the stored login with an empty user and a zero balance, which onResume reads as
     * logged out. It then posts "logout" for other subscribers; this activity's own subscriber
     * ignores that string.
     */
    private void appOut() {
        Login userInfo = new Login();
        RigestVo user = new RigestVo();
        AccountVo account = new AccountVo();
        user.setNickname("");
        user.setToken("");
        user.setHeadImg("");
        user.setUsername("");
        account.setBalance(0.00f);
        userInfo.setAccount(account);
        userInfo.setUser(user);
        SharePreUtil.setUserInfo(this, userInfo);
        EventBus.getDefault().post("logout");
    }

    private void chargeLog() {

        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL + URL.CHARGE_LOG)
                .addHeader("Authorization", "Bearer " + SharePreUtil.getUserInfo(mContext).getUser().getToken())
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String response) {
                ChargeVo chargeVo = JSON.parseObject(response, ChargeVo.class);
                if (chargeVo != null) {
                    ChargeInfo info = chargeVo.getLeaselog();
                    if (info != null) {
                        if (info.getFinish() == 0) {
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                PromptUtil.closeTransparentDialog();
                ToastUtil.showShortToast(mContext, msg);
            }

            @Override
            public void onAfter(int code) {
                PromptUtil.closeTransparentDialog();
            }
        });
    }

    @Override
    protected void initData() {
        MyApplication.CODE = 0;
        // EventBus throws if the same subscriber registers twice, so registration is guarded, and
        // onDestroy unregisters the same way.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mVpAcMain.setEnable(false);
        mapFragment = new MapSFragment();
        listFragment = new ListFragment();
        // The adding order fixes the page indexes, map at 0 and list at 1, which the mPosition
        // checks in onClick and onNewIntent rely on.
        datas.add(mapFragment);
        datas.add(listFragment);
        mAdapter = new ExchangeAdapter(getSupportFragmentManager(), datas);
        mVpAcMain.setAdapter(mAdapter);
        mVpAcMain.setCurrentItem(0);
        mVpAcMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initClick() {
        mIvSelecte.setOnClickListener(this);
        mTvExchange.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ac_main_selecte:
                startActiveForResult(SelecteActivity.class, SELECTE_CODE);
                // An open marker layout on the map is closed when leaving for the filter screen.
                if (mapFragment.rlMarkerStatus == 1){
                    mapFragment.closeLayout();
                }
                break;
            case R.id.tv_ac_main_exchange:
                if (mPosition == 0) {
                    // A latitude or longitude of exactly 0 counts as no location fix, so the
                    // switch to the list is refused with no message.
                    if (mapFragment.getCurrentLatitude() == 0 || mapFragment.getCurrentLongitude() == 0) {
                        //定位未成功，无法搜索列表
                        return;
                    }
                    // The list page gets the stored filter centre in lat and lgt, not the live map
                    // location. For example, after screenPoint(30.5, 114.3, 2000, 1, 0) the bundle
                    // carries those five values.
                    Bundle bundle = new Bundle();
                    bundle.putDouble("lat", lat);
                    bundle.putDouble("lgt", lgt);
                    bundle.putInt("radius", mRadius);
                    bundle.putInt("isFree", isFree);
                    bundle.putInt("isCharge", isCharge);
                    listFragment.setArguments(bundle);
                    mVpAcMain.setCurrentItem(1);
                    mTvExchange.setText("地图");
                    //判断Marker是否置顶
                    if (mapFragment.rlMarkerStatus == 1) {
                        mapFragment.closeLayout();
                    }

                } else {
                    mVpAcMain.setCurrentItem(0);
                    mTvExchange.setText("列表");
                }
                break;
            case R.id.tv_ac_main_search:
                // Search is seeded with the live map location and city rather than with the filter
                // centre.
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("lat", mapFragment.getCurrentLatitude());
                intent.putExtra("lgt", mapFragment.getCurrentLongitude());
                intent.putExtra("city", mapFragment.getCity());
                startActivity(intent);
                break;
        }
    }

    @Override
    public void screenPoint(double lat, double lgt, int radius, int isFree, int isCharge) {
        this.lat = lat;
        this.lgt = lgt;
        this.mRadius = radius;
        this.isFree = isFree;
        this.isCharge = isCharge;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A filter result needs this request code, result code 2 and non-null data; otherwise
        // nothing changes and the call goes straight to the superclass.
        if (requestCode == SELECTE_CODE && resultCode == 2 && data != null) {
            String returnValue = data.getStringExtra("value");
            mapFragment.setMessage(returnValue);
            listFragment.setMessage(returnValue);
            // breakString must yield at least four parts: index 0 chooses whether to relocate, and
            // indexes 1 to 3 are radius, isFree and isCharge. Fewer parts throw
            // IndexOutOfBoundsException, and a non-numeric part throws NumberFormatException.
            ArrayList<String> strings = StringUtil.breakString(returnValue);
            mRadius = Integer.valueOf(strings.get(1));
            isFree = Integer.valueOf(strings.get(2));
            isCharge = Integer.valueOf(strings.get(3));
            //只有"0"和"1"两种情况会重新定位，其他情况仍然使用上一次定位的地址
            String firstNum = strings.get(0);
            if (firstNum.equals("0") || firstNum.equals("1")) {
                lat = mapFragment.getCurrentLatitude();
                lgt = mapFragment.getCurrentLongitude();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While rlMarkerStatus is 1, any key, Back included, only closes the marker layout and is
        // consumed, so the activity stays open.
        if (mapFragment.rlMarkerStatus == 1) {
            mapFragment.closeLayout();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appOut(String event) {
        if (event.equals("appOut")) {
            mapFragment.appOut();
        }
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }



}
