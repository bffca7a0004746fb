/*
 * Shows invoice history rows with the invoice title, the amount and the creation date. The title
 * and amount get fixed label prefixes, and the time is formatted as a day only.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillHistoryItem;

import java.util.List;

public class BillHistoryAdapter extends CommonRecyclerAdapter<BillHistoryItem> {
    public BillHistoryAdapter(Context context, List<BillHistoryItem> list) {
        super(context, list, R.layout.layout_bill_history_item);
    }

    @Override
    public void convert(ViewHolder holder, List<BillHistoryItem> list, int position) {
        BillHistoryItem billHistoryItem = list.get(position);
        // The title and amount are joined onto their labels as they are, so a null value shows as
        // the text "null".
        holder.setText(R.id.tv_item_billhistory_taitou,"发票抬头："+billHistoryItem.getRise());
        holder.setText(R.id.tv_item_billhistory_jine,"发票金额："+billHistoryItem.getAmount());
        // The date is cut to yyyy-MM-dd, so the time of day is left out.
        holder.setText(R.id.tv_item_billhistory_shijian, TimeUtil.formatTimeInMillis(billHistoryItem.getCreateTime(),"yyyy-MM-dd"));
    }
}
