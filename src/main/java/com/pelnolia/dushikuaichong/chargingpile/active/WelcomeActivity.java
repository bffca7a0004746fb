/*
 * Shows the welcome images as pages of a ViewPager, building one ImageView per entry of IMAGES in
 * array order. The views are created once in initData and handed to WelcomeAdapter together with
 * this activity, and what a page does when clicked is left to that adapter. The remaining hooks do
 * nothing.
 */
package com.pelnolia.dushikuaichong.chargingpile.active;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.adapter.WelcomeAdapter;
import com.pelnolia.dushikuaichong.chargingpile.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: pages through the welcome images; a click on the last one opens MainActivity
 * (WelcomeAdapter).
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Page order follows this array, so adding an entry adds a page.
     */
    private static final int[] IMAGES = {R.mipmap.welcome_1, R.mipmap.welcome_2, R.mipmap.welcome_3};

    @Override
    protected void setContent() {
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        List<ImageView> views = new ArrayList<>();
        for (int image : IMAGES) {
            ImageView imageView = new ImageView(this);
            // FIT_XY stretches each image to fill its page without keeping the aspect ratio.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(image);
            views.add(imageView);
        }
        ViewPager viewPager = viewById(R.id.vp_ac_welcome);
        viewPager.setAdapter(new WelcomeAdapter(views, this));
    }

    @Override
    protected void initClick() {

    }

    @Override
    public void onClick(View v) {

    }
}
