/*
 * Holds one bill-history record: amount and rise as text, and a creation time as a long. Both
 * String getters return an empty string in place of null.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class BillHistoryItem {

    private String amount;
    private String rise;
    private long createTime;

    public String getAmount() {
        return amount==null?"":amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRise() {
        return rise==null?"":rise;
    }

    public void setRise(String rise) {
        this.rise = rise;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
