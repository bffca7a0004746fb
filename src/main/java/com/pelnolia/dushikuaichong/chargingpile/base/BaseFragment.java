/*
 * Fragment template. onCreateView runs initView, initData and initClick, then returns the view
 * field, so subclasses must assign view in initView or the fragment has no UI and viewById throws.
 * onDestroy cancels OkHttpUtils requests tagged with this fragment. finishAllActivity forwards to
 * the host only when that host is a BaseActivity; otherwise it does nothing.
 */
package com.pelnolia.dushikuaichong.chargingpile.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnolia.dushikuaichong.chargingpile.URL;
import com.zhy.http.okhttp.OkHttpUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener,URL {
    protected View view = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initView();
        initData();
        initClick();
        return view;
    }

    protected void finishAllActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity)
            ((BaseActivity)activity).finishAllActivity();
    }

    @Override
    public void onDestroy() {

        OkHttpUtils.getInstance().cancelTag(this);
        super.onDestroy();
    }

    protected abstract void initData();

    protected abstract void initView();

    protected abstract void initClick();

    protected void startActive(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    /**
     * Builds the Intent from the host activity, so it needs the fragment to be attached.
     */
    protected void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    /**
     * Searches only inside this fragment's own view, not the whole activity.
     */
    protected <T extends View> T viewById(int viewId) {
        return view.findViewById(viewId);
    }
}
