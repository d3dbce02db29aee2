// Stand-in for the in-app billing helper's product details, which no registry serves: the price
// text of one sku.
package com.prirara.common.billing.util;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
