/*
 * Passes a province, city and district as three strings through a Parcel. writeToParcel and the
 * Parcel constructor both use the order province, city, district, which is the reverse of the
 * field declarations. A null value reads back as null.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 地理编码器实体类，用于存储地理位置信息
 * 该类包含省份、城市和地区三个属性，通过Parcelable接口实现对象的序列化和反序列化，
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class GeoCoder implements Parcelable {
    public static final Parcelable.Creator<GeoCoder> CREATOR = new GeoCoderCreator();
    private String district; //地区
    private String city;//城市
    private String province;//省份

    public GeoCoder() {
    }

    /**
     * All three values are strings, so swapping two reads would not fail. It would silently
     * exchange the values, for example putting the district name into city.
     */
    public GeoCoder(Parcel parcel) {
        setProvince(parcel.readString());
        setCity(parcel.readString());
        setDistrict(parcel.readString());
    }

    public String getDistrict() {
	    return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * 获取城市信息
     *
     * @return 城市信息
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置城市信息
     *
     * @param city 城市信息
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取省份信息
     *
     * @return 省份信息
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置省份信息
     *
     * @param province 省份信息
     */
    public void setProvince(String province) {
        this.province = province;
    }

    @Override // 表示方法重写，必须与父类方法签名完全一致
    public int describeContents() {
        return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(province);
        parcel.writeString(city);
        parcel.writeString(district);
    }
}
