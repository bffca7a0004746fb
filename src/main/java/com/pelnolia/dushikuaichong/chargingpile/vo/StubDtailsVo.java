/*
 * Wraps the details of one station under parkInfo; it has no default, so callers must check it for
 * null.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * getParkInfo returns null when unset.
 */
public class StubDtailsVo {

    private StubDetailsInfo parkInfo;

    public StubDetailsInfo getParkInfo() {
        return parkInfo;
    }

    public void setParkInfo(StubDetailsInfo parkInfo) {
        this.parkInfo = parkInfo;
    }
}
