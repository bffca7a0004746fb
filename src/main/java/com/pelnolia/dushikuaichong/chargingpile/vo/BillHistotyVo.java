/*
 * Wraps one BillHistoryInfo in the field page. The getter returns null until the setter has been
 * called.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class BillHistotyVo {

    private BillHistoryInfo page;

    public BillHistoryInfo getPage() {
        return page;
    }

    public void setPage(BillHistoryInfo page) {
        this.page = page;
    }


}
