/*
 * Carries one page's rows in the data field.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of invoice history.
 */
public class BillHistoryInfo {

    private List<BillHistoryItem> data;

    public List<BillHistoryItem> getData() {
        // With no data set, each call returns a new empty list that is not stored, never null.
        if (this.data==null)
            return new ArrayList<>();
        return data;
    }

    public void setData(List<BillHistoryItem> data) {
        this.data = data;
    }
}
