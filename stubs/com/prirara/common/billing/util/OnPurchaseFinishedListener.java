// Stand-in for the in-app billing helper's purchase callback, which no registry serves.
package com.prirara.common.billing.util;

public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
