/*
 * Supplies the billing public key and derives premium status from a billing inventory.
 * updatePremiumStatus looks up the "premium" purchase, checks its developer payload with
 * isPremium, and stores the result in KeyHolder.version, which stays 0 unless that purchase exists
 * and its payload matches.
 */
package com.prirara.ultimatemanga.data;

import com.prirara.common.billing.util.Inventory;
import com.prirara.common.billing.util.Purchase;
import com.prirara.ultimatemanga.app.Logger;
import com.prirara.ultimatemanga.models.KeyHolder;

public class LicenseManager {

	public static String getPublicKey() {
		String keyStart = "MIIBIjANBgkqhkiG9w0";
		String keyEnd = "CgKCAQEAhqoMVnvX5naIjFU6gC7TdtPl/sCiPkPKN3ggW84aC0oMqDJTJJOtPRJSzMBABj5KCmSR4AOiZlJIhgZS8elk9SOyqHbBh8+5YNenbl/sooPHCyc+U6p8Xu7RTxhUSuVZTjQHGPOo68M/bEJOSm2k/W0vRTD1riT/cpaWx0bsniaAVr4PG9yw228WwygPVHn5giCK8w/BEii3Or4/77Z1Q0uEASI/y2qaxzNnso0wdZ3MQt5KCEQ/lTxayXI7iwzpRc36aD1qNw664egNYdCLdHQJJ6A+STW4e8A8sjnXAiE61ni/gpV9K2DQ/lCWlO8k6l1ibFsgxEpFR3Es0joXkwIDAQAB";
		
		// The key is joined from a fixed prefix, whatever KeyHolder.getKey() returns, and a fixed
		// suffix, in that order.
		return keyStart + KeyHolder.getKey() + keyEnd;
	}
	
	public static void updatePremiumStatus(Inventory prefManager) {
		Purchase isPremium = prefManager.getPurchase("premium");
		KeyHolder.version = isPremium == null ? 0 : (LicenseManager.isPremium(isPremium) ? 8941850 : 0);

		Logger.debug("User is " + (KeyHolder.version > 0 ? "PREMIUM" : "NOT PREMIUM"));
	}
	
	public static boolean isPremium(Purchase mangaValue) {
		return mangaValue.getPayload().equals(String.valueOf(8941850));
	}
}
