/*
 * Holds one product's descriptive text, image links, stock and price figures, popularity counters
 * and timestamps, together with public status and flag constants. Nothing is validated or derived:
 * each setter stores its argument exactly as given and each getter returns the stored field.
 * Numeric fields default to zero and strings to null, so an item that has not been filled in shows
 * zero stock, zero price and null text rather than failing.
 */
package com.calletra.mobile.sonhoo.model;

/*
 * Product model class holds basic product information.
 */
public class ShopItem {

    /**
     * Type codes: 0 all, 1 pending, 2 paid, 3 closed, -1 unknown. They are static but not final,
     * so the value read at runtime is whatever was last assigned to the field.
     */
    public static int TYPE_ALL       = 0;
    public static int TYPE_PENDING   = 1;
    public static int TYPE_PAID      = 2;
    public static int TYPE_CLOSED    = 3;
    public static int TYPE_UNKNOWN   = -1;

    /**
     * Two-state flag values, 1 enabled and 0 disabled, kept apart from the type codes; like them,
     * they are static but not final.
     */
    public static int FLAG_ENABLED  = 1;
    public static int FLAG_DISABLED = 0;

    private String name;        // Product name
    private String sku;         // Stock Keeping Unit
    private String brand;       // Brand name
    private String specification;

    private String category;    // Categories/types
    private String subcategory;

    private String unit;        // Unit of measures
    /**
     * Cover and image links are separate strings, and neither setter checks their format.
     */
    private String coverUrl;
    private String imageUrl;
    private String description;
    private String keywords;

    private double weight;       // Weight
    private int stock;          // Stock quantity
    private int maxQuantity;    // Maximum quantity to purchase

    /**
     * The price is a double, so arithmetic on it carries binary rounding, for example 0.1 + 0.2
     * gives 0.30000000000000004.
     */
    private double price;        // Product price

    private int reviewCount;    // Product reviews
    private int rank;           // Popularity level/rank
    private int orderCount;     // Total number of placed orders
    private int collectCount;   // Total number of collections
    private int level;          // Quality level
    private int sales;          // Sales level

    /**
     * Times are kept as strings exactly as supplied; nothing here parses them or checks their
     * format.
     */
    private String createTime;
    private String updateTime;
    /** Company record state of the user's shop; 1 once the company info has been saved. */
    private int companyState;

    public String getName() {
        return name;
    }

    /**
     * Stores any double unchanged, including negative, NaN or infinite values, with no rounding to
     * currency units.
     */
    public void setPrice(double price) {
        this.price = price;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setReviewCount(int reviewCount) {
        this.reviewCount = reviewCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getReviewCount() {
        return reviewCount;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Not compared with stock, so a limit above the stock count is stored as is.
     */
    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public double getPrice() {
        return price;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getSpecification() {
        return specification;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getBrand() {
        return brand;
    }

    /**
     * Accepts negative values; nothing here clamps stock at zero.
     */
    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLevel() {
        return level;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public String getCategory() {
        return category;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSubcategory() {
        return subcategory;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUnit() {
        return unit;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getMaxQuantity() {
        return maxQuantity;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public String getDescription() {
        return description;
    }

    public int getStock() {
        return stock;
    }

    public double getWeight() {
        return weight;
    }

    /**
     * Stores the state code unchecked; this class gives its values no meaning.
     */
    public void setCompanyState(int companyState) {
        this.companyState = companyState;
    }

}
