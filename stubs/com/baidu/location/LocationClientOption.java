// Stand-in for the Baidu location SDK's LocationClientOption (not served by any registry). The
// stand-in client makes one fix from the device's last known location, so only the coordinate type
// and the address flag change what it does; the other settings are accepted and have no effect.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    /** "bd09ll" gives Baidu coordinates; unset, the fix stays WGS-84 as the device gives it. */
    String coorType;
    boolean needAddress;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setScanSpan(int millis) {
    }

    public void setOpenGps(boolean open) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
