/*
 * Wraps one page of stations under parkInfoPage, so callers must check it for null before calling
 * getData.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * getParkInfoPage returns null when unset.
 */
public class StubAddVo {

    private StubAddInfo parkInfoPage;

    public StubAddInfo getParkInfoPage() {
        return parkInfoPage;
    }

    public void setParkInfoPage(StubAddInfo parkInfoPage) {
        this.parkInfoPage = parkInfoPage;
    }
}
