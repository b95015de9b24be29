/*
 * Stores one company's profile in plain fields and turns it into a flat sequence of 26 Parcel
 * values. The Parcel constructor rebuilds an instance by calling the setters in exactly the order
 * writeToParcel writes the fields, so together the two methods define one fixed layout. The seven
 * list-row fields declared after remark are outside that layout, so a copy read back from a Parcel
 * holds them as null or 0. Every getter and setter just returns or stores its field, with no
 * checks or conversion.
 */
package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 公司信息实体类，封装企业/店铺/单位的基本资料，实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class Company_data implements Parcelable{
    /**
     * Android finds the creator through the static field named CREATOR when it reads a
     * Company_data out of a Parcel. The field must stay public, static and spelled exactly this
     * way.
     */
    public static final Parcelable.Creator<Company_data> CREATOR = new CompanyDataCreator();
    private String companyId;          // 公司ID
    private String companyCode;        // 公司编码
    private String companyKey;         // 公司唯一标识
    private String companyName;     // 公司名称
    private String companyAddress;     // 公司地址
    private int employeeCount;         // 员工数量
    private int foundedYear;           // 成立年份
    private String phone;              // 联系电话  
    private String fax;               // 传真
    private String email;             // 电子邮件
    private String website;            // 网站  
    private String industry;           // 所属行业
    private String region;             // 区域 
    private String city;               // 城市
    private String contactPerson;      // 联系人
    private String contactPhone;       // 联系电话
    private String contactMobile;      // 联系人手机
    private String zipCode;            // 邮政编码  
    private String province;           // 省份 
    private String country;           // 国家
    private String introduction;      // 简介 
    private String logoUrl;            // 图标URL
    private String licenseNo;     // 营业执照
    private String taxNo;             // 税号
    private String bankAccount;        // 银行账户
    private String remark;             // 备注
    private String products;           // 主营产品 (list rows only, not parcelled)
    private String industryId;         // 主行业 (list rows only, not parcelled)
    private int sht;                   // sht flag of the company (list rows only, not parcelled)
    private int netbuy;                // netbuy flag of the company (list rows only, not parcelled)
    private String longitude;          // 经度 (list rows only, not parcelled)
    private String latitude;           // 纬度 (list rows only, not parcelled)
    private String distance;           // distance text shown in nearby lists (not parcelled)

    /**
     * Leaves every string null and every int 0 until the setters fill them.
     */
    public Company_data() {
    }

    /**
     * Reads 26 values in writeToParcel's order: five strings, then employeeCount and foundedYear
     * as ints, then 19 strings ending with remark. Each value passes through its setter, so any
     * check added to a setter also runs during unparcelling. A string written as null reads back
     * as null.
     */
    public Company_data(Parcel parcel) {
        setCompanyId(parcel.readString());
        setCompanyCode(parcel.readString());
        setCompanyKey(parcel.readString());
        setCompanyName(parcel.readString());
        setCompanyAddress(parcel.readString());
        // This is the first int slot. Reading it at any other position would take string bytes as
        // a number and shift every later field.
        setEmployeeCount(parcel.readInt());
        setFoundedYear(parcel.readInt());
        setPhone(parcel.readString());
        setFax(parcel.readString());
        setEmail(parcel.readString());
        setWebsite(parcel.readString());
        setIndustry(parcel.readString());
        setRegion(parcel.readString());
        setCity(parcel.readString());
        setContactPerson(parcel.readString());
        setContactPhone(parcel.readString());
        setContactMobile(parcel.readString());
        setZipCode(parcel.readString());
        setProvince(parcel.readString());
        setCountry(parcel.readString());
        setIntroduction(parcel.readString());
        setLogoUrl(parcel.readString());
        setLicenseNo(parcel.readString());
        setTaxNo(parcel.readString());
        setBankAccount(parcel.readString());
        // remark is the last value read. products, industryId, sht, netbuy, longitude, latitude
        // and distance keep their defaults of null or 0.
        setRemark(parcel.readString());
    }

    public String getCompanyName() {
        return companyName;
    }

    /**
     * Stores any int, including zero and negatives, with no range check. An instance that was
     * never given a count holds 0.
     */
    public void setEmployeeCount(int employeeCount) {
        this.employeeCount = employeeCount;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    /**
     * Like employeeCount, any int is accepted as given, and 0 is what the field holds when it was
     * never set.
     */
    public void setFoundedYear(int foundedYear) {
        this.foundedYear = foundedYear;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getContactMobile() {
	    return contactMobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getIntroduction() {
	    return introduction;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getRemark() {
	    return remark;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    // 设置区域信息
    public void setRegion(String region) {
        this.region = region;
    }

    // 设置城市信息
    public void setCity(String city) {
        this.city = city;
    }

    // 设置联系人信息
    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    // 设置联系电话
    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    // 设置联系手机号码
    public void setContactMobile(String contactMobile) {
        this.contactMobile = contactMobile;
    }

    // 设置邮政编码
    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    // 设置省份信息
    public void setProvince(String province) {
        this.province = province;
    }

    // 设置国家信息
    public void setCountry(String country) {
        this.country = country;
    }

    // 设置简介
    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    // 设置Logo图片URL
    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    // 设置营业执照号码
    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    // 设置税号
    public void setTaxNo(String taxNo) {
        this.taxNo = taxNo;
    }

    // 设置银行账户
    public void setBankAccount(String bankAccount) {
        this.bankAccount = bankAccount;
    }

    // 设置公司代码
    public void setCompanyCode(String companyCode) {
	    this.companyCode = companyCode;
    }

    // 设置公司唯一标识
    public void setCompanyKey(String companyKey) {
        this.companyKey = companyKey;
    }

    // 设置备注信息
    public void setRemark(String remark) {
        this.remark = remark;
    }

    // 设置公司ID
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getIndustry() {
        return industry;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    /**
     * Holds a value only after setProducts has been called. An instance rebuilt from a Parcel
     * returns null here.
     */
    public String getProducts() {
        return products;
    }

    public void setProducts(String products) {
        this.products = products;
    }

    public void setIndustryId(String industryId) {
        this.industryId = industryId;
    }

    public void setSht(int sht) {
        this.sht = sht;
    }

    public void setNetbuy(int netbuy) {
        this.netbuy = netbuy;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * The value is display text kept as a String. It is null on any instance rebuilt from a
     * Parcel, because it is not part of the layout.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    /**
     * Only strings and ints are written, so there is no file-descriptor content to report.
     */
    @Override // 表示方法重写，必须与父类方法签名完全一致
    public int describeContents() {
        return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
    }

    /**
     * Writes the 26-value layout that the Parcel constructor reads back, and ignores flags. For
     * example, writing a new string before employeeCount would make the constructor's readInt for
     * employeeCount consume that string's bytes and misplace every later field. A new field must
     * therefore be written and read at the same position in both methods.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(companyId);
        parcel.writeString(companyCode);
        parcel.writeString(companyKey);
        parcel.writeString(companyName);
        parcel.writeString(companyAddress);
        // employeeCount and foundedYear are the only ints in the layout, and they sit between
        // companyAddress and phone.
        parcel.writeInt(employeeCount);
        parcel.writeInt(foundedYear);
        parcel.writeString(phone);
        parcel.writeString(fax);
        parcel.writeString(email);
        parcel.writeString(website);
        parcel.writeString(industry);
        parcel.writeString(region);
        parcel.writeString(city);
        parcel.writeString(contactPerson);
        parcel.writeString(contactPhone);
        parcel.writeString(contactMobile);
        parcel.writeString(zipCode);
        parcel.writeString(province);
        parcel.writeString(country);
        parcel.writeString(introduction);
        parcel.writeString(logoUrl);
        parcel.writeString(licenseNo);
        parcel.writeString(taxNo);
        parcel.writeString(bankAccount);
        // remark ends the layout. The list-row fields declared after it are not written here.
        parcel.writeString(remark);
    }
}
