/*
 * Carries one page's rows in the data field.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of charging orders.
 */
public class OrderInfo {

    private List<OrderItem> data;

    public List<OrderItem> getData() {
        // Unset data gives a new, unstored empty list on each call instead of null.
        if (this.data==null)
            return new ArrayList<>();
        return data;
    }

    public void setData(List<OrderItem> data) {
        this.data = data;
    }
}
