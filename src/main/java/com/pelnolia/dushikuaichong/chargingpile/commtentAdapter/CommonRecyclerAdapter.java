/*
 * Generic RecyclerView adapter: every row is inflated from one layout id into a ViewHolder, and
 * subclasses fill it in convert from the shared list. Row clicks are wired once per holder at
 * creation and report the holder's current adapter position, so the listener can index the same
 * list. The item count is read from the list on each call.
 */
package com.pelnolia.dushikuaichong.chargingpile.commtentAdapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A RecyclerView adapter over a list, every item inflated from one layout and filled by convert. The list is kept
 * by reference: change it and call notifyDataSetChanged.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    private final LayoutInflater mInflater;
    private final List<T> mDatas;
    private final int mLayoutId;
    /**
     * May stay null, in which case row clicks are ignored.
     */
    private OnItemClickListener mItemClickListener;

    public CommonRecyclerAdapter(Context context, List<T> datas, int layoutId) {
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
        mLayoutId = layoutId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so the layout params apply, but not attached; RecyclerView
        // attaches the view itself.
        final ViewHolder holder = new ViewHolder(mInflater.inflate(mLayoutId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time rather than at creation because a holder is reused for
                // different rows. NO_POSITION, which is returned while an update is pending, is
                // skipped.
                int position = holder.getAdapterPosition();
                if (mItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mItemClickListener.onItemClick(position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The whole list is passed along with the index, so convert can also look at neighbouring
        // items.
        convert(holder, mDatas, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /** Fills the item view of holder from datas.get(position). */
    public abstract void convert(ViewHolder holder, List<T> datas, int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
