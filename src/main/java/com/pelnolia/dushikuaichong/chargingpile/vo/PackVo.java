/*
 * Holds the PackInfo records in parkInfo.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.util.ArrayList;
import java.util.List;

public class PackVo {

    private List<PackInfo> parkInfo;

    public List<PackInfo> getParkInfo() {
        // Returns a new empty list while the field is null. Anything added to that list is
        // discarded, because the field is not updated.
        if (this.parkInfo==null)
            return new ArrayList<>();
        return parkInfo;
    }

    public void setParkInfo(List<PackInfo> parkInfo) {
        this.parkInfo = parkInfo;
    }
}
