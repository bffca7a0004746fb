package com.pelnolia.dushikuaichong.chargingpile.vo;

public class CarVo {

    /**
     * getCar returns null when no car was set, so callers must check before use.
     */
    private CarInfo car;

    public CarInfo getCar() {
        return car;
    }

    public void setCar(CarInfo car) {
        this.car = car;
    }
}
