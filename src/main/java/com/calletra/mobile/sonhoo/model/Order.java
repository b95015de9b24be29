package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单信息实体类，封装订单相关信息及商品列表，实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class Order implements Parcelable {
    public static final Parcelable.Creator<Order> CREATOR = new OrderCreator();
    private String orderId;           // 订单ID
    private String customerCode;      // 客户编码
    private String orderDate;         // 下单日期
    private int payStatus;            // 支付状态
    private int shipStatus;           // 发货状态
    private int refundStatus;         // 退款状态
    private String receiverName;      // 收件人姓名
    private String receiverPhone;     // 收件人电话
    private double totalPrice;        // 总价格
    private String remark;            // 备注
    private List<Product> products;   // 产品信息
    private double discountAmount;    // 折扣金额
    private double freight;           // 运费
    private double payAmount;         // 支付金额  
    private int quantity;             // 数量
    private int productCount;         // 产品数量
    private String shipCompany;       // 发货公司
    private String trackingNo;        // 追踪号
    private String payMethod;         // 支付方式 
    private String payTime;           // 支付时间
    private String returnReason;      // 退货原因
    private String shipTime;          // 发货时间
    private String receiveTime;       // 收货时间  
    private String evaluation;        // 评价
    private String comment;           // 评论
    private String invoiceTitle;      // 发票抬头
    private String invoiceNo;         // 发票号
    private String invoiceType;       // 发票类型
    private String invoiceContent;    // 发票内容
    private double serviceFee;     // 订单手续费

    /**
     * Only this constructor creates the product list, so an Order built this way returns an empty
     * list from getProducts, not null.
     */
    public Order() {
        products = new ArrayList<>();
    }

    /**
     * Reads values in the order writeToParcel writes them: 3 strings, 3 status ints, 2 strings,
     * totalPrice as a double, remark, the product list, 3 doubles, 2 ints, 13 strings, then
     * serviceFee as a double. Any
     * change to one method must be made in the other at the same position.
     */
    public Order(Parcel parcel) {
        setOrderId(parcel.readString());
        setCustomerCode(parcel.readString());
        setOrderDate(parcel.readString());
        setPayStatus(parcel.readInt());
        setShipStatus(parcel.readInt());
        setRefundStatus(parcel.readInt());
        setReceiverName(parcel.readString());
        setReceiverPhone(parcel.readString());
        setTotalPrice(parcel.readDouble());
        setRemark(parcel.readString());
        // readTypedList fills an existing list rather than returning a new one, so the list must
        // be created first. Here products is always null at this point, because the field has no
        // initializer and this constructor does not run the no-argument one.
        if (products == null) {
            products = new ArrayList<>();
        }
        // Each product is rebuilt through Product.CREATOR. Product's own read and write order must
        // therefore agree too, or every field of this order read after the list lands in the wrong
        // place.
        parcel.readTypedList(products, Product.CREATOR);
        setDiscountAmount(parcel.readDouble());
        setFreight(parcel.readDouble());
        setPayAmount(parcel.readDouble());
        // quantity and productCount are read as two ints in this order, matching the writes after
        // payAmount.
        setQuantity(parcel.readInt());
        setProductCount(parcel.readInt());
        setShipCompany(parcel.readString());
        setTrackingNo(parcel.readString());
        setPayMethod(parcel.readString());
        setPayTime(parcel.readString());
        setReturnReason(parcel.readString());
        setShipTime(parcel.readString());
        setReceiveTime(parcel.readString());
        setEvaluation(parcel.readString());
        setComment(parcel.readString());
        setInvoiceTitle(parcel.readString());
        setInvoiceNo(parcel.readString());
        setInvoiceType(parcel.readString());
        setInvoiceContent(parcel.readString());
        setServiceFee(parcel.readDouble());
    }

    /**
     * 获取服务费
     *
     * @return 服务费
     */
    public double getServiceFee() {
	    return serviceFee;
    }

    /**
     * 设置服务费
     *
     * @param serviceFee 服务费
     */
    public void setServiceFee(double serviceFee) {
        this.serviceFee = serviceFee;
    }

    /**
     * 设置退款状态
     *
     * @param refundStatus 退款状态
     */
    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * 设置支付时间
     *
     * @param payTime 支付时间
     */
    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    /**
     * 设置产品列表
     *
     * @param products 产品列表
     */
    public void setProducts(List<Product> products) {
        // Keeps the caller's list itself. Later changes the caller makes to it are seen by this
        // order and written by writeToParcel.
        this.products = products;
    }

    /**
     * 获取退款状态
     *
     * @return 退款状态
     */
    public int getRefundStatus() {
        return refundStatus;
    }

    /**
     * 设置支付金额
     *
     * @param payAmount 支付金额
     */
    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * 设置发货状态
     *
     * @param shipStatus 发货状态
     */
    public void setShipStatus(int shipStatus) {
        this.shipStatus = shipStatus;
    }

    /**
     * 设置支付方式
     *
     * @param payMethod 支付方式
     */
    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    /**
     * 获取发货状态
     *
     * @return 发货状态
     */
    public int getShipStatus() {
        return shipStatus;
    }

    /**
     * 设置折扣金额
     *
     * @param discountAmount 折扣金额
     */
    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * 设置数量
     *
     * @param quantity 数量
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 设置快递单号
     *
     * @param trackingNo 快递单号
     */
    public void setTrackingNo(String trackingNo) {
        this.trackingNo = trackingNo;
    }

    /**
     * 获取支付时间
     *
     * @return 支付时间
     */
    public String getPayTime() {
        return payTime;
    }

    /**
     * 设置运费
     *
     * @param freight 运费
     */
    public void setFreight(double freight) {
        this.freight = freight;
    }

    /**
     * 设置产品数量
     *
     * @param productCount 产品数量
     */
    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    /**
     * 设置发货公司
     *
     * @param shipCompany 发货公司
     */
    public void setShipCompany(String shipCompany) {
        this.shipCompany = shipCompany;
    }

    /**
     * 获取支付方式
     *
     * @return 支付方式
     */
    public String getPayMethod() {
        return payMethod;
    }

    /**
     * 设置总价格
     *
     * @param totalPrice 总价格
     */
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    /**
     * 设置支付状态
     *
     * @param payStatus 支付状态
     */
    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    /**
     * 设置发票抬头
     *
     * @param invoiceTitle 发票抬头
     */
    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    /**
     * 获取支付金额
     *
     * @return 支付金额
     */
    public double getPayAmount() {
        return payAmount;
    }

    /**
     * 设置发票编号
     *
     * @param invoiceNo 发票编号
     */
    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    /**
     * 获取数量
     *
     * @return 数量
     */
    public int getQuantity() {
        return quantity;
    }

    /**
     * 设置发票类型
     *
     * @param invoiceType 发票类型
     */
    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    /**
     * 获取产品数量
     *
     * @return 产品数量
     */
    public int getProductCount() {
        return productCount;
    }

    /**
     * 设置发票内容
     *
     * @param invoiceContent 发票内容
     */
    public void setInvoiceContent(String invoiceContent) {
        this.invoiceContent = invoiceContent;
    }

    /**
     * 获取折扣金额
     *
     * @return 折扣金额
     */
    public double getDiscountAmount() {
        return discountAmount;
    }

    /**
     * 设置快递时间
     *
     * @param shipTime 快递时间
     */
    public void setShipTime(String shipTime) {
        this.shipTime = shipTime;
    }

    /**
     * 获取运费
     *
     * @return 运费
     */
    public double getFreight() {
        return freight;
    }

    /**
     * 设置接收时间
     *
     * @param receiveTime 接收时间
     */
    public void setReceiveTime(String receiveTime) {
        this.receiveTime = receiveTime;
    }

    /**
     * 获取发票抬头
     *
     * @return 发票抬头
     */
    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    /**
     * 设置退货原因
     *
     * @param returnReason 退货原因
     */
    public void setReturnReason(String returnReason) {
        this.returnReason = returnReason;
    }

    /**
     * 获取发票编号
     *
     * @return 发票编号
     */
    public String getInvoiceNo() {
        return invoiceNo;
    }

    /**
     * 设置评价内容
     *
     * @param evaluation 评价内容
     */
    public void setEvaluation(String evaluation) {
        this.evaluation = evaluation;
    }

    /**
     * 获取发票类型
     *
     * @return 发票类型
     */
    public String getInvoiceType() {
        return invoiceType;
    }

    /**
     * 设置评论内容
     *
     * @param comment 评论内容
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * 获取快递时间
     *
     * @return 快递时间
     */
    public String getShipTime() {
        return shipTime;
    }

    /**
     * 设置订单号
     *
     * @param orderId 订单号
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * 获取接收时间
     *
     * @return 接收时间
     */
    public String getReceiveTime() {
        return receiveTime;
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
     * 获取退货原因
     *
     * @return 退货原因
     */
    public String getReturnReason() {
        return returnReason;
    }

    /**
     * 设置接收者电话
     *
     * @param receiverPhone 接收者电话
     */
    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    /**
     * 获取评价内容
     *
     * @return 评价内容
     */
    public String getEvaluation() {
        return evaluation;
    }

    /**
     * 设置接收者姓名
     *
     * @param receiverName 接收者姓名
     */
    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    /**
     * 获取订单ID
     *
     * @return 订单ID
     */
    public String getOrderId() {
        return orderId;
    }

    /**
     * 设置用户代码
     *
     * @param customerCode 用户代码
     */
    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }

    /**
     * 获取备注信息
     *
     * @return 备注信息
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置订单日期
     *
     * @param orderDate 订单日期
     */
    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    /**
     * 获取总价格
     *
     * @return 总价格
     */
    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * 获取产品列表
     *
     * @return 产品列表
     */
    public List<Product> getProducts() {
        // Returns the internal list, so adding or removing products through it changes this order
        // directly.
        return products;
    }

    /**
     * 获取支付状态
     *
     * @return 支付状态
     */
    public int getPayStatus() {
        return payStatus;
    }

    /**
     * No field holds a file descriptor, so the CONTENTS_FILE_DESCRIPTOR bit stays clear.
     */
    @Override // 表示方法重写，必须与父类方法签名完全一致
    public int describeContents() {
        return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This sequence is the parcel layout, 30 entries in all, and the Parcel constructor must
        // mirror it. For example, inserting a string before totalPrice would make readDouble
        // consume string bytes and shift every later value.
        parcel.writeString(orderId);
        parcel.writeString(customerCode);
        parcel.writeString(orderDate);
        parcel.writeInt(payStatus);
        parcel.writeInt(shipStatus);
        parcel.writeInt(refundStatus);
        parcel.writeString(receiverName);
        parcel.writeString(receiverPhone);
        parcel.writeDouble(totalPrice);
        parcel.writeString(remark);
        // writeTypedList writes a count and then each product through Product.writeToParcel. The
        // constructor's readTypedList with Product.CREATOR must stay at this same position,
        // between remark and discountAmount.
        parcel.writeTypedList(products);
        parcel.writeDouble(discountAmount);
        parcel.writeDouble(freight);
        parcel.writeDouble(payAmount);
        parcel.writeInt(quantity);
        parcel.writeInt(productCount);
        parcel.writeString(shipCompany);
        parcel.writeString(trackingNo);
        parcel.writeString(payMethod);
        parcel.writeString(payTime);
        parcel.writeString(returnReason);
        parcel.writeString(shipTime);
        parcel.writeString(receiveTime);
        parcel.writeString(evaluation);
        parcel.writeString(comment);
        parcel.writeString(invoiceTitle);
        parcel.writeString(invoiceNo);
        parcel.writeString(invoiceType);
        parcel.writeString(invoiceContent);
        parcel.writeDouble(serviceFee);
    }
}
