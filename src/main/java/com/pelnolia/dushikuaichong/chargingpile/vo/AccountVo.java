package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * The stored account. balance reads 0 when unset.
 */
public class AccountVo {

    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
