package com.calletra.mobile.sonhoo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品信息实体类，封装商品基本资料、属性、标签等信息，实现 Parcelable 支持序列化
 * 可通过 Parcel 在 Activity/Fragment 间传递
 */
public class Product implements Parcelable {
    /**
     * Android finds this factory by the exact name CREATOR. Order also uses it to rebuild its
     * product list, so renaming it breaks unparcelling of orders too.
     */
    public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();
    private int stockCount;    // 库存数量
    private String productName;    // 商品名称
    private int minOrderQty;    // 最小起订量
    private String productCode;    // 商品代码
    private String brand;     // 品牌
    private String category; // 分类
    private double price;     // 价格
    private String unit;      // 单位
    private int weight;      // 重量
    private int soldCount;   // 销售数量
    private String description; // 描述
    private String size;    // 尺寸
    private int shelfLife;   // 保质期
    private int viewCount;   // 浏览量
    private int reviewCount;    // 评论量
    private String specification;   // 规格
    /**
     * Field initializers run before every constructor body, including Product(Parcel). Because of
     * that, tags and properties already exist when the parcel constructor fills them.
     */
    private List<String> tags = new ArrayList<>();    // 标签
    private List<Property> properties = new ArrayList<>();  // 属性
    private String material;    // 材质
    private int onSaleStatus;    // 上架状态
    private String color;   // 颜色
    private String imageUrl;  // 图片链接
    private String videoUrl;  // 视频链接
    private int maxOrderQty;    // 最大订购量
    private String remark;    // 备注
    private String detail;    // 明细 
    private String type;      // 评论方 ("b" buyer, "s" seller) of an order product

    /**
     * A new Product starts with empty tags and properties lists, not null.
     */
    public Product() {
        tags = new ArrayList<>();
        properties = new ArrayList<>();
    }

    /**
     * Reads 27 values in writeToParcel's order, not the field declaration order: 15 strings, 9
     * ints, price as a double, and two lists. productCode comes first, and stockCount and
     * minOrderQty are read before productName. A read that is out of order or of the wrong type
     * shifts every later field.
     */
    public Product(Parcel parcel) {
        setProductCode(parcel.readString());
        setStockCount(parcel.readInt());
        setMinOrderQty(parcel.readInt());
        setProductName(parcel.readString());
        setBrand(parcel.readString());
        setCategory(parcel.readString());
        setPrice(parcel.readDouble());
        setUnit(parcel.readString());
        setWeight(parcel.readInt());
        setSoldCount(parcel.readInt());
        setDescription(parcel.readString());
        setSize(parcel.readString());
        setShelfLife(parcel.readInt());
        setViewCount(parcel.readInt());
        setReviewCount(parcel.readInt());
        setSpecification(parcel.readString());
        // readStringList fills the given list in place rather than returning a new one, so it
        // depends on the field initializer having created tags.
        parcel.readStringList(tags);
        // properties is filled in place in the same way, and each entry is rebuilt through
        // Property.CREATOR. Property's read order must therefore match its write order as well.
        parcel.readTypedList(properties, Property.CREATOR);
        setMaterial(parcel.readString());
        setOnSaleStatus(parcel.readInt());
        setColor(parcel.readString());
        setImageUrl(parcel.readString());
        setVideoUrl(parcel.readString());
        setMaxOrderQty(parcel.readInt());
        setRemark(parcel.readString());
        setDetail(parcel.readString());
        setType(parcel.readString());
    }

    /**
     * 获取商品的名字
     *
     * @return 商品的名字
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 设置商品的价格
     *
     * @param price 商品的价格
     */
    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * 设置重量
     *
     * @param weight 重量
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 设置商品的名字
     *
     * @param productName 商品的名字
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置标签
     *
     * @param tags 标签
     */
    public void setTags(List<String> tags) {
        // Keeps the caller's list itself, so later changes made through either reference are seen
        // by both.
        this.tags = tags;
    }

    /**
     * 获取商品品牌
     *
     * @return 商品品牌
     */
    public String getBrand() {
        return brand;
    }

    /**
     * 设置销售量
     *
     * @param soldCount 销售量
     */
    public void setSoldCount(int soldCount) {
        this.soldCount = soldCount;
    }

    /**
     * 设置商品的品牌
     *
     * @param brand 商品的品牌
     */
    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 获取商品的种类
     *
     * @return 商品的种类
     */
    public String getCategory() {
        return category;
    }

    /**
     * 设置商品的保质期
     *
     * @param shelfLife 商品的保质期
     */
    public void setShelfLife(int shelfLife) {
        this.shelfLife = shelfLife;
    }

    /**
     * 设置商品的种类
     *
     * @param category 商品的种类
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * 获取商品的价格
     *
     * @return 商品的价格
     */
    public double getPrice() {
        return price;
    }

    /**
     * 设置商品的浏览记录
     *
     * @param viewCount 商品的浏览数
     */
    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * 设置商品的单位
     *
     * @param unit 商品的单位
     */
    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * 获取重量
     *
     * @return 重量
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 设置商品的评论量
     *
     * @param reviewCount 商品的评论量
     */
    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    /**
     * 设置商品的描述
     *
     * @param description 商品的描述
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取商品的保质期
     *
     * @return 商品的保质期
     */
    public int getShelfLife() {
        return shelfLife;
    }

