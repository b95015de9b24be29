package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 属性实体类，用于存储属性名称和属性值
 * 实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class Property implements Parcelable {
	/**
	 * Product rebuilds its properties list through this field, so it must stay public, static and
	 * named CREATOR.
	 */
	public static final Parcelable.Creator<Property> CREATOR = new PropertyCreator();
	private String propertyName;// 属性名称
	private String propertyValue;// 属性值

	public Property() {
	}

	/**
	 * Reads the name and then the value, in the order writeToParcel writes them. Both are strings,
	 * so swapping one side would silently exchange them.
	 */
	public Property(Parcel parcel) {
		setPropertyName(parcel.readString());
		setPropertyValue(parcel.readString());
	}

	/**
	 * 设置属性名称
	 *
	 * @param propertyName 属性名称
	 */
	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * 设置属性值
	 *
	 * @param propertyValue 属性值
	 */
	public void setPropertyValue(String propertyValue) {
		this.propertyValue = propertyValue;
	}

	@Override // 表示方法重写，必须与父类方法签名完全一致
	public int describeContents() {
		return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(propertyName);
		parcel.writeString(propertyValue);
	}
}
