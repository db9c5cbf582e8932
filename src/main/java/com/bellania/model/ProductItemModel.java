/*
 * Compact product entry with id, name, area name, sale and market prices as doubles, and a cover
 * image url. StoreModel holds these in its productList.
 */
package com.bellania.model;

public class ProductItemModel {
    private String productId;
    private String productName;
    /**
     * Where ProductListItemModel has approbateName, this class has areaName.
     */
    private String areaName;
    /**
     * The two prices are independent doubles; nothing here checks that one exceeds the other.
     */
    private double price;
    private double marketPrice;
    private String frontCoverUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getFrontCoverUrl() {
        return frontCoverUrl;
    }

    public void setFrontCoverUrl(String frontCoverUrl) {
        this.frontCoverUrl = frontCoverUrl;
    }
}
