/*
 * Detail of one tour: image urls, title, love, prices, graphic strings, a list of TourStrokeModel
 * entries, attraction name, text and notice. Unlike TourItemModel, the prices here are strings, so
 * any comparison or arithmetic needs parsing first.
 */
package com.bellania.model;

import java.util.List;

public class TourDetailModel {
    /**
     * Declared as List, whereas ProductDetailModel uses ArrayList for its urlList.
     */
    private List<String> urlList;
    private String title;
    private String love;
    /**
     * Kept as text; an empty string or null passes through unchanged.
     */
    private String price;
    private String marketPrice;
    private List<String> graphic;
    /**
     * Null until set; the list is stored as passed.
     */
    private List<TourStrokeModel> strokeList;
    private String attractionsName;
    private String text;
    /**
     * Notice, text and attraction name are free text with no checks.
     */
    private String notice;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public List<String> getGraphic() {
        return graphic;
    }

    public void setGraphic(List<String> graphic) {
        this.graphic = graphic;
    }

    public List<TourStrokeModel> getStrokeList() {
        return strokeList;
    }

    public void setStrokeList(List<TourStrokeModel> strokeList) {
        this.strokeList = strokeList;
    }

    public String getAttractionsName() {
        return attractionsName;
    }

    public void setAttractionsName(String attractionsName) {
        this.attractionsName = attractionsName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
