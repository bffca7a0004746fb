/*
 * Holds one row of summary figures: a month label, four float amounts, two int counters and ztimes
 * as text. String getters return "" for null, and numeric fields read 0 until set. ChartVo keeps
 * these rows in a list.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class Charlist {

    private String month;
    /**
     * The four amounts are floats. Summing many of them, or displaying them directly, can show
     * binary rounding; StringUtils.double2String can trim the shown digits.
     */
    private float sumAmount;
    private float moneyAmount;
    private float aliMoneyAmount;
    private float wxMoneyAmount;
    private int isRun;
    /**
     * frequency is an int here, while BillItem stores a field with the same name as a String.
     */
    private int frequency;
    private String ztimes;

    public String getZtimes() {
        return ztimes==null?"":ztimes;
    }

    public void setZtimes(String ztimes) {
        this.ztimes = ztimes;
    }

    public String getMonth() {
        // month is text here but an int in BillItem, so matching rows between the two classes
        // requires a conversion.
        return month==null?"":month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public float getSumAmount() {
        return sumAmount;
    }

    public void setSumAmount(float sumAmount) {
        this.sumAmount = sumAmount;
    }

    public float getMoneyAmount() {
        return moneyAmount;
    }

    public void setMoneyAmount(float moneyAmount) {
        this.moneyAmount = moneyAmount;
    }

    public float getAliMoneyAmount() {
        return aliMoneyAmount;
    }

    public void setAliMoneyAmount(float aliMoneyAmount) {
        this.aliMoneyAmount = aliMoneyAmount;
    }

    public float getWxMoneyAmount() {
        return wxMoneyAmount;
    }

    public void setWxMoneyAmount(float wxMoneyAmount) {
        this.wxMoneyAmount = wxMoneyAmount;
    }

    public int getIsRun() {
        return isRun;
    }

    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
