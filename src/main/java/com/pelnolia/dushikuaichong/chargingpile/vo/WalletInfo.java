/*
 * Carries one page's rows in the data field.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the account log.
 */
public class WalletInfo {

    private List<WalletItem> data;

    public List<WalletItem> getData() {
        // Unset data gives a new, unstored empty list on each call instead of null.
        if (this.data==null)
            return new ArrayList<>();
        return data;
    }

    public void setData(List<WalletItem> data) {
        this.data = data;
    }
}
