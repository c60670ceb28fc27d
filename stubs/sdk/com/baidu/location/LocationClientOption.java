// Stand-in for the Baidu location SDK's LocationClientOption (not the real SDK). LocationClient
// uses scanSpan (< 1000 ms: one fix per requestLocation; otherwise every fix while started) and
// openGps (GPS provider used or not); the rest is only kept.
package com.baidu.location;

public class LocationClientOption {
    int timeOut = 12000;
    String prodName;
    int priority = 2;
    boolean openGps;
    boolean cacheDisabled;
    String addrType;
    String coorType = "gcj02";
    int scanSpan;

    public void setTimeOut(int timeOutMs) {
        timeOut = timeOutMs;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void disableCache(boolean disable) {
        cacheDisabled = disable;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpanMs) {
        scanSpan = scanSpanMs;
    }
}
