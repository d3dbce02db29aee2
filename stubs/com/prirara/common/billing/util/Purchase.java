// Stand-in for the in-app billing helper's owned purchase, which no registry serves: its sku and
// developer payload. Only a test creates one (see BillingHelper.setOwnedPurchaseForTest).
package com.prirara.common.billing.util;

public class Purchase {
    private final String sku;
    private final String payload;

    public Purchase(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "Purchase(sku=" + sku + ")";
    }
}
