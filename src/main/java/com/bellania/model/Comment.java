/*
 * Plain holder for one user comment: author name and url, score, text and time, all strings with
 * getter and setter pairs and no validation.
 */
package com.bellania.model;

public class Comment {
    private String userName;
    private String userUrl;
    /**
     * Stored as text; no range or format is enforced.
     */
    private String score;
    private String text;
    private String time;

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

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
