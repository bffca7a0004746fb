/*
 * Wraps one OrderInfo in the field orderInfoPage. The getter returns null until it is set.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class OrderVo {

    private OrderInfo orderInfoPage;

    public OrderInfo getOrderInfoPage() {
        return orderInfoPage;
    }

    public void setOrderInfoPage(OrderInfo orderInfoPage) {
        this.orderInfoPage = orderInfoPage;
    }



}
