/*
 * Holds the BillItem records in noInvoiceList, and the getter never hands back null.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

public class BillInfo {

    private List<BillItem> noInvoiceList;

    public List<BillItem> getNoInvoiceList() {
        // While the field is null, each call returns a new empty list. Items added to that list
        // are not kept, because the field stays null.
        if (this.noInvoiceList==null)
            return new ArrayList<>();
        return noInvoiceList;
    }

    public void setNoInvoiceList(List<BillItem> noInvoiceList) {
        this.noInvoiceList = noInvoiceList;
    }
}
