/*
 * Plain holder for three string values (bookingPolicy, pledge, fee) that ServiceProcessModel
 * nests, with getters, setters and a toString for logging.
 */
package com.bellania.model;

public class BusinessServiceProcess {
    private String bookingPolicy;
    private String pledge;
    private String fee;

    public String getBookingPolicy() {
        return bookingPolicy;
    }

    public void setBookingPolicy(String bookingPolicy) {
        this.bookingPolicy = bookingPolicy;
    }

    public String getPledge() {
        return pledge;
    }

    public void setPledge(String pledge) {
        this.pledge = pledge;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    /**
     * Prints the three fields with single quotes around each value, and null fields print as null.
     */
    @Override
    public String toString() {
        return "BusinessServiceProcess{" +
                ", bookingPolicy='" + bookingPolicy + '\'' +
                ", pledge='" + pledge + '\'' +
                ", fee='" + fee + '\'' +
                '}';
    }
}
