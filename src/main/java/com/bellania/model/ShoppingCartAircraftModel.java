/*
 * Plain holder for four strings that link an aircraft entry to a shopping cart id, with getters,
 * setters and a toString for logging.
 */
package com.bellania.model;

public class ShoppingCartAircraftModel {
    private String aircraftId;
    private String shoppingCartId;
    private String aircraftName;
    /**
     * The price is kept as a String, so the caller must parse it before any arithmetic.
     */
    private String aircraftPrice;

    public String getAircraftId() {
        return aircraftId;
    }

    public void setAircraftId(String aircraftId) {
        this.aircraftId = aircraftId;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getAircraftName() {
        return aircraftName;
    }

    public void setAircraftName(String aircraftName) {
        this.aircraftName = aircraftName;
    }

    public String getAircraftPrice() {
        return aircraftPrice;
    }

    public void setAircraftPrice(String aircraftPrice) {
        this.aircraftPrice = aircraftPrice;
    }

    /**
     * Explicit no-arg constructor; every field stays null until set.
     */
    public ShoppingCartAircraftModel() {
    }

    /**
     * The output is labeled ShoppingCartAircraft, without the Model suffix, so log searches should
     * use that label.
     */
    @Override
    public String toString() {
        return "ShoppingCartAircraft{" +
                "aircraftId='" + aircraftId + '\'' +
                ", shoppingCartId='" + shoppingCartId + '\'' +
                ", aircraftName='" + aircraftName + '\'' +
                ", aircraftPrice='" + aircraftPrice + '\'' +
                '}';
    }
}
