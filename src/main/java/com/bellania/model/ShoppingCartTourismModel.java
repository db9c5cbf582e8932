/*
 * One tour line in the cart with a tour id, its own cart id, a name and a price, all strings with
 * accessors and no checks.
 */
package com.bellania.model;

public class ShoppingCartTourismModel {
    private String tourismId;
    private String shoppingCartId;
    private String tourismName;
    /**
     * Text rather than a number, unlike the double prices in TourItemModel; convert it before
     * summing.
     */
    private String tourismPrice;

    public String getTourismId() {
        return tourismId;
    }

    public void setTourismId(String tourismId) {
        this.tourismId = tourismId;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public String getTourismName() {
        return tourismName;
    }

    public void setTourismName(String tourismName) {
        this.tourismName = tourismName;
    }

    public String getTourismPrice() {
        return tourismPrice;
    }

    public void setTourismPrice(String tourismPrice) {
        this.tourismPrice = tourismPrice;
    }
}
