/*
 * Shows the service screen under a 服务 title bar and sends its two entries on: the bill entry opens
 * ApplyBillActivity and the other opens OpinionActivity. Both entries use this activity as their
 * click listener, and the remaining lifecycle hooks do nothing.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.view.View;

import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;

/**
 * Service hub: entries to the invoice application and to feedback.
 */
public class ServiceActivity extends BaseActivity {

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_service);
        new MyNavigationBar.Builder(this)
                .setTitle("服务")
                .build();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {
        viewById(R.id.tv_ac_service_bill).setOnClickListener(this);
        viewById(R.id.tv_ac_service_opinion).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click that is not the bill entry falls through to the feedback screen, so a third
        // view wired in initClick would also open OpinionActivity.
        if (v.getId() == R.id.tv_ac_service_bill) {
            startActive(ApplyBillActivity.class);
        } else {
            startActive(OpinionActivity.class);
        }
    }
}
