package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 客户信息实体类，封装客户基本资料、等级、联系方式等信息，实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class Customer implements Parcelable {
  /**
   * getTypeLabel switches on the literal values 0, 1 and 2, not on these fields, so changing these
   * codes does not change which label a type gets.
   */
  public static int noneCode = 0;
  public static int dealtCode = 1;
  public static int potentialCode = 2;
  // 类型 0 的标签
  public static String noneLabel = "无";
  // 类型 1 的标签
  public static String dealtLabel = "成交客户";
  // 类型 2 的标签
  public static String potentialLabel = "潜在客户";
  /**
   * Android finds this factory by the exact name CREATOR, so it must stay public and static.
   */
  public static final Parcelable.Creator<Customer> CREATOR = new CustomerCreator();
  private int gender; // 性别
  private String customerName; // 客户名
  private String phone; // 电话
  private String source; // 来源
  private String email; // 邮箱
  private String job; // 岗位
  private String hobby; // 爱好
  private String wechat; // 微信号
  private String qq; // Qq号码
  private String birthday; // 生日
  private String company; // 公司名称
  private String note; // 备注
  private String address; // 地址
  private int age; // 年龄
  private String remark; // 描述
  private boolean dealt; // 是否成交客户
  private boolean vip; // 是否VIP
  private int level; // 客户等级

  public Customer() {
  }

  /**
   * Reads 15 values in exactly the order writeToParcel writes them. gender comes first and age
   * thirteenth, both as ints; the rest are strings. phone is read last because it is written last,
   * whatever its position among the fields.
   */
  public Customer(Parcel parcel) {
    setGender(parcel.readInt());
    setCustomerName(parcel.readString());
    setSource(parcel.readString());
    setJob(parcel.readString());
    setEmail(parcel.readString());
    setHobby(parcel.readString());
    setWechat(parcel.readString());
    setQq(parcel.readString());
    setBirthday(parcel.readString());
    setCompany(parcel.readString());
    setNote(parcel.readString());
    setAddress(parcel.readString());
    setAge(parcel.readInt());
    setRemark(parcel.readString());
    setPhone(parcel.readString());
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public void setDealt(boolean dealt) {
    this.dealt = dealt;
  }

  /**
   * 根据类型编号获取类型标签
   *
   * @param type 类型编号
   * @return 对应的类型标签字符串
   */
  public static String getTypeLabel(int type) {
    // Returns the empty string, not null, for any type other than 0, 1 or 2. For example,
    // getTypeLabel(2) gives potentialLabel and getTypeLabel(5) gives "". The labels are public
    // non-final statics read at call time, so reassigning one changes the result of every later
    // call in the process.
    String label = "";
    switch (type) {
      case 0:
        label = noneLabel;
        break;
      case 1:
        label = dealtLabel;
        break;
      case 2:
        label = potentialLabel;
        break;
    }
    return label;
  }

  public String getEmail() {
    return email;
  }

  public void setGender(int gender) {
    this.gender = gender;
  }

  /**
   * 设置邮箱地址
   *
   * @param email 邮箱地址
   */
  public void setEmail(String email) {
    this.email = email;
  }

  /**
   * 设置vip客户
   *
   * @param vip 是否vip客户
   */
  public void setVip(boolean vip) {
    this.vip = vip;
  }

  /**
   * 获取岗位信息
   *
   * @return 岗位信息
   */
  public String getJob() {
    return job;
  }

  /**
   * 获取年龄
   *
   * @return 年龄
   */
  public int getAge() {
    return age;
  }

  /**
   * 设置年龄
   *
   * @param age 年龄
   */
  public void setAge(int age) {
    this.age = age;
  }

  /**
   * 设置岗位信息
   *
   * @param job 岗位信息
   */
  public void setJob(String job) {
    this.job = job;
  }

  /**
   * 获取爱好信息
   *
   * @return 爱好信息
   */
  public String getHobby() {
    return hobby;
  }

  /**
   * 设置级别信息
   *
   * @param level 级别信息
   */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * 设置爱好信息
   *
   * @param hobby 爱好信息
   */
  public void setHobby(String hobby) {
    this.hobby = hobby;
  }

  /**
   * No field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit stays clear.
   */
  @Override // 表示方法重写，必须与父类方法签名完全一致
  public int describeContents() {
    return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
  }

  /**
   * 获取微信信息
   *
   * @return 微信信息
   */
  public String getWechat() {
    return wechat;
  }

  /**
   * 设置微信信息
   *
   * @param wechat 微信信息
   */
  public void setWechat(String wechat) {
    this.wechat = wechat;
  }

  /**
   * 获取生日日期
   *
   * @return 生日日期
   */
  public String getBirthday() {
    return birthday;
  }

  /**
   * 设置qq信息
   *
   * @param qq qq信息
   */
  public String getQq() {
    return qq;
  }

  public void setQq(String qq) {
    this.qq = qq;
  }

  /**
   * 获取公司名称
   *
   * @return 公司名称
   */
  public String getCompany() {
    return company;
  }

  /**
   * 设置生日日期
   *
   * @param birthday 生日日期
   */
  public void setBirthday(String birthday) {
    this.birthday = birthday;
  }

  /**
   * 获取客户姓名
   *
   * @return 客户姓名
   */
  public String getCustomerName() {
    return customerName;
  }

  /**
   * 设置公司名称
   *
   * @param company 公司名称
   */
  public void setCompany(String company) {
    this.company = company;
  }

  /**
   * 获取性别
   *
   * @return 性别
   */
  public int getGender() {
    return gender;
  }

  /**
   * 设置备注信息
   *
   * @param note 备注信息
   */
  public void setNote(String note) {
    this.note = note;
  }

  /**
   * 获取地址信息
   *
   * @return 地址信息
   */
  public String getAddress() {
    return address;
  }

  /**
   * 设置客户姓名
   *
   * @param customerName 客户姓名
   */
  public void setCustomerName(String customerName) {
    this.customerName = customerName;
  }

  /**
   * 获取是否为成交客户状态
   *
   * @return true表示成交客户
   */
  public boolean isDealt() {
    return dealt;
  }

  /**
   * 设置地址信息
   *
   * @param address 地址信息
   */
  public void setAddress(String address) {
    this.address = address;
  }

  /**
   * 判断是否为VIP客户
   *
   * @return true表示VIP客户，false表示普通客户
   */
  public boolean isVip() {
    return vip;
  }

  /**
   * 设置描述信息
   *
   * @param remark 描述信息
   */
  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * 获取级别信息
   *
   * @return 级别信息
   */
  public int getLevel() {
    return level;
  }

  /**
   * 设置电话信息
   *
   * @param phone 电话信息
   */
  public void setPhone(String phone) {
    this.phone = phone;
  }

  /**
   * 获取电话信息
   *
   * @return 电话信息
   */
  public String getPhone() {
    return phone;
  }

  /**
   * This write order, not the field declaration order, defines the parcel layout. The Parcel
   * constructor must read gender and age with readInt at these same positions, or the strings
   * after them are misread.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeInt(gender);
    parcel.writeString(customerName);
    parcel.writeString(source);
    parcel.writeString(job);
    parcel.writeString(email);
    parcel.writeString(hobby);
    parcel.writeString(wechat);
    parcel.writeString(qq);
    parcel.writeString(birthday);
    parcel.writeString(company);
    parcel.writeString(note);
    parcel.writeString(address);
    parcel.writeInt(age);
    parcel.writeString(remark);
    parcel.writeString(phone);
  }
}
