/*
 * Plain data holder for one action-center entry: an activity id, a url, a title and a time, each
 * kept as a string with a matching getter and setter and no checks.
 */
package com.bellania.model;

public class ActionCenterItemModel {
    private String activityId;
    private String url;
    private String title;
    private String time;

    public String getActivityId() {
        return activityId;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
