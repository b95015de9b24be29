package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 当前定位结果实体 可序列化 该类用于存储当前位置的地址信息、经纬度、城市以及精度信息。 实现了Parcelable接口，以便在不同组件间传递。
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class CurrentLocationResult implements Parcelable {
	/**
	 * Android finds this factory by the name CREATOR, so it must stay public, static and named
	 * exactly this.
	 */
	public static final Parcelable.Creator<CurrentLocationResult> CREATOR = new CurrentLocationResultCreator();
	private String address; // 地址信息
	private double latitude; // 纬度
	private double longitude; // 经度
	private String city; // 城市信息
	private int precision; // 精度

	public CurrentLocationResult() {
	}

	/**
	 * Reads address, latitude, longitude, city and precision in the order writeToParcel writes
	 * them. Latitude and longitude need readDouble and precision needs readInt. Any other read
	 * type would misread every value after it.
	 */
	public CurrentLocationResult(Parcel parcel) {
		setAddress(parcel.readString());
		setLatitude(parcel.readDouble());
		setLongitude(parcel.readDouble());
		setCity(parcel.readString());
		setPrecision(parcel.readInt());
	}

	/**
	 * 获取纬度
	 *
	 * @return 纬度值
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * 设置纬度
	 *
	 * @param latitude 纬度值
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * 设置精度
	 *
	 * @param precision 精度值
	 */
	public void setPrecision(int precision) {
		this.precision = precision;
	}

	/**
	 * 设置地址
	 *
	 * @param address 地址字符串
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * 获取经度
	 *
	 * @return 经度值
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * 设置城市
	 *
	 * @param city 城市字符串
	 */
	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * 设置经度
	 *
	 * @param longitude 经度值
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 获取城市
	 *
	 * @return 城市字符串
	 */
	public String getCity() {
		return city;
	}

	@Override // 表示方法重写，必须与父类方法签名完全一致
	public int describeContents() {
		return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(address);
		parcel.writeDouble(latitude);
		parcel.writeDouble(longitude);
		parcel.writeString(city);
		parcel.writeInt(precision);
	}
}
