/*
 * Lists past search strings, each with a delete icon that reports its row position to an optional
 * onDeleteClickListener. This adapter does not remove the entry itself.
 */
package com.pelnolia.dushikuaichong.chargingpile.adapter;

import android.content.Context;
import android.view.View;

import com.pelnolia.dushikuaichong.chargingpile.R;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.CommonRecyclerAdapter;
import com.pelnolia.dushikuaichong.chargingpile.commtentAdapter.ViewHolder;

import java.util.List;

public class SearchHistoryAdapter extends CommonRecyclerAdapter<String> {

    public SearchHistoryAdapter(Context context, List<String> list) {
        super(context, list, R.layout.layout_history);
    }

    @Override
    public void convert(ViewHolder holder, List<String> list, final int position) {
        holder.setText(R.id.tv_layout_history,list.get(position));
        // The position is captured when the row is bound. Removing an item without rebinding the
        // rows can leave other rows reporting old positions.
        holder.getView(R.id.iv_layout_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onDelete(position);
                }
            }
        });
    }

    /**
     * If no listener is set, taps on the delete icon are ignored.
     */
    private onDeleteClickListener listener;

    public interface onDeleteClickListener{
         void onDelete(int postion);

    }

    public void setOnDeleteClickListener(onDeleteClickListener listener){
        this.listener=listener;
    }
}
