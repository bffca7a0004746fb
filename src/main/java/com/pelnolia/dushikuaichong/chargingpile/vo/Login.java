/*
 * Pairs a RigestVo in user with an AccountVo in account. Either getter returns null until its
 * setter runs.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class Login {

    private RigestVo user;
    private AccountVo account;

    public RigestVo getUser() {
        return user;
    }

    public void setUser(RigestVo user) {
        this.user = user;
    }

    public AccountVo getAccount() {
        return account;
    }

    public void setAccount(AccountVo account) {
        this.account = account;
    }
}
