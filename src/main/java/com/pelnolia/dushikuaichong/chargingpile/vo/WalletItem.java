/*
 * A plain holder for one account-log row: the amount as a float, the two type codes as ints, and
 * createTime as a long. Each field has a getter and setter with no conversion.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * One account-log row. payType and operateType are the codes BalanceAdapter labels; numbers read 0 when unset.
 */
public class WalletItem {

    /**
     * amount keeps whatever sign it is given; nothing here makes it positive or negative.
     */
    private float amount;
    private int payType;
    private int operateType;
    private long createTime;

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
