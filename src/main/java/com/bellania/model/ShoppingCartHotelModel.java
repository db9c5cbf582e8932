/*
 * Plain holder for four strings that link a hotel entry to a shopping cart id, matching
 * ShoppingCartAircraftModel field for field.
 */
package com.bellania.model;

public class ShoppingCartHotelModel {
    private String hotelsId;
    private String shoppingCartId;
    private String hotelsName;
    /**
     * hotelsPrice is a String, so callers parse it before any sum or comparison.
     */
    private String hotelsPrice;

    public String getHotelsId() {
        return hotelsId;
    }

    public void setHotelsId(String hotelsId) {
        this.hotelsId = hotelsId;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getHotelsName() {
        return hotelsName;
    }

    public void setHotelsName(String hotelsName) {
        this.hotelsName = hotelsName;
    }

    public String getHotelsPrice() {
        return hotelsPrice;
    }

    public void setHotelsPrice(String hotelsPrice) {
        this.hotelsPrice = hotelsPrice;
    }

    /**
     * Explicit no-arg constructor; every field starts null.
     */
    public ShoppingCartHotelModel() {
    }

    /**
     * The output is labeled ShoppingCartHotel, without the Model suffix, so log searches should
     * use that label.
     */
    @Override
    public String toString() {
        return "ShoppingCartHotel{" +
                "hotelsId='" + hotelsId + '\'' +
                ", shoppingCartId='" + shoppingCartId + '\'' +
                ", hotelsName='" + hotelsName + '\'' +
                ", hotelsPrice='" + hotelsPrice + '\'' +
                '}';
    }
}
