/*
 * A plain holder for one order's fields, filled through setters and read through getters, with no
 * other logic. The primitive fields chargingpiletype, finish, electric and startTime read 0 when
 * unset, because Java zero-initialises them. Only the String fields have the null-to-"" mapping.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * One charging order. finish 0 means still charging. String getters return "" for null.
 */
public class OrderItem {

    private String id;
    private String chargingpileId;
    private int chargingpiletype;
    private String parkid;
    private String parkingname;
    private String deviceid;
    private String outtradeid;
    private int finish;
    /**
     * profit and duration are kept as text, so any arithmetic on them needs parsing first.
     */
    private String profit;
    /**
     * electric is a float, so unlike the String fields it has no null case to map.
     */
    private float electric;
    private String duration;
    /**
     * startTime is returned exactly as stored; no unit conversion happens here.
     */
    private long startTime;

    public String getId() {
        // Because null maps to "", an order with no id cannot be told apart from one whose id is
        // empty.
        return id==null?"":id;
    }

    /**
     * The setter stores null as given; only the getter hides it.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getChargingpileId() {
        return chargingpileId==null?"":chargingpileId;
    }

    public void setChargingpileId(String chargingpileId) {
        this.chargingpileId = chargingpileId;
    }

    public int getChargingpiletype() {
        return chargingpiletype;
    }

    public void setChargingpiletype(int chargingpiletype) {
        this.chargingpiletype = chargingpiletype;
    }

    public String getParkid() {
        return parkid==null?"":parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    public String getParkingname() {
        return parkingname==null?"":parkingname;
    }

    public void setParkingname(String parkingname) {
        this.parkingname = parkingname;
    }

    public String getDeviceid() {
        return deviceid==null?"":deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getOuttradeid() {
        return outtradeid==null?"":outtradeid;
    }

    public void setOuttradeid(String outtradeid) {
        this.outtradeid = outtradeid;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getProfit() {
        return profit==null?"":profit;
    }

    public void setProfit(String profit) {
        this.profit = profit;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    public String getDuration() {
        return duration==null?"":duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
