/*
 * Lists billable charging orders, each with a checkbox. The checked state is kept in a map keyed
 * by position rather than in the views, because RecyclerView reuses row views. Changes made by the
 * checkbox or by setSelectItem update the map, and an optional listener receives every checkbox
 * change.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;
import com.pelnolia.dushikuaichong.chargingpile.utils.TimeUtil;
import com.pelnolia.dushikuaichong.chargingpile.vo.BillItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillListAdapter extends CommonRecyclerAdapter<BillItem> {

    /**
     * Maps each adapter position to its checked state, and this map is the only record of that
     * state. A reused row view is re-checked from it in convert.
     */
    private Map<Integer, Boolean> map = new HashMap<>();

    public interface OnCheckChangeListener{
        void onChange(boolean isChecked,int position);
    }
    public OnCheckChangeListener myListener;

    public BillListAdapter(Context context, List<BillItem> list) {
        super(context, list, R.layout.layout_fapiao);
        // Every position in the first list starts unchecked.
        initMap(list);
    }

    private void initMap(List<BillItem> list) {
        int length=list.size();
        for(int i=0;i<length;i++){
            map.put(i,false);
        }
    }

    /**
     * Only resets positions 0 to size-1 to false. It does not replace the list the base adapter
     * shows, and keys at or beyond the new size keep their old values.
     */
    public void setData(List<BillItem> list){
        initMap(list);
    }

    @Override
    public void convert(ViewHolder holder, List<BillItem> list, final int position) {
        BillItem billItem = list.get(position);
        holder.setText(R.id.tv_layout_order_name, billItem.getParkingname());
        holder.setText(R.id.tv_layout_order_money, billItem.getProfit()+"");
        holder.setText(R.id.tv_layout_order_date, TimeUtil.formatTimeInMillis(billItem.getStartTime(),"yyyy-MM-dd  HH:mm:ss"));
        holder.setText(R.id.tv_layout_order_time,billItem.getTimes()+"");
        holder.setText(R.id.tv_layout_order_du,billItem.getElectric()+"");
        holder.setText(R.id.tv_layout_order_stubnum, "充电桩："+billItem.getChargingpilename());
        // The position is stored as the row view's tag so click handlers elsewhere can read it
        // back.
        holder.itemView.setTag(position);

        CheckBox cb=holder.getView(R.id.cb_fapiao);
        // The listener is attached before setChecked below. Restoring the state of a reused
        // checkbox therefore fires it for this row's position with the stored value, and if the
        // box's previous state differs, myListener is also told.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                map.put(position, isChecked);
                if (myListener != null) {
                    myListener.onChange(isChecked, position);
                }
            }
        });
        // A position missing from the map, such as a row added after initMap ran, defaults to
        // unchecked; this also keeps setChecked from unboxing null.
        if (map.get(position) == null) {
            //避免checked乱
            map.put(position, false);
        }
        cb.setChecked(map.get(position));


    }

    /**
     * Flips the stored state and rebinds that row. The index must already be in the map, because
     * map.get returning null would throw when unboxed.
     */
    public void setSelectItem(int index){
        if (map.get(index)) {
            map.put(index, false);
        } else {
            map.put(index, true);
        }
        notifyItemChanged(index);
    }

    /**
     * Returns the live map, not a copy, so callers see later toggles and can change the state
     * directly.
     */
    public Map<Integer, Boolean> getMap(){
        return map;
    }

    public void setMyListener(OnCheckChangeListener myListener) {
        this.myListener = myListener;
    }


}
