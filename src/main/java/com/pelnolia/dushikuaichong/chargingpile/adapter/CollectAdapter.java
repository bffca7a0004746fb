/*
 * Shows favourited charging stations with price, opening hours, fast and slow pile counts, and the
 * distance from a fixed reference point. The station's GPS coordinate is converted by getLatlgt,
 * and setDistance measures it against the point given to the constructor. Tapping the distance
 * text reports the row position to an optional OnLocationListener.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.vo.StubAddItem;

import java.util.List;

public class CollectAdapter extends CommonRecyclerAdapter<StubAddItem> {

    /**
     * Reference point for every row's distance; it is used as given and is not converted.
     */
    private LatLng latLng;
    public CollectAdapter(Context context, List<StubAddItem> list,LatLng latLng) {
        super(context, list, R.layout.layout_stub_list_new);
        this.latLng=latLng;
    }

    @Override
    public void convert(ViewHolder holder, List<StubAddItem> list, final int position) {
        StubAddItem stubAddItem = list.get(position);
        holder.setText(R.id.tv_layout_selecte_title, stubAddItem.getParkingname());
        holder.setText(R.id.tv_layout_selecte_address, stubAddItem.getAdress());
        holder.setText(R.id.tv_ac_detail_time, "营业时间： " + stubAddItem.getOperationtime());
        holder.setText(R.id.tv_ac_detail_price, "当前电价： "  + stubAddItem.getChargingPilePrice() +"元/度");
        holder.setText(R.id.tv_ac_detail_fuwufei, "服务费： " +stubAddItem.getServiceCost()+"元");
        holder.setText(R.id.tv_ac_detail_tingchefei, "停车费： " + stubAddItem.getElectricitymoney());

        // The first group shows fast (DC) pile counts as total, free and under maintenance; the
        // group after it repeats this for slow (AC) piles.
        holder.setText(R.id.tv_d_totle, "快充 " + stubAddItem.getdCchargingPilesNum());
        holder.setText(R.id.tv_d_free, "空闲 " + stubAddItem.getdCfreechargingPilesNum());
        holder.setText(R.id.tv_d_bad, "维护 " + stubAddItem.getdCbadNum());

        holder.setText(R.id.tv_a_totle, "慢充 " + stubAddItem.getaCchargingPilesNum());
        holder.setText(R.id.tv_a_free, "空闲 " + stubAddItem.getaCfreechargingPilesNum());
        holder.setText(R.id.tv_a_bad, "维护 " + stubAddItem.getaCbadNum());

        // The converted station position is measured against the reference point each time a row
        // is bound.
        setDistance(holder.getView(R.id.tv_layout_selecte_licheng),latLng,getLatlgt(stubAddItem.getLat(),stubAddItem.getLgt()));
        // Reports the position captured when the row was bound; if no listener is set, the tap
        // does nothing.
        holder.getView(R.id.tv_layout_selecte_licheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(locationListener!=null){
                    locationListener.locationClick(position);
                }
            }
        });
    }

    public interface OnLocationListener{
        void locationClick(int position);
    }

    private OnLocationListener locationListener;
    public void setOnLocationListener(OnLocationListener locationListener){
        this.locationListener=locationListener;
    }
    /**
     * 距离设置
     * @param tvDistance
     */
    private void setDistance(TextView tvDistance,LatLng l1,LatLng l2) {
        double distance = DistanceUtil.getDistance(l1, l2);
        if (distance >= 1000) {
            tvDistance.setText("  " + String.format("%.1f", distance / 1000) + "km");
        } else {
            tvDistance.setText("  " + (int) distance + "m");
        }
    }

    /**
     * Converts a raw GPS latitude and longitude into the Baidu map SDK's coordinate system, using
     * a new converter each call.
     */
    private LatLng getLatlgt(double lat,double lgt){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }


}
