/*
 * Holds one saved favorite with its id, an int type, sale and market prices, cover image url,
 * title and shop name. It also carries a checked flag that takes no part in JSON mapping and is
 * changed only through its setter.
 */
package com.bellania.model;

import org.codehaus.jackson.annotate.JsonIgnore;

public class FavoriteModel {
    private String collectId;
    /**
     * A bare int; the meaning of each value is not defined here.
     */
    private int type;
    /**
     * Both prices are doubles, so a value such as 0.1 is held as a binary approximation.
     */
    private double price;
    private double marketPrice;
    private String frontCoverUrl;
    private String title;
    private String shopName;
    @JsonIgnore
    private boolean checked;

    public String getCollectId() {
        return collectId;
    }

    public void setCollectId(String collectId) {
        this.collectId = collectId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
