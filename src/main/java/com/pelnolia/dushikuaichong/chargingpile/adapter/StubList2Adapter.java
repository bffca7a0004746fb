/*
 * Shows charging stations (PackInfo) with their type, price, hours, fast and slow pile counts and
 * distance, using the same row layout as CollectAdapter. The distance is measured from the
 * constructor's reference point to the station's GPS coordinate after getLatlgt converts it.
 * Tapping the distance text passes the row position to an optional OnLocationListener.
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
import com.pelnolia.dushikuaichong.chargingpile.vo.PackInfo;

import java.util.List;

public class StubList2Adapter extends CommonRecyclerAdapter<PackInfo>{

    /**
     * Fixed reference point for all distances; it is used without conversion.
     */
    private LatLng latLng;
    public StubList2Adapter(Context context, List<PackInfo> list, LatLng latLng) {
        super(context, list, R.layout.layout_stub_list_new);
        this.latLng=latLng;
    }

    @Override
    public void convert(ViewHolder holder, List<PackInfo> list, final int position) {
        PackInfo packInfo = list.get(position);
        // The type is shown on its own and also appended to the station name, for example
        // "Name(type)".
        holder.setText(R.id.tv_type,packInfo.getType());;
        holder.setText(R.id.tv_layout_selecte_title, packInfo.getParkingname()+"("+packInfo.getType()+")");

        holder.setText(R.id.tv_layout_selecte_address, packInfo.getAdress());
        holder.setText(R.id.tv_ac_detail_time, "营业时间： " + packInfo.getOperationtime());
        holder.setText(R.id.tv_ac_detail_price, "当前电价： " + packInfo.getChargingPilePrice() + "元/度");
        holder.setText(R.id.tv_ac_detail_fuwufei, "服务费： " + packInfo.getServiceCost() + "元");
        holder.setText(R.id.tv_ac_detail_tingchefei, "停车费： " + packInfo.getElectricitymoney());
        // The fast (DC) counts come first, then the slow (AC) counts, each as total, free and
        // under maintenance.
        holder.setText(R.id.tv_d_totle, "快充 " + packInfo.getdCchargingPilesNum());
        holder.setText(R.id.tv_d_free, "空闲 " + packInfo.getdCfreechargingPilesNum());
        holder.setText(R.id.tv_d_bad, "维护 " + packInfo.getdCbadNum());

        holder.setText(R.id.tv_a_totle, "慢充 " + packInfo.getaCchargingPilesNum());
        holder.setText(R.id.tv_a_free, "空闲 " + packInfo.getaCfreechargingPilesNum());
        holder.setText(R.id.tv_a_bad, "维护 " + packInfo.getaCbadNum());
        // The distance is recomputed, with a fresh coordinate conversion, every time a row is
        // bound.
        setDistance(holder.getView(R.id.tv_layout_selecte_licheng),latLng,getLatlgt(packInfo.getLat(),packInfo.getLgt()));
        // The click reports the position captured at bind time; with no listener set, nothing
        // happens.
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
     * Converts a raw GPS latitude and longitude into the Baidu map SDK's coordinate system before
     * the distance is measured.
     */
    private LatLng getLatlgt(double lat,double lgt){
        CoordinateConverter converter  = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        converter.coord(new LatLng(lat, lgt));
        return converter.convert();
    }
}
