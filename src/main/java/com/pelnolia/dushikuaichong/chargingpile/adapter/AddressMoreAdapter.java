/*
 * Binds Baidu map search results (PoiInfo) into list rows, showing each place's name and address
 * in the layout_address_more row.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;

import com.baidu.mapapi.search.core.PoiInfo;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;

import java.util.List;

public class AddressMoreAdapter extends CommonRecyclerAdapter<PoiInfo> {

    public AddressMoreAdapter(Context context, List<PoiInfo> list) {
        super(context, list, R.layout.layout_address_more);
    }

    @Override
    public void convert(ViewHolder holder, List<PoiInfo> list, int position) {
        // The name and address fields are read directly from the PoiInfo, with no null check or
        // formatting.
        PoiInfo poiInfo=list.get(position);
        holder.setText(R.id.tv_ac_search_mudidi_name,poiInfo.name);
        holder.setText(R.id.tv_ac_search_mudidi_address,poiInfo.address);
    }

}
