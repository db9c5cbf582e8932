/*
 * One shop's group in the cart: a shop name, a cart id and the list of ShoppingCartSamplerModel
 * items held under that shop.
 */
package com.bellania.model;

import java.util.List;

public class ShoppingCartProductModel {
    private String shopName;
    private String shoppingCartId;
    /**
     * Each entry names a product and a set meal with its price; the list is kept by reference.
     */
    private List<ShoppingCartSamplerModel> shoppingCartProductsList;

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShoppingCartId() {
        return shoppingCartId;
    }

    public void setShoppingCartId(String shoppingCartId) {
        this.shoppingCartId = shoppingCartId;
    }

    public List<ShoppingCartSamplerModel> getShoppingCartProductsList() {
        return shoppingCartProductsList;
    }

    public void setShoppingCartProductsList(List<ShoppingCartSamplerModel> shoppingCartProductsList) {
        this.shoppingCartProductsList = shoppingCartProductsList;
    }
}
