/*
 * Template for the app's screens. onCreate registers the activity in the application's shared list
 * and locks portrait orientation. It then calls setContent, status-bar styling, initView, initData
 * and initClick in that order, so subclasses must set their layout in setContent before views are
 * looked up. onDestroy unregisters the activity and cancels OkHttpUtils requests tagged with it.
 * Helpers cover toolbar back navigation, starting activities by class, and typed view lookup.
 */
package com.pelnolia.dushikuaichong.chargingpile.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.example.srdlibrary.status.StatusBarUtils;
import com.pelnolia.dushikuaichong.chargingpile.URL;
import com.pelnolia.dushikuaichong.chargingpile.application.MyApplication;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener,URL {
    protected Context mContext;
    protected String TAG;

    protected MyApplication app;
    protected Toolbar toolbar;

    public static final int REQUEST_PERMISSTION_CODE = 10000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TAG = getClass().getSimpleName();
        super.onCreate(savedInstanceState);
        mContext = this;
        app = (MyApplication) getApplication();
        // Registering here is what lets MyApplication find, finish or report this activity as the
        // top one.
        app.activityList.add(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContent();

        StatusBarUtils.setStatusBarFontDark(this,true);

        initView();
        initData();
        initClick();


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The matching removal for the add in onCreate. Without it, finished activities would stay
        // in the shared list and be returned as the top activity.
        app.activityList.remove(this);

        // Requests made with this activity as their tag are cancelled along with the screen.
        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /**
     * close all activity
     */
    public void finishAllActivity() {
        // Finishes every registered activity, this one included. Entries leave the list later, in
        // their own onDestroy.
        for (Activity activity : app.activityList) {
            if (activity != null)
                activity.finish();
        }
    }

    protected abstract void initData();
    protected abstract void initView();
    protected abstract void setContent();
    protected abstract void initClick();

    /**
     * A null toolbar is ignored; otherwise the navigation icon closes this screen.
     */
    protected void setNavigationFinish(Toolbar toolbar) {
        if (toolbar != null)
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
    }

    protected void setNavigationHomeAsUp(boolean isHomeAsUp) {
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(isHomeAsUp);
    }

    protected void startActive(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startActiveForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /**
     * Asking for the wrong view type throws ClassCastException at the assignment.
     */
    protected <T extends View> T viewById(int viewId){
        // The return type is inferred from the assignment target, so no explicit cast is written
        // at the call site.
        return findViewById(viewId);
    }

    protected BaseActivity getThisContext() {
        return this;
    }

    /**
     * 设置顶部内边距
     */
    public void setPaddingTop(int top) {
        ((ViewGroup) findViewById(android.R.id.content)).setPadding(0,top,0,0);
    }
}
