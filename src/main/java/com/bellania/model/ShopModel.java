/*
 * Shop profile with id, name, score, logo, introduction text, a list of url strings and a list of
 * approval strings. ProductDetailModel and StoreModel both embed it, so a change here alters both.
 */
package com.bellania.model;

import java.util.ArrayList;
import java.util.List;

public class ShopModel {
    private String shopId;
    private String shopName;
    /**
     * Score is text; no numeric range is enforced.
     */
    private String score;
    private String logo;
    private String shopIntroduction;
    /**
     * Declared as ArrayList, not List, so setUrlList accepts only an ArrayList.
     */
    private ArrayList<String> urlList;
    /**
     * Stored by reference; null until set.
     */
    private List<String> approveList;

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getShopIntroduction() {
        return shopIntroduction;
    }

    public void setShopIntroduction(String shopIntroduction) {
        this.shopIntroduction = shopIntroduction;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(ArrayList<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getApproveList() {
        return approveList;
    }

    public void setApproveList(List<String> approveList) {
        this.approveList = approveList;
    }
}
