/*
 * Store page data: one ShopModel for the shop and a list of ProductItemModel entries, both held by
 * reference.
 */
package com.bellania.model;

import java.util.List;

public class StoreModel {
    private ShopModel shops;
    private List<ProductItemModel> productList;

    public ShopModel getShops() {
        return shops;
    }

    public void setShops(ShopModel shops) {
        this.shops = shops;
    }

    public List<ProductItemModel> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductItemModel> productList) {
        this.productList = productList;
    }
}
