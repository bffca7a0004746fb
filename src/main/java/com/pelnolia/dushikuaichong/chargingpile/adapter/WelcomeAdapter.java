/*
 * Pages through a fixed list of ImageViews. Each view is added to the pager container when
 * instantiated and removed when destroyed, and the ImageView itself is the page key, so
 * isViewFromObject compares by identity. Only the last page gets a click handler: it opens
 * MainActivity and finishes the hosting context, which therefore must be an Activity or the cast
 * throws.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnolia.dushikuaichong.chargingpile.MainActivity;

import java.util.List;

public class WelcomeAdapter extends PagerAdapter {
    private List<ImageView> viewList;

    private Context mContext;

    public WelcomeAdapter(List<ImageView> viewList, Context mContext) {
        this.viewList = viewList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        // Both branches give the list size, so an empty list simply yields 0 pages.
        return viewList.size() == 0 ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public ImageView instantiateItem(ViewGroup container, final int position) {
        // The same ImageView instance is added each time this page is created. It must have no
        // parent at that moment, otherwise addView throws, which is why destroyItem removes it.
        ImageView imageView = viewList.get(position);
        container.addView(imageView);

        if (position == viewList.size() - 1) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    ((Activity) mContext).finish();
                }
            });
        }
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));
    }
}
