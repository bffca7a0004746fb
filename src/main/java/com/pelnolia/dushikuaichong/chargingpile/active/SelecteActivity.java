/*
 * Maps four radio groups to a filter string and stores each group's checked position in the app
 * object. Positions are stored, not ids: initData checks the child at the saved position, and
 * onClick reads the position of each checked button. Place and free are sent as positions, while
 * the km and price positions are looked up in KM and PRICE.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.example.framelibrary.navigationbar.MyNavigationBar;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;

/**
 * Filter screen. 确定 returns result code 2 with "value" = "place,km,free,price"; the chosen option
 * of each group is kept in MyApplication so the screen reopens with it checked.
 */
public class SelecteActivity extends BaseActivity {
    // Values behind the km and price options, in layout order; 0 means no limit.
    private static final int[] KM = {0, 1, 3, 5, 10};
    private static final int[] PRICE = {0, 1, 2};

    private RadioGroup rgPlace, rgKm, rgFree, rgPrice;

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_selecte);
        new MyNavigationBar.Builder(this).setTitle("筛选").build();
    }

    @Override
    protected void initView() {
        rgPlace = viewById(R.id.rg_place);
        rgKm = viewById(R.id.rg_km);
        rgFree = viewById(R.id.rg_free);
        rgPrice = viewById(R.id.rg_price);
    }

    @Override
    protected void initData() {
        check(rgPlace, app.getCityStatus());
        check(rgKm, app.getFanweiStatus());
        check(rgFree, app.getFreeStatus());
        check(rgPrice, app.getMoneyStatus());
    }

    @Override
    protected void initClick() {
        viewById(R.id.tv_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int place = index(rgPlace);
        int km = index(rgKm);
        int free = index(rgFree);
        int price = index(rgPrice);
        app.setCityStatus(place);
        app.setFanweiStatus(km);
        app.setFreeStatus(free);
        app.setMoneyStatus(price);
        Intent intent = new Intent();
        // For example, positions 1, 2, 0, 1 give "1,3,0,1", because KM[2] is 3 and PRICE[1] is 1.
        intent.putExtra("value", place + "," + KM[km] + "," + free + "," + PRICE[price]);
        setResult(2, intent);
        finish();
    }

    private void check(RadioGroup group, int index) {
        // Assumes each group's children are exactly its radio buttons in layout order, so that a
        // position matches the KM and PRICE arrays.
        group.check(group.getChildAt(index).getId());
    }

    private int index(RadioGroup group) {
        // Turns the checked button's id back into its position among the group's children.
        return group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId()));
    }
}
