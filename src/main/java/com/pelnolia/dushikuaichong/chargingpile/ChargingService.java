/*
 * Polls the charging-record endpoint on a main-looper Handler while the service is started and
 * passes each parsed record to EventBus subscribers. onStartCommand stores the two ids and
 * restarts the schedule. The runnable sends a request and then reposts itself, so polling goes on
 * until onDestroy clears the handler and cancels the requests tagged with this service.
 */
package com.pelnolia.dushikuaichong.chargingpile;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseURL;
import com.pelnolia.dushikuaichong.chargingpile.requestutils.ResultCallBack;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeInfo;
import com.pelnolia.dushikuaichong.chargingpile.vo.ChargeVo;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Started by ChargeingActivity with the lease ids ("id", "chargingpileId"). Every 20 s it queries
 * the charging record and posts the ChargeInfo on the EventBus; it stops itself at finish 2.
 */
public class ChargingService extends Service {
    /**
     * Uses the main looper, so scheduling and reposting happen on the UI thread; only the HTTP
     * work is handed to OkHttpUtils.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private String mId = "";
    private String chargingpileId = "";
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            chargeLog();
            // The next poll is reposted right after the request is sent, not after its answer
            // arrives, so the 20 s interval counts from send to send.
            mHandler.postDelayed(this, 20000);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A later start with new extras replaces both ids; a null intent keeps the ids from
            // before.
            mId = intent.getStringExtra("id");
            chargingpileId = intent.getStringExtra("chargingpileId");
        }
        // The activity has just loaded the record itself, so the first poll waits 20 s.
        mHandler.removeCallbacks(mRunnable);
        mHandler.postDelayed(mRunnable, 20000);
        // With START_NOT_STICKY the service is not recreated after its process is killed, so
        // polling runs only after an explicit start.
        return START_NOT_STICKY;
    }

    private void chargeLog() {
        OkHttpUtils.get().tag(this).url(BaseURL.BASE_URL + URL.CHARGE_LOG)
                .addParams("id", mId)
                .addParams("chargingpileId", chargingpileId)
                .build().execute(new ResultCallBack() {
            @Override
            public void onSuccess(String s) {
                ChargeVo chargeVo = JSON.parseObject(s, ChargeVo.class);
                // A reply without leaselog is skipped, and the next scheduled poll still runs.
                if (chargeVo == null || chargeVo.getLeaselog() == null) {
                    return;
                }
                ChargeInfo chargeInfo = chargeVo.getLeaselog();
                EventBus.getDefault().post(chargeInfo);
                if (chargeInfo.getFinish() == 2) {
                    // stopSelf leads to onDestroy, which removes the runnable that is already
                    // pending.
                    stopSelf();
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onAfter(int id) {
            }
        });
    }

    @Override
    public void onDestroy() {
        // The null token removes every pending callback and message, which ends the poll loop.
        mHandler.removeCallbacksAndMessages(null);
        // Cancels any request still in flight that chargeLog tagged with this service.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Start-only service; binding returns null.
        return null;
    }
}
