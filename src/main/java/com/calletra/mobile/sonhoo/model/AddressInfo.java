/*
 * Mutable holder for a four-part address (province, city, district and street), each a String
 * stored and returned by its own accessor pair with no validation, so any part stays null until it
 * is set.
 */
package com.calletra.mobile.sonhoo.model;

public class AddressInfo {
    private String province;
    private String city;
    private String district;
    private String street;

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

    public String getStreet() {
        return street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }
}
