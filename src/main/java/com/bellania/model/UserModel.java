/*
 * Plain data holder for a user's id, name, avatar URL and two counts. UserInfoActivity fills it
 * from a server reply with an ObjectMapper and shares it through CTApplication.
 */
package com.bellania.model;

public class UserModel {
    private String userId;
    private String userName;
    private String userUrl;
    /**
     * Both quantities are kept as strings, not numbers, so they must be parsed before any
     * arithmetic.
     */
    private String activityQuantity;
    private String newsQuantity;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserUrl() {
        return userUrl;
    }

    public void setUserUrl(String userUrl) {
        this.userUrl = userUrl;
    }

    public String getActivityQuantity() {
        return activityQuantity;
    }

    public void setActivityQuantity(String activityQuantity) {
        this.activityQuantity = activityQuantity;
    }

    public String getNewsQuantity() {
        return newsQuantity;
    }

    public void setNewsQuantity(String newsQuantity) {
        this.newsQuantity = newsQuantity;
    }
}
