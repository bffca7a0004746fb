/*
 * Ends a charging session on the server and shows its summary (energy, cost, device id, duration
 * and battery percentage) beside the user's avatar. The session id, pile id and status arrive as
 * intent extras. initData passes them to endCharging, which first stops ChargingService and then
 * sends a GET to api/chargingpile/offChargingPile; the reply fills the text views. The finish
 * button just closes the screen. Helper methods resolve an implicit service intent, test whether a
 * service class is running, and format a count of seconds as hh:mm:ss.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.ChargingService;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.SharePreUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class ChargeEndActivity extends BaseActivity {

    private MyNavigationBar bar;
    private TextView tvComplite;
    private TextView tvDu;
    private TextView tvId;
    private TextView tvTime;
    private TextView tvQian;
    private RoundedImageView rivIcon;
    private TextView tvBaifeibi;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_charge_end);
        bar = new MyNavigationBar.Builder(this)
                .setTitle("充电结束")
                .build();
    }

    @Override
    protected void initView() {
        tvComplite = viewById(R.id.tv_ac_status_complite);
        tvDu = viewById(R.id.tv_ac_enddu);
        tvId = viewById(R.id.tv_ac_endid);
        tvTime = viewById(R.id.tv_ac_endtime);
        tvQian = viewById(R.id.tv_ac_endqian);
        rivIcon = viewById(R.id.riv_ac_charge_icon);
        tvBaifeibi=viewById(R.id.tv_baifeibi);

    }

    @Override
    protected void initData() {
        // ChargeingActivity sends status "1" when the user taps finish and "2" when the server
        // reports the session finished. endCharging forwards this value as the request's type
        // parameter.
        String id = getIntent().getStringExtra("id");
        String chargingpileId = getIntent().getStringExtra("chargingpileId");
        String status = getIntent().getStringExtra("status");
        endCharging(id,status,chargingpileId);
        // An empty avatar string, as stored after a 401 sign-out in CarActivity, selects the
        // bundled default header image instead of a URL.
        if (!SharePreUtil.getUserInfo(mContext).getUser().getHeadImg().equals("")) {
            Glide.with(mContext).load(SharePreUtil.getUserInfo(mContext).getUser().getHeadImg()).into(rivIcon);
        } else {
            Glide.with(mContext).load(R.mipmap.icon_header_login).into(rivIcon);
        }

    }

    private void endCharging(String id, String status, String chargingpileId) {
        // The service is stopped before the network check, so it stops even when the request below
        // is skipped for lack of network.
        stopService(new Intent(mContext, ChargingService.class));
        if (!NetworkUtil.checkNet(mContext)) {
            ToastUtil.showShortToast(mContext, "没有网了，请检查网络");
            return;
        }
        Log.e(TAG, "endCharging: ");
        PromptUtil.showTransparentProgress(mContext, false);
        OkHttpUtils
                .get()
                .tag(mContext)
                .url(BaseURL.BASE_URL + "api/chargingpile/offChargingPile")
                .addParams("id", id)
                .addParams("type", status)
                .addParams("chargingpileId", chargingpileId)
                .addParams("usetype", "1")
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        // The views change only when the reply parses and carries a non-null
                        // leaselog record. The energy and cost units and a percent sign for state
                        // of charge are appended here, so the server values arrive as bare
                        // numbers.
                        ChargeVo chargeVo = JSON.parseObject(s, ChargeVo.class);
                        if (chargeVo != null) {
                            ChargeInfo chargeInfo = chargeVo.getLeaselog();
                            if (chargeInfo != null) {
                                tvDu.setText(chargeInfo.getElectric() + "度");
                                tvQian.setText(chargeInfo.getProfit() + "元");
                                tvId.setText(chargeInfo.getDeviceid());
                                tvTime.setText(chargeInfo.getDuration());
                                tvBaifeibi.setText(chargeInfo.getSoc()+"%");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errorMg) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext, errorMg );
                    }

                    @Override
                    public void onAfter(int i) {
                        PromptUtil.closeTransparentDialog();
                    }
                });
    }

    @Override
    protected void initClick() {
        tvComplite.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only tvComplite is registered with this listener in initClick, so any click reaching
        // here comes from the finish button and simply closes the screen.
        finish();
    }

    /**
     * 根据隐式Intent生成显式Intent，找不到唯一的Service时返回null
     * context 上下文
     * implicitIntent intent
     */
    public Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        //根据隐式Intent,查询出所有注册的Service
        PackageManager pm = context.getPackageManager();
        // Lists the installed services whose intent filters match the implicit intent's action.
        // Any count other than one, including zero, makes the method return null, so callers must
        // check the result before use.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // 确保找到的Service只有一个
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        //获取该Service 的信息
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        // The copied intent keeps the original action and extras and adds the resolved package and
        // class. Newer Android versions reject implicit intents in startService and stopService,
        // so they need this explicit form.
        ComponentName component = new ComponentName(packageName, className);
        //根据Service 的信息创建一个新的Explicit Intent
        Intent explicitIntent = new Intent(implicitIntent);
        //设置组件
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningServices returns at most 30 entries, and on newer Android versions it only
        // lists the caller's own services. A service outside that list is reported as not running.
        // Matching is on the full class name.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Splits a seconds count into hours, minutes and seconds, adding a leading zero to any part
     * below 10. For 3725, hours is 1, and the remainder 125 gives 2 minutes and 5 seconds, so the
     * result is "01:02:05". Hours above 99 keep all their digits.
     */
    public String FormatMiss(long miss) {

        String hh = (miss / 3600) > 9 ? (miss / 3600) + "" : "0" + (miss / 3600);

        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;

        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;

        return hh + ":" + mm + ":" + ss;
    }
}
