// Stand-in for the Baidu Location SDK LocationClientOption (not served by any registry): the
// options a LocationClient is started with; the stand-in client only keeps them.
package com.baidu.location;

public class LocationClientOption {

    public static final int GpsFirst = 1;
    public static final int NetWorkFirst = 2;

    private boolean openGps;
    private String coorType = "gcj02";
    private String serviceName;
    private boolean poiExtraInfo;
    private String addrType = "";
    private float poiDistance;
    private int priority = NetWorkFirst;
    private boolean cacheDisabled;
    private int scanSpan;

    public LocationClientOption() {
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public boolean isOpenGps() {
        return openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public String getCoorType() {
        return coorType;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }

    /** "all" asks for the address with the fix. */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public String getAddrType() {
        return addrType;
    }

    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public void disableCache(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }

    /** Interval of repeated fixes in ms; the stand-in gives one fix per start()/requestLocation(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }
}
