/*
 * Mutable snapshot of a position: coordinates, altitude and an accuracy figure, plus address, city
 * and district text. Each field is stored and returned exactly as given, with no range checks and
 * no link kept between the coordinates and the address text.
 */
package com.calletra.mobile.sonhoo.model;

public class GeoLocation {

    /**
     * Coordinates and altitude are doubles defaulting to 0.0, so an unset location reads as 0,0
     * rather than null.
     */
    private double latitude;
    private double longitude;
    private double altitude;
    /**
     * Accuracy holds whole numbers only, so a fractional reading has to be converted to int before
     * setAccuracy.
     */
    private int accuracy;

    /**
     * The text fields default to null, unlike the numeric ones.
     */
    private String address;
    private String city;
    private String district;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getAccuracy() {
        return accuracy;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
