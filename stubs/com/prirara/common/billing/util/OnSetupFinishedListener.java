// Stand-in for the in-app billing helper's setup callback, which no registry serves.
package com.prirara.common.billing.util;

public interface OnSetupFinishedListener {
    void onSetupFinished(BillingResult result);
}
