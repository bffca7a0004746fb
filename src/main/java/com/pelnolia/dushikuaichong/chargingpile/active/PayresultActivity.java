/*
 * Shows the payment result layout and nothing else; it holds no logic, data or navigation of its
 * own.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnolia.dushikuaichong.chargingpile.R;

public class PayresultActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
    }
}
