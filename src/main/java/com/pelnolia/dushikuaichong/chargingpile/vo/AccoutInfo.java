package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * The account as the account-log query returns it.
 */
public class AccoutInfo {

    private float balance;

    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }
}
