/*
 * Shows charging order rows with the station, amount, start time, duration, energy, pile id and
 * trade number. A status icon is chosen from the order's finish flag.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.OrderItem;

import java.util.List;

public class OrderAdapter extends CommonRecyclerAdapter<OrderItem> {
    public OrderAdapter(Context context, List<OrderItem> list) {
        super(context, list, R.layout.layout_order);
    }

    @Override
    public void convert(ViewHolder holder, List<OrderItem> list, int position) {
        OrderItem orderItem = list.get(position);
        holder.setText(R.id.tv_layout_order_name, orderItem.getParkingname());
        holder.setText(R.id.tv_layout_order_money, orderItem.getProfit());
        // startTime is formatted from epoch milliseconds down to the second.
        holder.setText(R.id.tv_layout_order_date, TimeUtil.formatTimeInMillis(orderItem.getStartTime(),"yyyy-MM-dd  HH:mm:ss"));
        holder.setText(R.id.tv_layout_order_time,orderItem.getDuration()+"");
        holder.setText(R.id.tv_layout_order_du,orderItem.getElectric()+"");
        holder.setText(R.id.tv_layout_order_stubnum, "充电桩："+orderItem.getDeviceid());
        holder.setText(R.id.tv_layout_order_ordernum, "订单号："+orderItem.getOuttradeid());
        // Only 0 (in progress) and 1 (finished) set an icon. For any other value the ImageView is
        // left as it was, so a reused row can keep the previous row's icon.
        switch (orderItem.getFinish()){
            case 0:
                holder.setImageResource(R.id.iv_layout_order, R.mipmap.icon_ing);
                break;
            case 1:
                holder.setImageResource(R.id.iv_layout_order, R.mipmap.icon_finished);
                break;
        }
    }
}
