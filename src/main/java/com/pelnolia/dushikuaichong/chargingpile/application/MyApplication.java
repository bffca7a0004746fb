/*
 * Holds process-wide state. At startup it installs multidex, initializes the map SDK, and
 * registers a shared HTTP client with 20-second timeouts, persistent cookies and request logging.
 * A static list of live activities is filled and emptied by BaseActivity's onCreate and onDestroy.
 * The helpers here look up or finish entries in that list by class-name substring. It also stores
 * the current location, chosen address, city and four integer filter selections that screens read
 * and write.
 */
package com.pelnolia.dushikuaichong.chargingpile.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.cookie.CookieJarImpl;
import com.zhy.http.okhttp.cookie.store.PersistentCookieStore;
import com.zhy.http.okhttp.log.LoggerInterceptor;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {
    /**
     * Created in onCreate, so it is null before that, and getTopActivity would throw. Entries are
     * kept in creation order, the newest last.
     */
    public static ArrayList<Activity> activityList;

    /**
     * Assigned in onCreate; getApp returns null until then.
     */
    private static MyApplication application;

    //全局变量
    public static int CODE = -1;

    //经纬度
    private LatLng latLng = new LatLng(0,0);
    //选择地址
    private String addStr = "";
    //当前城市
    private String city;

    //行政区Id
    private int cityStatus = 0;
    //范围
    private int fanweiStatus = 0;
    //空闲
    private int freeStatus = 0;
    //价格
    private int moneyStatus = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate and before any class from a secondary dex is
        // needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        activityList = new ArrayList<>();
        application = this;
        //初始化baidu地图sdk
        SDKInitializer.initialize(this);

        int timeoutMs = 20000;
        // getApp() is usable here only because application was assigned a few lines above.
        CookieJarImpl cookieJar = new CookieJarImpl(new PersistentCookieStore(getApp()));
        // 使用系统默认的证书校验
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new LoggerInterceptor("OkHttpUtils", true))
                .build();
        // Every later OkHttpUtils request goes through this client, with its cookies, timeouts and
        // logging.
        OkHttpUtils.initClient(okHttpClient);

    }

    /**
     * 关闭除指定Activity以外的所有Activity
     */
    public synchronized void finishAllActivity(String className) {
        // Matching is by substring of the fully qualified class name, so "Main" spares every
        // activity whose name contains "Main". A null or empty className finishes nothing.
        synchronized (activityList) {
            for (Activity activity : activityList) {
                if (!TextUtils.isEmpty(className) && activity.getClass().getName().indexOf(className) < 0)
                    activity.finish();
            }
        }
    }

    /**
     * 关闭所有Activity
     */
    public synchronized void finishAllActivity() {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                activity.finish();
            }
        }
    }

    /**
     * 获取指定名字的Activity对象
     */
    public synchronized Activity getActivityForName(String className) {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // The oldest matching activity in the list is returned first. A null className
                // makes indexOf throw.
                if (activity.getClass().getName().indexOf(className) >= 0) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * 关闭指定名字的Activity
     */
    public synchronized boolean finishActivity(String className) {
        synchronized (activityList) {
            for (Activity activity : activityList) {
                // Only the first match is finished, returning true; if nothing matches, false is
                // returned.
                if (activity.getClass().getName().indexOf(className) >= 0) {
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取实例
     */
    public static MyApplication getApp() {
        return application;
    }

    public static Activity getTopActivity() {
        // The last-added entry counts as the top. Destroyed activities are removed from the list,
        // so the top is the newest still-living one.
        if (activityList.isEmpty()) {
            return null;
        }
        return activityList.get(activityList.size() - 1);
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public String getAddStr() {
        // Callers get "" rather than null even after setAddStr(null).
        return addStr == null ? "" : addStr;
    }

    public void setAddStr(String addStr) {
        this.addStr = addStr;
    }

    public void setCity(String city){
        this.city = city;
    }
    public String getCity(){
        return city == null ? "" : city;
    }

    public int getCityStatus() {
        return cityStatus;
    }

    public void setCityStatus(int cityStatus) {
        this.cityStatus = cityStatus;
    }

    public int getFanweiStatus() {
        return fanweiStatus;
    }

    public void setFanweiStatus(int fanweiStatus) {
        this.fanweiStatus = fanweiStatus;
    }

    public int getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(int freeStatus) {
        this.freeStatus = freeStatus;
    }

    public int getMoneyStatus() {
        return moneyStatus;
    }

    public void setMoneyStatus(int moneyStatus) {
        this.moneyStatus = moneyStatus;
    }
}
