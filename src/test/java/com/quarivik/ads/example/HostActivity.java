/*
 * Shows the minimal host flow: create an ad on this activity, call show only from
 * onAdFetchSucceeded once the list has arrived, and start the fetch once the listener is in place.
 */
package com.quarivik.ads.example;

import android.app.Activity;
import android.os.Bundle;

import com.quarivik.ads.LionsAdListener;
import com.quarivik.ads.LionsInterstitalAd;

/**
 * The host app's part: fetch the interstitial, and show it once it has arrived.
 */
public class HostActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final LionsInterstitalAd ad = new LionsInterstitalAd(this);
		ad.setAdListener(new LionsAdListener() {

			@Override
			public void onAdFetchSucceeded() {
				ad.show();
			}
		});
		ad.fetchAd();
	}
}
