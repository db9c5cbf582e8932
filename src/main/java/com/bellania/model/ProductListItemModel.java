/*
 * Product row with the same shape as ProductItemModel except that approbateName takes the place of
 * areaName; ProductListModel wraps a list of these.
 */
package com.bellania.model;

public class ProductListItemModel {
    private String productId;
    private String productName;
    /**
     * Plain string with no checks; empty or null is kept as given.
     */
    private String approbateName;
    /**
     * Sale and market prices are separate doubles; nothing here checks that one exceeds the other.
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

    public String getApprobateName() {
        return approbateName;
    }

    public void setApprobateName(String approbateName) {
        this.approbateName = approbateName;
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
