/*
 * Wraps a single list of ProductListItemModel rows, stored by reference and null until set.
 */
package com.bellania.model;

import java.util.List;

public class ProductListModel {
    private List<ProductListItemModel> productList;

    public List<ProductListItemModel> getProductList() {
        return productList;
    }

    public void setProductList(List<ProductListItemModel> productList) {
        this.productList = productList;
    }
}
