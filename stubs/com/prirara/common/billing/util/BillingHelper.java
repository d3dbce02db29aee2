// Stand-in for the in-app billing helper, which no registry serves. There is no store behind it, so
// it answers unpaid: setup succeeds, no purchase is owned, no sku has a price, and a purchase flow
// does not complete. Only a test's own call to setStoreForTest gives it a purchase or a price.
// Listeners are called at once, on the caller's thread.
package com.prirara.common.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class BillingHelper {
    private static Purchase ownedPurchase;
    private static String skuPrice;

    public BillingHelper(Context context, String publicKey) {
    }

    /**
     * For tests only, never called by the app: the purchase the store reports as owned and the
     * price text it gives each sku whose details are queried. Null for none, as at start.
     */
    public static void setStoreForTest(Purchase purchase, String price) {
        ownedPurchase = purchase;
        skuPrice = price;
    }

    public void startSetup(OnSetupFinishedListener listener) {
        listener.onSetupFinished(new BillingResult(true, "Setup successful."));
    }

    public void queryInventory(OnQueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(true, "Inventory refresh successful."),
                buildInventory(false, null));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus,
            OnQueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new BillingResult(true, "Inventory refresh successful."),
                buildInventory(querySkuDetails, moreSkus));
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            OnPurchaseFinishedListener listener, String payload) {
        listener.onPurchaseFinished(new BillingResult(false, "Purchase unavailable."), null);
    }

    /**
     * No purchase flow is ever pending, so no result is claimed.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }

    private static Inventory buildInventory(boolean querySkuDetails, List<String> skus) {
        Inventory inventory = new Inventory();
        if (ownedPurchase != null) {
            inventory.addPurchase(ownedPurchase);
        }
        if (querySkuDetails && skus != null && skuPrice != null) {
            for (String sku : skus) {
                inventory.addSkuDetails(sku, new SkuDetails(skuPrice));
            }
        }
        return inventory;
    }
}
