/*
 * Donation screen that starts in-app billing setup on creation and then shows one of three states.
 * The first is an ask text with a plain donate button. The second is an ask text with a button
 * showing the price held in purchase. The third is a thanks text with the button hidden. Setup,
 * inventory and purchase results arrive through listener objects built with this activity.
 * onActivityResult offers results to the billing helper, and onDestroy disposes of it.
 */
package com.prirara.ultimatemanga;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirara.common.billing.util.BillingHelper;
import com.prirara.common.billing.util.OnPurchaseFinishedListener;
import com.prirara.common.billing.util.OnQueryInventoryFinishedListener;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.data.LicenseManager;
import com.prirara.ultimatemanga.models.KeyHolder;

public class DonateActivity extends android.support.v4.app.FragmentActivity {
    BillingHelper billingHelper;
    private ProgressBar progressBar;
	String purchase = null;

	/**
	 * Hides the progress bar first in every case. The branch depends on whether a price string is
	 * known and on KeyHolder.version being 0. Each showing branch installs its own click listener,
	 * so the button's action changes with the state.
	 */
	final void updateView() {
		TextView mTextView = (TextView) findViewById(R.id.donate_text);
		Button donateButton = (Button) findViewById(R.id.button1);

		progressBar.setVisibility(View.GONE);

		if (purchase == null) {
			mTextView.setText(getResources().getString(
                    R.string.donate_ask_text));
			mTextView.setVisibility(View.VISIBLE);
			donateButton.setOnClickListener(new DonateButtonClickListener(this));
			donateButton.setVisibility(View.VISIBLE);
		} else if (KeyHolder.version == 0) {
			mTextView.setText(getResources().getString(
                    R.string.donate_ask_text));

			// The button's own text and the price, so every pass through this branch shows one price.
			donateButton.setText(getResources().getString(R.string.button_donate) + " (" + purchase + ")");

			donateButton.setOnClickListener(new DonateSupportClickListener(this));

			mTextView.setVisibility(View.VISIBLE);
            donateButton.setVisibility(View.VISIBLE);
		} else {
			mTextView.setText(getResources().getString(
                    R.string.donate_thanks_text));

            mTextView.setVisibility(View.VISIBLE);
            donateButton.setVisibility(View.GONE);
		}
	}

	OnPurchaseFinishedListener purchaseListener = new PurchaseFinishedListener(this);

	/**
	 * Passes 8941850 to launchPurchaseFlow both as an int and as its decimal string, with the
	 * product id "premium"; the outcome goes to purchaseListener.
	 */
	final void startPurchase() {
		String keyContentUrl = String.valueOf(8941850);

        billingHelper.launchPurchaseFlow(this, "premium", 8941850,
                purchaseListener, keyContentUrl);
	}

	OnQueryInventoryFinishedListener inventoryQueryListener = new InventoryQueryListener2(this);

    public void startBillingSetup() {
        billingHelper.startSetup(new BillingSetupListener2(this));
    }

    @Override protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        Logger.debug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // if this was not an IAB result, let super handle it.
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Logger.debug("onActivityResult handled by IABUtil.");
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_donate);
		
		// Create the billing helper with the app's public key
		billingHelper = new BillingHelper(this,
                LicenseManager.getPublicKey());

        // Must be assigned before anything calls updateView, which dereferences it without a null
        // check; billing setup starts only after this assignment.
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);

        startBillingSetup();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
        // Set to null after dispose so this field can't lead to a second dispose.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
		}
	}
}
