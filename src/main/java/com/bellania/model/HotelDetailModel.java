/*
 * Plain mutable holder with string, double and list fields about a hotel, filled through setters
 * and read through getters. Unlike HotelItemModel it is not Parcelable. toString prints every
 * field for logging.
 */
package com.bellania.model;

import java.util.List;

public class HotelDetailModel {
    private String area;
    private String hotelsTitle;
    /**
     * distance is text, not a number, so no unit conversion happens here.
     */
    private String distance;
    private String urlTitle;
    private String infoPhoto;
    private String text;
    /**
     * love is kept as a String, not a boolean or number, so its meaning depends on how callers
     * read the text.
     */
    private String love;
    private String hotelsId;
    private String city;
    /**
     * graphic and urlList are stored by reference: the setters keep the caller's list and the
     * getters return that same list, so changes on either side show up here.
     */
    private List<String> graphic;
    /**
     * price, marketPrice and score default to 0.0 when never set, and toString prints them as 0.0.
     */
    private double price;
    private double marketPrice;
    /**
     * A double here, while HotelItemModel keeps its score as an int.
     */
    private double score;
    private List<String> urlList;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getHotelsTitle() {
        return hotelsTitle;
    }

    public void setHotelsTitle(String hotelsTitle) {
        this.hotelsTitle = hotelsTitle;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getInfoPhoto() {
        return infoPhoto;
    }

    public void setInfoPhoto(String infoPhoto) {
        this.infoPhoto = infoPhoto;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getHotelsId() {
        return hotelsId;
    }

    public void setHotelsId(String hotelsId) {
        this.hotelsId = hotelsId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getGraphic() {
        return graphic;
    }

    public void setGraphic(List<String> graphic) {
        this.graphic = graphic;
    }

    public String getLove() {
        return love;
    }

    public void setLove(String love) {
        this.love = love;
    }

    public double getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(double marketPrice) {
        this.marketPrice = marketPrice;
    }

    /**
     * Lists print through List.toString, for example [a, b], and a null list prints as null.
     */
    @Override
    public String toString() {
        return "HotelDetailModel{" +
                "area='" + area + '\'' +
                ", hotelsTitle='" + hotelsTitle + '\'' +
                ", distance='" + distance + '\'' +
                ", urlTitle='" + urlTitle + '\'' +
                ", infoPhoto='" + infoPhoto + '\'' +
                ", text='" + text + '\'' +
                ", love='" + love + '\'' +
                ", hotelsId='" + hotelsId + '\'' +
                ", city='" + city + '\'' +
                ", graphic=" + graphic +
                ", price=" + price +
                ", marketPrice=" + marketPrice +
                ", score=" + score +
                ", urlList=" + urlList +
                '}';
    }
}
