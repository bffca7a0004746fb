package com.pelnolia.dushikuaichong.chargingpile.vo;

public class BillVo {

    /**
     * Holds a BillInfo under the noInvoiceList name. This getter can return null, unlike
     * BillInfo's own list getter.
     */
    private BillInfo noInvoiceList;

    public BillInfo getNoInvoiceList() {
        return noInvoiceList;
    }

    public void setNoInvoiceList(BillInfo noInvoiceList) {
        this.noInvoiceList = noInvoiceList;
    }

}
