// Stand-in for the in-app billing helper's inventory callback, which no registry serves.
package com.prirara.common.billing.util;

public interface OnQueryInventoryFinishedListener {
    void onQueryInventoryFinished(BillingResult result, Inventory inventory);
}
