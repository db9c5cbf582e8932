/*
 * Plain holder for two strings, frontCoverUrll and recommendProductId, with getters, setters and a
 * toString that quotes both values.
 */
package com.bellania.model;

public class Recommend {
    private String frontCoverUrll;
    private String recommendProductId;

    public String getFrontCoverUrll() {
        return frontCoverUrll;
    }

    public void setFrontCoverUrll(String frontCoverUrll) {
        this.frontCoverUrll = frontCoverUrll;
    }

    public String getRecommendProductId() {
        return recommendProductId;
    }

    public void setRecommendProductId(String recommendProductId) {
        this.recommendProductId = recommendProductId;
    }

    /**
     * Prints both fields under their field names, including the frontCoverUrll spelling.
     */
    @Override
    public String toString() {
        return "Recommend{" +
                "frontCoverUrll='" + frontCoverUrll + '\'' +
                ", recommendProductId='" + recommendProductId + '\'' +
                '}';
    }
}
