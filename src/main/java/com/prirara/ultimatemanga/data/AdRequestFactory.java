/*
 * Builds AdMob ad requests through one lazily created shared instance; each request registers the
 * emulator and one fixed device as test devices.
 */
package com.prirara.ultimatemanga.data;

import com.google.android.gms.ads.AdRequest;

public class AdRequestFactory {
	
	private static AdRequestFactory instance;
	
	private AdRequestFactory() { }
	
	public static AdRequestFactory getInstance() {
		if (instance == null) {
			instance = new AdRequestFactory();
		}
		
		return instance;
	}
	
	public AdRequest buildAdRequest() {
		return new AdRequest.Builder()
			.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
			.addTestDevice("BDECB93CF9EC059B135AAEB1CCEF58DE")
			.build();
	}
}
