/*
 * Detail of one order: a float total, order form type, type, name, double unit price, boarding
 * entrance, date and a quantity string. Every field is set and read through plain accessors with
 * no derived values.
 */
package com.bellania.model;

public class OrderDetailModel {
    /**
     * A float, unlike the double unitPrice, so the total carries less precision; nothing here
     * computes it from unitPrice and quantity.
     */
    private float total;
    private String orderFormType;
    private String type;
    private String name;
    private double unitPrice;
    private String boardingEntrance;
    private String date;
    /**
     * Text, so multiplying it by unitPrice needs parsing first.
     */
    private String quantity;

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getOrderFormType() {
        return orderFormType;
    }

    public void setOrderFormType(String orderFormType) {
        this.orderFormType = orderFormType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getBoardingEntrance() {
        return boardingEntrance;
    }

    public void setBoardingEntrance(String boardingEntrance) {
        this.boardingEntrance = boardingEntrance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }
}
