/*
 * Pairs the account with one page of its log. WalletInfo.getData never returns null, but
 * getAccountLogPage itself can, so both levels need a check.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

/**
 * Both getters return null when unset.
 */
public class WalletVo {

    private AccoutInfo account;
    private WalletInfo accountLogPage;

    public AccoutInfo getAccount() {
        return account;
    }

    public void setAccount(AccoutInfo account) {
        this.account = account;
    }

    public WalletInfo getAccountLogPage() {
        return accountLogPage;
    }

    public void setAccountLogPage(WalletInfo accountLogPage) {
        this.accountLogPage = accountLogPage;
    }
}
