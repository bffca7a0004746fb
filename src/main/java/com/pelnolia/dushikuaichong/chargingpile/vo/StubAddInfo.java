/*
 * Carries one page's rows in the data field.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of stations.
 */
public class StubAddInfo {

    private List<StubAddItem> data;

    public List<StubAddItem> getData() {
        // Unset data gives a new, unstored empty list on each call instead of null.
        if (this.data==null)
            return new ArrayList<>();
        return data;
    }

    public void setData(List<StubAddItem> data) {
        this.data = data;
    }
}
