/*
 * Describes one parking site as a bean: counts for two pile groups (aC and dC), overall free and
 * in-use counts, coordinates, timestamps, prices and payment flags. Most String getters return ""
 * for null, and numeric fields read 0 until set. PackVo holds a list of these.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class PackInfo {

    private String id;
    private String parkingname;
    /**
     * aCchargingPilesNum, aCbadNum and aCfreechargingPilesNum form one group, and the three dC
     * fields mirror it. Nothing here keeps these counts consistent with freeChargingPilesNum or
     * useChargingPilesNum.
     */
    private int aCchargingPilesNum;
    private int aCbadNum;
    private int aCfreechargingPilesNum;
    private int dCchargingPilesNum;
    private int dCbadNum;
    private int dCfreechargingPilesNum;
    private int freeChargingPilesNum;
    private int useChargingPilesNum;
    /**
     * lgt and lat are doubles. A site whose coordinates were never set reads 0.0 for both, which
     * is indistinguishable from a real point at zero.
     */
    private double lgt;
    private double lat;
    private long createTime;
    private long updateTime;
    private String electricitymoney;
    private String operationtime;
    private float serviceCost;
    private String adress;
    private float chargingPilePrice;
    /**
     * apppay and cardpay are ints while xprogrampay is a String, so the three payment settings
     * need different checks.
     */
    private int apppay;
    private String xprogrampay;
    private int cardpay;
    private String type;


    public String getType() {
        return type==null?"":type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * The getters for the aC and dC fields keep the lowercase prefix, as in getaCbadNum, rather
     * than capitalising it.
     */
    public int getaCbadNum() {
        return aCbadNum;
    }

    public void setaCbadNum(int aCbadNum) {
        this.aCbadNum = aCbadNum;
    }

    public int getaCchargingPilesNum() {
        return aCchargingPilesNum;
    }

    public void setaCchargingPilesNum(int aCchargingPilesNum) {
        this.aCchargingPilesNum = aCchargingPilesNum;
    }

    public int getaCfreechargingPilesNum() {
        return aCfreechargingPilesNum;
    }

    public void setaCfreechargingPilesNum(int aCfreechargingPilesNum) {
        this.aCfreechargingPilesNum = aCfreechargingPilesNum;
    }

    public String getAdress() {
        return adress==null?"":adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public int getApppay() {
        return apppay;
    }

    public void setApppay(int apppay) {
        this.apppay = apppay;
    }

    public int getCardpay() {
        return cardpay;
    }

    public void setCardpay(int cardpay) {
        this.cardpay = cardpay;
    }

    public float getChargingPilePrice() {
        return chargingPilePrice;
    }

    public void setChargingPilePrice(float chargingPilePrice) {
        this.chargingPilePrice = chargingPilePrice;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getdCbadNum() {
        return dCbadNum;
    }

    public void setdCbadNum(int dCbadNum) {
        this.dCbadNum = dCbadNum;
    }

    public int getdCchargingPilesNum() {
        return dCchargingPilesNum;
    }

    public void setdCchargingPilesNum(int dCchargingPilesNum) {
        this.dCchargingPilesNum = dCchargingPilesNum;
    }

    public int getdCfreechargingPilesNum() {
        return dCfreechargingPilesNum;
    }

    public void setdCfreechargingPilesNum(int dCfreechargingPilesNum) {
        this.dCfreechargingPilesNum = dCfreechargingPilesNum;
    }

    public String getElectricitymoney() {
        // Unlike the other String getters in this class, this one returns the field unchanged, so
        // it can return null.
        return electricitymoney;
    }

    public void setElectricitymoney(String electricitymoney) {
        this.electricitymoney = electricitymoney;
    }

    public int getFreeChargingPilesNum() {
        return freeChargingPilesNum;
    }

    public void setFreeChargingPilesNum(int freeChargingPilesNum) {
        this.freeChargingPilesNum = freeChargingPilesNum;
    }

    public String getId() {
        return id==null?"":id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLgt() {
        return lgt;
    }

    public void setLgt(double lgt) {
        this.lgt = lgt;
    }

    public String getOperationtime() {
        return operationtime==null?"":operationtime;
    }

    public void setOperationtime(String operationtime) {
        this.operationtime = operationtime;
    }

    public String getParkingname() {
        return parkingname==null?"":parkingname;
    }

    public void setParkingname(String parkingname) {
        this.parkingname = parkingname;
    }

    public float getServiceCost() {
        return serviceCost;
    }

    public void setServiceCost(float serviceCost) {
        this.serviceCost = serviceCost;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUseChargingPilesNum() {
        return useChargingPilesNum;
    }

    public void setUseChargingPilesNum(int useChargingPilesNum) {
        this.useChargingPilesNum = useChargingPilesNum;
    }

    public String getXprogrampay() {
        // Returns "" for null, so callers of this getter never receive null.
        return xprogrampay==null?"":xprogrampay;
    }

    public void setXprogrampay(String xprogrampay) {
        this.xprogrampay = xprogrampay;
    }
}
