/*
 * Binds each charging-station item to a list row. The row shows name, address, hours, prices, and
 * fast and slow pile counts, plus a distance label measured from the LatLng given to the
 * constructor. Each station's stored coordinates are converted from GPS into the map SDK's system
 * before measuring. A tap on the distance label passes the row position to the listener set with
 * setOnLocationListener; with no listener set, the tap does nothing.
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

public class StubListAdapter extends CommonRecyclerAdapter<StubAddItem> {
    /**
     * Reference point for every row's distance. It is set only in the constructor, so rows keep
     * measuring from where the user was when the adapter was built.
     */
    private LatLng latLng;
    private OnLocationListener locationListener;

    public StubListAdapter(Context context, List<StubAddItem> datas, LatLng latLng) {
        super(context, datas, R.layout.layout_stub_list_new);
        this.latLng = latLng;
    }

    @Override
    public void convert(ViewHolder holder, List<StubAddItem> datas, int position) {
        StubAddItem stubAddItem = datas.get(position);
        holder.setText(R.id.tv_layout_selecte_title, stubAddItem.getParkingname());
        holder.setText(R.id.tv_layout_selecte_address, stubAddItem.getAdress());
        holder.setText(R.id.tv_ac_detail_time, "营业时间： "+stubAddItem.getOperationtime());
        holder.setText(R.id.tv_ac_detail_price, "当前电价： "+stubAddItem.getChargingPilePrice()+"元/度");
        holder.setText(R.id.tv_ac_detail_fuwufei, "服务费： "+stubAddItem.getServiceCost()+"元");
        holder.setText(R.id.tv_ac_detail_tingchefei, "停车费： "+stubAddItem.getElectricitymoney());
        holder.setText(R.id.tv_d_totle, "快充 "+stubAddItem.getdCchargingPilesNum());
        holder.setText(R.id.tv_d_free, "空闲 "+stubAddItem.getdCfreechargingPilesNum());
        holder.setText(R.id.tv_d_bad, "维护 "+stubAddItem.getdCbadNum());
        holder.setText(R.id.tv_a_totle, "慢充 "+stubAddItem.getaCchargingPilesNum());
        holder.setText(R.id.tv_a_free, "空闲 "+stubAddItem.getaCfreechargingPilesNum());
        holder.setText(R.id.tv_a_bad, "维护 "+stubAddItem.getaCbadNum());
        // The station's lat/lgt are treated as GPS and converted first, so both points are in the
        // same coordinate system when DistanceUtil measures them.
        setDistance(holder.getView(R.id.tv_layout_selecte_licheng),latLng,getLatlgt(stubAddItem.getLat(),stubAddItem.getLgt()));

        // A fresh listener is attached on each bind, so a recycled row reports the position it is
        // currently showing, not the one it was first bound to.
        holder.getView(R.id.tv_layout_selecte_licheng).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationListener != null)
                    locationListener.locationClick(position);
            }
        });
    }

    public void setOnLocationListener(OnLocationListener locationListener) {
        this.locationListener = locationListener;
    }

    public interface OnLocationListener {
        void locationClick(int position);
    }

    /**
     * At 1000 m or more the label shows km with one decimal, e.g. 2345.6 gives "  2.3km". Shorter
     * distances are cast to whole metres, dropping the fraction, e.g. 999.9 gives "  999m".
     */
    private void setDistance(TextView distanceTextView, LatLng latLng, LatLng presentLatlng) {
        double distance;//方便用户看到的距离单位
        distance = DistanceUtil.getDistance(latLng, presentLatlng);
        if (distance >= 1000) {
            distanceTextView.setText("  " + String.format("%.1f", distance / 1000) + "km");
        } else {
            distanceTextView.setText("  " + (int) distance + "m");
        }
    }

    /**
     * A new converter is built per call and reads from GPS coordinates. The result is in the SDK's
     * default target system, which matches the reference point it is compared with.
     */
    private LatLng getLatlgt(double latitude, double longitude) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        // 待转换坐标
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

}
