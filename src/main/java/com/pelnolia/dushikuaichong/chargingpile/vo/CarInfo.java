/*
 * Holds a car's plate number and model; each getter returns "" instead of null, so callers can
 * show the text directly.
 */
package com.pelnolia.dushikuaichong.chargingpile.vo;

public class CarInfo {

    private String plateNumber;
    private String carModel;

    public String getPlateNumber() {
        return plateNumber==null?"":plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getCarModel() {
        return carModel==null?"":carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }
}
