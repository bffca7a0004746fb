/*
 * Empty Activity subclass that adds no behaviour of its own.
 */
package com.pelnolia.dushikuaichong.chargingpile.baidudemo;

import android.app.Activity;

public class BNDemoGuideActivity extends Activity {

}
