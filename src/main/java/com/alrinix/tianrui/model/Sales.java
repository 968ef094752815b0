/*
 * Builds one record from a JSON object of either list answer. Every field goes through optString,
 * so a key the answer lacks becomes an empty string rather than null. Only getters follow, so a
 * record does not change after loading.
 */
package com.alrinix.tianrui.model;

import org.json.JSONObject;

/**
 * A product, or a sales report of one (product/list and salesVolume/list).
 */
public class Sales {
    private String id;
    private String productId;
    private String productName;
    private String sales;
    private String inventory;
    private String createDate;

    /**
     * product/list sends only productId and productName; the other fields stay "".
     */
    public static Sales loadFromServerData(JSONObject obj) {
        // Nothing read here throws, so an item missing keys yields a record of empty strings
        // rather than an error.
        Sales over = new Sales();
        over.id = obj.optString("id");
        over.productId = obj.optString("productId");
        over.productName = obj.optString("productName");
        over.sales = obj.optString("sales");
        over.inventory = obj.optString("inventory");
        over.createDate = obj.optString("createDate");
        return over;
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getSales() {
        return sales;
    }

    public String getInventory() {
        return inventory;
    }

    public String getCreateDate() {
        return createDate;
    }
}
