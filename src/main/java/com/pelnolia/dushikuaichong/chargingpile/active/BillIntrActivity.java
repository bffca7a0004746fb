/*
 * Static screen that sets its layout and a titled navigation bar. It loads no data, and its click
 * and init hooks do nothing.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.view.View;

import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;

public class BillIntrActivity extends BaseActivity {





    @Override
    protected void setContent() {
        setContentView(R.layout.activity_bill_intr);
    }

    @Override
    protected void initView() {
        //头部
        new MyNavigationBar.Builder(this).setTitle("开票说明").build();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }
}
