/*
 * Wraps one RigestVo in the field user. The getter returns null until it is set.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class Rigest {

    private RigestVo user;

    public RigestVo getUser() {
        return user;
    }

    public void setUser(RigestVo user) {
        this.user = user;
    }
}
