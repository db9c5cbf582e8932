/*
 * Full product page data: id, title, sale and market prices, photo, a love value as text, image
 * urls, graphic strings, labels, comments and the owning shop. Nested LabelModel, Comment and
 * ShopModel objects are held by reference, and every list or object field stays null until set.
 */
package com.bellania.model;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailModel {
    private String productId;
    private String title;
    private double price;
    private double marketPrice;
    private String photo;
    /**
     * Text, not a number; no parsing happens here.
     */
    private String love;
    /**
     * Typed as ArrayList rather than List, so anyone calling the setter must pass an ArrayList.
     */
    private ArrayList<String> urlList;
    private List<String> graphic;
    private List<LabelModel> labelList;
    private List<Comment> commentList;
    /**
     * ShopModel carries the shop's id, name, score, logo, introduction and two string lists.
     */
    private ShopModel shop;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getGraphic() {
        return graphic;
    }

    public void setGraphic(List<String> graphic) {
        this.graphic = graphic;
    }

    public List<LabelModel> getLabelList() {
        return labelList;
    }

    public void setLabelList(List<LabelModel> labelList) {
        this.labelList = labelList;
    }

    public List<Comment> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<Comment> commentList) {
        this.commentList = commentList;
    }

    public ShopModel getShop() {
        return shop;
    }

    public void setShop(ShopModel shop) {
        this.shop = shop;
    }
}
