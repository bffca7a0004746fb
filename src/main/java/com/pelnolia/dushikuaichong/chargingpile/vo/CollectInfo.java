/*
 * Holds one collection record with three text identifiers and a creation time as a long. Each
 * String getter returns "" in place of null.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class CollectInfo {

    private String collectionid;
    private String parkid;
    private String userid;
    /**
     * Reads 0 until set. The field and its accessors use the spelling creattime, so any code that
     * maps data onto this class must use that name.
     */
    private long creattime;

    public String getCollectionid() {
        return collectionid==null?"":collectionid;
    }

    public void setCollectionid(String collectionid) {
        this.collectionid = collectionid;
    }

    public long getCreattime() {
        return creattime;
    }

    public void setCreattime(long creattime) {
        this.creattime = creattime;
    }

    public String getParkid() {
        return parkid==null?"":parkid;
    }

    public void setParkid(String parkid) {
        this.parkid = parkid;
    }

    public String getUserid() {
        return userid==null?"":userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
