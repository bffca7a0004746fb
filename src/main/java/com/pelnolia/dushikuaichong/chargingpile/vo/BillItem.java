/*
 * Describes one bill entry as a plain bean, mixing text fields, int counters, float quantities and
 * a long start time. Every String getter maps null to an empty string, and primitive fields read 0
 * until set. BillInfo collects these entries in a list.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class BillItem {

    /**
     * Each String field here is read through a getter that returns "" for null, so callers never
     * receive null text from this class.
     */
    private String id;
    /**
     * electric and profit are floats here. In ChargeInfo, fields with the same names are Strings,
     * so code moving values between the two classes must convert them.
     */
    private float electric;
    private int finish;
    /**
     * frequency is text here, while Charlist stores a field of the same name as an int.
     */
    private String frequency;
    private int isRun;
    private int month;
    private String parkingname;
    private String chargingpilename;
    private String deviceid;
    private String duration;
    /**
     * ztimes is text while times is an int, so the two cannot be compared without parsing.
     */
    private String ztimes;
    /**
     * A long that stays 0 when the source data omits it. Code that formats it cannot tell "unset"
     * from a real zero.
     */
    private long startTime;
    private String username;
    private String parkid;
    private int times;
    private float profit;



    public float getProfit() {
        return profit;
    }

    public void setProfit(float profit) {
        this.profit = profit;
    }

    public String getParkid() {
        return parkid==null?"":parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public String getChargingpilename() {
        return chargingpilename==null?"":chargingpilename;
    }

    public void setChargingpilename(String chargingpilename) {
        this.chargingpilename = chargingpilename;
    }

    /**
     * Declared among the accessors rather than with the other fields. Like the other int fields,
     * it reads 0 until set.
     */
    private  int chargingpiletype;


    public int getChargingpiletype() {
        return chargingpiletype;
    }

    public void setChargingpiletype(int chargingpiletype) {
        this.chargingpiletype = chargingpiletype;
    }

    public float getElectric() {
        return electric;
    }

    public void setElectric(float electric) {
        this.electric = electric;
    }

    public int getFinish() {
        return finish;
    }

    public void setFinish(int finish) {
        this.finish = finish;
    }

    public String getFrequency() {
        return frequency==null?"":frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsRun() {
        return isRun;
    }

    public void setIsRun(int isRun) {
        this.isRun = isRun;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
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

    public String getDuration() {
        return duration==null?"":duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getZtimes() {
        return ztimes==null?"":ztimes;
    }

    public void setZtimes(String ztimes) {
        this.ztimes = ztimes;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getUsername() {
        return username==null?"":username;
    }

    public void setUsername(String username) {
        this.username = username;
    }





}
