/*
 * Carries one charging record as bean state. Identifiers and measured quantities are mostly text,
 * counters are ints, and times are longs. Each String getter substitutes an empty string for null,
 * while primitive fields read 0 until set. The class is Serializable, and ChargeVo holds one
 * instance in the field leaselog.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.io.Serializable;

/**
 * Serializable lets an instance be written with Java serialization. Every field is a String, int
 * or long, all of which serialize directly.
 */
public class ChargeInfo implements Serializable {

    private String id;
    private String chargingpileId;
    private String deviceid;
    private int chargingpiletype;
    private int times;
    private int finish;
    /**
     * current, electric, voltage, consumption, profit and power are held as text. Arithmetic or
     * comparison on them needs parsing first, and an unset value comes back as "", which numeric
     * parsers reject.
     */
    private String current;
    private String electric;
    private String voltage;
    /**
     * soc is an int and defaults to 0 when absent. A missing value therefore looks the same as a
     * real reading of 0.
     */
    private int soc;
    private String duration;
    private String consumption;
    private String profit;
    private String power;
    private long startTime;
    private String userid;
    private String nowsp;
    private String nowep;
    /**
     * remaining is a long and, like startTime, reads 0 until set.
     */
    private long remaining;

    public String getNowep() {
        // Returns "" for null, matching every other String getter in this class.
        return nowep==null?"":nowep;
    }

    public void setNowep(String nowep) {
        this.nowep = nowep;
    }

    public String getNowsp() {
        return nowsp==null?"":nowsp;
    }

    public void setNowsp(String nowsp) {
        this.nowsp = nowsp;
    }

    public long getRemaining() {
        return remaining;
    }

    public void setRemaining(long remaining) {
        this.remaining = remaining;
    }

    public String getCurrent() {
        return current==null?"":current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVoltage() {
        return voltage==null?"":voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getPower() {
        return power==null?"":power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getSoc() {
        return soc;
    }

    public void setSoc(int soc) {
        this.soc = soc;
    }

    public String getConsumption() {
        return consumption==null?"":consumption;
    }

    public void setConsumption(String consumption) {
        this.consumption = consumption;
    }

    public String getDuration() {
        return duration==null?"":duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDeviceid() {
        return deviceid==null?"":deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public int getChargingpiletype() {
        return chargingpiletype;
    }

    public void setChargingpiletype(int chargingpiletype) {
        this.chargingpiletype = chargingpiletype;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getChargingpileId() {
        return chargingpileId==null?"":chargingpileId;
    }

    public void setChargingpileId(String chargingpileId) {
        this.chargingpileId = chargingpileId;
    }

    public String getElectric() {
        return electric==null?"":electric;
    }

    public void setElectric(String electric) {
        this.electric = electric;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProfit() {
        return profit==null?"":profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUserid() {
        return userid==null?"":userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
