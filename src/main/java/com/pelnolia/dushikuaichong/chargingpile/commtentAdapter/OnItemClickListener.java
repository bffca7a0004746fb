package com.pelnolia.dushikuaichong.chargingpile.commtentAdapter;

/**
 * A click on a whole list item, by adapter position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
