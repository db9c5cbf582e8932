/*
 * Top-level cart split into four separate lists: products grouped by shop, flights, hotels and
 * tours. Each list is stored by reference and stays null until set, so an empty cart may hold
 * either empty lists or nulls and readers should check for both.
 */
package com.bellania.model;

import java.util.List;

public class ShoppingCartModel {
    /**
     * Each entry groups one shop's items under a shop name and a cart id.
     */
    private List<ShoppingCartProductModel> shoppingCartProductList;
    private List<ShoppingCartAircraftModel> shoppingCartAircraftList;
    private List<ShoppingCartHotelModel> shoppingCartHotelsList;
    /**
     * Tour entries carry their own cart id.
     */
    private List<ShoppingCartTourismModel> shoppingCartTourismList;

    public List<ShoppingCartProductModel> getShoppingCartProductList() {
        return shoppingCartProductList;
    }

    public void setShoppingCartProductList(List<ShoppingCartProductModel> shoppingCartProductList) {
        this.shoppingCartProductList = shoppingCartProductList;
    }

    public List<ShoppingCartAircraftModel> getShoppingCartAircraftList() {
        return shoppingCartAircraftList;
    }

    public void setShoppingCartAircraftList(List<ShoppingCartAircraftModel> shoppingCartAircraftList) {
        this.shoppingCartAircraftList = shoppingCartAircraftList;
    }

    public List<ShoppingCartHotelModel> getShoppingCartHotelsList() {
        return shoppingCartHotelsList;
    }

    public void setShoppingCartHotelsList(List<ShoppingCartHotelModel> shoppingCartHotelsList) {
        this.shoppingCartHotelsList = shoppingCartHotelsList;
    }

    public List<ShoppingCartTourismModel> getShoppingCartTourismList() {
        return shoppingCartTourismList;
    }

    public void setShoppingCartTourismList(List<ShoppingCartTourismModel> shoppingCartTourismList) {
        this.shoppingCartTourismList = shoppingCartTourismList;
    }
}
