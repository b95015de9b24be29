// Stand-in for the Baidu Location SDK BDLocation (not served by any registry): one location fix
// (latitude/longitude in bd09ll degrees, address parts, fix type), as LocationClient delivers it.
package com.baidu.location;

public class BDLocation {

    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    public static final int TypeNetWorkLocation = 161;

    private double latitude;
    private double longitude;
    private String addrStr;
    private String province;
    private String city;
    private String district;
    private float direction;
    private int locType = TypeNone;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /** Direction of travel in degrees (the SDK's own spelling). */
    public float getDerect() {
        return direction;
    }

    public void setDerect(float direction) {
        this.direction = direction;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }
}
