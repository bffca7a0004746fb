/*
 * Wraps one ChargeInfo in the field leaselog, and is Serializable alongside it. The getter may
 * return null.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

import java.io.Serializable;

public class ChargeVo implements Serializable {

    private ChargeInfo leaselog;

    public ChargeInfo getLeaselog() {
        return leaselog;
    }

    public void setLeaselog(ChargeInfo leaselog) {
        this.leaselog = leaselog;
    }

}
