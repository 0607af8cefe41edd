package com.beltador.gamelib.model.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's product query: the ids of the products it asks about.
 */
public class ProductData {
    private List<String> productIds = new ArrayList<>();

    public List<String> getProductIds() {
        return productIds;
    }

    public void setProductIds(List<String> productIds) {
        this.productIds = productIds;
    }
}
