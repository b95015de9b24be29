/*
 * Holds one shop's display and contact details and flattens them into 13 Parcel values. The order
 * is shopType as an int, nine strings from shopName to memo, shopCount as an int, then city and
 * remark. The Parcel constructor reads them back through the setters in that same order. String
 * fields written as null come back as null.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息店铺实体类，用于存储店铺的相关信息
 * 实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class MessageShop implements Parcelable {
    /**
     * Android looks up this creator by the exact static name CREATOR when it reads a MessageShop
     * from a Parcel.
     */
    public static final Parcelable.Creator<MessageShop> CREATOR = new MessageShopCreator();
    private int shopType; //店铺类型
    private String shopName;//店铺名称
    private String contactName;//联系人名称
    private String contactPhone;//联系人电话
    private String contactEmail;//联系人邮箱
    private String openTime;//开店时间
    private String closeTime;//关闭时间
    private String notice;//公告通知
    private String imageUrl;//图片url
    private String memo;//备忘
    private int shopCount;//店铺个数
    private String city;//城市
    private String remark;//备注

    public MessageShop() {
    }

    /**
     * A misordered string read here does not fail; it just stores text in the wrong field, such as
     * contactPhone's value in contactName. The two int reads, first and after memo, are where a
     * shifted layout would take string bytes as a number.
     */
    public MessageShop(Parcel parcel) {
        setShopType(parcel.readInt());
        setShopName(parcel.readString());
        setContactName(parcel.readString());
        setContactPhone(parcel.readString());
        setContactEmail(parcel.readString());
        setOpenTime(parcel.readString());
        setCloseTime(parcel.readString());
        setNotice(parcel.readString());
        setImageUrl(parcel.readString());
        setMemo(parcel.readString());
        setShopCount(parcel.readInt());
        setCity(parcel.readString());
        setRemark(parcel.readString());
    }

    public String getContactName() {
        return contactName;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * memo and remark have setters but no getters here. Their values still travel in the Parcel.
     */
    public void setMemo(String memo) {
        this.memo = memo;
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
     * 设置店铺的名字
     *
     * @param shopName 店铺的名字
     */
    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * 获取店铺个数
     *
     * @return 店铺个数
     */
    public int getShopCount() {
        return shopCount;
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
     * 获取店铺类型
     *
     * @return 店铺类型
     */
    public int getShopType() {
        return shopType;
    }

    /**
     * 设置备注信息
     *
     * @param remark 备注信息
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Only strings and ints are written, so there is no file-descriptor content to report.
     */
    @Override // 表示方法重写，必须与父类方法签名完全一致
    public int describeContents() {
        return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
    }

    /**
     * The flags argument i is ignored. This write sequence is the layout that the Parcel
     * constructor mirrors, so a new field must go at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(shopType);
        parcel.writeString(shopName);
        parcel.writeString(contactName);
        parcel.writeString(contactPhone);
        parcel.writeString(contactEmail);
        parcel.writeString(openTime);
        parcel.writeString(closeTime);
        parcel.writeString(notice);
        parcel.writeString(imageUrl);
        parcel.writeString(memo);
        // shopCount is the second and last int, between memo and city. Moving it here without the
        // same change in the constructor would make readInt consume string bytes.
        parcel.writeInt(shopCount);
        parcel.writeString(city);
        parcel.writeString(remark);
    }
}