    /**
     * 设置商品的出售状态
     *
     * @param onSaleStatus 商品的出售状态
     */
    public void setOnSaleStatus(int onSaleStatus) {
        this.onSaleStatus = onSaleStatus;
    }

    /**
     * 设置商品的尺寸
     *
     * @param size 商品的尺寸
     */
    public void setSize(String size) {
        this.size = size;
    }

    /**
     * 获取商品的浏览量
     *
     * @return 商品的浏览量
     */
    public int getViewCount() {
        return viewCount;
    }

    /**
     * 设置商品的库存数量
     *
     * @param stockCount 商品的库存数量
     */
    public void setStockCount(int stockCount) {
        this.stockCount = stockCount;
    }

    /**
     * 设置商品的颜色
     *
     * @param color 商品的颜色
     */
    public void setColor(String color) {
        this.color = color;
    }

    /**
     * 获取商品的评论数量
     *
     * @return 商品的评论数量
     */
    public int getReviewCount() {
        return reviewCount;
    }

    /**
     * 设置商品的最小订购量
     *
     * @param minOrderQty 商品的最小订购量
     */
    public void setMinOrderQty(int minOrderQty) {
        this.minOrderQty = minOrderQty;
    }

    /**
     * 设置商品的图片
     *
     * @param imageUrl 商品的图片
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * 获取商品的出售状态
     *
     * @return 商品的出售状态
     */
    public int getOnSaleStatus() {
        return onSaleStatus;
    }

    /**
     * 设置商品的最大订购量
     *
     * @param maxOrderQty 商品的最大订购量
     */
    public void setMaxOrderQty(int maxOrderQty) {
        this.maxOrderQty = maxOrderQty;
    }

    /**
     * 设置商品的材质
     *
     * @param material 商品的材质
     */
    public void setMaterial(String material) {
        this.material = material;
    }

    /**
     * 获取商品的颜色
     *
     * @return 商品的颜色
     */
    public String getColor() {
        return color;
    }

    /**
     * 设置商品的规格
     *
     * @param specification 商品的规格
     */
    public void setSpecification(String specification) {
        this.specification = specification;
    }

    /**
     * 获取商品的图片
     *
     * @return 商品的图片
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * 设置商品的代号
     *
     * @param productCode 商品的代号
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * 获取商品的材质
     *
     * @return 商品的材质
     */
    public String getMaterial() {
        return material;
    }

    /**
     * 设置明细
     *
     * @param detail 明细
     */
    public void setDetail(String detail) {
        this.detail = detail;
    }

    /**
     * 获取商品的标签
     *
     * @return 商品的标签
     */
    public List<String> getTags() {
        // Returns the internal list, so editing it changes this product directly.
        return tags;
    }

    /**
     * 设置备注
     *
     * @param remark 备注
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取商品的规格
     *
     * @return 商品的规格
     */
    public String getSpecification() {
        return specification;
    }

    /**
     * 设置视频的链接
     *
     * @param videoUrl 视频的链接
     */
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * 获取商品的库存数
     *
     * @return 商品的库存数
     */
    public int getStockCount() {
        return stockCount;
    }

    /**
     * 获取商品的最小订量
     *
     * @return 商品的最小订量
     */
    public int getMinOrderQty() {
        return minOrderQty;
    }

    /**
     * 获取商品的代号
     *
     * @return 商品的代号
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * 获取明细
     *
     * @return 明细
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDetail() {
        return detail;
    }

    /**
     * 获取备注
     *
     * @return 备注
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 获取商品的最大订量
     *
     * @return 商品的最大订量
     */
    public int getMaxOrderQty() {
        return maxOrderQty;
    }

    @Override // 表示方法重写，必须与父类方法签名完全一致
    public int describeContents() {
        return 0; // 表示没有特殊的内容描述，作为一个标志返回0即可
    }

    /**
     * The write order defines the parcel layout. It starts with productCode, stockCount and
     * minOrderQty, not with the first declared field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(productCode);
        parcel.writeInt(stockCount);
        parcel.writeInt(minOrderQty);
        parcel.writeString(productName);
        parcel.writeString(brand);
        parcel.writeString(category);
        parcel.writeDouble(price);
        parcel.writeString(unit);
        parcel.writeInt(weight);
        parcel.writeInt(soldCount);
        parcel.writeString(description);
        parcel.writeString(size);
        parcel.writeInt(shelfLife);
        parcel.writeInt(viewCount);
        parcel.writeInt(reviewCount);
        parcel.writeString(specification);
        // writeStringList and writeTypedList each write a count followed by the entries. The
        // constructor must read them at this same position, with readStringList and then
        // readTypedList.
        parcel.writeStringList(tags);
        parcel.writeTypedList(properties);
        parcel.writeString(material);
        parcel.writeInt(onSaleStatus);
        parcel.writeString(color);
        parcel.writeString(imageUrl);
        parcel.writeString(videoUrl);
        parcel.writeInt(maxOrderQty);
        parcel.writeString(remark);
        parcel.writeString(detail);
        parcel.writeString(type);
    }
}
