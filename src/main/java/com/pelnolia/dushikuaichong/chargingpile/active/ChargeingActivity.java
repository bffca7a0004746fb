/*
 * Shows a charging session while it runs and hands off to ChargeEndActivity when it ends. initData
 * takes the session and pile ids from the intent, starts ChargingService through an implicit
 * action resolved to an explicit intent, and fetches the session record from
 * api/chargingpile/selChargingPile. A Handler repeats that fetch every 20 seconds while the screen
 * is resumed. ChargeInfo events on the default EventBus refresh the same views, and the "appOut"
 * string event stops the service. If the server reports finish code 2 or the user taps finish, the
 * end screen opens with the ids and a status, and this screen closes.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.ChargingService;
import com.pelnolia.dushikuaichong.chargingpile.MainActivity;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.utils.NetworkUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.PromptUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.utils.ToastUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeingActivity extends BaseActivity {
    private MyNavigationBar bar;
    private TextView tvStatus;
    private TextView tvComplite;
    private TextView tvMoney;
    private TextView tvTime;
    private TextView tvDianliu;
    private TextView tvDianya;
    private TextView tvGonglv;
    private Chronometer timer;
    private TextView tvFeiyong;
    private TextView tvShichang;
    private ChargeInfo chargeInfo;
    private TextView tvEp;
    private TextView tvSp;


    private int status = 0;
    /**
     * Copied from MyApplication.CODE in initData. A value of -1 sends the user to MainActivity
     * instead of loading a session.
     */
    private int code = 0;
    private float dianliang = 0.00f;
    private float money = 0.00f;
    /**
     * Holds the session id. It starts from the intent extra and is overwritten with the id in each
     * record fetched by chargeLog. This is the id the finish button sends to ChargeEndActivity.
     */
    private String mId = "";
    private String chargingpileId = "";
    private Handler mHandler=new Handler();
    // 每20秒刷新一次充电记录
    private Runnable mRunnable=new Runnable() {
        @Override
        public void run() {
            // The runnable re-posts itself after starting each fetch, which keeps the cycle going.
            // The next tick is scheduled without waiting for the reply to arrive.
            chargeLog(chargingpileId,mId);
            mHandler.postDelayed(this,20000);
        }
    };
    int i=1;
    /**
     * Stays true until the first fetch finishes. Only that fetch shows the blocking progress
     * dialog, so the 20-second refreshes update the screen silently.
     */
    private boolean isFirst=true;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_charge_status);
        bar = new MyNavigationBar.Builder(this)
                .setTitle("充电中")
                .build();
    }

    int x=0;
    @Override
    protected void initView() {
        tvStatus = viewById(R.id.tv_ac_status);
        tvComplite = viewById(R.id.tv_ac_status_complite);
        tvMoney = viewById(R.id.tv_ac_charge_money);
        tvTime = viewById(R.id.tv_ac_charging);
        tvDianliu = viewById(R.id.tv_ac_charge_dianliu);
        tvDianya = viewById(R.id.tv_ac_charge_dianya);
        tvGonglv = viewById(R.id.tv_ac_charge_gonglv);
        tvFeiyong=viewById(R.id.tv_feiyong);
        tvShichang=viewById(R.id.tv_shichang);
        tvEp=viewById(R.id.tv_ep);
        tvSp=viewById(R.id.tv_sp);
    }

    @Override
    protected void initData() {
        code = MyApplication.CODE;
        if (code == -1) {
            startActive(MainActivity.class);
        } else {
            // Without an id extra, nothing is loaded and no service is started, so the views keep
            // their layout values.
            if(getIntent().getStringExtra("id")!=null){
                String id=getIntent().getStringExtra("id");
                mId=id;
                chargingpileId=getIntent().getStringExtra("chargingpileId");
                type=getIntent().getIntExtra("type",0);
                // The pile id extra is read without a null check, so it must be present whenever
                // the id extra is. An empty id or pile id is rejected with a toast, and the screen
                // closes before any service or request starts.
                if(chargingpileId.equals("")||mId.equals("")){
                    ToastUtil.showShortToast(mContext,"参数有误");
                    finish();
                    return;
                }
                Log.e("srdtag", "initData: " );
                // The service is resolved from its action through
                // createExplicitFromImplicitIntent. If zero or several services match, no service
                // is started, but the first fetch below still runs.
                Intent service = createExplicitFromImplicitIntent(mContext, new Intent("com.example.user.FIRST_SERVICE"));
                if (service != null) startService(service.putExtra("id", mId).putExtra("chargingpileId", chargingpileId));
                    chargeLog(chargingpileId, id);
                }

            }
        }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume schedules the first periodic refresh 20 seconds later; the initial fetch
        // comes from initData. Because onPause clears the queue, resuming again does not stack a
        // second cycle.
        mHandler.postDelayed(mRunnable,20000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending callback and message on this Handler, which stops the
        // refresh cycle while the screen is hidden.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void chargeLog(String chargingpileId, String id) {
        if(!NetworkUtil.checkNet(mContext)){
            ToastUtil.showShortToast(mContext,"没有网了，请检查网络");
            return;
        }
        if(isFirst){
            PromptUtil.showTransparentProgress(mContext,false);
        }
        OkHttpUtils
                .get()
                .tag(this)
                .url(BaseURL.BASE_URL + "api/chargingpile/selChargingPile")
                .addParams("id", id)
                .addParams("chargingpileId", chargingpileId)
                .build()
                .execute(new ResultCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        ChargeVo chargeVo = JSON.parseObject(s, ChargeVo.class);
                        if (chargeVo != null) {
                            ChargeInfo chargeInfo = chargeVo.getLeaselog();
                            if(chargeInfo!=null){
                                // Finish code 2 opens the end screen with status "2" and the
                                // server's ids, then closes this screen. The view updates below
                                // still run for this last reply.
                                if(chargeInfo.getFinish()==2){
                                    Intent intent=new Intent(mContext,ChargeEndActivity.class);
                                    intent.putExtra("id",chargeInfo.getId());
                                    intent.putExtra("chargingpileId",chargeInfo.getChargingpileId());
                                    intent.putExtra("status","2");
                                    startActivity(intent);
                                    finish();
                                }
                                // Adopting the server's id here means a later tap on finish sends
                                // the id the server returned, not the one from the intent.
                                mId=chargeInfo.getId();
                                tvMoney.setText(chargeInfo.getConsumption());
                                tvStatus.setText(chargeInfo.getSoc()+"%");
                                tvTime.setText(TimeUtil.formatTimeInMillis(chargeInfo.getRemaining(),"yyyy-MM-dd HH:mm:ss"));
                                tvFeiyong.setText(chargeInfo.getProfit());
                                tvShichang.setText(chargeInfo.getDuration());
                                tvDianliu.setText(chargeInfo.getCurrent());
                                tvDianya.setText(chargeInfo.getVoltage());
                                tvGonglv.setText(chargeInfo.getPower());
                                tvEp.setText(chargeInfo.getNowep());
                                tvSp.setText(chargeInfo.getNowsp());

                            }
                        }
                    }

                    @Override
                    public void onFail(int errorNo, String errorMg) {
                        PromptUtil.closeTransparentDialog();
                        ToastUtil.showShortToast(mContext,errorMg);
                    }

                    @Override
                    public void onAfter(int i) {
                        // The dialog is closed only after the first request, because later
                        // refreshes never open one. onFail closes it as well, whichever request
                        // failed.
                        if(isFirst){
                            PromptUtil.closeTransparentDialog();
                            isFirst=false;
                        }
                    }
                });

    }

    @Override
    protected void initClick() {
        tvComplite.setOnClickListener(this);
    }

    private int type;

    @Override
    public void onClick( View view) {
        // Only tvComplite is registered, so the switch has a single case. It opens
        // ChargeEndActivity with status "1" and the current ids, and that screen then stops the
        // service and ends the session on the server.
        if(view==null){
            return;
        }
        switch (view.getId()) {
            case R.id.tv_ac_status_complite:
                Intent intent=new Intent(mContext,ChargeEndActivity.class);
                intent.putExtra("id",mId);
                intent.putExtra("chargingpileId",chargingpileId);
                intent.putExtra("status","1");
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the isRegistered check keeps the
        // subscriber from being registered twice. Unregistration waits until onDestroy, so events
        // still arrive while the screen is stopped.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }



    public boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Checks at most 30 running services by full class name. appOut uses this result to decide
        // whether the service needs stopping.
        List<ActivityManager.RunningServiceInfo> serviceList= activityManager.getRunningServices(30);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)==true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Receives ChargeInfo records posted to the default EventBus on the main thread, so the views
     * can be written directly. Unlike the polling path, finish code 2 stops ChargingService here
     * before opening the end screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMsg(ChargeInfo chargeInfo){
        if(chargeInfo!=null){
            if(chargeInfo.getFinish()==2){
                stopService(new Intent(mContext, ChargingService.class));
                Intent intent=new Intent(mContext,ChargeEndActivity.class);
                intent.putExtra("id",chargeInfo.getId());
                intent.putExtra("chargingpileId",chargeInfo.getChargingpileId());
                intent.putExtra("status","2");
                startActivity(intent);
                finish();
            }
            // These updates match onSuccess in chargeLog field for field, so both sources leave
            // the screen in the same state. mId is not updated on this path.
            tvMoney.setText(chargeInfo.getConsumption());
            tvStatus.setText(chargeInfo.getSoc()+"%");
            tvTime.setText(TimeUtil.formatTimeInMillis(chargeInfo.getRemaining(),"yyyy-MM-dd HH:mm:ss"));
            tvFeiyong.setText(chargeInfo.getProfit());
            tvShichang.setText(chargeInfo.getDuration());
            tvDianliu.setText(chargeInfo.getCurrent());
            tvDianya.setText(chargeInfo.getVoltage());
            tvGonglv.setText(chargeInfo.getPower());
            tvEp.setText(chargeInfo.getNowep());
            tvSp.setText(chargeInfo.getNowsp());
        }
    }

    /**
     * Receives every String posted to the default EventBus, but only "appOut" triggers any action.
     * CarActivity posts it when a request returns 401.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void appOut(String status) {
        if (status.equals("appOut")) {
            if (isServiceRunning(mContext, "com.pelnolia.dushikuaichong.chargingpile.ChargingService") == true) {
                Intent intent = new Intent();
                intent.setAction("com.example.user.FIRST_SERVICE");
                // The action is resolved to an explicit intent because stopService needs an
                // explicit component to find the service.
                intent = new Intent(createExplicitFromImplicitIntent(mContext, intent));
                stopService(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.e("srdtag", "onDestroy: " );
        // The check matches the one in onStart, so unregistering only happens when a registration
        // is still active.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
    /**
     * 根据隐式Intent生成显式Intent，找不到唯一的Service时返回null
     * context 上下文
     * implicitIntent intent
     */
    public Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        //根据隐式Intent,查询出所有注册的Service
        PackageManager pm = context.getPackageManager();
        // Lists the services whose intent filters match the action. Any count other than one makes
        // the method return null, and callers such as initData then skip starting the service.
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // 确保找到的Service只有一个
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        //获取该Service 的信息
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packageName, className);
        //根据Service 的信息创建一个新的Explicit Intent
        Intent explicitIntent = new Intent(implicitIntent);
        //设置组件
        explicitIntent.setComponent(component);
        return explicitIntent;
    }



}
