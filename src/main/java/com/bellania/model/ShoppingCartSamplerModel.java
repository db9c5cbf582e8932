/*
 * One cart line for a product: the product id plus the chosen set meal's id, name and price, all
 * as strings.
 */
package com.bellania.model;

public class ShoppingCartSamplerModel {
    private String productId;
    private String setMealId;
    private String setMealName;
    /**
     * The price is text, so computing a total means parsing each value first.
     */
    private String setMealPrice;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getSetMealId() {
        return setMealId;
    }

    public void setSetMealId(String setMealId) {
        this.setMealId = setMealId;
    }

    public String getSetMealName() {
        return setMealName;
    }

    public void setSetMealName(String setMealName) {
        this.setMealName = setMealName;
    }

    public String getSetMealPrice() {
        return setMealPrice;
    }

    public void setSetMealPrice(String setMealPrice) {
        this.setMealPrice = setMealPrice;
    }
}
